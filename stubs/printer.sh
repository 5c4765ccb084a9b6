#!/bin/sh
# Stand-in for the printer: real CUPS with two raw queues, Label and Office, whose device, a backend
# of a few lines, writes each job's bytes to DIR/QUEUE-JOBID instead of paper.
# Usage: stubs/printer.sh DIR
set -e
mkdir -p "$1"
dir=$(cd "$1" && pwd)
command -v cupsd >/dev/null && command -v lpstat >/dev/null && command -v lpr >/dev/null || {
	apt-get update -qq
	DEBIAN_FRONTEND=noninteractive apt-get install -y -qq cups cups-client cups-bsd >/dev/null
}
lpstat -r | grep -q 'is running' || cupsd
until lpstat -r | grep -q 'is running'; do sleep 1; done
backend=/usr/lib/cups/backend/keep
cat > "$backend" <<'END'
#!/bin/sh
# CUPS backend: DEVICE_URI is keep:DIR; with no job arguments it has no devices to list.
[ $# -ge 5 ] || exit 0
job="${DEVICE_URI#keep:}/$PRINTER-$1"
cat ${6:+"$6"} > "$job.part" && mv "$job.part" "$job"
END
chmod 0700 "$backend"
for queue in Label Office; do
	lpadmin -p $queue -E -v "keep:$dir" -m raw
done

/*
 * Runs PrintApplet end to end: open builds it in a temporary code base with a stub, click chooses
 * the Office queue and presses PRINT, and each test then checks the job files that appear in
 * target/printed and which components the applet still shows. Jobs can appear after the click
 * returns, so click lists the folder first and polls for new names. Files are written and read as
 * ISO-8859-1 so that each byte maps to one char and back.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Hosts the real applet under a display, with the printer stand-in's queues Label and Office, whose
 * jobs land in target/printed.
 */
@SuppressWarnings("removal")
public class PrintAppletTest {

	@Rule
	public TemporaryFolder codeBase = new TemporaryFolder();

	/**
	 * Shared by all tests and never emptied, so jobs are only ever found by comparing against a
	 * listing taken just before a click.
	 */
	static final File PRINTED = new File("target/printed");

	PrintApplet open(String fileLocation) throws Exception {
		// The code base is the temporary folder, so fileLocation names resolve to files made by
		// write.
		URL base = codeBase.getRoot().toURI().toURL();
		PrintApplet applet = new PrintApplet();
		applet.setStub(new AppletStub() {
			public boolean isActive() {
				return true;
			}
			public URL getDocumentBase() {
				return base;
			}
			public URL getCodeBase() {
				return base;
			}
			public String getParameter(String name) {
				// Every parameter other than fileLocation reads as Label; a null fileLocation is
				// passed through as null.
				return name.equals("fileLocation") ? fileLocation : "Label";
			}
			public AppletContext getAppletContext() {
				return null;
			}
			public void appletResize(int width, int height) {
			}
		});
		applet.init();
		return applet;
	}

	@Test
	public void openListsThePrintersBesidePrint() throws Exception {
		PrintApplet applet = open(null);
		List<Object> names = new ArrayList<>();
		for (int i = 0; i < applet.comboBox.getItemCount(); i++) {
			names.add(applet.comboBox.getItemAt(i));
		}
		assertTrue(names.toString(), names.contains("Label") && names.contains("Office"));
		assertEquals("PRINT", applet.print.getText());
	}

	@Test
	public void printsEveryPageOfAPdfOnTheChosenPrinter() throws Exception {
		write("two.pdf", twoPagePdf());
		PrintApplet applet = open("two.pdf");
		List<File> jobs = click(applet, 1);
		assertEquals(1, jobs.size());
		assertTrue(jobs.get(0).getName().startsWith("Office-"));
		String postScript = read(jobs.get(0));
		assertTrue(postScript.startsWith("%!PS"));
		// Splitting on the page marker yields one piece more than there are pages, so two pages
		// give 3.
		assertEquals(3, postScript.split("%%Page:").length);
		// Each 200-point square page is drawn as wide as the 612-point sheet, at 300 dots an inch.
		Matcher scale = Pattern.compile("\\[([0-9.]+) 0.0 0.0 -").matcher(postScript);
		assertTrue(scale.find());
		// The first matrix entry is dots per point, so 200 points times the scale gives dots, and
		// times 72/300 gives points again; a scale of 12.75 gives 2550 dots, which is 612 points.
		assertEquals(612, 200 * Double.parseDouble(scale.group(1)) * 72 / 300, 0.01);
		assertEquals("Printed Successfully", applet.label.getText());
		// On success the label takes the combo box's place in the panel, and PRINT is hidden.
		assertSame(applet.panel, applet.label.getParent());
		assertNull(applet.comboBox.getParent());
		assertFalse(applet.print.isVisible());
	}

	@Test
	public void printsTextAndXlsFilesAsTheyAreAndSkipsOtherKinds() throws Exception {
		write("a.txt", "text to print\n");
		write("b.xls", "xls\tbytes\n");
		write("c.doc", "not printed\n");
		// Three files are given but only two jobs are awaited, because c.doc must print nothing.
		List<File> jobs = click(open("a.txt,b.xls,c.doc"), 2);
		Set<String> printed = new HashSet<>();
		for (File job : jobs) {
			assertTrue(job.getName().startsWith("Office-"));
			printed.add(read(job));
		}
		// Compared as a set because the order of the jobs is not checked.
		assertEquals(new HashSet<>(Arrays.asList("text to print\n", "xls\tbytes\n")), printed);
	}

	@Test
	public void printsNothingWithoutAFile() throws Exception {
		// Covers both no location and a name with no file behind it.
		for (String fileLocation : new String[] { null, "missing.pdf" }) {
			PrintApplet applet = open(fileLocation);
			// With a count of 0 the polling loop is skipped, but the final sleep still catches any
			// stray job.
			assertEquals(0, click(applet, 0).size());
			assertSame(applet.panel, applet.comboBox.getParent());
			assertTrue(applet.print.isVisible());
		}
	}

	/** Chooses Office, presses PRINT and waits, bounded, for count new jobs; returns all new jobs. */
	List<File> click(PrintApplet applet, int count) throws Exception {
		List<String> before = Arrays.asList(PRINTED.list());
		applet.comboBox.setSelectedItem("Office");
		// The click is at 0,0 with a click count of 1.
		applet.print.dispatchEvent(new MouseEvent(applet.print, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false));
		// At most 60 rounds of 500 ms, about thirty seconds, before giving up.
		for (int tries = 0; jobs(before).size() < count && tries < 60; tries++) {
			Thread.sleep(500);
		}
		// The extra second lets jobs beyond count arrive, so a size check also catches surplus
		// jobs.
		Thread.sleep(1000);
		return jobs(before);
	}

	List<File> jobs(List<String> before) {
		List<File> jobs = new ArrayList<>();
		for (String name : PRINTED.list()) {
			// Names ending in .part are not counted as jobs.
			if (!before.contains(name) && !name.endsWith(".part")) {
				jobs.add(new File(PRINTED, name));
			}
		}
		return jobs;
	}

	void write(String name, String content) throws IOException {
		Files.write(new File(codeBase.getRoot(), name).toPath(), content.getBytes(StandardCharsets.ISO_8859_1));
	}

	static String read(File file) throws IOException {
		return new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1);
	}

	/** A PDF of two pages, each filled black, with the cross-reference table that PDFFile reads. */
	static String twoPagePdf() {
		// Both pages are 200 points square and share content object 5.
		String page = "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 200 200] /Contents 5 0 R >>";
		String[] objects = { "<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R 4 0 R] /Count 2 >>", page, page,
				"<< /Length 16 >>\nstream\n0 0 200 200 re f\nendstream" };
		StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
		// Entry 0 is the required free head of the table.
		StringBuilder xref = new StringBuilder("xref\n0 6\n0000000000 65535 f \n");
		for (int i = 0; i < objects.length; i++) {
			// Each object's byte offset is the builder's length before it is appended, which is
			// valid because every char here is one byte.
			xref.append(String.format("%010d 00000 n \n", pdf.length()));
			pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
		}
		// startxref must hold the offset where the xref table begins.
		int start = pdf.length();
		return pdf.append(xref).append("trailer\n<< /Size 6 /Root 1 0 R >>\nstartxref\n").append(start).append("\n%%EOF\n").toString();
	}
}

// Stand-in for the browser's Java plug-in: hosts PrintApplet in a window, with the applet parameters
// given as name=value arguments and the working folder as code base and document base.
// Run from the project's root with Java's single-file source launcher (see README.md).
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.net.URL;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JFrame;

@SuppressWarnings("removal")
public class AppletViewer implements AppletStub {

	Map<String, String> parameters = new HashMap<>();
	URL base;

	public static void main(String[] args) throws Exception {
		AppletViewer viewer = new AppletViewer();
		for (String arg : args) {
			String[] pair = arg.split("=", 2);
			viewer.parameters.put(pair[0], pair[1]);
		}
		viewer.base = Paths.get("").toAbsolutePath().toUri().toURL();
		PrintApplet applet = new PrintApplet();
		applet.setStub(viewer);
		JFrame frame = new JFrame("PrintApplet");
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.setSize(420, 120);
		frame.add(applet);
		applet.init();
		applet.start();
		frame.setVisible(true);
	}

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
		return parameters.get(name);
	}

	public AppletContext getAppletContext() {
		return null;
	}

	public void appletResize(int width, int height) {
	}
}

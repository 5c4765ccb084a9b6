import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Hosts the real applet under a display, with the printer stand-in's queues Label and Office.
 */
@SuppressWarnings("removal")
public class PrintAppletTest {

	@Rule
	public TemporaryFolder codeBase = new TemporaryFolder();

	PrintApplet open(String fileLocation) throws Exception {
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
}

/*
 * Applet that prints the files named in its "fileLocation" parameter on a printer picked from a
 * combo box of installed print services. init builds the combo box and a PRINT button whose mouse
 * listener is the applet itself. A click makes mouseClicked split the parameter on commas and send
 * each entry to a print method chosen by its extension: PDF data is read into memory and rendered
 * page by page, while text and spreadsheet entries go to the service as URLs. After each
 * successful print the combo box and button give way to a success label, and failures only print a
 * stack trace.
 */
import com.sun.pdfview.PDFFile;
import com.sun.pdfview.PDFPrintPage;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.print.Book;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.ByteBuffer;

import javax.print.DocFlavor;
import javax.print.DocPrintJob;
import javax.print.PrintException;
import javax.print.PrintService;
import javax.print.SimpleDoc;
import javax.swing.JApplet;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

@SuppressWarnings("unchecked")
public class PrintApplet extends JApplet implements MouseListener {

	private static final long serialVersionUID = -7142322051144870846L;
	/**
	 * fileLocation holds comma-separated paths relative to the code base; the printer actually
	 * used is the one selected in the combo box.
	 */
	String printerName,fileLocation;
	JLabel label;
	JComboBox comboBox;
	BorderLayout layout;
	JPanel panel;
	JButton print;
	
	@Override
	public void init() {
		panel=new JPanel();

		printerName=this.getParameter("printerName");
		fileLocation=this.getParameter("fileLocation");
		
		panel.setSize(400,600);
		panel.setVisible(true);
		this.add(panel);
		// Names are listed in lookup order, and the print methods later match the selected item
		// against these same names.
		PrintService[] printers=PrinterJob.lookupPrintServices();
		String[] printerNames=new String[printers.length];
		int i=0;
		for (PrintService p: printers) {
			printerNames[i++]=p.getName();
		}
		
		comboBox=new JComboBox(printerNames);
		
		label = new JLabel();
		comboBox.setPreferredSize(new Dimension(300,20));
		print=new JButton();
		print.setPreferredSize(new Dimension(80,20));
		print.setText("PRINT");
		// Only a click acts; the other mouse callbacks are empty.
		print.addMouseListener(this);
		panel.add(comboBox);
		panel.add(print);

	}
	
	public void printFile(String printerName, String fileLocation) {
		try {
			// A relative path such as "docs/a.pdf" is resolved against the applet's code base.
			URL url = new URL(getCodeBase(), fileLocation);

		    InputStream stream = url.openStream();
		    ByteArrayOutputStream tmpOut = new ByteArrayOutputStream();
		    // Copies the stream in 512-byte chunks until read returns -1 at end of stream.
		    byte[] buf = new byte[512];
		    while (true) {
		      int len = stream.read(buf);
		      if (len == -1) {
		        break;
		      }
		      tmpOut.write(buf, 0, len);
		    }

		    stream.close();
		    tmpOut.close();

		    // Wraps the whole collected byte array for the PDF parser.
		    ByteBuffer bb = ByteBuffer.wrap(tmpOut.toByteArray(), 0,tmpOut.size());
		    PDFFile pdfFile = new PDFFile(bb);
		    PDFPrintPage pages = new PDFPrintPage(pdfFile);
		    PrintService[] printers=PrinterJob.lookupPrintServices();
			PrinterJob pjob = PrinterJob.getPrinterJob();

		    // If no service name matches the selection, the job keeps the default service that
		    // getPrinterJob gave it.
		    for (PrintService p: printers) {
		    		if (p.getName().equals(comboBox.getSelectedItem()))
		    				pjob.setPrintService(p);
		    }
			PageFormat pf = PrinterJob.getPrinterJob().defaultPage();
			pjob.setJobName("print");
			Book book = new Book();
			// A single Book section covers every page of the document, each rendered by the same
			// PDFPrintPage with format pf.
			book.append(pages, pf,pdfFile.getNumPages());
			pjob.setPageable(book);
			Paper paper=new Paper();
			// Sets the imageable area to the full sheet, so no margin is reserved.
			paper.setImageableArea(0, 0, paper.getWidth(), paper.getHeight());
			pf.setPaper(paper);
			// Runs in the click handler, so the success label is only shown once print returns
			// without an exception.
			pjob.print();

			label.setText("Printed Successfully");
			label.setPreferredSize(new Dimension(160,20));
			panel.remove(comboBox);
			print.setVisible(false);
			// Index 0 puts the label first in the panel, where the removed combo box was.
			panel.add(label,0);
			label.setVisible(true);
			repaint();
			printerName="";
			fileLocation="";
		} catch (FileNotFoundException ex) {
			ex.printStackTrace();
		} catch (PrinterException e) {
			e.printStackTrace();
        } catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException ex) {
			ex.printStackTrace();
		}
	}

	public void printXLSFile(String printerName, String fileLocation) {
		try {
			URL url = new URL(getCodeBase(), fileLocation);
			// Opening and closing the stream checks the file is reachable, so a missing file fails
			// before any job is created.
			url.openStream().close();

			PrintService pservice = null;
			PrintService[] printers=PrinterJob.lookupPrintServices();
			
			
			// When several services share the selected name, the last one wins.
			for (PrintService p: printers) {
				System.out.println(p);
	    			if (p.getName().equals(comboBox.getSelectedItem())) {
	    				System.out.println("selected Printer"+ p);
	    				pservice=p;
	    			}
			}
		    // AUTOSENSE leaves it to the print service to detect the data format; no attributes
		    // are passed.
		    SimpleDoc simpleDoc = new SimpleDoc( url, DocFlavor.URL.AUTOSENSE, null);
		    DocPrintJob pjob = pservice.createPrintJob();
			pjob.print(simpleDoc, null);

			label.setText("Printed Successfully");
			label.setPreferredSize(new Dimension(160,20));
			panel.remove(comboBox);
			print.setVisible(false);
			panel.add(label,0);
			label.setVisible(true);
			repaint();
			printerName="";
			fileLocation="";
		} catch (FileNotFoundException ex) {
			ex.printStackTrace();
		} catch (PrintException e) {
			e.printStackTrace();
        } catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException ex) {
			ex.printStackTrace();
		}
	}
	/**
	 * Follows the same steps as printXLSFile: check the URL, find the selected service, and send
	 * the URL with an autosensed flavor.
	 */
	public void printTextFile(String printerName, String fileLocation) {
		try {
			URL url = new URL(getCodeBase(), fileLocation);
			url.openStream().close();

		    
			PrintService pservice = null;
			PrintService[] printers=PrinterJob.lookupPrintServices();
			
			
			for (PrintService p: printers) {
				System.out.println(p);
	    			if (p.getName().equals(comboBox.getSelectedItem())) {
	    				System.out.println("selected Printer"+ p);
	    				pservice=p;
	    			}
			}
		    SimpleDoc simpleDoc = new SimpleDoc( url, DocFlavor.URL.AUTOSENSE, null);
		    DocPrintJob pjob = pservice.createPrintJob();
			pjob.print(simpleDoc, null);

			label.setText("Printed Successfully");
			label.setPreferredSize(new Dimension(160,20));
			panel.remove(comboBox);
			print.setVisible(false);
			panel.add(label,0);
			label.setVisible(true);
			repaint();
			printerName="";
			fileLocation="";
		} catch (FileNotFoundException ex) {
			ex.printStackTrace();
		} catch (PrintException e) {
			e.printStackTrace();
        } catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException ex) {
			ex.printStackTrace();
		}
	}


    @Override
	public void mouseClicked(MouseEvent e) {
		// For "a.pdf,b.txt", a.pdf goes to printFile and b.txt to printTextFile, in order. The
		// checks are substring tests, so "x.pdf.txt" counts as PDF. Entries matching none are
		// skipped, and each method catches its own errors, so later files are still tried.
		if (fileLocation != null)
			for (String s :  fileLocation.split(",")) {
				if (s.contains(".pdf"))
					printFile(printerName, s);
				else if (s.contains(".txt"))
					printTextFile(printerName, s);
				else if (s.contains(".xls"))
					printXLSFile(printerName, s);
			}
	}

	@Override
	public void mouseEntered(MouseEvent e) {
	}

	@Override
	public void mouseExited(MouseEvent e) {
	}

	@Override
	public void mousePressed(MouseEvent e) {
	}

	@Override
	public void mouseReleased(MouseEvent e) {
	}


}

/*
 * Holds the print settings: a PrinterJob, its PageFormat and the font, which starts as plain
 * 10-point Monospaced. displayPrintOptionsDialog shows a modal dialog whose three buttons open the
 * font dialog, open the platform page setup dialog, or hide the dialog. The page button replaces
 * format, and the font dialog is handed this object when built. ListPrinter reads its font from
 * here through getFont.
 */
package org.daltelin.util;

import java.awt.Color;
import java.awt.Container;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.print.PageFormat;
import java.awt.print.PrinterJob;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;

/**
 * A class that handles getting input from the user about how to format the
 * printed data.
 */

public class PageFormatter {

    private PrinterJob job;

    private PageFormat format;

    private final Font defaultFont = new Font("Monospaced", Font.PLAIN, 10);

    private Font fnt = defaultFont;

    private JDialog thePrintDialog = null;

    private JDialog theFontDialog = null;

/**
 *Constructor for the PageFormatter object
 */
    public PageFormatter()
    {
        job = PrinterJob.getPrinterJob();
        format = job.defaultPage();
        // Built once and hidden; the font button only shows it again.
        theFontDialog = new FontDialog(this);
        theFontDialog.setVisible(false);
    }


	public void displayPrintOptionsDialog(Frame parent)
	{
		// The options dialog is built on first use and reused on later calls.
		if (thePrintDialog == null)
		{
			JButton fntButton = new JButton("Font Properties");
			JButton pageButton = new JButton("Page Properties");
			JButton doneButton = new JButton("Done");
			JLabel textLabel = new JLabel("Click 'Done' when finished setting print properties.");
			textLabel.setForeground(Color.black);
			thePrintDialog = new JDialog(parent);
			thePrintDialog.setTitle("Set Print Properties");
			thePrintDialog.setModal(true);
			thePrintDialog.setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
			fntButton.addActionListener(  new ActionListener(){
				public void actionPerformed(ActionEvent e){
					// Each button sleeps 40 ms on the event thread before acting.
					Util.pause(40L);
					theFontDialog.setVisible(true);
				}
			});

			pageButton.addActionListener(  new ActionListener(){
				public void actionPerformed(ActionEvent e){
					Util.pause(40L);
					// Starts from the default page rather than the current format;
					// PrinterJob.pageDialog returns its argument when cancelled, so cancelling
					// resets format to the default page.
					format = job.pageDialog(job.defaultPage());
				}
			});

			doneButton.addActionListener(  new ActionListener(){
				public void actionPerformed(ActionEvent e){
					Util.pause(40L);
					thePrintDialog.setVisible(false);
				}
			});

			Container contentPane = thePrintDialog.getContentPane();
			contentPane.setLayout(new GridBagLayout());
			GridBagConstraints gbc = new GridBagConstraints();
			gbc.gridwidth = 3;
			gbc.gridx = 0;
			gbc.gridy = 0;
			gbc.insets = new Insets(4,4,4,4);
			contentPane.add(textLabel, gbc);

			gbc.gridwidth = 1;
			gbc.gridx = 0;
			gbc.gridy = 1;
			contentPane.add(fntButton, gbc);
			gbc.gridx = 1;
			contentPane.add(pageButton, gbc);
			gbc.gridx = 2;
			contentPane.add(doneButton, gbc);
			thePrintDialog.pack();
		}
		thePrintDialog.setTitle("Set Print Properties");
		// Placed 20 pixels right of and below the parent's corner on each call.
		thePrintDialog.setLocation(parent.getX() + 20, parent.getY() + 20);
		// Modal, so this call blocks until Done or the close box hides the dialog.
		thePrintDialog.setVisible(true);
	}

    public PageFormat getPageFormat()
    {
        return format;
    }

    public Font getFont()
    {
        return fnt;
    }

    public void setFont( Font font)
    {
        fnt = font;
    }

    public void resetFont()
    {
        fnt = defaultFont;
    }

}

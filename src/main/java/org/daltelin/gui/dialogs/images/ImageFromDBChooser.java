/*
 * Shows a modal dialog that lists database images in a table beside a preview and records which
 * one the user accepts. The dialog is a JOptionPane whose options are the three buttons
 * themselves, so the shared ButtonListener, not the pane, hides the dialog and sets selected.
 * After showDialog returns, getSelected gives the accepted image, or null after Cancel or closing
 * the window. reset swaps in new table contents between showings.
 */
package org.daltelin.gui.dialogs.images;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Collection;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSplitPane;

import org.daltelin.data.images.OneImage;

public class ImageFromDBChooser {
	
	OneImage selected;
	
	JOptionPane chooser;
	JDialog dialog;
	JButton okButton = new JButton("OK");
	JButton clearButton = new JButton("Clear");
	JButton cancelButton = new JButton("Cancel");	
	Object[] options = {okButton, clearButton, cancelButton};
	
	ImageTablePanel imageTablePanel;
	JSplitPane splitPane;
	ImagePreview previewPanel;

	/**
	 * These serve both as the table's column titles and as the field names ImageTable passes to
	 * OneImage.getField.
	 */
	String[] headings = { "Original File Name", "Library" };
	
	public ImageFromDBChooser(Collection<OneImage> contents) {
		createGUI(contents);
	}
	
	public void showDialog() {
		// The dialog is built on the first show and reused, so later calls only make it visible
		// again.
		if(dialog == null) {
			dialog = chooser.createDialog(null, "Choose Image from Database");
			dialog.addWindowListener(new WindowAdapter() {
				// Closing through the window frame acts like Cancel: the result becomes null, and
				// the table selection and preview are cleared.
				public void windowClosing(WindowEvent e) {
					selected = null;
					previewPanel.clear();
					imageTablePanel.clear();
				}
			});
			dialog.setResizable(true);
			splitPane.setDividerLocation(0.5);
		}
		
		dialog.setVisible(true); // This will cause program execution to
		// stop until the dialog goes away
		
	}
	
	private void createGUI(Collection<OneImage> contents) {
		
		JLabel listLabel = new JLabel("Choose from list to view image");
		imageTablePanel = new ImageTablePanel(contents, headings);
		JPanel listChooser = new JPanel(new BorderLayout());
		listChooser.add(listLabel, BorderLayout.NORTH);
		listChooser.add(imageTablePanel, BorderLayout.CENTER);
		
		previewPanel = new ImagePreview(imageTablePanel, null);

		splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT,
				listChooser, previewPanel);
		        
		JPanel myPanel = new JPanel();
	    myPanel.setLayout(new BorderLayout());
	    myPanel.add(splitPane, BorderLayout.CENTER);
		
		Object[] msg = {myPanel};
		
		ButtonListener buttonListener = new ButtonListener();
		okButton.addActionListener(buttonListener);
		cancelButton.addActionListener(buttonListener);
		clearButton.addActionListener(buttonListener);
		
		// Because the options are components, the pane attaches no listeners to them; only
		// ButtonListener ends the dialog.
		chooser = new JOptionPane(msg, JOptionPane.PLAIN_MESSAGE,
				JOptionPane.YES_NO_CANCEL_OPTION, null, options, options[0]);
	}
	
	public OneImage getSelected() {
		return selected;
	}
	
	public void reset(Collection contents) {
		selected = null;
		imageTablePanel.reset(contents, headings);
	}
	
	class ButtonListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			// A button's action command defaults to its label, so these strings must match the
			// texts given to the button fields.
			if (e.getActionCommand().equals("Cancel")) {
				selected = null;
				dialog.setVisible(false);
				previewPanel.clear();
				imageTablePanel.clear();
			} else if (e.getActionCommand().equals("OK")) {
				selected = imageTablePanel.getSelectedImage();
				// Pressing OK with no row selected leaves the dialog open and selected null.
				if(selected != null) {
					dialog.setVisible(false);
					previewPanel.clear();
					imageTablePanel.clear();
				}
			} else if (e.getActionCommand().equals("Clear")) {
				// Clear deselects without closing, so the user can pick again.
				selected = null;
				previewPanel.clear();
				imageTablePanel.clear();
			}
		}
	}
	
}

/*
 * Lets a user replace an image by clicking a component: each click opens a popup with two choices,
 * and the chosen item opens either a file chooser or a database image picker. Whichever dialog
 * yields an image, it is wrapped or fetched as a OneImage and handed to the GUI's editImage;
 * cancelling either dialog leaves the GUI untouched.
 */
package org.daltelin.gui.dialogs.images;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import org.daltelin.data.images.Images;
import org.daltelin.data.images.OneImage;
import org.daltelin.util.BIRGConstants;

public class ImageClickListener extends MouseAdapter implements ActionListener {
	private ImageClickableGUI itsGUI;
	private JPopupMenu popup;
	private JMenuItem fileItem, databaseItem;
	private OneImage theImage;
	
	public ImageClickListener(ImageClickableGUI theGUI) {
		itsGUI = theGUI;
		popup = new JPopupMenu();
		fileItem = new JMenuItem("Choose from file");
		fileItem.addActionListener(this);
		popup.add(fileItem);
		databaseItem = new JMenuItem("Choose from the database");
		databaseItem.addActionListener(this);
		popup.add(databaseItem);
	}

	public void mouseClicked(MouseEvent e) {
		// Cleared on each click so a choice from an earlier pick is not carried over.
		theImage = null;
		popup.show(e.getComponent(), e.getX(), e.getY());
	}

	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == fileItem) {
			// The GUI is cast to Component to parent the chooser, so any ImageClickableGUI given
			// to this listener must also be a Component.
			ImageFileChooser ic = new ImageFileChooser((Component)itsGUI, BIRGConstants.INSTALL_DIR, null);
			if (ic.showDialog() == JFileChooser.APPROVE_OPTION) {
				if (ic.getSelectedFile() != null) {
					String newImageName = ic.getSelectedFile().getPath();
					theImage = new OneImage(newImageName);
					itsGUI.editImage(theImage);
				} 
			}
		}else if (e.getSource() == databaseItem) {
			// The picker lists every image Images holds; a null selection means the user picked
			// nothing and editImage is not called.
			ImageFromDBChooser idbc = new ImageFromDBChooser(Images.getInstance().getAllImages());
			idbc.showDialog();
			theImage  = idbc.getSelected();
			if (theImage != null)
				itsGUI.editImage(theImage);
		}
	}
}

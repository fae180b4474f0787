/*
 * Lays out the six action buttons of an image editor in a grid and offers methods to switch groups
 * of them on and off; the caller attaches one listener to all buttons and tells them apart from
 * the event. The edit button doubles as a cancel toggle whose label changeEditButtonText flips.
 */
package org.daltelin.gui.dialogs.images;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;

public class ImageDataButtonPanel extends JPanel {

	private JButton newButton;
	private JButton copyButton;
	private JButton editButton;
	private JButton saveButton;
	private JButton deleteButton;
	private JButton publishButton;

	public ImageDataButtonPanel() {
		createGUI();
	}

	private void createGUI() {
		setLayout( new GridBagLayout() );
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.insets = new Insets(10, 10, 10, 10);
		newButton = new JButton("New");
		newButton.setToolTipText("Create a new, empty image in user library.");
		copyButton = new JButton("Create Copy");
		copyButton.setToolTipText("Create a copy of this image in user library.");
		editButton = new JButton("Edit");
		editButton.setToolTipText("Start and stop editing of image in user library.");
		saveButton = new JButton("Save");
		saveButton.setToolTipText("Save changes to image in user library.");
		deleteButton = new JButton("Delete");
		deleteButton.setToolTipText("Delete from user library.");
		publishButton = new JButton("Publish");
		publishButton.setToolTipText("Create a copy of this in the public library.");
		// Row 0 starts at column 1, so New and Create Copy sit in columns 1 and 2 above the
		// four-button second row that starts at column 0.
		gbc.gridx = 1;
		gbc.gridy = 0;
		add(newButton, gbc);
		gbc.gridx++;
		add(copyButton, gbc);
		gbc.gridx = 0;
		gbc.gridy++;
		add(editButton, gbc);
		gbc.gridx++;
		add(saveButton, gbc);
		gbc.gridx++;
		add(deleteButton, gbc);
		gbc.gridx++;
		add(publishButton, gbc);
	}

	/**
	 * One listener receives all six buttons; each button's action command defaults to its text, so
	 * Edit reports "Cancel Edit" while toggled.
	 */
	public void addActionListener(ActionListener al) {
		newButton.addActionListener(al);
		copyButton.addActionListener(al);
		editButton.addActionListener(al);
		saveButton.addActionListener(al);
		deleteButton.addActionListener(al);
		publishButton.addActionListener(al);

	}

	/**
	 * Save is switched off whatever the flag, so it is only turned on later through enableSave;
	 * New and Create Copy are left as they are.
	 */
	public void enableUserButtons(boolean isEnabled) {
		editButton.setEnabled(isEnabled);
		saveButton.setEnabled(false);
		deleteButton.setEnabled(isEnabled);
		publishButton.setEnabled(isEnabled);
	}

	public void enableCopy(boolean isEnabled) {
		copyButton.setEnabled(isEnabled);
	}

	public void enableSave(boolean isEnabled) {
		saveButton.setEnabled(isEnabled);
	}

	/**
	 * Any label other than "Cancel Edit" becomes "Cancel Edit", so repeated calls alternate the
	 * two labels; resetEditButton forces the "Edit" state.
	 */
	public void changeEditButtonText() {
		if (this.editButton.getText().equals("Cancel Edit")) {
			this.editButton.setText("Edit");
		}
		else {
			this.editButton.setText("Cancel Edit");
		}
	}

	public void resetEditButton() {
		this.editButton.setText("Edit");
	}
	
}

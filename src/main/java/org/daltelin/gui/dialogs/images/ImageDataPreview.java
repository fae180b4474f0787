/*
 * Shows and edits one image record, with a title field, an editable species combo, a description
 * area, an image preview and a button panel. When a record is selected elsewhere
 * ("ImageDataSelected"), reset loads it into the widgets. Reset then fires
 * "SelectedFileChangedProperty" with the record's local file to the internal ImagePreview. Button
 * commands drive edit, cancel, new, copy, delete, publish and save. Copying, publishing or saving
 * a new record announces "ImageData Added"; deleting announces "ImageData Removed"; New announces
 * "New ImageData". These are the names ImageDataPanel handles. isEdited compares the widgets and
 * currentImage against the stored record, and every text, combo or image change re-checks it to
 * enable or disable Save.
 */
package org.daltelin.gui.dialogs.images;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.File;

import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.daltelin.data.DatabaseException;
import org.daltelin.data.images.ImageData;
import org.daltelin.data.images.ImageDataDBOps;
import org.daltelin.data.images.ImageDataLookups;
import org.daltelin.data.images.Images;
import org.daltelin.data.images.OneImage;
import org.daltelin.util.BIRGConstants;
import org.daltelin.util.BIRGExceptionHandler;
import org.daltelin.util.HandCursorMouseListener;

public class ImageDataPreview extends JPanel implements PropertyChangeListener,
		ImageClickableGUI, ActionListener {

	/**
	 * Owner id given to records and images that this panel creates or copies.
	 */
	private int userId;
	/**
	 * The image on display, which can differ from the record's image after editImage until the
	 * record is saved.
	 */
	private OneImage currentImage;
	private ImageData currentImageData;
	private JLabel imageLabel;
	private ImagePreview imagePreview;
	private JTextField titleField;
	private JComboBox speciesCB;
	private JTextArea textArea;
	private ImageDataButtonPanel buttonPanel;
	private PropertyChangeSupport propChange;
	/**
	 * Attached to the preview only while editing is enabled.
	 */
	private ImageClickListener imageClickListener;
	private DocumentListener editListener;
	/**
	 * Static, so once the user ticks "Do not show this dialog again", every instance skips the
	 * publish confirmation.
	 */
	static boolean showVerifyPublish = true;

	public ImageDataPreview(JComponent propChangeReporter, int userId) {
		this.userId = userId;
		currentImage = null;

		ImageIcon image = null;
		// currentImageData has not been assigned yet here, so the preview always starts with no
		// image.
		if (currentImageData != null) {
			image = currentImageData.getImage();
		}

		// With a reporter, this panel receives its "ImageDataSelected" events and the preview is
		// built on it; otherwise a spare panel stands in as the preview's reporter.
		if (propChangeReporter != null) {
			propChangeReporter.addPropertyChangeListener(this);
			imagePreview = new ImagePreview(propChangeReporter, image);
		} else {
			imagePreview = new ImagePreview(new JPanel(), image);
		}

		propChange = new PropertyChangeSupport(this);
		// Registers the preview on this panel's own support, so the file events fired by reset and
		// editImage reach it.
		addPropertyChangeListener(imagePreview);
		imageClickListener = new ImageClickListener(this);
		editListener = new DocumentListener() {
			public void insertUpdate(DocumentEvent e) {
				checkEdited(e);
			}

			public void removeUpdate(DocumentEvent e) {
				checkEdited(e);

			}

			public void changedUpdate(DocumentEvent e) {
				checkEdited(e);
			}

			// buttonPanel is only assigned later in the constructor; this works because no
			// document change happens before then.
			private void checkEdited(DocumentEvent e) {
				if (isEdited()) {
					buttonPanel.enableSave(true);
				} else {
					buttonPanel.enableSave(false);
				}

			}
		};

		imageLabel = new JLabel("Click to select an image.", JLabel.CENTER);
		JPanel imagePanel = new JPanel(new BorderLayout());
		imagePanel.add(imageLabel, BorderLayout.NORTH);
		imagePanel.add(imagePreview, BorderLayout.CENTER);
		imagePreview
				.addMouseListener(new HandCursorMouseListener(imagePreview));

		JLabel titleLabel = new JLabel("Image Title:");
		titleField = new JTextField(50);
		titleField.getDocument().addDocumentListener(editListener);
		JPanel titlePanel = new JPanel(new BorderLayout());
		titlePanel.add(titleLabel, BorderLayout.NORTH);
		titlePanel.add(titleField, BorderLayout.CENTER);

		JLabel speciesLabel = new JLabel("Species:");
		speciesCB = new JComboBox(new String[] { "", "Bovine", "Canine",
				"Equine", "Feline", "Porcine" });
		speciesCB.setBackground(Color.white);
		// Because the combo is editable, getSelectedItem can return typed text as well as one of
		// the listed names.
		speciesCB.setEditable(true);
		speciesCB.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				if (isEdited()) {
					buttonPanel.enableSave(true);
				} else {
					buttonPanel.enableSave(false);
				}
			}
		});
		
		JPanel speciesPanel = new JPanel(new BorderLayout());
		speciesPanel.add(speciesLabel, BorderLayout.NORTH);
		speciesPanel.add(speciesCB, BorderLayout.CENTER);

		JPanel upperPanel = new JPanel(new BorderLayout());
		upperPanel.add(titlePanel, BorderLayout.NORTH);
		upperPanel.add(speciesPanel, BorderLayout.SOUTH);

		JLabel textLabel = new JLabel("Image Description:");
		textArea = new JTextArea(5, 50);
		textArea.setLineWrap(true);
		textArea.setWrapStyleWord(true);
		textArea.getDocument().addDocumentListener(editListener);

		JScrollPane scrollPane = new JScrollPane(textArea,
				JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
				JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		JPanel textPanel = new JPanel(new BorderLayout());
		textPanel.add(textLabel, BorderLayout.NORTH);
		textPanel.add(scrollPane, BorderLayout.CENTER);

		JPanel tempPanel = new JPanel(new BorderLayout());
		tempPanel.add(upperPanel, BorderLayout.NORTH);
		tempPanel.add(imagePanel, BorderLayout.CENTER);
		tempPanel.add(textPanel, BorderLayout.SOUTH);
		setLayout(new BorderLayout());
		add(tempPanel, BorderLayout.CENTER);

		buttonPanel = new ImageDataButtonPanel();
		buttonPanel.addActionListener(this);
		buttonPanel.enableUserButtons(false);
		buttonPanel.enableCopy(false);
		add(buttonPanel, BorderLayout.SOUTH);

		// The panel starts read-only until Edit or New is pressed.
		enableEditing(false);

	}

	@Override
	public void addPropertyChangeListener(PropertyChangeListener pc) {
		propChange.addPropertyChangeListener(pc);
	}

	public void clear() {
		currentImageData = null;
		currentImage = null;
		titleField.setText("");
		textArea.setText("");
		// Index 0 is the empty entry, so isEdited sees an empty species after clearing.
		speciesCB.setSelectedIndex(0);
		imagePreview.clear();
		buttonPanel.enableUserButtons(false);
		buttonPanel.enableCopy(false);
		buttonPanel.resetEditButton();
		enableEditing(false);
	}

	/**
	 * Expects a non-null record. The record is assigned before the widgets are filled, so the edit
	 * listeners triggered by setText compare against the new record.
	 */
	public void reset(ImageData ido) {
		currentImageData = ido;
		currentImage = Images.getInstance().getOneImage(ido.getImageId());
		titleField.setText(ido.getTitle());
		textArea.setText(ido.getDescription());
		// Moves the caret to the start so a long description is shown from its beginning.
		textArea.setCaretPosition(0);
		speciesCB.setSelectedItem(ido.getSpecies());
		propChange
				.firePropertyChange("SelectedFileChangedProperty", null,
						new File(ido.getLocalImageFileName()));
		enableEditing(false);
		// Edit, delete and similar buttons stay disabled for public records.
		buttonPanel.enableUserButtons(ido.getOwnerId() != BIRGConstants.PUBLIC);
		buttonPanel.resetEditButton();
		buttonPanel.enableCopy(true);
	}

	public void propertyChange(PropertyChangeEvent e) {
		String prop = e.getPropertyName();
		if (prop.equals("ImageDataSelected")) {
			ImageData ido = (ImageData) (e.getNewValue());
			reset(ido);
		}
	}

	/**
	 * Swaps only the displayed image and leaves the record untouched. Save becomes available
	 * because isEdited now sees a different image id from the record's.
	 */
	public void editImage(OneImage theImage) {
		currentImage = theImage;
		if (isEdited()) {
			buttonPanel.enableSave(true);
		} else {
			buttonPanel.enableSave(false);
		}
		propChange
				.firePropertyChange("SelectedFileChangedProperty", null,
						new File(currentImage.getLocalFileName()));
	}

	/**
	 * Returns null when no record is loaded or when the user cancels the save prompt; on OK,
	 * pending edits are saved before the record is returned.
	 */
	public ImageData getImageData() {
		if (currentImageData == null) {
			return currentImageData;
		}
		if (isEdited()) {
			int result = JOptionPane
					.showConfirmDialog(
							null,
							"The displayed image has been edited but not saved."
									+ "Click OK to save the image and select it, or Cancel to continue editing.",
							"Unsave Image", JOptionPane.OK_CANCEL_OPTION);
			if (result != JOptionPane.OK_OPTION) {
				return null;
			}
			saveImageData();
		}
		return currentImageData;
	}

	/**
	 * Requires an image to be loaded; currentImage is null after clear or New.
	 */
	public ImageIcon getImage() {
		return currentImage.getImage();
	}

	public void enableEditing(boolean isEditable) {
		titleField.setEditable(isEditable);
		textArea.setEditable(isEditable);
		speciesCB.setEnabled(isEditable);
		// The "Click to select an image." prompt is only visible while editing.
		imageLabel.setVisible(isEditable);
		if (isEditable) {
			// Scans the listeners so that repeated calls with true attach the click listener only
			// once; AWT ignores removing a listener that was never added.
			MouseListener[] mouseListeners = imagePreview.getMouseListeners();
			boolean hasListener = false;
			for (int i = 0; i < mouseListeners.length && !hasListener; i++) {
				if (mouseListeners[i] == imageClickListener) {
					hasListener = true;
				}
			}
			if (!hasListener) {
				imagePreview.addMouseListener(imageClickListener);
			}
		} else {
			imagePreview.removeMouseListener(imageClickListener);
		}
	}

	public void actionPerformed(ActionEvent e) {
		String command = e.getActionCommand();
		// Commands are matched against the exact button texts.
		if (command.equals("Edit")) {
			editImageData();
		} else if (command.equals("Cancel Edit")) {
			cancelEditImageData();
		} else if (command.equals("New")) {
			createNewImageDataPanel();
		} else if (command.equals("Create Copy")) {
			copyImageData();
		} else if (command.equals("Delete")) {
			deleteImageData();
		} else if (command.equals("Publish")) {
			publishImageData();
		} else if (command.equals("Save")) {
			saveImageData();
		}

	}

	private void editImageData() {
		// The same toggle is applied on Cancel Edit, which switches the button back.
		buttonPanel.changeEditButtonText();
		enableEditing(true);
	}

	private void cancelEditImageData() {
		buttonPanel.changeEditButtonText();
		if (currentImageData != null) {
			// Reloading from the stored record throws away any unsaved edits in the widgets.
			reset(currentImageData);
		} else {
			clear();
		}
	}

	private void copyImageData() {
		try {
			// Builds a new record from the current one, owned by userId. On DatabaseException the
			// old record stays current and nothing is announced.
			currentImageData = new ImageData(currentImageData, userId);
		} catch (DatabaseException de) {
			BIRGExceptionHandler.handleException(null, de);
			return;
		}
		buttonPanel.enableUserButtons(true);
		enableEditing(false);
		propChange.firePropertyChange(
				"ImageData Added", null, currentImageData);
	}

	private void createNewImageDataPanel() {
		currentImageData = null;
		currentImage = null;
		// clear already nulls both fields; afterwards user buttons and editing are switched on for
		// a blank form, and the event tells ImageDataPanel to drop its selection.
		clear();
		buttonPanel.enableUserButtons(true);
		buttonPanel.changeEditButtonText();
		enableEditing(true);
		propChange.firePropertyChange(
				"New ImageData", null, null);
	}

	private void deleteImageData() {
		if (!verifyDelete()) {
			return;
		}
		// The record is held in deletedImageData because clear() nulls currentImageData before the
		// removal event is fired.
		ImageData deletedImageData = currentImageData;
		try {
			// The database record is deleted first and then removed from the lookups; if either
			// call fails, the method returns before clearing, so nothing is announced.
			ImageDataDBOps.getInstance().deleteImageDataRecord(currentImageData.getImageDataId());
			ImageDataLookups.getInstance().removeImageData(currentImageData);
		} catch (DatabaseException de) {
			BIRGExceptionHandler.handleException(null, de);
			return;
		}

		clear();
		propChange.firePropertyChange(
				"ImageData Removed", null, deletedImageData);
	}

	private boolean verifyDelete() {
		int result = JOptionPane
				.showConfirmDialog(
						null,
						"This will delete this image from your library.  If you refer to this image in any of \n"
								+ "your cases, those links will become invalid.  Are you sure you want to proceed?",
						"Verify Delete", JOptionPane.OK_CANCEL_OPTION);
		if (result == JOptionPane.OK_OPTION) {
			return true;
		} else {
			return false;
		}
	}

	private void publishImageData() {
		if (!verifyPublish()) {
			return;
		}
		try {
			// The new record is owned by PUBLIC, so ImageDataPanel files it under the public
			// images; afterwards currentImageData refers to that public copy.
			currentImageData = new ImageData(currentImageData, BIRGConstants.PUBLIC);
		} catch (DatabaseException de) {
			BIRGExceptionHandler.handleException(null, de);
			return;
		}
		propChange.firePropertyChange(
				"ImageData Added", null, currentImageData);
	}

	private boolean verifyPublish() {
		if (!showVerifyPublish) {
			return true;
		}
		String text = "This will create a copy in the database of this image, along with the title and "
				+ "description you have provided.\nYou will not be able to edit or delete the copy that is in "
				+ "the public library, but you will still have\na copy in your personal library that "
				+ "you can edit.\nAll case authors will be able to use this image, and will be able "
				+ "to copy it and modify their copy.\nDo you want to proceed?";
		JCheckBox checkBox = new JCheckBox("Do not show this dialog again.");
		checkBox.setSelected(false);
		Object[] msg = { text, checkBox };
		int result = JOptionPane.showConfirmDialog(null, msg, "Verify Publish",
				JOptionPane.OK_CANCEL_OPTION);
		// The checkbox is read whether the user chose OK or Cancel.
		showVerifyPublish = !checkBox.isSelected();
		if (result == JOptionPane.OK_OPTION) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Stores the image first if needed, then either creates a new record or updates the loaded one
	 * when isEdited reports changes. Save is only disabled again if every step succeeds; any
	 * failure shows the error and leaves Save as it was.
	 */
	private void saveImageData() {
		if (currentImage == null) {
			JOptionPane.showMessageDialog(this,
					"An image must be selected for an image link to be created.");
			return;
		}
		// An image picked from disk has no database id yet, so it is added from its original file
		// and takes the returned id.
		if (currentImage.getImageId() == BIRGConstants.NOT_IN_DATABASE) {
			try {
				int imageId = Images.getInstance().addFromFile(
						currentImage.getOriginalFileName(), userId);
				currentImage.setImageId(imageId);
			} catch (DatabaseException e) {
				BIRGExceptionHandler.handleException(null, e);
				return;
			}

		}
		String title = titleField.getText().trim();
		String species = (String) speciesCB.getSelectedItem();
		String description = textArea.getText().trim();
		// With no record loaded, a new one is created from the widgets and announced so the table
		// can list and select it.
		if (currentImageData == null) {
			try {
				currentImageData = new ImageData(species, title, description,
						currentImage.getImageId(), userId);
				propChange.firePropertyChange(
						"ImageData Added", null, currentImageData);
			} catch (DatabaseException e) {
				BIRGExceptionHandler.handleException(null, e);
				return;
			}
		} else if (isEdited()) {
			currentImageData.setTitle(title);
			currentImageData.setDescription(description);
			currentImageData.setSpecies(species);
			currentImageData.setImageId(currentImage.getImageId());
			try {
				ImageDataDBOps.getInstance().updateRecord(currentImageData);
			} catch (DatabaseException e) {
				BIRGExceptionHandler.handleException(null, e);
				return;
			}

		}
		buttonPanel.enableSave(false);
	}

	/**
	 * Returns false for a blank form with no image. Returns true when there is no record but any
	 * field or image is set. Otherwise compares the trimmed fields and the image id with the
	 * record. Example: with a loaded title of "Dog", typing "Dog " still gives false after
	 * trimming, while choosing another image gives true. When a record is loaded, currentImage
	 * must not be null.
	 */
	private boolean isEdited() {
		String title = titleField.getText().trim();
		String species = (String) speciesCB.getSelectedItem();
		String description = textArea.getText().trim();
		if (currentImageData == null && title.equals("") && species.equals("")
				&& description.equals("") && currentImage == null) {
			return false;
		} else if (currentImageData == null) {
			return true;
		} else if (!title.equals(currentImageData.getTitle())
				|| !species.equals(currentImageData.getSpecies())
				|| !description.equals(currentImageData.getDescription())
				|| currentImage.getImageId() != currentImageData.getImageId()) {
			return true;
		} else {
			return false;
		}

	}
}

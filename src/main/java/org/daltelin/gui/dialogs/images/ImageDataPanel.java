/*
 * Shows image records from a public collection and a user collection in a single-selection table.
 * The records shown depend on a view setting (public only, user only, or both), which is switched
 * by action commands. Selecting a row fires "SelectedFileChangedProperty" with the record's image
 * and "ImageDataSelected" with the record to listeners registered here. Incoming "ImageData Added"
 * and "ImageData Removed" events update the three collections and rebuild the model through
 * resetDataTable, which also restores the earlier selection if that record is still shown.
 * Clicking a column header calls the static ImageData.setSortField and then rebuilds, so the model
 * re-sorts its rows.
 */
package org.daltelin.gui.dialogs.images;

import java.awt.BorderLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.Collection;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumnModel;

import org.daltelin.data.images.ImageData;
import org.daltelin.util.BIRGConstants;

public class ImageDataPanel extends JPanel implements ActionListener, PropertyChangeListener {

	private enum ViewSetting {
		PUBLIC, USER, BOTH
	}

	private ViewSetting viewSetting;
	/**
	 * A fresh list holding every record from both sources; addImageData and removeImageData keep
	 * it in step with the two source collections.
	 */
	Collection<ImageData> allImages;
	/**
	 * Stored by reference, so adding or removing records here also changes the caller's
	 * collection.
	 */
	Collection<ImageData> publicImages;
	Collection<ImageData> userImages;
	String[] headings;
	ImageDataTable dataTable;
	JTable table;
	PropertyChangeSupport propChange;
	/**
	 * The last record selected by the user, kept so a rebuild can select it again.
	 */
	private ImageData currentDisplay;

	public ImageDataPanel(Collection<ImageData> publicImages,
			Collection<ImageData> userImages, String[] headings) {
		this.publicImages = publicImages;
		this.userImages = userImages;
		// A new list is built so the combined view never changes the caller's collections
		// directly.
		allImages = new ArrayList<ImageData>();
		allImages.addAll(publicImages);
		allImages.addAll(userImages);
		this.headings = headings;
		viewSetting = ViewSetting.BOTH;
		dataTable = new ImageDataTable(allImages, headings);
		propChange = new PropertyChangeSupport(this);
		createGUI();
	}

	private void createGUI() {
		setLayout(new BorderLayout());
		table = new JTable(dataTable);
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// Ask to be notified of selection changes.
		ListSelectionModel rowSM = table.getSelectionModel();
		rowSM.addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				// Ignore extra messages.

				if (e.getValueIsAdjusting())
					return;

				ListSelectionModel lsm = (ListSelectionModel) e.getSource();
				if (!lsm.isSelectionEmpty()) {
					// The model does the sorting itself, so the view row index can be used
					// directly as the model row.
					int selectedRow = lsm.getMinSelectionIndex();
					currentDisplay = (ImageData) (dataTable.getItemAt(selectedRow));
					// With null as the old value, PropertyChangeSupport fires even when the same
					// record is chosen again.
					propChange.firePropertyChange(
							"SelectedFileChangedProperty", null,
								currentDisplay.getImage());
					propChange.firePropertyChange(
							"ImageDataSelected", null, currentDisplay);
				}
			}
		});

		JTableHeader th = table.getTableHeader();
		th.addMouseListener(new SortMouseListener());

		JScrollPane pane = new JScrollPane(table);
		add(pane, BorderLayout.CENTER);
	}

	public void setSelectedImageData(ImageData item) {
		int rowNum = dataTable.findRowContaining(item);
		ListSelectionModel rowSM = table.getSelectionModel();
		rowSM.setSelectionInterval(rowNum, rowNum);
		// scroll to visible
		int x = 0, y = table.getRowHeight() * rowNum;
		table.scrollRectToVisible(new Rectangle(x, y, 10, table.getRowHeight()));

	}

	public void clear() {
		ListSelectionModel rowSM = table.getSelectionModel();
		rowSM.clearSelection();
	}

	@Override
	public void addPropertyChangeListener(PropertyChangeListener pc) {
		propChange.addPropertyChangeListener(pc);
	}

	public void reset(Collection publicImages, Collection userImages,
			String[] headings) {
		this.publicImages = publicImages;
		this.userImages = userImages;
		allImages = new ArrayList<ImageData>();
		allImages.addAll(publicImages);
		allImages.addAll(userImages);
		this.headings = headings;
		resetDataTable();
	}

	/**
	 * Chooses the collection to show from viewSetting, rebuilds the model from it, and then
	 * reselects currentDisplay or clears the selection if that record is no longer shown.
	 */
	private void resetDataTable() {
		if (viewSetting == ViewSetting.BOTH) {
			dataTable.reset(allImages, headings);
		} else if (viewSetting == ViewSetting.PUBLIC) {
			dataTable.reset(publicImages, headings);
		} else if (viewSetting == ViewSetting.USER) {
			dataTable.reset(userImages, headings);
		}
		if (currentDisplay != null) {
			int pos = dataTable.findRowContaining(currentDisplay);
			if (pos != -1) {
				table.getSelectionModel().setSelectionInterval(pos, pos);
			} else {
				table.getSelectionModel().clearSelection();
			}
		}
		table.revalidate();

	}

	class SortMouseListener extends MouseAdapter {

		@Override
		public void mouseClicked(MouseEvent e) {
			TableColumnModel columnModel = table.getColumnModel();
			// The click's x position is turned into a view column and then into a model column, so
			// headers that were dragged out of order still choose the right field.
			int viewColumn = columnModel.getColumnIndexAtX(e.getX());
			int column = table.convertColumnIndexToModel(viewColumn);
			if (e.getClickCount() == 1) {
				// Model columns 0 to 3 map to title, species, filename and library; clicks on
				// other columns keep the current sort field but still trigger a rebuild.
				if (column == 0) {
					ImageData.setSortField(ImageData.ImageDataSortField.TITLE);
				} else if (column == 1) {
					ImageData.setSortField(ImageData.ImageDataSortField.SPECIES);
				} else if (column == 2) {
					ImageData.setSortField(ImageData.ImageDataSortField.FILENAME);
				} else if (column == 3) {
					ImageData.setSortField(ImageData.ImageDataSortField.LIBRARY);
				}
				resetDataTable();

			}
		}
	}

	public void actionPerformed(ActionEvent e) {
		// The action command must match the button text exactly; an unknown command leaves
		// viewSetting as it is but still rebuilds the table.
		if (e.getActionCommand().equals("Public Only")) {
			viewSetting = ViewSetting.PUBLIC;
		} else if (e.getActionCommand().equals(
				"User Only")) {
			viewSetting = ViewSetting.USER;
		} else if (e.getActionCommand().equals(
				"Both")) {
			viewSetting = ViewSetting.BOTH;
		}
		resetDataTable();
	}

	public void propertyChange(PropertyChangeEvent e) {
		// These are the property names fired by ImageDataPreview.
		if (e.getPropertyName().equals("ImageData Added")) {
			addImageData(e);
		} else if (e.getPropertyName().equals(
				"ImageData Removed")) {
			removeImageData(e);
		} else if (e.getPropertyName().equals(
				"New ImageData")) {
			table.getSelectionModel().clearSelection();
		}

	}

	private void addImageData(PropertyChangeEvent e) {
		ImageData imageData = (ImageData) (e.getNewValue());
		allImages.add(imageData);
		// The owner id decides which source list receives the record, mirroring the view filter.
		if (imageData.getOwnerId() == BIRGConstants.PUBLIC) {
			publicImages.add(imageData);
		} else {
			userImages.add(imageData);
		}
		resetDataTable();
		// Set selected row to the new ImageData, if its in currently displayed
		// view.
		if (viewSetting == ViewSetting.BOTH
				|| (viewSetting == ViewSetting.PUBLIC && imageData.getOwnerId() == BIRGConstants.PUBLIC)
				|| (viewSetting == ViewSetting.USER && imageData.getOwnerId() != BIRGConstants.PUBLIC)) {
			setSelectedRow(imageData);
		}
	}

	private void removeImageData(PropertyChangeEvent e) {
		// The removed record arrives as the event's new value; the old value is null.
		ImageData imageData = (ImageData) (e.getNewValue());
		allImages.remove(imageData);
		if (imageData.getOwnerId() == BIRGConstants.PUBLIC) {
			publicImages.remove(imageData);
		} else {
			userImages.remove(imageData);
		}
		resetDataTable();

	}

	private void setSelectedRow(ImageData imageData) {
		ListSelectionModel rowSM = table.getSelectionModel();
		int row = dataTable.findRowContaining(imageData);
		rowSM.setSelectionInterval(row, row);
	}
}

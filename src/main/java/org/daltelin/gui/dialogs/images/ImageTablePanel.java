/*
 * Scrollable single-selection table of images that reports each newly selected row as a property
 * change carrying the image's local file as a File. Its own PropertyChangeSupport receives
 * listeners added through addPropertyChangeListener, so they hear these events. Clicking a column
 * header sets OneImage's sort field and then rebuilds the model from the stored contents and
 * headings.
 */
package org.daltelin.gui.dialogs.images;

import java.awt.BorderLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.File;
import java.util.Collection;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumnModel;

import org.daltelin.data.images.OneImage;

public class ImageTablePanel extends JPanel {
	
	Collection<OneImage> contents;
	String[] headings;
	ImageTable dataTable;
	JTable table;
	
	/**
	 * Kept apart from the component's built-in property support; the addPropertyChangeListener
	 * override below routes listeners here.
	 */
	PropertyChangeSupport propChange;
	
	public ImageTablePanel(Collection<OneImage> contents, String[] headings) {
		this.contents = contents;
		this.headings = headings;
		dataTable = new ImageTable(contents, headings);
		propChange = new PropertyChangeSupport(this);
		createGUI();
	}
	
	private void createGUI() {
		setLayout(new BorderLayout());
		table = new JTable(dataTable);
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		
		ListSelectionModel rowSM = table.getSelectionModel();
		rowSM.addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				//Ignore extra messages.
				if(e.getValueIsAdjusting()) return;
				
				ListSelectionModel lsm = (ListSelectionModel)e.getSource();
				// An emptied selection, as after clear or a model reset, sends no event. The old
				// value is null, so the event fires even when the same file is picked again.
				if(!lsm.isSelectionEmpty()) {
					int selectedRow = lsm.getMinSelectionIndex();
					
					OneImage oneImage = (OneImage)dataTable.getItemAt(selectedRow);
					// This name equals JFileChooser.SELECTED_FILE_CHANGED_PROPERTY, the same one a
					// file chooser reports.
					propChange.firePropertyChange("SelectedFileChangedProperty", null, 
							new File(oneImage.getLocalFileName()));
				}
			}
		});
		
		JTableHeader th = table.getTableHeader();
		th.addMouseListener(new SortMouseListener());
		
		JScrollPane pane = new JScrollPane(table);
		add(pane, BorderLayout.CENTER);
	}
	
	public void clear() {
		ListSelectionModel rowSM = table.getSelectionModel();
		rowSM.clearSelection();
	}
	
	public void addPropertyChangeListener(PropertyChangeListener pc) {
		propChange.addPropertyChangeListener(pc);
	}
	
	public void reset(Collection contents, String[] headings) {
		// Header clicks re-sort these stored copies, so they must match what the model now holds.
		this.contents = contents;
		this.headings = headings;
		dataTable.reset(contents, headings);
		// The model's reset fires the table-changed event, which also clears the selection.
		table.revalidate();
	}
	
	public OneImage getSelectedImage() {
		// No row sorter is installed, so the view row index is also the model index into the
		// sorted rowValues.
		int selectedRow = table.getSelectedRow();
		if(selectedRow == -1) {
			return null;
		} else {
			return (OneImage)dataTable.getItemAt(selectedRow);
		}
		
	}
	
	// class to deal with mouse click for sorting 
	class SortMouseListener extends MouseAdapter {
		
		public void mouseClicked(MouseEvent e) {
			TableColumnModel columnModel = table.getColumnModel();
			int viewColumn = columnModel.getColumnIndexAtX(e.getX());
			int column = table.convertColumnIndexToModel(viewColumn);
			
			// Column 0 sorts by file name and column 1 by library; any other column re-sorts by
			// the current field. The reset also clears the row selection.
			if(e.getClickCount() == 1) {
				if(column == 0) {
					OneImage.setSortField(OneImage.SortField.FILENAME);
				} else if(column == 1) {
					OneImage.setSortField(OneImage.SortField.LIBRARY);
				}
				dataTable.reset(contents, headings);
			}
		}
		
	}
	
}

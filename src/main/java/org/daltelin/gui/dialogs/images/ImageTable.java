/*
 * Table model that sorts the images on each fill and caches one string per row and column, so each
 * cell read is an array lookup. rowValues and dataTable are parallel: row i of the grid is built
 * from rowValues[i], which getItemAt returns.
 */
package org.daltelin.gui.dialogs.images;

import java.util.Arrays;
import java.util.Collection;

import javax.swing.table.AbstractTableModel;

import org.daltelin.data.images.OneImage;

public class ImageTable extends AbstractTableModel {
	
	Object[] rowValues;
	String[][] dataTable;
	int rows;
	int cols;
	String[] colNames;
	
	public ImageTable(Collection<OneImage> imageData, String[] colNames) {
		fillInDataTable(imageData, colNames);
	}
	
	public Object getItemAt(int rowIndex) {
		return rowValues[rowIndex];
	}
	
	public int getRowCount() {
		return rows;
	}
	
	public int getColumnCount() {
		return cols;
	}
	
	public Object getValueAt(int rowIndex, int columnIndex) {
		return dataTable[rowIndex][columnIndex];
	}
	
	public String getColumnName(int columnIndex) {
		return colNames[columnIndex];
	}
	
	public void reset(Collection<OneImage> imageData, String[] colNames) {
		fillInDataTable(imageData, colNames);
		// Only reset notifies listeners; the constructor fills the data before any view is
		// attached.
		fireTableDataChanged();
	}
	
	private void fillInDataTable(Collection<OneImage> imageData, String[] colNames) {
		this.colNames = colNames;
		rowValues = imageData.toArray();
		// Sorts by the images' natural order, which follows the sort field the panel sets on
		// OneImage; an empty collection gives zero rows.
		Arrays.sort(rowValues);
		rows = imageData.size();
		cols = colNames.length;
		dataTable = new String[rows][cols];
		OneImage oneImage = null;
		for(int i = 0; i < rows; i++) {
			oneImage = (OneImage)rowValues[i];
			for(int j = 0; j < cols; j++) {
				dataTable[i][j] = oneImage.getField(colNames[j]);
			}
		}
	}
}

/*
 * Table model that copies a collection of records into an array sorted by ImageData's natural
 * ordering, plus a grid of strings with one column per heading. reset rebuilds both from new data,
 * and findRowContaining maps a record back to its row.
 */
package org.daltelin.gui.dialogs.images;

import java.util.Arrays;
import java.util.Collection;

import javax.swing.table.AbstractTableModel;

import org.daltelin.data.images.ImageData;

public class ImageDataTable extends AbstractTableModel {

    Object[] rowValues;
    String[][] dataTable;
    int rows;
    int cols;
    String[] colNames;

    public ImageDataTable(Collection<ImageData> imageData, String[] colNames) {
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

    @Override
    public String getColumnName(int columnIndex) {
        return colNames[columnIndex];
    }

    public void reset(Collection<ImageData> imageData, String[] colNames) {
        fillInDataTable(imageData, colNames);
    }

    private void fillInDataTable(Collection<ImageData> imageData,
            String[] colNames) {
        this.colNames = colNames;
        // The array is a copy, so later changes to the collection are not seen until the next
        // reset; sorting relies on ImageData being Comparable.
        rowValues = imageData.toArray();
        Arrays.sort(rowValues);
        rows = imageData.size();
        cols = colNames.length;

        dataTable = new String[rows][cols];
        ImageData oneImageData = null;
        for (int i = 0; i < rows; i++) {
            oneImageData = (ImageData) rowValues[i];
            for (int j = 0; j < cols; j++) {
                // The heading text is also the key passed to getField for each cell.
                dataTable[i][j] = oneImageData.getField(colNames[j]);
            }
        }
    }

    /**
     * Compares by identity, so an equal but different object is not found; returns -1 when the
     * record is absent.
     */
    public int findRowContaining(ImageData item) {
        int row = 0;
        while (row < rows && rowValues[row] != item) {
            row++;
        }
        if (row == rows) {
            return -1;
        }
        return row;
    }
}

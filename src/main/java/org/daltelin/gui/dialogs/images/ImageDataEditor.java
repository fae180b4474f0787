/*
 * Wraps an image record in a preview panel shown through a standard OK/Cancel dialog; showDialog
 * returns the option chosen, and getImageData reads the panel's possibly edited record.
 */
package org.daltelin.gui.dialogs.images;

import javax.swing.JOptionPane;

import org.daltelin.data.images.ImageData;

public class ImageDataEditor {
	
	ImageData ido;
	ImageDataPreview previewPanel;

	public ImageDataEditor(ImageData data) {
		ido = data;
		// Built with no table panel and user id -1, so the preview stands on its own.
		previewPanel = new ImageDataPreview(null, -1);
		previewPanel.reset(ido);
	}

	public int showDialog() {
		return JOptionPane.showConfirmDialog(null,
	            previewPanel,
	            "Edit Image Link",
	            JOptionPane.OK_CANCEL_OPTION,
	            JOptionPane.PLAIN_MESSAGE);
	}
	
	public ImageData getImageData() {
		return previewPanel.getImageData();
	}

	public void reset(ImageData data) {
		ido = data;
		previewPanel.reset(ido);
	}

}

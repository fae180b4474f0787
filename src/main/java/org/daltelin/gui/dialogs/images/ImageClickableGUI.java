/*
 * Contract for a view whose image can be replaced through ImageClickListener, which passes the
 * chosen image to editImage.
 */
package org.daltelin.gui.dialogs.images;

import javax.swing.ImageIcon;

import org.daltelin.data.images.OneImage;

public interface ImageClickableGUI {
	void editImage(OneImage theImage);
	ImageIcon getImage();
}

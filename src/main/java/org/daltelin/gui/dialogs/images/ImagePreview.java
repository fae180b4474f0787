/*
 * Draws one image centred in the component and scaled down to fit, never enlarged. It registers
 * itself on the source passed to the constructor and swaps its image when the source fires
 * "SelectedFileChangedProperty". An ImageIcon is shown as it is, an existing regular File is
 * loaded from its path, and any other value empties the pane; clear and every change repaint.
 */
package org.daltelin.gui.dialogs.images;

import java.awt.Dimension;
import java.awt.Graphics;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;

import javax.swing.ImageIcon;
import javax.swing.JComponent;

/**
 * Shows an image scaled to fit, keeping its proportions. It listens to its source for
 * "SelectedFileChangedProperty", which carries either a File to load or an ImageIcon to show.
 */
public class ImagePreview extends JComponent implements PropertyChangeListener {
    private ImageIcon image;

    public ImagePreview(JComponent source, ImageIcon initialImage) {
        image = initialImage;
        setPreferredSize(new Dimension(200, 200));
        source.addPropertyChangeListener(this);
    }

    public void propertyChange(PropertyChangeEvent e) {
        if (!"SelectedFileChangedProperty".equals(e.getPropertyName()))
            return;
        Object value = e.getNewValue();
        // Cleared first so that a directory, a missing file or a null value leaves an empty
        // preview rather than the previous image.
        image = null;
        if (value instanceof ImageIcon) {
            image = (ImageIcon) value;
        } else if (value instanceof File && ((File) value).isFile()) {
            image = new ImageIcon(((File) value).getPath());
        }
        repaint();
    }

    public void clear() {
        image = null;
        repaint();
    }

    @Override
    protected void paintComponent(Graphics g) {
        // An icon whose image failed to load reports a width and height of -1, so it is skipped
        // and no division by a non-positive size happens.
        if (image == null || image.getIconWidth() <= 0 || image.getIconHeight() <= 0)
            return;
        // Example: a 400 by 100 image in a 200 by 200 pane gives min(1.0, min(0.5, 2.0)) = 0.5 and
        // is drawn 200 by 50 at (0, 75); a 100 by 50 image keeps a scale of 1.0.
        double scale = Math.min(1.0, Math.min((double) getWidth() / image.getIconWidth(),
                (double) getHeight() / image.getIconHeight()));
        int width = (int) (image.getIconWidth() * scale);
        int height = (int) (image.getIconHeight() * scale);
        g.drawImage(image.getImage(), (getWidth() - width) / 2, (getHeight() - height) / 2,
                width, height, this);
    }
}

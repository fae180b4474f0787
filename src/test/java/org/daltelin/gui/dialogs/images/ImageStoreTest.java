/*
 * Checks how Images stores image files: each added file gets a database record holding its bytes,
 * a local file can be rebuilt from that blob, and ImageFromDBChooser lists the stored images and
 * previews the selected one. jpeg makes solid-colour test images in fresh temporary folders, and
 * shown reads back the colour a component paints; ImageDataLibraryTest reuses both. setUp resets
 * the database and loads user 2, who owns the non-public image. Two smaller tests cover a
 * case-editor image path, which is taken by its number, and the JPEG file filter.
 */
package org.daltelin.gui.dialogs.images;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.Collection;

import javax.imageio.ImageIO;
import javax.swing.JComponent;

import org.daltelin.TestDatabase;
import org.daltelin.data.DBUtil;
import org.daltelin.data.UserList;
import org.daltelin.data.images.ImageDBOps;
import org.daltelin.data.images.Images;
import org.daltelin.data.images.OneImage;
import org.daltelin.util.BIRGConstants;
import org.daltelin.util.ExampleFileFilter;
import org.junit.Before;
import org.junit.Test;

/** The image store and the choosers that read it. */
public class ImageStoreTest {

    /**
     * Writes a 60 by 40 image in one colour; the solid fill keeps the colour recognisable after
     * JPEG compression, which the colour checks rely on.
     */
    static File jpeg(String name, Color color) throws Exception {
        BufferedImage image = new BufferedImage(60, 40, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(color);
        g.fillRect(0, 0, 60, 40);
        // A new temporary folder on each call, so the same name can be used twice without
        // overwriting.
        File dir = Files.createTempDirectory("images").toFile();
        File file = new File(dir, name);
        ImageIO.write(image, "jpg", file);
        return file;
    }

    /** The colour painted at the middle of the component. */
    static Color shown(JComponent component) {
        // Sizes the component to 100 by 100 and paints it off screen, so no window is needed; the
        // point at 50, 50 is the middle.
        component.setSize(100, 100);
        BufferedImage canvas = new BufferedImage(100, 100, BufferedImage.TYPE_INT_RGB);
        component.paint(canvas.getGraphics());
        return new Color(canvas.getRGB(50, 50));
    }

    @Before
    public void setUp() throws Exception {
        TestDatabase.reset();
        UserList.getInstance().retrieveUserFromDatabase(2, false);
    }

    @Test
    public void imagesAreStoredWithTheirBlobsAndChosenFromTheDatabase() throws Exception {
        File red = jpeg("a.jpg", Color.RED);
        // One image is public and one belongs to user 2; each call returns the new image id.
        int publicId = Images.getInstance().addFromFile(red.getPath(), BIRGConstants.PUBLIC);
        int userId = Images.getInstance().addFromFile(jpeg("b.jpg", Color.BLUE).getPath(), 2);

        // The blob holds the file's exact bytes.
        assertArrayEquals(Files.readAllBytes(red.toPath()), DBUtil.getInstance().selectMySqlImageAsByteArray(publicId));
        File local = new File(Images.getInstance().getOneImage(publicId).getLocalFileName());
        // With the local copy deleted, reading all images with true is expected to write the file
        // again from the blob, byte for byte.
        assertTrue(local.delete());
        Collection<OneImage> stored = ImageDBOps.getInstance().readAllImages(true);
        assertEquals(2, stored.size());
        assertArrayEquals(Files.readAllBytes(red.toPath()), Files.readAllBytes(local.toPath()));

        ImageFromDBChooser chooser = new ImageFromDBChooser(Images.getInstance().getAllImages());
        ImageTable rows = chooser.imageTablePanel.dataTable;
        // The first row is the public image; the second column shows Public for it and the owner's
        // name otherwise.
        assertEquals("a.jpg", rows.getValueAt(0, 0));
        assertEquals("Public", rows.getValueAt(0, 1));

        chooser.imageTablePanel.table.setRowSelectionInterval(1, 1);
        Color preview = shown(chooser.previewPanel);
        // Selecting the user's blue image repaints the preview; mostly blue with little red shows
        // it is that image.
        assertTrue(preview.getBlue() > 200 && preview.getRed() < 50);
        assertEquals(userId, chooser.imageTablePanel.getSelectedImage().getImageId());
        // The selected image's icon keeps the 60 pixel width it was made with.
        assertEquals(60, chooser.imageTablePanel.getSelectedImage().getImage().getIconWidth());

        JComponent header = chooser.imageTablePanel.table.getTableHeader();
        // A header click at x 100 is expected to sort by the owner column, putting Jones, Bob
        // first and clearing the selection.
        header.dispatchEvent(new MouseEvent(header, MouseEvent.MOUSE_CLICKED, 0, 0, 100, 5, 1, false));
        assertEquals("Jones, Bob", rows.getValueAt(0, 1));
        assertEquals(null, chooser.imageTablePanel.getSelectedImage());
    }

    @Test
    public void aLocalCaseImageKeepsItsIdWithoutANewRecord() throws Exception {
        String local = "/work_dir/" + BIRGConstants.CASE_EDITOR_IMAGE_DIR + "image_7.jpg";
        // A file named image_7.jpg in the case-editor image folder gives back 7 as its id, and no
        // image record is added for it.
        assertEquals(7, Images.getInstance().addFromFile(local, 2));
        assertEquals(0, ImageDBOps.getInstance().readAllImages(false).size());
    }

    @Test
    public void theFileChooserShowsFoldersAndJpegFilesOnly() throws Exception {
        ExampleFileFilter filter = new ExampleFileFilter(new String[] { "jpg", "jpeg" }, "JPEG Images");
        // Folders are accepted so they can be browsed; extensions match regardless of case, and a
        // file named just jpg has no extension and is refused.
        assertTrue(filter.accept(Files.createTempDirectory("folder").toFile()));
        assertTrue(filter.accept(new File("slide.JPG")));
        assertTrue(filter.accept(new File("slide.jpeg")));
        assertFalse(filter.accept(new File("slide.png")));
        assertFalse(filter.accept(new File("jpg")));
        // The description is the given text followed by the extensions in brackets.
        assertEquals("JPEG Images (.jpg, .jpeg)", filter.getDescription());
    }
}

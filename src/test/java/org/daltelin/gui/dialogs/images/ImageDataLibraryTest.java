/*
 * Wires an ImageDataPanel list and an ImageDataPreview together the way the chooser does, with the
 * panel listening to the preview's property changes, and drives both by action commands against
 * the reset test database. The first test takes one link through New, Save, Edit, Create Copy,
 * Publish and removal, checking both the share.imagedata rows and the panel's table. The second
 * checks ImageData ordering by sort field and how the lookups split public and user links.
 * Everything runs as user 2, who is loaded into UserList before the panel is built.
 */
package org.daltelin.gui.dialogs.images;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JTextField;

import org.daltelin.TestDatabase;
import org.daltelin.data.DBUtil;
import org.daltelin.data.UserList;
import org.daltelin.data.images.ImageData;
import org.daltelin.data.images.ImageDataDBOps;
import org.daltelin.data.images.ImageDataLookups;
import org.daltelin.data.images.OneImage;
import org.junit.Before;
import org.junit.Test;

/** The image-link library, its list panel and its preview joined as ImageDataChooser does. */
public class ImageDataLibraryTest {
    /**
     * The owner id used throughout; rows this user saves carry it as OwnerId.
     */
    private static final int USER = 2;
    private ImageDataPanel panel;
    private ImageDataPreview preview;

    @Before
    public void setUp() throws Exception {
        TestDatabase.reset();
        UserList.getInstance().retrieveUserFromDatabase(USER, false);
        panel = new ImageDataPanel(ImageDataLookups.getInstance().getPublicImageData(),
                ImageDataLookups.getInstance().getUserImageData(USER), new String[] { "Title", "Species", "File Name", "Library" });
        preview = new ImageDataPreview(panel, USER);
        // The panel listens to the preview, so saves and copies are expected to appear in its
        // table without a reload.
        preview.addPropertyChangeListener(panel);
    }

    /**
     * Calls the target's actionPerformed directly with the given command, as its buttons would.
     */
    private void press(Object target, String command) {
        ActionEvent e = new ActionEvent(target, ActionEvent.ACTION_PERFORMED, command);
        if (target == panel)
            panel.actionPerformed(e);
        else
            preview.actionPerformed(e);
    }

    /**
     * Depth-first search for the first text field, skipping combo boxes because an editable combo
     * box may hold a text field of its own.
     */
    private static JTextField titleField(Container container) {
        for (Component c : container.getComponents()) {
            if (c instanceof JTextField)
                return (JTextField) c;
            if (c instanceof Container && !(c instanceof JComboBox)) {
                JTextField found = titleField((Container) c);
                if (found != null)
                    return found;
            }
        }
        return null;
    }

    /**
     * Titles and owner ids of every link ordered by id, so each new row shows up at the end.
     */
    private String rowsInDatabase() throws Exception {
        return DBUtil.getInstance().selectFromOrderBy(new String[] { "Title", "OwnerId" }, new int[] { 1, 0 },
                "share", "imagedata", "ImageDataId", "test").toString();
    }

    @Test
    public void aNewLinkIsSavedEditedCopiedPublishedAndDeleted() throws Exception {
        press(preview, "New");
        preview.editImage(new OneImage(ImageStoreTest.jpeg("cells.jpg", Color.RED).getPath()));
        titleField(preview).setText("Pale cells");
        press(preview, "Save");
        ImageData saved = preview.getImageData();
        assertEquals("[[Pale cells, 2]]", rowsInDatabase());
        assertEquals("Pale cells", panel.dataTable.getValueAt(0, 0));
        assertEquals("cells.jpg", panel.dataTable.getValueAt(0, 2));
        // The preview paints the red test image, read at its centre.
        assertTrue(ImageStoreTest.shown(preview).getRed() > 200);

        press(preview, "Edit");
        titleField(preview).setText("Hypochromic cells");
        press(preview, "Save");
        press(preview, "Create Copy");
        // A static flag cleared before Publish; being static, it stays cleared for the rest of the
        // run.
        ImageDataPreview.showVerifyPublish = false;
        press(preview, "Publish");
        // The edited title was saved, Create Copy added a second row for owner 2, and Publish
        // added a third with owner -1, which the panel shows as Public.
        assertEquals("[[Hypochromic cells, 2], [Hypochromic cells, 2], [Hypochromic cells, -1]]", rowsInDatabase());
        assertEquals(3, panel.dataTable.getRowCount());

        // The filters show the one public row, then the two rows the user owns.
        press(panel, "Public Only");
        assertEquals(1, panel.dataTable.getRowCount());
        assertEquals("Public", panel.dataTable.getValueAt(0, 3));
        press(panel, "User Only");
        assertEquals(2, panel.dataTable.getRowCount());

        // Removal is done in the database, the lookups and the panel separately; the panel drops
        // the row only when it gets the ImageData Removed event.
        ImageDataDBOps.getInstance().deleteImageDataRecord(saved.getImageDataId());
        ImageDataLookups.getInstance().removeImageData(saved);
        panel.propertyChange(new PropertyChangeEvent(preview, "ImageData Removed", null, saved));
        assertEquals(1, panel.dataTable.getRowCount());
        assertEquals("[[Hypochromic cells, 2], [Hypochromic cells, -1]]", rowsInDatabase());
    }

    @Test
    public void linksSortByTheChosenFieldAndSplitIntoPublicAndUser() throws Exception {
        ImageData a = new ImageData("canine", "Zebra cells", "", 1, USER);
        ImageData b = new ImageData("Bovine", "Anemia", "", 1, -1);
        // By species b sorts first, by title a sorts last, and by library the user's link comes
        // before the public one.
        ImageData.setSortField(ImageData.ImageDataSortField.SPECIES);
        assertTrue(b.compareTo(a) < 0);
        ImageData.setSortField(ImageData.ImageDataSortField.TITLE);
        assertTrue(a.compareTo(b) > 0);
        ImageData.setSortField(ImageData.ImageDataSortField.LIBRARY);
        assertTrue(a.compareTo(b) < 0);

        // The user list holds only a, since b has owner -1 and belongs to the public library.
        List<ImageData> mine = ImageDataLookups.getInstance().getUserImageData(USER);
        assertEquals(1, mine.size());
        assertEquals(a, mine.get(0));
        assertEquals(b, ImageDataLookups.getInstance().getPublicImageData().get(0));
        mine.add(b);
        // getUserImageData hands out a new list on each call, so adding to it leaves the lookups
        // unchanged.
        assertNotSame(mine, ImageDataLookups.getInstance().getUserImageData(USER));
        assertEquals(1, ImageDataLookups.getInstance().getUserImageData(USER).size());
    }
}

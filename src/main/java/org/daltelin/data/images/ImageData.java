package org.daltelin.data.images;

import javax.swing.ImageIcon;

import org.daltelin.data.DatabaseException;
import org.daltelin.data.User;
import org.daltelin.data.UserList;
import org.daltelin.util.BIRGConstants;

/**
 * An image link: an image with a title, a species, a description and an owner (-1 for the public
 * library). The constructors that take no id store a new record in the database.
 */
public class ImageData implements Comparable {

    public enum ImageDataSortField {TITLE, SPECIES, FILENAME, LIBRARY}

    /**
     * Static, so one sort field applies to every ImageData; setting it changes the order of every
     * later sort.
     */
    private static ImageDataSortField sortField = ImageDataSortField.TITLE;

    private int imageDataId;
    private int imageId;
    private String title;
    private String species;
    private String description;
    private int ownerId;

    /**
     * A record as read from the database.
     */
    ImageData(int imageDataId, String species, String title, String description, int imageId, int ownerId) {
        this.imageDataId = imageDataId;
        this.species = species;
        this.title = title;
        this.description = description;
        this.imageId = imageId;
        this.ownerId = ownerId;
    }

    /**
     * Creates a new image link, stores it and adds it to the lookups.
     */
    public ImageData(String species, String title, String description, int imageId, int ownerId)
            throws DatabaseException {
        // The id stays NOT_IN_DATABASE until the insert returns the new key. The key must be set
        // before addImageData, because the lookups are keyed by it.
        this(BIRGConstants.NOT_IN_DATABASE, species, title, description, imageId, ownerId);
        imageDataId = ImageDataDBOps.getInstance().insertRecord(this);
        ImageDataLookups.getInstance().addImageData(this);
    }

    /**
     * Creates a copy of the original owned by ownerId, stores it and adds it to the lookups.
     */
    public ImageData(ImageData original, int ownerId) throws DatabaseException {
        // The copy points at the same image id, so it shares the image but gets its own link
        // record and id.
        this(original.species, original.title, original.description, original.imageId, ownerId);
    }

    public int getImageDataId() {
        return imageDataId;
    }

    public int getImageId() {
        return imageId;
    }

    public void setImageId(int imageId) {
        this.imageId = imageId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSpecies() {
        return species;
    }

    public void setSpecies(String species) {
        this.species = species;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getOwnerId() {
        return ownerId;
    }

    /**
     * When Images has no entry for imageId, a OneImage with an empty file name stands in, so
     * callers never get null.
     */
    private OneImage getOneImage() {
        OneImage oneImage = Images.getInstance().getOneImage(imageId);
        if (oneImage == null)
            oneImage = new OneImage(imageId, "", ownerId, ownerId);
        return oneImage;
    }

    public ImageIcon getImage() {
        return getOneImage().getImage();
    }

    public String getLocalImageFileName() {
        return getOneImage().getLocalFileName();
    }

    public static void setSortField(ImageDataSortField sortFieldIn) {
        sortField = sortFieldIn;
    }

    /**
     * Returns a printable value for the column heading passed, "" for an unknown heading.
     */
    public String getField(String heading) {
        // These headings, matched ignoring case, must agree with the ones compareTo picks.
        if (heading.equalsIgnoreCase("Title")) {
            return title;
        } else if (heading.equalsIgnoreCase("Species")) {
            return species;
        } else if (heading.equalsIgnoreCase("File Name")) {
            return getOneImage().getShortFileName();
        } else if (heading.equalsIgnoreCase("Library")) {
            return getLibraryName();
        }
        return "";
    }

    private String getLibraryName() {
        // The public library is checked before any user lookup.
        if (ownerId == BIRGConstants.PUBLIC) {
            return "Public";
        }
        User user = UserList.getInstance().lookupUser(ownerId);
        if (user != null) {
            return user.getName();
        } else {
            return "Unknown";
        }
    }

    /**
     * Compares the text of the current sort field, ignoring case.
     */
    public int compareTo(Object o) {
        String heading;
        switch (sortField) {
            case SPECIES: heading = "Species"; break;
            case FILENAME: heading = "File Name"; break;
            case LIBRARY: heading = "Library"; break;
            // TITLE, and any other value, sorts by title.
            default: heading = "Title";
        }
        // Case is ignored, so "Oak" and "oak" compare as 0.
        return getField(heading).compareToIgnoreCase(((ImageData) o).getField(heading));
    }
}

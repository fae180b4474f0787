/*
 * Holds one image record: its database id, the path of the file it came from, and its current and
 * original owner ids. An image stored in the database is found locally as "image_<id>.jpg" in the
 * case editor image directory, while one not yet stored is still read from its original path. The
 * sort field is static, so setSortField changes how compareTo orders every instance at once. The
 * library name is "Public" for public images and otherwise the owner's user name.
 */
package org.daltelin.data.images;

import java.io.Serializable;

import javax.swing.ImageIcon;

import org.daltelin.data.User;
import org.daltelin.data.UserList;
import org.daltelin.util.BIRGConstants;
import org.daltelin.util.Util;

public class OneImage implements Serializable, Comparable {

    public enum SortField {IMAGE_ID, FILENAME, LIBRARY}

    /**
     * Shared by all instances and starts as FILENAME.
     */
    private static SortField sortField = SortField.FILENAME;

    private int imageId;    // BIRG unique id (-1 if it isn't in the database)
    private String originalFileName;  // name of original file
    protected int ownerId;  // user id of owner of image - just like ImageData objects
    private int originalOwnerId;

    /**
     * Used when the record already has a database id and owners.
     */
    public OneImage(int imageId, String originalFileName, int ownerId, int originalOwnerId) {
        this.imageId = imageId;
        this.originalFileName = originalFileName;
        this.ownerId = ownerId;
        this.originalOwnerId = originalOwnerId;
    }

    /**
     * The owner ids are not set here, so both stay 0 until setOwnerId is called.
     */
    public OneImage(String originalFileName) {
        this.imageId = BIRGConstants.NOT_IN_DATABASE;
        this.originalFileName = originalFileName;
    }

    public ImageIcon getImage() {
        return Util.getImageIcon(BIRGConstants.CASE_EDITOR_IMAGE_DIR + "image_" + imageId + ".jpg");
    }

    public int getImageId() {
        return imageId;
    }

    public void setImageId(int imageId) {
        this.imageId = imageId;
    }

    public String getOriginalFileName() {
        return originalFileName;
    }

    /**
     * Keeps only the text after the last "/", so "pics/cars/red.jpg" gives "red.jpg"; with no "/"
     * the index is -1 and the whole name is returned.
     */
    public String getShortFileName() {
        return originalFileName.substring(originalFileName.lastIndexOf("/") + 1);
    }

    public String getLocalFileName() {
        // For example, id 42 gives CASE_EDITOR_IMAGE_DIR + "image_42.jpg".
        if (imageId == BIRGConstants.NOT_IN_DATABASE)
            return originalFileName;
        else
            return BIRGConstants.CASE_EDITOR_IMAGE_DIR + "image_" + imageId + ".jpg";
    }

    public void setOriginalFileName(String originalFileName) {
        this.originalFileName = originalFileName;
    }

    public static void setSortField(SortField sortFieldIn) {
        sortField = sortFieldIn;
    }


    /**
     * The other object must be a OneImage, or the cast throws ClassCastException. Its library name
     * is looked up even when sorting by id or file name.
     */
    public int compareTo(Object o) {
        int imageIdIn = ((OneImage) o).getImageId();
        String fileNameIn = ((OneImage) o).getShortFileName();
        String libraryIn = ((OneImage) o).getLibraryName();

        if (sortField == SortField.IMAGE_ID) {
            if (imageIdIn == imageId) {
                return 0;
            }
            if (imageId < imageIdIn) {
                return -1;
            } else {
                return 1;
            }
        } else if (sortField == SortField.FILENAME) {
            // File name and library order ignore case, so "a.jpg" and "A.jpg" compare as equal.
            return getShortFileName().compareToIgnoreCase(fileNameIn);
        } else if (sortField == SortField.LIBRARY) {
            return getLibraryName().compareToIgnoreCase(libraryIn);
        } else {
            return 0;
        }
    }


    /**
     * Returns a printable value for the field name passed
     */
   public String getField(String fieldName) {
       // Labels match without regard to case, and any other label gives "".
       if (fieldName.equalsIgnoreCase("Original File Name")) {
           return getShortFileName();
       }
       else if (fieldName.equalsIgnoreCase("Database Id")) {
           return new Integer(imageId).toString();
       }
       else if (fieldName.equalsIgnoreCase("Library")) {
           return getLibraryName();
       }
       return "";
   }

    public boolean isInDatabase() {
        if(imageId != BIRGConstants.NOT_IN_DATABASE) {
            return true;
        }
        return false;
    }

    public int getOwnerId() {
        return ownerId;
    }

    private String getLibraryName() {

        // image is in public library
        if (ownerId == BIRGConstants.PUBLIC) {
            return "Public";
        } else {  // find user

            // If no user is found for the owner id, the library shows as "Unknown".
            User user = UserList.getInstance().lookupUser(ownerId);
            if (user != null) {
                return user.getName();
            } else {
                return "Unknown";
            }
        }
    }

    public void setOwnerId(int ownerId) {
        this.ownerId = ownerId;
    }

    public int getOriginalOwnerId() {
        return originalOwnerId;
    }

}

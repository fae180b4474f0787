package org.daltelin.data.images;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

import org.daltelin.data.DatabaseException;
import org.daltelin.util.BIRGConstants;
import org.daltelin.util.BIRGExceptionHandler;
import org.daltelin.util.Util;

/**
 * Process-wide cache of image records keyed by image id, kept in step with a serialized copy on
 * disk so later runs can skip the database read.
 */
public class Images implements Serializable {
    private static Images theInstance;

    // ================= Instance Data =============

    private HashMap<Integer, OneImage> allImages;

    // set when the database could not be read, so this copy is never saved to the file
    private transient boolean loadFailed;

    // mapping from image id integer to OneImage

    // ================= Methods =============

    // ===================== public methods =================

    public static Images getInstance() {
        // Lazy creation: the serialized file is tried first, and the database is read only when
        // that yields nothing, after which the fresh copy is written back for next time.
        if (theInstance == null) {
            theInstance = retrieveFromFile();
            if (theInstance == null) {
                theInstance = new Images();
                saveToFile();
            }
        }
        return theInstance;
    }

    // constructor -- read from the database

    private Images() {
        loadImagesFromDatabase();
    }

    /**
     * Forces a complete reread of all Image data from the database.
     */
    public void reload() {
        // Replaces the shared instance rather than refreshing this object, so callers still
        // holding the old reference keep seeing stale data.
        theInstance =  new Images();
        saveToFile();
    }

    // read all images from database, and store in the hashmap from id to OneImage
    private void loadImagesFromDatabase() {
        Collection<OneImage> images = null;
        try {
            // get all images, but do not read the image data from the database
            images = ImageDBOps.getInstance().readAllImages(false);
        } catch (DatabaseException de) {
            // On a database error this instance holds no images and is not saved, so the next
            // start reads the database again.
            BIRGExceptionHandler.handleException(null, de);
            allImages = new HashMap();
            loadFailed = true;
            return;
        }

        // store the image data in a hash table


        allImages = new HashMap();
        // Keys come from getImageId, so two records with the same id leave only the later one in
        // the map.
        Iterator iter = images.iterator();
        while (iter.hasNext()) {
            OneImage oneImage = (OneImage) iter.next();
            allImages.put(oneImage.getImageId(), oneImage);
        }
    }

    public OneImage getOneImage(int imageId) {
        return allImages.get(imageId);
    }

    // return all images in the database
    public Collection<OneImage> getAllImages() {
        // This is the map's live values view, so later puts and removes show through to the
        // caller.
        return allImages.values();
    }

    /**
     * Adds the image in the file specified to the database.
     *
     * @return the id of the image record
     */
    public int addFromFile(String fileName, int ownerId)  throws DatabaseException {

        fileName = Util.normalizeFileName(fileName);
        // Files already copied into the case editor image directory are named image_<id>.jpg, so
        // their id can be read back from the name without a database insert.
        String compareTo = Util.normalizeFileName(BIRGConstants.CASE_EDITOR_IMAGE_DIR + "image_");

         // it's a local case image -- return associated image id
        if (fileName.indexOf(compareTo) != -1) {
            // The id is taken between "image_" and the ".jp" of the extension.
            String idString = fileName.substring(fileName.indexOf(compareTo) + compareTo.length(), fileName.lastIndexOf(".jp"));   // pull out image id to return
            return Integer.parseInt(idString);
        }

        // not a local case image -- insert record in the database
        // ownerId is passed for both the current and the original owner, so a newly added image
        // starts out owned by whoever added it.
        int imageId = ImageDBOps.getInstance().insertRecord(fileName, ownerId, ownerId);
        OneImage oneImage = new OneImage(imageId, fileName, ownerId, ownerId);
        allImages.put(oneImage.getImageId(), oneImage);

        // update serialized version
        saveToFile();

        return imageId;
    }


    // retrieve object from file
    private static Images retrieveFromFile() {

        Images lookups = null;
        try (FileInputStream fiStream = new FileInputStream(BIRGConstants.IMAGE_LOOKUPS_FILE)) {
            ObjectInputStream oiStream = new ObjectInputStream(fiStream);
            // A file written by an incompatible form of this class fails here with an IOException
            // and falls back to a database reload.
            lookups = (Images) oiStream.readObject();
        } catch (IOException e) {
            // could get exception if this is first time through and there is no serialized version
            //  yet...this should be handled okay by the calling routine
            lookups = null;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

        // A null result tells getInstance to rebuild from the database.
        return lookups;
    }

    // save to file
    private static void saveToFile() {
        if (theInstance.loadFailed) {
            return;
        }

        // write the object to a file stream
        try (FileOutputStream foStream = new FileOutputStream(BIRGConstants.IMAGE_LOOKUPS_FILE)) {
            ObjectOutputStream ooStream = new ObjectOutputStream(foStream);
            // Writes whatever theInstance holds at call time, so the instance must be assigned
            // before this is called.
            ooStream.writeObject(theInstance);
            ooStream.flush();

        } catch (IOException e) {
            System.err.println("Error during serialization of database lookups");
            e.printStackTrace();
        }
    }
}

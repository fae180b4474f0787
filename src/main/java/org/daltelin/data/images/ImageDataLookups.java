package org.daltelin.data.images;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import org.daltelin.data.DatabaseException;
import org.daltelin.util.BIRGConstants;
import org.daltelin.util.BIRGExceptionHandler;

/**
 * Process-wide cache of all image links, keyed by image data id, read from the database on first
 * use.
 */
public class ImageDataLookups {
    private static ImageDataLookups theInstance;

    private HashMap<Integer, ImageData> allImageData = new HashMap<Integer, ImageData>();

    public static ImageDataLookups getInstance() {
        if (theInstance == null) {
            theInstance = new ImageDataLookups();
        }
        return theInstance;
    }

    /**
     * A read failure goes to the exception handler and leaves the cache with whatever was added,
     * instead of throwing.
     */
    private ImageDataLookups() {
        try {
            for (ImageData imageData : ImageDataDBOps.getInstance().readAllImageData()) {
                addImageData(imageData);
            }
        } catch (DatabaseException de) {
            BIRGExceptionHandler.handleException(null, de);
        }
    }

    /**
     * Gives null for an unknown id.
     */
    public ImageData getImageData(int imageDataId) {
        return allImageData.get(imageDataId);
    }

    /**
     * @return a new list of the image links in the public library
     */
    public List<ImageData> getPublicImageData() {
        return getUserImageData(BIRGConstants.PUBLIC);
    }

    /**
     * @return a new list of the image links owned by the user
     */
    public List<ImageData> getUserImageData(int userId) {
        List<ImageData> result = new ArrayList<ImageData>();
        // Scans every link on each call. Order follows the HashMap, not any sort field.
        for (ImageData imageData : allImageData.values()) {
            if (imageData.getOwnerId() == userId)
                result.add(imageData);
        }
        return result;
    }

    /**
     * Package-private; new ImageData records add themselves here. A second link with the same id
     * replaces the first.
     */
    void addImageData(ImageData imageData) {
        allImageData.put(imageData.getImageDataId(), imageData);
    }

    public void removeImageData(ImageData imageData) {
        allImageData.remove(imageData.getImageDataId());
    }
}

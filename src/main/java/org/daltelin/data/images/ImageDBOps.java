/*
 * Keeps the images table and a local copy of each image's file in step. readAllImages turns each
 * selected row into a OneImage and, when asked, writes that row's blob to the image's local file
 * name. insertRecord stores a file through DBUtil, then copies the same file to the local name
 * that the new id gives. Both use the DBUtil held by a single instance created on first request,
 * and file errors are rethrown as DatabaseException.
 */
package org.daltelin.data.images;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import org.daltelin.data.DBUtil;
import org.daltelin.data.DatabaseException;
import org.daltelin.data.DatabaseMessage;
import org.daltelin.util.BIRGConstants;

/**
 * Reads and stores the rows of the images table; each stored image also has a local copy,
 * named by OneImage.getLocalFileName().
 */
public class ImageDBOps {

    private static ImageDBOps theInstance;
    private DBUtil dbUtil;

    private ImageDBOps() throws DatabaseException {
        dbUtil = DBUtil.getInstance();
    }

    /**
     * The instance is assigned only after the constructor returns, so if DBUtil.getInstance
     * throws, nothing is kept and the next call tries again.
     */
    public static ImageDBOps getInstance() throws DatabaseException {
        if (theInstance == null) {
            theInstance = new ImageDBOps();
        }
        return theInstance;
    }

    /**
     * @param readImageData if true, each image's blob is also written to its local file
     */
    public Collection<OneImage> readAllImages(boolean readImageData) throws DatabaseException {
        String columns[] = { "ImageId", "FileName", "OwnerId", "OriginalOwnerId" };
        int dataTypes[] = { DBUtil.INT, DBUtil.STRING, DBUtil.INT, DBUtil.INT };
        // Each row comes back as a Collection in the order of columns, so the four row.next()
        // calls below must keep that order: id, file name, owner, original owner.
        Collection result = dbUtil.selectFrom(columns, dataTypes, BIRGConstants.DATABASE_SHARE,
                BIRGConstants.IMAGE_TABLE, "ImageDBOps::readAllImages");

        Collection<OneImage> images = new ArrayList<OneImage>();
        Iterator iter = result.iterator();
        while (iter.hasNext()) {
            Iterator row = ((Collection) iter.next()).iterator();
            OneImage oneImage = new OneImage(((Integer) row.next()).intValue(), (String) row.next(),
                    ((Integer) row.next()).intValue(), ((Integer) row.next()).intValue());
            if (readImageData) {
                // The blob is fetched with a separate query for each image.
                writeLocalFile(oneImage, dbUtil.selectMySqlImageAsByteArray(oneImage.getImageId()));
            }
            images.add(oneImage);
        }
        return images;
    }

    /**
     * Stores the file as a new image and copies it to its local file.
     *
     * @return the id of the new image record
     */
    public int insertRecord(String fileName, int ownerId, int originalOwnerId) throws DatabaseException {
        // The record is inserted before the copy because the local file name depends on the id the
        // database assigns; if the copy then fails, the record stays and the caller gets a
        // DatabaseException instead of the id.
        int imageId = dbUtil.insertMySqlImage(fileName, ownerId, originalOwnerId);
        OneImage oneImage = new OneImage(imageId, fileName, ownerId, originalOwnerId);
        try {
            Files.copy(Paths.get(fileName), Paths.get(oneImage.getLocalFileName()),
                    StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            throw new DatabaseException(DatabaseMessage.INSERT_IMAGE, e);
        }
        return imageId;
    }

    private void writeLocalFile(OneImage oneImage, byte[] image) throws DatabaseException {
        // A null blob writes no local file and is not treated as an error.
        if (image == null)
            return;
        try {
            FileOutputStream out = new FileOutputStream(oneImage.getLocalFileName());
            out.write(image);
            out.close();
        } catch (IOException e) {
            throw new DatabaseException(DatabaseMessage.SELECT_IMAGE, e);
        }
    }
}

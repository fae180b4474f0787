/*
 * Maps image link objects to rows of the image link table and back. Reads go through
 * DBUtil.selectFrom and build ImageData with its package-level constructor, so reading stores
 * nothing new. Insert and update share COLUMNS, DATA_TYPES and getValues, whose orders must match
 * one another. The delete runs its own prepared statement on a connection from ConnectionProxy.
 * The single instance is created on first request and holds the DBUtil instance.
 */
package org.daltelin.data.images;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import org.daltelin.data.ConnectionProxy;
import org.daltelin.data.DBUtil;
import org.daltelin.data.DatabaseException;
import org.daltelin.data.DatabaseMessage;
import org.daltelin.util.BIRGConstants;

/**
 * Reads and writes the rows of the image link table.
 */
public class ImageDataDBOps {

    private static ImageDataDBOps theInstance;
    private DBUtil dbUtil;

    /**
     * ImageDataId is left out: inserts let the database assign it, and updates use it only in the
     * where clause.
     */
    private static final String[] COLUMNS = { "ImageId", "Title", "Species", "Description", "OwnerId" };
    private static final int[] DATA_TYPES = { DBUtil.INT, DBUtil.STRING, DBUtil.STRING, DBUtil.STRING, DBUtil.INT };

    private ImageDataDBOps() throws DatabaseException {
        dbUtil = DBUtil.getInstance();
    }

    public static ImageDataDBOps getInstance() throws DatabaseException {
        if (theInstance == null) {
            theInstance = new ImageDataDBOps();
        }
        return theInstance;
    }

    public Collection<ImageData> readAllImageData() throws DatabaseException {
        // Unlike COLUMNS, this read list starts with ImageDataId; the values below are taken in
        // exactly this order.
        String columns[] = { "ImageDataId", "ImageId", "Title", "Species", "Description", "OwnerId" };
        int dataTypes[] = { DBUtil.INT, DBUtil.INT, DBUtil.STRING, DBUtil.STRING, DBUtil.STRING, DBUtil.INT };
        Collection result = dbUtil.selectFrom(columns, dataTypes, BIRGConstants.DATABASE_SHARE,
                BIRGConstants.IMAGE_DATA_TABLE, "ImageDataDBOps::readAllImageData");

        Collection<ImageData> allImageData = new ArrayList<ImageData>();
        Iterator iter = result.iterator();
        while (iter.hasNext()) {
            Iterator row = ((Collection) iter.next()).iterator();
            int imageDataId = ((Integer) row.next()).intValue();
            int imageId = ((Integer) row.next()).intValue();
            String title = (String) row.next();
            String species = (String) row.next();
            String description = (String) row.next();
            int ownerId = ((Integer) row.next()).intValue();
            // The constructor takes species before title, the reverse of the column order, so the
            // named locals keep the two from being swapped.
            allImageData.add(new ImageData(imageDataId, species, title, description, imageId, ownerId));
        }
        return allImageData;
    }

    /**
     * @return the id of the new record
     */
    public int insertRecord(ImageData imageData) throws DatabaseException {
        // Returns the generated key of the new row, which the storing ImageData constructor keeps
        // as the object's id.
        return dbUtil.insertOneRowGetKey(COLUMNS, DATA_TYPES, getValues(imageData), BIRGConstants.DATABASE_SHARE,
                BIRGConstants.IMAGE_DATA_TABLE, "ImageDataDBOps::insertRecord");
    }

    public void updateRecord(ImageData imageData) throws DatabaseException {
        ArrayList values = new ArrayList();
        // updateBatchSetWhere takes lists of rows, so one update is a batch of one: a single value
        // row and a single where row holding the ImageDataId.
        values.add(getValues(imageData));
        ArrayList whereValues = new ArrayList();
        ArrayList whereRow = new ArrayList();
        whereRow.add(Integer.valueOf(imageData.getImageDataId()));
        whereValues.add(whereRow);
        dbUtil.updateBatchSetWhere(COLUMNS, DATA_TYPES, values, BIRGConstants.DATABASE_SHARE,
                BIRGConstants.IMAGE_DATA_TABLE, new String[] { "ImageDataId" }, whereValues,
                "ImageDataDBOps::updateRecord");
    }

    public void deleteImageDataRecord(int imageDataId) throws DatabaseException {
        ConnectionProxy proxy = ConnectionProxy.getInstance();
        Connection con = proxy.getConnection(BIRGConstants.DATABASE_SHARE);
        try {
            PreparedStatement ps = con.prepareStatement("DELETE FROM " + BIRGConstants.IMAGE_DATA_TABLE
                    + " WHERE ImageDataId = ?");
            // The id is bound as a parameter; only the table name, a constant, is joined into the
            // SQL text.
            ps.setInt(1, imageDataId);
            ps.executeUpdate();
            ps.close();
        } catch (SQLException sqle) {
            // The parameter fills in the message text, and the SQLException is kept as the cause.
            Object[] params = { "an image link" };
            throw new DatabaseException(DatabaseMessage.DELETE_DATA, sqle, params);
        } finally {
            // In finally, so the connection is closed whether the delete succeeds or throws.
            proxy.closeConnection(BIRGConstants.DATABASE_SHARE);
        }
    }

    /**
     * Value order must match COLUMNS and DATA_TYPES: image id, title, species, description, owner.
     */
    private ArrayList getValues(ImageData imageData) {
        ArrayList row = new ArrayList();
        row.add(Integer.valueOf(imageData.getImageId()));
        row.add(imageData.getTitle());
        row.add(imageData.getSpecies());
        row.add(imageData.getDescription());
        row.add(Integer.valueOf(imageData.getOwnerId()));
        return row;
    }
}

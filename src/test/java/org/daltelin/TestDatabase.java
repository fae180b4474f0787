/*
 * Test helper that returns the database and the local caches to the seeded state. reset deletes
 * the cached lookup, user and image files, empties the image tables, runs the seed SQL, clears the
 * theInstance field of each cached singleton by reflection and then reads the lookups again.
 * execute runs raw statements on one connection and closes it afterwards.
 */
package org.daltelin;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.Statement;

import org.daltelin.data.BIRGLookups;
import org.daltelin.data.ConnectionProxy;
import org.daltelin.data.UserList;
import org.daltelin.data.caselookups.CaseLookups;
import org.daltelin.data.images.ImageDataLookups;
import org.daltelin.data.images.Images;
import org.daltelin.util.BIRGConstants;

/**
 * Puts the database back to the seed data, clears the local cache files and reads the lookups, as
 * a first start of the program does.
 */
public class TestDatabase {

    public static void reset() throws Exception {
        // Created first so that listFiles below returns an array rather than null when the folder
        // did not exist.
        new File(BIRGConstants.CASE_EDITOR_IMAGE_DIR).mkdirs();
        for (String name : new String[] { BIRGConstants.LOOKUPS_FILE, BIRGConstants.USERFILE,
                BIRGConstants.CASE_EDITOR_DIR + "CaseLookups", BIRGConstants.IMAGE_LOOKUPS_FILE }) {
            new File(name).delete();
        }
        for (File image : new File(BIRGConstants.CASE_EDITOR_IMAGE_DIR).listFiles()) {
            image.delete();
        }
        // Whole comment lines are removed before the text is split on ';', so a semicolon inside a
        // comment does not cut a statement in two.
        String seed = new String(Files.readAllBytes(Paths.get("src/main/sql/data.sql")), "UTF-8")
                .replaceAll("(?m)^--.*$", "");
        // The two image tables are emptied in the same batch, ahead of the seed statements, links
        // before images.
        execute(("DELETE FROM share.imagedata;DELETE FROM share.images;" + seed).split(";"));
        for (Class<?> cached : new Class<?>[] { BIRGLookups.class, UserList.class, Images.class,
                ImageDataLookups.class, CaseLookups.class }) {
            // Each listed class must declare a static field named theInstance; nulling it makes
            // the next getInstance build a new instance, and with the cache files deleted that
            // instance reads the database.
            Field instance = cached.getDeclaredField("theInstance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        BIRGLookups.initialize();
    }

    public static void execute(String... statements) throws Exception {
        Connection con = ConnectionProxy.getInstance().getConnection("dp");
        Statement stmt = con.createStatement();
        for (String sql : statements) {
            // Empty pieces, such as the text after the last ';', are skipped.
            if (sql.trim().length() > 0)
                stmt.execute(sql);
        }
        stmt.close();
        ConnectionProxy.getInstance().closeConnection("dp");
    }
}

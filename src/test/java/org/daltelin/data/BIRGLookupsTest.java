/*
 * Tests that BIRGLookups reads course, institution and role data from the seeded database, then
 * serves it from its cache file until told to refresh. Each test starts from TestDatabase.reset,
 * which has already created the instance and written its file. The tests change rows directly with
 * SQL, then check whether the cached or the new value is seen after clearing theInstance, calling
 * updateCourses or initializing with true.
 */
package org.daltelin.data;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.daltelin.TestDatabase;
import org.daltelin.util.BIRGConstants;
import org.junit.Before;
import org.junit.Test;

/** Course, institution and role lookups, cached in a file. */
public class BIRGLookupsTest {

    @Before
    public void setUp() throws Exception {
        TestDatabase.reset();
    }

    @Test
    public void lookupsComeFromTheDatabaseThenFromTheirFile() throws Exception {
        BIRGLookups lookups = BIRGLookups.getInstance();
        assertEquals("Clinical Pathology", lookups.getCourseName(1));
        assertTrue(lookups.getCourseInfo(1).showAbnorms());
        assertEquals("Example State University (ESU)", lookups.getInstitutionInfo(1).toString());
        assertArrayEquals(new String[] { "Admin", "Instructor", "Student", "Teaching Assistant", "Visiting Instructor" },
                lookups.getRoles());

        // After the row changes, a fresh instance still reports the old name, so initialize read
        // the file rather than the database; updateCourses then reads the courses table again.
        TestDatabase.execute("UPDATE dp.courses SET CourseName = 'Changed' WHERE CourseId = 1");
        BIRGLookups.theInstance = null;
        BIRGLookups.initialize();
        assertEquals("Clinical Pathology", BIRGLookups.getInstance().getCourseName(1));
        BIRGLookups.getInstance().updateCourses();
        assertEquals("Changed", BIRGLookups.getInstance().getCourseName(1));

        TestDatabase.execute("UPDATE dp.courses SET CourseName = 'Forced' WHERE CourseId = 1");
        // Passing true reads the database although the file exists, and it replaces the current
        // instance, since theInstance is not cleared first.
        BIRGLookups.initialize(true);
        assertEquals("Forced", BIRGLookups.getInstance().getCourseName(1));
    }

    @Test
    public void lookupsStayWhenTheirFileCannotBeWritten() throws Exception {
        // Putting a folder where the cache file goes makes writing the file fail; the test checks
        // that the in-memory update still takes effect, and finally removes the folder so later
        // tests can write the file.
        File file = new File(BIRGConstants.LOOKUPS_FILE);
        file.delete();
        file.mkdir();
        try {
            TestDatabase.execute("UPDATE dp.courses SET CourseName = 'Changed' WHERE CourseId = 1");
            BIRGLookups.getInstance().updateCourses();
            assertEquals("Changed", BIRGLookups.getInstance().getCourseName(1));
        } finally {
            file.delete();
        }
    }

    @Test
    public void courseStatusAndUnknownIds() {
        BIRGLookups lookups = BIRGLookups.getInstance();
        assertTrue(lookups.isCourseActive(1));
        assertTrue(lookups.isCourseReadOnly(2));
        assertTrue(lookups.isCourseArchived(3));
        assertFalse(lookups.isCourseActive(2));
        // Unknown course ids give false for each status and "Course not found" for the name rather
        // than throwing.
        assertFalse(lookups.isCourseActive(99));
        assertEquals("Course not found", lookups.getCourseName(99));
        assertEquals(4, lookups.getRoleId("Visiting Instructor"));
        // A role name missing from the list still yields a role id, 1.
        assertEquals(1, lookups.getRoleId("Dean"));
    }

    @Test
    public void anAddedInstitutionIsStoredAndKeptInTheFile() throws Exception {
        InstitutionInfo added = BIRGLookups.getInstance().addInstitution("Test College", "TC", true);

        // The first reload comes from the file, so addInstitution must have written it there; the
        // forced reload shows the row also reached the database with its WebCT flag.
        BIRGLookups.theInstance = null;
        BIRGLookups.initialize();
        assertEquals("TC", BIRGLookups.getInstance().getInstitutionInfo(added.getInstitutionId()).getInstitutionAbbrev());
        BIRGLookups.theInstance = null;
        BIRGLookups.initialize(true);
        assertTrue(BIRGLookups.getInstance().getInstitutionInfo(added.getInstitutionId()).hasWebCT());
    }
}

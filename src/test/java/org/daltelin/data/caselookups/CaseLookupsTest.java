/*
 * Checks the per-course case titles held by CaseLookups against the reset test database. setUp
 * resets the data, then initializes CaseLookups before fetching the instance, so the cached titles
 * match the reset rows. The first test edits titles in memory, saves the order, reloads, and
 * finally re-initializes after a title is changed directly in the database. The second covers the
 * ids handed to unsaved titles and how due dates are read.
 */
package org.daltelin.data.caselookups;

import static org.junit.Assert.assertEquals;

import java.util.Date;

import org.daltelin.TestDatabase;
import org.daltelin.data.DBUtil;
import org.junit.Before;
import org.junit.Test;

/** The case titles of a course. */
public class CaseLookupsTest {
    private CaseLookups lookups;

    @Before
    public void setUp() throws Exception {
        TestDatabase.reset();
        CaseLookups.initialize();
        lookups = CaseLookups.getInstance();
    }

    /**
     * Reads the CaseId and Position pairs of course 1 from dp.casesetdata, ordered by CaseId, as a
     * printable list.
     */
    private String positionsInDatabase() throws Exception {
        String[] columns = { "CaseId", "Position" };
        return DBUtil.getInstance().selectFromWhereOrderBy(columns, new int[] { 0, 0 }, "dp", "casesetdata",
                "CourseId = 1", "CaseId", "test").toString();
    }

    @Test
    public void titlesAreEditedRemovedAndTheirOrderSaved() throws Exception {
        assertEquals("[1: Anemic Labrador, 2: Icteric cat, 3: Lame horse]", lookups.getCaseTitles(1).toString());

        lookups.editCaseTitle(1, 2, "Jaundiced cat");
        lookups.editCaseDueDate(1, 2, CaseTitle.dueDateFormatter.parse("2026-05-04 09:30"));
        assertEquals("2026-05-04 09:30", lookups.getCaseTitle(1, 2).getDueDateString());

        // Removing the title at position 1 renumbers the rest: the cat moves from 2 to 1 and the
        // horse from 3 to 2.
        lookups.removeCaseTitle(1, lookups.getCaseTitle(1, 1));
        assertEquals("[1: Jaundiced cat, 2: Lame horse]", lookups.getCaseTitles(1).toString());

        lookups.saveCaseOrderToDatabase(1);
        // Saving writes positions only, so case 1 keeps its row at position 1; the edited cat
        // title was never written, so the reload shows the original title.
        assertEquals("[[1, 1], [2, 1], [3, 2]]", positionsInDatabase());
        assertEquals("[1: Anemic Labrador, 1: Icteric cat, 2: Lame horse]", lookups.reloadCaseTitles(1).toString());

        TestDatabase.execute("UPDATE library.cases SET Title = 'Anemic dog' WHERE CaseId = 1");
        // Initializing again with true is expected to rebuild the cache from the database, so the
        // title changed in library.cases shows up.
        CaseLookups.initialize(true);
        assertEquals("Anemic dog", CaseLookups.getInstance().getCaseTitle(1, 1).getCaseTitle());
    }

    @Test
    public void addedTitlesGetNegativeIdsAndDueDatesAreReadAsLocalTime() throws Exception {
        // Each call hands out the next lower negative id; after the reset the first one is -2.
        int id = lookups.getNextIdNumber();
        assertEquals(-2, id);
        assertEquals(-3, lookups.getNextIdNumber());
        lookups.addCaseTitle(1, new CaseTitle(id, 4, "New case", null));
        assertEquals("4: New case", lookups.getCaseTitle(1, -2).toString());
        // A null due date prints as an empty string.
        assertEquals("", lookups.getCaseTitle(1, -2).getDueDateString());

        Date stored = CaseTitle.dueDateFormatter.parse("2026-02-01 17:00");
        // Stored due dates are converted to local time when read, so the expected value goes
        // through the same convertDateToLocal.
        assertEquals(DBUtil.getInstance().convertDateToLocal(stored), lookups.getCaseTitle(1, 1).getDueDate());
    }
}

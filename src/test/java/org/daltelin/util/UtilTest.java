/*
 * Checks small helpers with fixed inputs and no database: HTML stripping and reduction in Util,
 * file name normalising, CaseGroup lookups by display or database name, the course selector's
 * change report, and DatabaseException messages built from a DBOpsMessage and its parameters.
 */
package org.daltelin.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.daltelin.data.CourseInfo;
import org.daltelin.data.DBOpsMessage;
import org.daltelin.data.DatabaseException;
import org.daltelin.gui.utilities.CourseSelectorComboBox;
import org.junit.Test;

/** Text helpers, case groups, the course selector and error messages. */
public class UtilTest {

    @Test
    public void htmlIsRemovedOrReducedToLinksAndBreaks() {
        // Tags are dropped and the entities for ampersand, space and angle brackets are decoded.
        assertEquals("a & b <c>", Util.removeAllHTML("<p><b>a &amp; b</b>&nbsp;&lt;c&gt;</p>"));
        assertEquals("one\ntwo", Util.removeAllHTMLInsertNewLines("<p>one<br>two</p>"));
        // Only links and line breaks survive; formatting and paragraph tags are removed.
        assertEquals("<a href=x>link</a> and<br>more",
                Util.removeAutomaticHTMLTags("<p><b><a href=x>link</a></b> and<br>more</p>"));
        assertEquals("a b c", Util.removeWhiteSpace("a\t b\n\n   c"));
        // An ImageData:12 href becomes a file link to ImageData_12.html in the HTML file folder.
        assertEquals("see <a href=\"file://" + BIRGConstants.HTML_FILE_DIR_NAME + "ImageData_12.html\">cells</a>",
                Util.makeImageDataHTMLLinks("see <a href=\"ImageData:12\">cells</a>"));
    }

    @Test
    public void fileNamesKeepThePathFromTheFirstSlash() {
        // Backslashes become slashes and everything before the first slash, such as a drive
        // letter, is dropped; a name with no slash comes back unchanged.
        assertEquals("/dir/a.jpg", Util.normalizeFileName("C:\\dir\\a.jpg"));
        assertEquals("/DiagnosticPathfinder/a.jpg", Util.normalizeFileName("C:/DiagnosticPathfinder/a.jpg"));
        assertEquals("a.jpg", Util.normalizeFileName("a.jpg"));
    }

    @Test
    public void caseGroupsAreChosenByDisplayOrDatabaseName() {
        // Names come in pairs, display name then database name; the second argument picks the
        // starting group by its database name.
        CaseGroup groups = new CaseGroup(new String[] { "Small Animal", "SA", "Large Animal", "LA" }, "LA");
        assertEquals("Large Animal", groups.getCurrentName());
        // setCaseGroup returns true when the group changes: Small Animal switches, and its
        // database name SA then changes nothing.
        assertTrue(groups.setCaseGroup("Small Animal"));
        assertFalse(groups.setCaseGroup("SA"));
        assertEquals("SA", groups.getDatabaseName());
        groups.setCaseGroup("LA");
        // An unknown name returns true and falls back to the first group, Small Animal.
        assertTrue(groups.setCaseGroup("Exotic"));
        assertEquals("Small Animal", groups.getCurrentName());
    }

    @Test
    public void theCourseSelectorReportsTheCourseWhenItsListCloses() {
        CourseInfo first = new CourseInfo("CP101");
        CourseInfo second = new CourseInfo("HEM201");
        final List<Object> changes = new ArrayList<Object>();
        CourseSelectorComboBox box = new CourseSelectorComboBox(new Object[] { first, second }, second,
                e -> changes.add(e.getNewValue()));
        // Selecting an item reports nothing until the popup closes; the listener then gets the
        // selected course as the new value.
        box.setSelectedItem(first);
        assertTrue(changes.isEmpty());
        box.firePopupMenuWillBecomeInvisible();
        assertEquals(first, changes.get(0));
    }

    @Test
    public void errorMessagesTakeTheirParameters() {
        // The parameter Test College is placed into the user message, while getMessage names the
        // operation that failed.
        DatabaseException e = new DatabaseException(DBOpsMessage.ADD_INSTITUTION, null, new Object[] { "Test College" });
        assertTrue(e.getUserMessage().startsWith("There was an error while adding the institution Test College to"));
        assertEquals("Error occured in addInstitution", e.getMessage());
    }
}

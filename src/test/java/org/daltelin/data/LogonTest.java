/*
 * Tests logon through UserList.verifyUser against the seeded users, as the logon dialog calls it.
 * Each test resets the database and caches, then checks the message returned for each kind of
 * error, that users are saved to and read back from the user file, how first and changed passwords
 * are checked against MD5 hashes, and which courses a user sees. The last verifyUser argument
 * decides whether a user's courses are read again, as the course test shows.
 */
package org.daltelin.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.apache.commons.codec.digest.DigestUtils;
import org.daltelin.TestDatabase;
import org.junit.Before;
import org.junit.Test;

/**
 * Log on, change the password, choose a course; through UserList as LogonDialog calls it.
 */
public class LogonTest {
    private UserList users;

    @Before
    public void setUp() throws Exception {
        TestDatabase.reset();
        users = UserList.getInstance();
    }

    @Test
    public void logonGivesAMessageForEachError() throws Exception {
        // A password of a single space counts as empty, and login ids are matched
        // case-sensitively, so "JSMITH" is an unknown id rather than a wrong password.
        assertSame(UserListMessage.EMPTY_FIELD_ERROR, users.verifyUser(null, "jsmith", " ", false));
        assertSame(UserListMessage.LOGIN_ID_ERROR, users.verifyUser(null, "nobody", "secret1", false));
        assertSame(UserListMessage.LOGIN_ID_ERROR, users.verifyUser(null, "JSMITH", "pathfinder1", false));
        assertSame(UserListMessage.PASSWORD_ERROR, users.verifyUser(null, "jsmith", "wrong", false));
        assertSame(UserListMessage.LOGIN_SUCCESS, users.verifyUser(null, "jsmith", "pathfinder1", false));
        assertSame(UserListMessage.LOGIN_SUCCESS, users.verifyUser(null, "admin", "admin", false));
        // A successful logon writes the user list to its file, which is read back here without the
        // database.
        assertEquals("Smith, Jane", UserList.retrieveFromFile().lookupUser("jsmith").getName());
    }

    @Test
    public void aPasswordChangedInTheDatabaseIsReadAgain() throws Exception {
        users.verifyUser(null, "jsmith", "pathfinder1", false);
        // The password is changed with MySQL's MD5 directly in the table; the same UserList then
        // accepts only the new one, so each logon checks the password stored in the database, not
        // just the cached user.
        TestDatabase.execute("UPDATE dp.users SET Password = MD5('other12') WHERE LoginId = 'jsmith'");
        assertSame(UserListMessage.LOGIN_SUCCESS, users.verifyUser(null, "jsmith", "other12", false));
        assertSame(UserListMessage.PASSWORD_ERROR, users.verifyUser(null, "jsmith", "pathfinder1", false));
    }

    @Test
    public void aNewUserMustChangeThePasswordAndTheNewOneIsStored() throws Exception {
        // A new user's first password is the login id, and such a user is flagged to change it.
        assertSame(UserListMessage.LOGIN_SUCCESS, users.verifyUser(null, "bjones", "bjones", false));
        User user = users.lookupUser("bjones");
        assertTrue(user.shouldChangePassword());

        user.setPassword("newpass1");
        // setPassword clears the flag; after the update the database holds the MD5 hex of the new
        // password, and the saved file lets the user check it offline too.
        assertFalse(user.shouldChangePassword());
        UserDBOps.getInstance().updateUser(user);
        users.saveToFile();

        assertEquals(DigestUtils.md5Hex("newpass1"), UserDBOps.getInstance().readUserFromLoginId("bjones").getPassword());
        assertTrue(UserList.retrieveFromFile().lookupUser("bjones").checkPassword("newpass1"));
    }

    @Test
    public void theAdministratorAndALongPasswordLogOnAfterAChange() throws Exception {
        // Each row is login id, old password, new password; the second new password is longer than
        // the 32 characters of an MD5 hex string.
        for (String[] change : new String[][] { { "admin", "admin", "newadmin1" },
                { "jsmith", "pathfinder1", "a pass phrase longer than thirty-two characters" } }) {
            users.verifyUser(null, change[0], change[1], false);
            User user = users.lookupUser(change[0]);
            user.setPassword(change[2]);
            UserDBOps.getInstance().updateUser(user);
            // Logging on with true also reads the courses again; the old password must then fail.
            assertSame(UserListMessage.LOGIN_SUCCESS, users.verifyUser(null, change[0], change[2], true));
            assertSame(UserListMessage.PASSWORD_ERROR, users.verifyUser(null, change[0], change[1], false));
        }
    }

    @Test
    public void firstPasswordsAreTheLoginIdOrTheEmailName() {
        assertTrue(new User(9, "A", "B", "abc", "ABC", "x@example.edu", 1, false, false).shouldChangePassword());
        User byEmail = new User(9, "A", "B", "abc", "xyz", "xyz@example.edu", 1, false, false);
        assertTrue(byEmail.shouldChangePassword());
        assertTrue(byEmail.checkPassword("xyz"));
        assertFalse(new User(9, "A", "B", "admin", "admin", "a@example.edu", 1, false, false).shouldChangePassword());
        assertFalse(new User(9, "A", "B", "abc", "abc", "", 1, false, false).shouldChangePassword());

        // A stored MD5 hex value matches the plain password it was made from, while the hex string
        // itself typed as a password does not.
        User hashed = new User(9, "A", "B", "abc", DigestUtils.md5Hex("secret1"), "x@example.edu", 1, false, false);
        assertTrue(hashed.checkPassword("secret1"));
        assertFalse(hashed.checkPassword(DigestUtils.md5Hex("secret1")));
    }

    @Test
    public void coursesLeaveOutArchivedOnesAndNewOnesComeWithTheCheck() throws Exception {
        users.verifyUser(null, "jsmith", "pathfinder1", false);
        UserCourses courses = users.lookupUser("jsmith").getUserCourses();
        // With a null filter jsmith gets CP101 and HEM201 in this order, and only CP101 counts as
        // active.
        assertEquals("[CP101, HEM201]", Arrays.toString(courses.getAllCourses(null)));
        assertEquals("[CP101]", Arrays.toString(courses.getActiveCourses(null)));

        // Adds an active course and a permission for user 1; a logon with false keeps the two
        // courses already loaded, and only the logon with true reads the third.
        TestDatabase.execute("INSERT INTO dp.courses (CourseId, CourseName, CourseAbbrev, Institution, Status)"
                + " VALUES (4, 'Urinalysis', 'UA110', 1, 'Active')",
                "INSERT INTO dp.permissions (CourseId, UserId, RoleId, viewCases) VALUES (4, 1, 2, 'Y')");
        users.verifyUser(null, "jsmith", "pathfinder1", false);
        assertEquals(2, users.lookupUser("jsmith").getUserCourses().getAllCourses(null).length);
        users.verifyUser(null, "jsmith", "pathfinder1", true);
        assertEquals("[CP101, HEM201, UA110]",
                Arrays.toString(users.lookupUser("jsmith").getUserCourses().getAllCourses(null)));
    }

    @Test
    public void coursesNeedOneOfTheRequiredPermissions() throws Exception {
        users.verifyUser(null, "bjones", "bjones", false);
        UserCourses courses = users.lookupUser("bjones").getUserCourses();
        // The array lists permissions, and a course is returned if the user holds one of them;
        // bjones gets CP101 for {1, 12} but nothing for {0, 1}, so the 12 is what matches.
        assertEquals(0, courses.getAllCourses(new int[] { 0, 1 }).length);
        assertEquals("[CP101]", Arrays.toString(courses.getAllCourses(new int[] { 1, 12 })));
    }
}

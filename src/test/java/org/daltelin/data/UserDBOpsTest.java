/*
 * Exercises the user store against a freshly reset test database: each test resets the data,
 * fetches the shared UserDBOps, writes through it and reads back through course-user queries. The
 * first test takes one user and one permissions row through insert, update and delete. The second
 * checks the flags a role presets when Permissions is built, and the third checks which users
 * UserList loads for a course. courseUser is the read path after each write, so a change counts
 * only once it is visible from the database.
 */
package org.daltelin.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;

import org.daltelin.TestDatabase;
import org.junit.Before;
import org.junit.Test;

/** Users and their permissions in the database. */
public class UserDBOpsTest {
    /**
     * Fetched again in setUp after the reset, so each test works on the reset data.
     */
    private UserDBOps ops;

    @Before
    public void setUp() throws Exception {
        // The reset comes before fetching the instance so rows written by an earlier test are
        // gone.
        TestDatabase.reset();
        ops = UserDBOps.getInstance();
    }

    /**
     * Scans the users of a course for one login id and returns null when none matches; the delete
     * step relies on that null to show the user has left the course.
     */
    private User courseUser(int courseId, String loginId) throws Exception {
        for (Object user : ops.readCourseUsers(courseId)) {
            if (((User) user).getLoginId().equals(loginId))
                return (User) user;
        }
        return null;
    }

    @Test
    public void usersAndPermissionsAreStoredUpdatedAndDeleted() throws Exception {
        User user = new User("Ann", "Lee", "alee@example.edu", 1);
        // Inserting is expected to give the object its database id, since the reads below use
        // user.getUserId().
        ops.insertUsers(Collections.singletonList(user));
        user.setFirstName("Anne");
        ops.updateUser(user);
        assertEquals("Anne", ops.readUserFromUserId(user.getUserId()).getFirstName());

        // Course 2 with the Teaching Assistant role; the assertion below expects that role to
        // allow modifying course users.
        Permissions perms = new Permissions(2, user.getUserId(), BIRGLookups.getInstance().getRoleId("Teaching Assistant"));
        ops.insertPermissions(Collections.singletonList(perms));
        // Read back through the course-user query rather than from perms, so the assertions check
        // what was stored.
        Permissions read = courseUser(2, "alee@example.edu").getUserCourses().getCurrentCoursePermissions();
        assertEquals(perms.getPermissionsId(), read.getPermissionsId());
        assertTrue(read.getModCourseUsers());

        perms.setModCourseUsers(false);
        ops.updatePermissions(perms);
        assertFalse(courseUser(2, "alee@example.edu").getUserCourses().getCurrentCoursePermissions().getModCourseUsers());

        // Once the only permissions row for course 2 is gone, the user no longer appears among
        // that course's users.
        ops.deletePermissions(Collections.singletonList(perms));
        assertNull(courseUser(2, "alee@example.edu"));
    }

    @Test
    public void rolesPresetThePermissions() {
        BIRGLookups lookups = BIRGLookups.getInstance();
        // The course and user ids are arbitrary here; only the role id decides the preset flags.
        Permissions instructor = new Permissions(1, 1, lookups.getRoleId("Instructor"));
        assertTrue(instructor.getModCourseSettings() && instructor.getEditCases() && instructor.getViewStudentData());
        Permissions visiting = new Permissions(1, 1, lookups.getRoleId("Visiting Instructor"));
        assertTrue(visiting.getViewNonStudentPath() && visiting.getViewCases());
        assertFalse(visiting.getEditCases() || visiting.getViewStudentData());
        Permissions student = new Permissions(1, 1, lookups.getRoleId("Student"));
        assertFalse(student.getViewCases());
        assertEquals("Student", student.getRoleName());
    }

    @Test
    public void courseUsersLeaveOutTheAdministrator() throws Exception {
        UserList users = UserList.getInstance();
        // Course 1 is expected to list Jones, Bob and Smith, Jane with the administrator left out,
        // each name as surname then first name.
        assertTrue(users.retrieveCourseUsersFromDatabase(1, false));
        assertEquals("[Jones, Bob, Smith, Jane]", Arrays.toString(
                Arrays.stream(users.getCourseUsers(1)).map(u -> ((User) u).getName()).toArray()));
        // A course with no users gives false and stores no list, so getCourseUsers returns null.
        assertFalse(users.retrieveCourseUsersFromDatabase(99, false));
        assertNull(users.getCourseUsers(99));

        // Removing user 2's permissions rows and then reloading login bjones is expected to leave
        // only one user in course 1's cached list.
        TestDatabase.execute("DELETE FROM dp.permissions WHERE UserId = 2");
        users.retrieveUserFromDatabase("bjones", false);
        assertEquals(1, users.getCourseUsers(1).length);
    }
}

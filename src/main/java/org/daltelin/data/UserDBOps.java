/*
 * Reads and writes user rows and their per-course permission rows through the shared database
 * helper. Each result row comes back as a collection of values in requested-column order, and the
 * code turns it into a User or Permissions object, or the reverse for writes. The user readers
 * build a User from the nine user columns and then attach permissions from one shared permissions
 * query, which drops rows for archived courses. Inserts send many rows in one call and write the
 * generated keys back onto the passed objects. Updates and deletes pick rows by their id. One
 * instance is kept in a static field.
 */
package org.daltelin.data;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

import org.daltelin.util.BIRGConstants;

public class UserDBOps {
	
	/**
	 * Created by the first getInstance call and returned by every later call.
	 */
	private static UserDBOps theInstance;
	/**
	 * Query helper taken from DBUtil.getInstance when this object is built; the insert and delete
	 * methods call DBUtil.getInstance again instead of using this field.
	 */
	private DBUtil dbUtil;
	
	public UserDBOps () throws DatabaseException {
		dbUtil = DBUtil.getInstance();
	}
	
	public static UserDBOps getInstance () throws DatabaseException {
		if (theInstance == null) {
			theInstance = new UserDBOps ();
		}
		return theInstance;
	}
	
	/**
	 * Returns null when no row matches. Otherwise it builds the user from the first row and loads
	 * its permissions, so callers receive a user whose course permissions are already filled in.
	 */
	public User readUserFromLoginId (Object loginId) throws DatabaseException {
		Collection userData = new ArrayList ();
		String userColumns[] = { "UserId", "FirstName", "LastName", "LoginId", "Password", "Email", "Institution", "CreateCourses", "SysAdmin" };
		int userDataTypes[] = { DBUtil.INT, DBUtil.STRING, DBUtil.STRING, DBUtil.STRING, DBUtil.STRING, DBUtil.STRING, DBUtil.INT, DBUtil.BOOLEAN, DBUtil.BOOLEAN };
		// single quotes are doubled so the login id cannot end the SQL string literal
		String whereCond = "LoginId = '" + String.valueOf(loginId).replace("'", "''") + "'";
		// Each element of the result is one row, itself a collection of values in userColumns
		// order.
		Collection infoResult = dbUtil.selectFromWhere(userColumns, userDataTypes, BIRGConstants.DATABASE_DP,
				BIRGConstants.USERS_LOOKUP_TABLE, whereCond, "UserDBOps.readData(.)");
		Iterator iterSet, iterRow;
		// Zero rows means the login id is unknown; if several rows match, only the first is used.
		if (infoResult.size() == 0) {
			return (null);
		}
		iterSet = infoResult.iterator();
		iterRow = ((Collection) iterSet.next()).iterator();
		// The row values come back in userColumns order, and each cast follows the type code: INT
		// is read as Integer, STRING as String and BOOLEAN as Boolean.
		User user = new User (((Integer) iterRow.next()).intValue(), // userId
				(String) iterRow.next(), // firstName
				(String) iterRow.next(), // lastName
				(String) iterRow.next(), // loginId
				(String) iterRow.next(), // passWord
				(String) iterRow.next(), // emailAddress
				((Integer) iterRow.next()).intValue(), // institutionId
				((Boolean) iterRow.next()).booleanValue(), // canCreateCourses
				((Boolean) iterRow.next()).booleanValue()); // isSysAdmin

		// Done after construction because the permissions query is keyed on the user id just read
		// from the row.
		readUserPermissions (user);
		return user;
	}

	/**
	 * Loads every user that has a permission row for the course and attaches each user's
	 * non-archived permissions. It then selects courseId as each user's current course and returns
	 * the map's values, which are empty when the course has no users.
	 */
	public Collection readCourseUsers (int courseId) throws DatabaseException {
		String userColumns[] = { "UserId", "FirstName", "LastName", "LoginId", "Password", "Email", "Institution", "CreateCourses", "SysAdmin" };
		int userDataTypes[] = { DBUtil.INT, DBUtil.STRING, DBUtil.STRING, DBUtil.STRING, DBUtil.STRING, DBUtil.STRING, DBUtil.INT, DBUtil.BOOLEAN, DBUtil.BOOLEAN };
		
		// The IN subquery matches users through their permission rows, so a user with several
		// permission rows for the course still appears once.
		String whereCond = "UserId in (SELECT UserId FROM dp.permissions WHERE CourseId = " + courseId + ")";
		Collection result = dbUtil.selectFromWhere(userColumns, userDataTypes, BIRGConstants.DATABASE_DP,
				BIRGConstants.USERS_LOOKUP_TABLE, whereCond, "UserDBOps.readData(.)");
		// Keyed by user id so that permission rows, which carry only a user id, can be matched to
		// their User below.
		HashMap<Integer, User> courseUsers = new HashMap<Integer, User>();
		Iterator iter = result.iterator();
		while (iter.hasNext()) {
			Iterator iterRow = ((Collection) iter.next()).iterator();
			User user = new User (((Integer) iterRow.next()).intValue(), // userId
					(String) iterRow.next(), // firstName
					(String) iterRow.next(), // lastName
					(String) iterRow.next(), // loginId
					(String) iterRow.next(), // passWord
					(String) iterRow.next(), // emailAddress
					((Integer) iterRow.next()).intValue(), // institutionId
					((Boolean) iterRow.next()).booleanValue(), // canCreateCourses
					((Boolean) iterRow.next()).booleanValue()); // isSysAdmin
			courseUsers.put(user.getUserId(), user);
		}
		
		/* gather ALL permissions for the users in this course in one query */
		
		Collection<Permissions> coursePerms = readCoursePermissions(courseId);
		// Relies on every permission's user id being a key of courseUsers, which holds because the
		// user read and the permissions read use the same subquery.
		for (Permissions perms : coursePerms) {
			User user = courseUsers.get(perms.getUserId());
			user.getUserCourses().addPermissions(perms);
		}
		// Runs only after all permissions are attached, so each user's current permissions are
		// chosen from the complete set.
		for (User user : courseUsers.values()) {
			user.getUserCourses().setCurrentPermissions(courseId,  user.getUserId());
		}
		return courseUsers.values();
	}

	/**
	 * Same steps as readUserFromLoginId, matched on the numeric id instead; returns null when no
	 * row matches.
	 */
	public User readUserFromUserId (int userId) throws DatabaseException {
		String userColumns[] = { "UserId", "FirstName", "LastName", "LoginId", "Password", "Email", "Institution", "CreateCourses", "SysAdmin" };
		int userDataTypes[] = { DBUtil.INT, DBUtil.STRING, DBUtil.STRING, DBUtil.STRING, DBUtil.STRING, DBUtil.STRING, DBUtil.INT, DBUtil.BOOLEAN, DBUtil.BOOLEAN };
		String whereCond = "UserId = '" + userId + "'";
		Collection infoResult = dbUtil.selectFromWhere(userColumns, userDataTypes, BIRGConstants.DATABASE_DP,
				BIRGConstants.USERS_LOOKUP_TABLE, whereCond, "UserDBOps.readData(.)");
		Iterator iterSet, iterRow;
		if (infoResult.size() == 0) { 
			return (null);
		}
		iterSet = infoResult.iterator();
		iterRow = ((Collection) iterSet.next()).iterator();
		User user = new User (((Integer) iterRow.next()).intValue(), // userId
				(String) iterRow.next(), // firstName
				(String) iterRow.next(), // lastName
				(String) iterRow.next(), // loginId
				(String) iterRow.next(), // passWord
				(String) iterRow.next(), // emailAddress
				((Integer) iterRow.next()).intValue(), // institutionId
				((Boolean) iterRow.next()).booleanValue(), // canCreateCourses
				((Boolean) iterRow.next()).booleanValue()); // isSysAdmin

		readUserPermissions (user);
		return user;
	}
	
	/**
	 * Inserts the users and stores the generated keys as their user ids.
	 * 
	 * @param users
	 * @throws DatabaseException
	 */
	public void insertUsers(Collection<User> users) throws DatabaseException {
		// The values below are added in this column order. LastName comes before FirstName here,
		// while the read queries list FirstName first.
		String columns[] = { "LastName", "FirstName", "LoginId", "Password", "Email", "Institution", "CreateCourses", "SysAdmin" };
		int dataTypes[] = { DBUtil.STRING, DBUtil.STRING, DBUtil.STRING, DBUtil.STRING, DBUtil.STRING, DBUtil.INT, DBUtil.BOOLEAN, DBUtil.BOOLEAN };

		ArrayList values = new ArrayList();
		for (User user : users) {
			ArrayList userValues = new ArrayList();
			userValues.add(user.getLastName());
			userValues.add(user.getFirstName());
			userValues.add(user.getLoginId());
			userValues.add(user.getPassword());
			userValues.add(user.getEmailAddress());
			userValues.add(Integer.valueOf(user.getInstitutionId()));
			userValues.add(new Boolean(user.canCreateCourses()));
			userValues.add(new Boolean(user.isSysAdmin()));
			values.add(userValues);
		}
		int genKey[] = null;
		try {
			genKey = DBUtil.getInstance().insertMultipleRowsGetKeys(columns, dataTypes, values, BIRGConstants.DATABASE_DP,
					BIRGConstants.USERS_LOOKUP_TABLE, "UserDBOps::insertUsers");
		} catch (DatabaseException e) {
			// The helper's exception is wrapped in an insert error naming the record kind, and no
			// user ids are set.
			Object[] param = { "users" };
			throw new DatabaseException(DBOpsMessage.INSERT_RECORD_ERROR, e, param);
		}
		// Keys are handed out by walking users again in the same order, so this relies on one key
		// per row in insertion order. Example: inserting A then B with generated keys 41 and 42
		// gives A id 41 and B id 42.
		int i = 0;
		for (User user : users) {
			user.setUserId(genKey[i++]);
		}
	}
	
	/**
	 * @param user
	 * @throws DatabaseException
	 */
	public void updateUser(User user) throws DatabaseException {
		// Overwrites all eight stored fields of the row whose UserId equals the user's id; the id
		// itself is not an updated column.
		String userColumns[] = { "LastName", "FirstName", "LoginId", "Password", "Email", "Institution", "CreateCourses", "SysAdmin" };
		int userDataTypes[] = { DBUtil.STRING, DBUtil.STRING, DBUtil.STRING, DBUtil.STRING, DBUtil.STRING, DBUtil.INT, DBUtil.BOOLEAN, DBUtil.BOOLEAN };
		ArrayList userValues = new ArrayList ();
		userValues.add (user.getLastName());
		userValues.add (user.getFirstName());
		userValues.add (user.getLoginId());
		userValues.add (user.getPassword());
		userValues.add (user.getEmailAddress());
		userValues.add (Integer.valueOf (user.getInstitutionId()));
		userValues.add (new Boolean (user.canCreateCourses()));
		userValues.add (new Boolean (user.isSysAdmin()));


		String whereCond = "UserId = " + user.getUserId();
		dbUtil.updateSetWhere (userColumns, userDataTypes, userValues, BIRGConstants.DATABASE_DP,
				BIRGConstants.USERS_LOOKUP_TABLE, whereCond, "UserDBOps.updateUser");
	}
	/**
	 * Replaces the user's permissions with its rows for non-archived courses, ordered by course
	 * id.
	 */
	private void readUserPermissions (User user) throws DatabaseException {
		String whereCond = "UserId = " + user.getUserId();
		Collection <Permissions> permissions = readPermissions (whereCond);
		user.setPermissions(permissions);
	}
	
	/**
	 * Selects by user rather than by course, so the result holds every permission of every user in
	 * the course, including permissions for other courses.
	 */
	private Collection <Permissions> readCoursePermissions (int courseId) throws DatabaseException {
		String whereCond = "UserId in (SELECT UserId FROM dp.permissions WHERE CourseId = " + courseId + ")";
		return readPermissions (whereCond);
	}
	
	/**
	 * Shared by both permission readers: it takes any WHERE condition, orders rows by CourseId and
	 * builds one Permissions per row whose course is not archived.
	 */
	private Collection <Permissions> readPermissions (String whereCond) throws DatabaseException {
		String permColumns[] = { "PermissionsId", "CourseId", "UserId", "RoleId",				                               
                "modCourseSettings", "modCourseUsers", "modCourseContent", "createPresentation", 
                "setExpertPath", "setDiagnosis", "viewStudentData", 
                "viewStudentPath", "modStudentData", "modStudentPath", "viewNonStudentPath",
                "editCases", "viewCases" };
         int permDataTypes[] = {
                 DBUtil.INT, DBUtil.INT, DBUtil.INT, DBUtil.INT,
                 DBUtil.BOOLEAN, DBUtil.BOOLEAN, DBUtil.BOOLEAN, DBUtil.BOOLEAN,
                 DBUtil.BOOLEAN, DBUtil.BOOLEAN, DBUtil.BOOLEAN,
                 DBUtil.BOOLEAN, DBUtil.BOOLEAN, DBUtil.BOOLEAN, DBUtil.BOOLEAN,
                 DBUtil.BOOLEAN, DBUtil.BOOLEAN, DBUtil.BOOLEAN };

        Collection permissionsResult = dbUtil.selectFromWhereOrderBy (permColumns, permDataTypes, BIRGConstants.DATABASE_DP,
                BIRGConstants.PERMISSIONS_LOOKUP_TABLE, whereCond, "CourseId", "UserDBOps.readData(.)");

        Iterator iterSet = permissionsResult.iterator();
        Collection<Permissions> permissions = new ArrayList<Permissions>();
        while (iterSet.hasNext()) {
           Iterator iterRow = ((Collection) iterSet.next()).iterator();
           // The two ids are read first because the archive check needs the course id; for an
           // archived course the rest of that row is never read and the row is dropped.
           int permsId = ((Integer) iterRow.next()).intValue();
           int courseId = ((Integer) iterRow.next()).intValue();
           if (! BIRGLookups.getInstance().isCourseArchived(courseId)) {
               // Arguments follow permColumns order: permissions id, course id, user id, role id,
               // then the thirteen flags.
               permissions.add (new Permissions (permsId, courseId, ((Integer) iterRow.next()).intValue(), ((Integer) iterRow.next()).intValue(),
                       ((Boolean) iterRow.next()).booleanValue(), ((Boolean) iterRow.next()).booleanValue(), ((Boolean) iterRow.next()).booleanValue(), ((Boolean) iterRow.next()).booleanValue(), 
                       ((Boolean) iterRow.next()).booleanValue(), ((Boolean) iterRow.next()).booleanValue(), ((Boolean) iterRow.next()).booleanValue(), ((Boolean) iterRow.next()).booleanValue(), 
                       ((Boolean) iterRow.next()).booleanValue(), ((Boolean) iterRow.next()).booleanValue(), ((Boolean) iterRow.next()).booleanValue(),
                       ((Boolean) iterRow.next()).booleanValue(), ((Boolean) iterRow.next()).booleanValue()));
           }
        }
        return permissions;
	}

	/**
	 * Inserts the permissions and stores the generated keys as their permissions ids.
	 * 
	 * @param allPerms
	 * @throws DatabaseException
	 */
	public void insertPermissions (Collection <Permissions> allPerms) throws DatabaseException {
        // PermissionsId is left out because the database generates it; the other sixteen columns
        // are filled from each Permissions in this order.
        String columns[] = {
                "UserId", "CourseId", "RoleId", 
                "modCourseSettings", "modCourseUsers", "modCourseContent", "createPresentation", 
                "setExpertPath", "setDiagnosis", "viewStudentData", 
                "viewStudentPath", "modStudentData", "modStudentPath", "viewNonStudentPath",
                "editCases", "viewCases" };
        int dataTypes[] = { DBUtil.INT, DBUtil.INT, DBUtil.INT,
        		DBUtil.BOOLEAN, DBUtil.BOOLEAN, DBUtil.BOOLEAN, DBUtil.BOOLEAN,
                DBUtil.BOOLEAN, DBUtil.BOOLEAN, DBUtil.BOOLEAN,
                DBUtil.BOOLEAN, DBUtil.BOOLEAN, DBUtil.BOOLEAN, DBUtil.BOOLEAN,
                DBUtil.BOOLEAN, DBUtil.BOOLEAN };

        ArrayList values = new ArrayList();
        for (Permissions perms : allPerms) {
        	ArrayList row = new ArrayList();
            row.add(Integer.valueOf(perms.getUserId()));
            row.add(Integer.valueOf(perms.getCourseId()));
            row.add(Integer.valueOf(perms.getRoleId()));
            row.add(Boolean.valueOf(perms.getModCourseSettings()));
            row.add(Boolean.valueOf(perms.getModCourseUsers()));
            row.add(Boolean.valueOf(perms.getModCourseContent()));
            row.add(Boolean.valueOf(perms.getCreatePresentation()));
            row.add(Boolean.valueOf(perms.getSetExpertPath()));
            row.add(Boolean.valueOf(perms.getSetDiagnosis()));
            row.add(Boolean.valueOf(perms.getViewStudentData()));
            row.add(Boolean.valueOf(perms.getViewStudentPath()));
            row.add(Boolean.valueOf(perms.getModStudentData()));
            row.add(Boolean.valueOf(perms.getModStudentPath()));
            row.add(Boolean.valueOf(perms.getViewNonStudentPath()));
            row.add(Boolean.valueOf(perms.getEditCases()));
            row.add(Boolean.valueOf(perms.getViewCases()));
            values.add(row);
        }
        int genKey[] = null;
        try {
             genKey = DBUtil.getInstance().insertMultipleRowsGetKeys(columns, dataTypes, values, BIRGConstants.DATABASE_DP,
        		BIRGConstants.PERMISSIONS_LOOKUP_TABLE, "UserDBOps::insertUser");
        }
        catch (DatabaseException e) {
           // The helper's error is wrapped with a description of the records, and no permissions
           // ids are set.
           Object[] param = { "user permissions for course" };
           throw new DatabaseException(DBOpsMessage.INSERT_RECORD_ERROR, e, param);
        }
        // Keys are assigned in the iteration order of allPerms, the same order in which the rows
        // were built, so the i-th key goes to the i-th permissions object.
        int i = 0;
        for (Permissions perms : allPerms) {
        	perms.setPermissionsId(genKey[i]);
        	i++;
        }
	}

	/**
	 * @param perms
	 * @throws DatabaseException
	 */
	public void updatePermissions (Permissions perms) throws DatabaseException {
        // Rewrites every listed column, including the user and course ids, of the single row
        // identified by the permissions id.
        String columns[] = { 
        		"UserId", "CourseId", "RoleId", 
                "modCourseSettings", "modCourseUsers", "modCourseContent", "createPresentation", 
                "setExpertPath", "setDiagnosis", "viewStudentData",
                "viewStudentPath", "modStudentData", "modStudentPath", "viewNonStudentPath", 
                "editCases", "viewCases" };
        int dataTypes[] = {
               DBUtil.INT, DBUtil.INT, DBUtil.INT,
               DBUtil.BOOLEAN, DBUtil.BOOLEAN, DBUtil.BOOLEAN, DBUtil.BOOLEAN,
               DBUtil.BOOLEAN, DBUtil.BOOLEAN, DBUtil.BOOLEAN,
               DBUtil.BOOLEAN, DBUtil.BOOLEAN, DBUtil.BOOLEAN, DBUtil.BOOLEAN,
               DBUtil.BOOLEAN, DBUtil.BOOLEAN };

        ArrayList row = new ArrayList();
        row.add(Integer.valueOf(perms.getUserId()));
        row.add(Integer.valueOf(perms.getCourseId()));
        row.add(Integer.valueOf(perms.getRoleId()));
        row.add(Boolean.valueOf(perms.getModCourseSettings()));
        row.add(Boolean.valueOf(perms.getModCourseUsers()));
        row.add(Boolean.valueOf(perms.getModCourseContent()));
        row.add(Boolean.valueOf(perms.getCreatePresentation()));
        row.add(Boolean.valueOf(perms.getSetExpertPath()));
        row.add(Boolean.valueOf(perms.getSetDiagnosis()));
        row.add(Boolean.valueOf(perms.getViewStudentData()));
        row.add(Boolean.valueOf(perms.getViewStudentPath()));
        row.add(Boolean.valueOf(perms.getModStudentData()));
        row.add(Boolean.valueOf(perms.getModStudentPath()));
        row.add(Boolean.valueOf(perms.getViewNonStudentPath()));
        row.add(Boolean.valueOf(perms.getEditCases()));
        row.add(Boolean.valueOf(perms.getViewCases()));
        String whereCond = "PermissionsId = " + perms.getPermissionsId();
        dbUtil.updateSetWhere (columns, dataTypes, row, BIRGConstants.DATABASE_DP,
                BIRGConstants.PERMISSIONS_LOOKUP_TABLE, whereCond, "UserDBOps.updatePermissions");
	}

	public void deletePermissions (Collection <Permissions> allPerms) throws DatabaseException {
		// Returns before building the IN list, so no statement is sent for an empty collection.
		if (allPerms.isEmpty()) {
			return;
		}
		StringBuffer whereCond = new StringBuffer ("PermissionsId in (");
		for (Permissions perms: allPerms) {
			whereCond.append (perms.getPermissionsId() + ", ");
		}
		// Replaces the last comma with the closing parenthesis and keeps the trailing space: for
		// ids 7 and 9, "PermissionsId in (7, 9, " becomes "PermissionsId in (7, 9) ".
		whereCond.replace(whereCond.length()-2, whereCond.length()-1, ")");
		DBUtil.getInstance().deleteFromWhere (BIRGConstants.DATABASE_DP,
				BIRGConstants.PERMISSIONS_LOOKUP_TABLE, whereCond.toString(), "UserDBOps::deletePermissions");
	}
}

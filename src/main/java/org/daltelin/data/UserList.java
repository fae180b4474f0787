/*
 * Keeps an in-memory cache of users indexed three ways: by login id, by user id, and by course id
 * to a map from user id to User. The cache is serialized to a file and reloaded on first access.
 * Users come from UserDBOps, and addUser files each one in all three indexes before the retrieval
 * methods optionally save the file. verifyUser checks a login against the cache and goes to the
 * database when the user is missing, when a check for new courses is requested, or when a cached
 * password fails. A modified flag tracks changes since the last save.
 */
package org.daltelin.data;

import java.awt.Component;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.daltelin.util.BIRGConstants;
import org.daltelin.util.BIRGExceptionHandler;

/**
 * Persistent lookup table of all users. It is a Singleton, and
 * getInstance must be used to retrieve it.
 */
public class UserList implements Serializable {
	private static final long serialVersionUID = 689874114155784972L;
	private HashMap usersByLoginId;
	private HashMap usersByUserId;
	/**
	 * Maps a boxed course id to a HashMap from boxed user id to User, filled from permissions in
	 * addUser and addUserPermissions.
	 */
	private HashMap usersByCourse;
	private boolean modified;	// true if the list has changed since last serialization
	private static UserList theInstance;
	
	/**
	 * The first call tries the serialized file and falls back to an empty list when nothing could
	 * be read; later calls return the same object.
	 */
	public static UserList getInstance() {
		if (theInstance == null) {
			theInstance = retrieveFromFile ();
			if (theInstance == null) {
				theInstance = new UserList ();
			}
		}
		return theInstance;
	}
	
	private UserList() {
		modified = false;
		usersByLoginId = new HashMap();
		usersByUserId = new HashMap ();
		usersByCourse = new HashMap ();
	}

	/**
	 * Checks the cache only and returns null for an unknown login id, without going to the
	 * database.
	 */
	public User lookupUser(String loginId) {
		if (usersByLoginId == null) {
			return null;
		}
		return (User) usersByLoginId.get (loginId);
	}
	
	/**
	 * Looks the user up locally and falls back to the database if not found.
	 * 
	 * @param loginId
	 * @param saveFile
	 * @return
	 * @throws DatabaseException
	 */
	public User lookupUserCheckDatabase (String loginId, boolean saveFile) throws DatabaseException {
		User user = lookupUser (loginId);
		if (user == null) {
			// Course lookups are refreshed before the database read, the same order verifyUser
			// uses.
			BIRGLookups.getInstance().updateCourses();
			user = retrieveUserFromDatabase (loginId, saveFile);
		}
		return user;
	}
	
	public User lookupUser (int userId) {
		if (usersByUserId == null) {
			return null;
		}
		return (User) usersByUserId.get(new Integer(userId));
	}
	
	/**
	 * Returns EMPTY_FIELD_ERROR for a null or blank login id or password, and LOGIN_ID_ERROR when
	 * the database has no such login. It returns PASSWORD_ERROR when the password fails against a
	 * copy fresh from the database, and LOGIN_SUCCESS otherwise.
	 */
	public UserListMessage verifyUser(Component owner, String loginId, String password, boolean checkNewCourses) throws DatabaseException {
		if ((loginId == null) || (loginId.trim().equals("")) || (password == null) || (password.trim().equals(""))) {
			return UserListMessage.EMPTY_FIELD_ERROR;
		}
			
		boolean getUserOK = true;
		boolean userUpdatedFromDatabase = false;
		User user;
		// With checkNewCourses the user is always reloaded and the file saved, so the cached copy
		// checked below is fresh.
		if (checkNewCourses) {
			BIRGLookups.getInstance().updateCourses();
			user = retrieveUserFromDatabase (loginId, true);
			if (user == null) {
				return UserListMessage.LOGIN_ID_ERROR;	
			}
			userUpdatedFromDatabase = true;
		}
		user = lookupUser (loginId);
		if (user == null) {
			BIRGLookups.getInstance().updateCourses();
			user = retrieveUserFromDatabase (loginId, true);
			if (user == null) {
				return UserListMessage.LOGIN_ID_ERROR;	
			}
			userUpdatedFromDatabase = true;
		}
		
		user = lookupUser (loginId);
		boolean passwordOK = user.checkPassword(password);
		
		if (! passwordOK) {
			// A failure against a copy just read from the database is final; a failure against an
			// older cached copy gets one reload and one more check.
			if (userUpdatedFromDatabase) {
				return UserListMessage.PASSWORD_ERROR;
			}
			else {
				// reload the user from the database in case the password was changed there
				BIRGLookups.getInstance().updateCourses();
				user = retrieveUserFromDatabase (loginId, true);
				if (user == null) {
					return UserListMessage.LOGIN_ID_ERROR;	
				}
				user = lookupUser (loginId);
				passwordOK = user.checkPassword(password);
				if (! passwordOK) {
					return UserListMessage.PASSWORD_ERROR;
				}
			}
		}
						
		return UserListMessage.LOGIN_SUCCESS;
	}

	public User retrieveUserFromDatabase(String loginId, boolean saveFile) throws DatabaseException {
		User user = UserDBOps.getInstance().readUserFromLoginId(loginId);
		if (user != null) {
			addUser(user);
		}
		// The file is saved whenever saveFile is set, even when no user was found.
		if (saveFile) {
			saveToFile();
		}
		return user;
	}
	
	/**
	 * Unlike the login-id version, this one passes database errors to the exception handler and
	 * returns null instead of throwing.
	 */
	public User retrieveUserFromDatabase (int userId, boolean saveFile) {
		User user = null;
		try {
			user = UserDBOps.getInstance().readUserFromUserId(userId);
		}
		catch (DatabaseException e) {
			BIRGExceptionHandler.handleException(null, e);
		}
		if (user != null) {
			addUser(user);
		}
		if (saveFile) {
			saveToFile();
		}
		return user;
	}

	public Object[] getCourseUsers(int courseId) {
		List myUsers = getCourseUsersAsList (courseId);
		if (myUsers == null) {
			return null;
		}
		
		Object[] arrayOfUsers = myUsers.toArray();
		// Sorted by User's natural ordering.
		Arrays.sort (arrayOfUsers);
		return arrayOfUsers;
	}
	
	/**
	 * Returns null, with a message on standard error, when no course map exists. Otherwise it
	 * returns the course's users in map order, leaving out login id admin and ids starting with
	 * pathfinderhelp.
	 */
	public List getCourseUsersAsList (int courseId) {
		if (usersByCourse == null) {
			System.err.println ("users = null");
			return null;
		}
		HashMap courseUsers = (HashMap) usersByCourse.get(new Integer(courseId));
		if (courseUsers == null) {
			System.err.println ("courseUsers = null for course" + courseId);
			return null;
		}
		List myUsers = new ArrayList ();
		Iterator iter = courseUsers.values().iterator();
		while (iter.hasNext()) {
			User user = (User) iter.next ();
			if (user.getLoginId().equals("admin") || user.getLoginId().startsWith("pathfinderhelp")) {
				continue;
			}
			myUsers.add (user);
		}
		return myUsers;
	}

	public void hasBeenModified() {
		modified = true;
	}
	
	public boolean isModified () {
		return modified;
	}

	public Object[] getLoginIdList() {
		Object[] loginIds = usersByLoginId.keySet().toArray();
		Arrays.sort(loginIds);
		return loginIds;
	}
	
	/**
	 * Course maps are keyed by the boxed user id, the same key the removal loop below uses.
	 */
	public void addUser(User user) {
		usersByLoginId.put (user.getLoginId(), user);
		usersByUserId.put(new Integer(user.getUserId()), user);
		// A reloaded user leaves the courses it no longer holds a permission for.
		for (Object courseList : usersByCourse.values()) {
			((HashMap) courseList).remove(user.getUserId());
		}
		// Each returned permission files the user under that permission's course, creating the
		// course map on first use.
		Collection userCourses = user.getUserCourses().getUserCoursePermissions(null);
		Iterator iter = userCourses.iterator();
		while (iter.hasNext()) {
			Permissions perms = (Permissions) iter.next();
			HashMap courseList = (HashMap) usersByCourse.get(new Integer(perms.getCourseId()));
			if (courseList == null) {
				courseList = new HashMap ();
				usersByCourse.put(new Integer(perms.getCourseId()), courseList);
			}
			courseList.put(user.getUserId(), user);
		}
		modified = true;	
	}
	
	/**
	 * @param user
	 * @param perms
	 */
	public void addUserPermissions(User user, Permissions perms) {
		// Files the user under one course only, leaving the login and id indexes and the modified
		// flag unchanged.
		HashMap courseList = (HashMap) usersByCourse.get(new Integer(perms.getCourseId()));
		if (courseList == null) {
			courseList = new HashMap ();
			usersByCourse.put(new Integer(perms.getCourseId()), courseList);
		}
		courseList.put(user.getUserId(), user);
	}
	
	/**
	 * @param user
	 * @param courseId
	 */
	public void removeUserFromCourse(User user, int courseId) {
		// The course must already have a map here; the int id is boxed to match the Integer keys.
		HashMap courseList = (HashMap) usersByCourse.get(courseId);
		courseList.remove(user.getUserId());
	}

	/**
	 * @param courseId
	 * @param saveToFile
	 * @return false if the course has no users in the database
	 * @throws DatabaseException
	 */
	public boolean retrieveCourseUsersFromDatabase (int courseId, boolean saveToFile) throws DatabaseException {
		Collection users = UserDBOps.getInstance().readCourseUsers (courseId);
		// Returns false with the cache untouched when the course has no users.
		if (users == null || users.size() == 0) {
			return false;
		}
		else {
			Iterator iter = users.iterator();
			while (iter.hasNext()) {
				User user = (User) iter.next();
				addUser (user);
			}
			if (saveToFile) {
				saveToFile ();
			}
			else {
				// Without a save, the flag is cleared so these database additions are not counted
				// as unsaved changes.
				modified = false;
			}
			return true;
		}
	}

	public static UserList retrieveFromFile () {
         
		UserList userList = null;
		// Any IOException, including a missing file, leaves the result null, and getInstance then
		// starts with an empty list.
		try (FileInputStream fiStream =  new FileInputStream (BIRGConstants.USERFILE)) {
			ObjectInputStream oiStream = new ObjectInputStream (fiStream);
			userList = (UserList) oiStream.readObject ();
		} catch (IOException ex) {
			// There will be an IOException if the file
			// is not present. So do nothing
		}
		catch (ClassNotFoundException ex) {
			ex.printStackTrace();
		}
		return userList;
     }
	 
	public void saveToFile () {
		// The flag is cleared before the write is attempted.
		modified = false;
	
		try (FileOutputStream foStream = new FileOutputStream (BIRGConstants.USERFILE)) {
			ObjectOutputStream ooStream = new ObjectOutputStream (foStream);
			ooStream.writeObject (this);
			ooStream.flush ();
		}
		catch (IOException e) {
			System.err.println ("Error during serialization of user list");
			e.printStackTrace ();
		}
	}
	
	public boolean hasUsers() {
		if (usersByLoginId == null || usersByLoginId.size() <= 0) {
			return false;
		} else {
			return true;
		}
	}
}

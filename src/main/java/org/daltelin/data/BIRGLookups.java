package org.daltelin.data;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

import org.daltelin.util.BIRGConstants;

/**
 * This class stores information from various lookup tables. It is initialized
 * when the application first starts up, and serialized to a local file so that
 * the lookups are not re-read from the database every time the application starts.
 * 
 * IMPORTANT: Whenever these tables are updated, that file must be removed so
 * that it will be read back in from the database.
 * 
 * There is only one instance of the lookups, and it can be obtained by using
 * BIRGLookups.getInstance().
 * 
 * @see org.daltelin.util.BIRGConstants
 */
public class BIRGLookups implements Serializable {
	private static final long serialVersionUID = 6796713397954869383L;

	/**
	 * Holds the single shared lookups object; it is null until initialize() has run, and the
	 * update methods replace it with a freshly deserialized copy.
	 */
	public static BIRGLookups theInstance;

	private HashMap<Integer, CourseInfo> courses;
	private HashMap<Integer, InstitutionInfo> institutions;
	private HashMap<Integer, String> roles;

	/**
	 * Progress text set while the lookups load from the database, so a caller can show how far
	 * start-up has got.
	 */
	public static String statMessage = "";

	/**
	 * Prints an error but still returns null when initialize() has not run, so callers must check
	 * the result or initialize first.
	 */
	public static BIRGLookups getInstance() {
		if (theInstance == null)
			System.err.println("ERROR: BIRG_API Lookups not initialized!");

		return theInstance;
	}

	/**
	 * With force false the serialized file is tried first and the database is read only when no
	 * file could be loaded; with force true the file is skipped and the database result is written
	 * back over it, replacing an instance that already exists.
	 */
	public static void initialize(boolean force) throws DatabaseException {
		if (!force && theInstance == null)
			theInstance = retrieveFromFile();
		if (force || theInstance == null) {
			theInstance = new BIRGLookups();
			saveToFile();
		}
		
		
	}

	public static void initialize() throws DatabaseException {
		initialize(false);
	}

	private BIRGLookups() throws DatabaseException {
		retrieveFromDatabase();
	}

	/** Updates the courses lookup table and saves the new values in the file */
	public void updateCourses() throws DatabaseException {
		retrieveCourses();
		saveToFile();
		// Reloading from the file makes theInstance a new object, so any reference a caller kept
		// to the old instance no longer sees later changes; this one stays if the file can't be read.
		BIRGLookups saved = retrieveFromFile();
		theInstance = (saved != null) ? saved : this;
	}

	public Collection getCourses() {
		return courses.values();
	}

	public CourseInfo getCourseInfo(int courseId) {
		// null comes back when no course has that id.
		return courses.get(new Integer(courseId));
	}

	/**
	 * Returns the fixed text "Course not found" instead of null for an unknown id, so the result
	 * can be shown directly.
	 */
	public String getCourseName(int courseId) {
		CourseInfo course = courses.get(new Integer(courseId));
		if (course != null)
			return course.getCourseName();
		else
			return "Course not found";
	}
	
	public String getCourseAbbrev(int courseId) {
		CourseInfo course = courses.get(new Integer(courseId));
		if (course != null)
			return course.getCourseAbbrev();
		else
			return "Course not found";
	}

	public Collection<InstitutionInfo> getInstitutions() {
		return institutions.values();
	}

	public InstitutionInfo getInstitutionInfo(int instId) {
		// Returns null for an unknown institution id.
		return institutions.get(instId);
	}

	/**
	 * The database insert runs first, so the map and the file change only once the row exists and
	 * its generated key is known.
	 */
	public InstitutionInfo addInstitution(String name, String abbrev, boolean hasWebCT) throws DatabaseException {
		InstitutionInfo instInfo = addInstitutionToDB(name, abbrev, hasWebCT);

		institutions.put(instInfo.getInstitutionId(), instInfo);

		saveToFile(); // save the new values to a file

		return instInfo;
	}

	private InstitutionInfo addInstitutionToDB(String name, String abbrev, boolean hasWebCT) throws DatabaseException {
		String[] columnNames = { "InstitutionName", "InstitutionAbbrev", "HasWebCT" };
		// Type codes are passed to DBUtil in column order, one per name in columnNames.
		int[] dataTypes = { DBUtil.STRING, DBUtil.STRING, DBUtil.BOOLEAN };

		ArrayList row = new ArrayList();
		InstitutionInfo instInfo = null;
		row.add(name);
		row.add(abbrev);
		row.add(hasWebCT);

		try {
			int genKey = DBUtil.getInstance().insertOneRowGetKey(columnNames, dataTypes, row, BIRGConstants.DATABASE_DP,
					BIRGConstants.INSTITUTION_LOOKUP_TABLE, "BIRGLookups::addInstitution");

			instInfo = new InstitutionInfo(genKey, name, abbrev, hasWebCT);
		} catch (DatabaseException e) {
			Object[] args = new Object[1];
			args[0] = name;
			// The institution name goes into the message as its {0} argument.
			throw new DatabaseException(DBOpsMessage.ADD_INSTITUTION, e, args);
		}

		return instInfo;
	}

	/**
	 * Returns true if the course is active. Returns false if it is not set active in the
	 * database, or the course cannot be found.
	 */
	public boolean isCourseActive(int courseId) {
		CourseInfo course = courses.get(new Integer(courseId));
		if (course != null)
			return course.getCourseStatus().equalsIgnoreCase(BIRGConstants.COURSE_STATUS_ACTIVE);
		else
			return false;
	}

	/**
	 * Returns true if the course is read only. Returns false if the course is not set as read only
	 * in the database or the course cannot be found.
	 */
	public boolean isCourseReadOnly(int courseId) {
		CourseInfo course = courses.get(new Integer(courseId));
		if (course != null)
			return course.getCourseStatus().equalsIgnoreCase(BIRGConstants.COURSE_STATUS_READ_ONLY);
		else
			return false;
	}

	/**
	 * Returns true if the course is archived. Returns false if the course is not set as archived
	 * in the database or the course cannot be found.
	 */
	public boolean isCourseArchived(int courseId) {
		CourseInfo course = courses.get(new Integer(courseId));
		if (course != null)
			return course.getCourseStatus().equalsIgnoreCase(BIRGConstants.COURSE_STATUS_ARCHIVED);
		else
			return false;
	}

	/** Updates the institutions lookup table and saves the new values in the file */
	public void updateInstitutions() throws DatabaseException {
		retrieveInstitutions();
		saveToFile();
		BIRGLookups saved = retrieveFromFile();
		theInstance = (saved != null) ? saved : this;
	}

	// Returns the role names in a string array in alphabetical order
	public String[] getRoles() {
		// Sizing the array to the map lets toArray fill it directly instead of allocating another
		// one.
		String[] roleNames = new String[roles.size()];
		roleNames = roles.values().toArray(roleNames);

		Arrays.sort(roleNames);

		return roleNames;
	}

	public String getRoleName(int roleId) {
		return roles.get(new Integer(roleId));
	}

	/**
	 * Linear search on the exact, case-sensitive name; when two ids share a name, whichever the
	 * map yields first wins.
	 */
	public int getRoleId(String roleName) {
		Iterator iter = roles.keySet().iterator();
		Integer roleId;

		while (iter.hasNext()) {
			roleId = (Integer) iter.next();
			if (roles.get(roleId).equals(roleName))
				return roleId.intValue();
		}

		// role id used when the name is not found
		return 1;
	}

	private void retrieveFromDatabase() throws DatabaseException {
		statMessage = "Making database connection";
		// Courses are read first, so a failed connection is reported while the status still says
		// the connection is being made.
		retrieveCourses();

		statMessage = "Retrieving data";

		retrieveInstitutions();
		retrieveRoles();
	}

	private void retrieveCourses() throws DatabaseException {
		courses = new HashMap<Integer, CourseInfo>();

		String[] columnNames = { "CourseId", "CourseName", "CourseAbbrev", "Institution", "StartDate", "EndDate",
				"ShowAbnorms", "Status", "WebCTSectionName" };
		// Unset entries stay 0, DBUtil.INT, for the integer id and institution columns.
		int[] dataTypes = new int[9];
		dataTypes[1] = DBUtil.STRING;
		dataTypes[2] = DBUtil.STRING;
		dataTypes[4] = DBUtil.DATE;
		dataTypes[5] = DBUtil.DATE;
		dataTypes[6] = DBUtil.STRING;
		dataTypes[7] = DBUtil.STRING;
		dataTypes[8] = DBUtil.STRING;

		Collection foundCourses = DBUtil.getInstance().selectFromOrderBy(columnNames, dataTypes, BIRGConstants.DATABASE_DP,
				BIRGConstants.COURSE_LOOKUP_TABLE, "CourseAbbrev",
				"BIRGLookups::retrieveCourses");
		Iterator resultIter = foundCourses.iterator();
		ArrayList row;
		int courseId;

		while (resultIter.hasNext()) {
			row = (ArrayList) resultIter.next();
			// Rows come back in CourseAbbrev order, but the HashMap does not keep that order, so
			// getCourses() is unordered.
			courseId = (Integer) row.get(0);

			courses.put(new Integer(courseId), new CourseInfo(courseId, (String) row.get(1), (String) row.get(2),
					(Integer) row.get(3), // institution
					(Date) row.get(4), // start date
					(Date) row.get(5), // end date
					Boolean.valueOf((String) row.get(6)), // show abnorms
					(String) row.get(7), // status
					(String) row.get(8)));
		}
	}

	private void retrieveRoles() throws DatabaseException {
		String[] columnNames = { "RoleId", "Role" };
		int[] dataTypes = new int[2];
		dataTypes[1] = DBUtil.STRING;

		Collection foundRoles = DBUtil.getInstance().selectFromOrderBy(columnNames, dataTypes, BIRGConstants.DATABASE_DP,
				BIRGConstants.ROLES_LOOKUP_TABLE, "Role", "BIRGLookups::retrieveRoles");

		roles = new HashMap();

		Iterator resultIter = foundRoles.iterator();
		ArrayList row;

		while (resultIter.hasNext()) {
			row = (ArrayList) resultIter.next();
			roles.put((Integer) row.get(0), (String) row.get(1));
		}
	}

	private void retrieveInstitutions() throws DatabaseException {
		String[] columnNames = { "InstitutionId", "InstitutionName", "InstitutionAbbrev", "HasWebCT" };
		int[] dataTypes = new int[4];
		dataTypes[1] = DBUtil.STRING;
		dataTypes[2] = DBUtil.STRING;
		// BOOLEAN makes HasWebCT come back as a Boolean, which the loop below unboxes; a null value
		// would throw.
		dataTypes[3] = DBUtil.BOOLEAN;

		Collection result = null;

		try {
			result = DBUtil.getInstance().selectFrom(columnNames, dataTypes, BIRGConstants.DATABASE_DP,
					BIRGConstants.INSTITUTION_LOOKUP_TABLE, "BIRGLookups::getInstitutions");
		} catch (DatabaseException e) {
			throw new DatabaseException(DBOpsMessage.LOOKUP_INSTITUTIONS, e);
		}
		institutions = new HashMap();

		Iterator rowIter;
		Iterator iter = result.iterator();
		Integer iId;
		String iName;
		String abbrev;
		boolean hasWebCT;

		while (iter.hasNext()) {
			// Each row's iterator is read in columnNames order: id, name, abbreviation, then the
			// HasWebCT flag.
			rowIter = ((Collection) iter.next()).iterator();
			// get the next row from the institutions table
			iId = (Integer) rowIter.next();
			iName = (String) rowIter.next();
			abbrev = (String) rowIter.next();
			hasWebCT = ((Boolean) rowIter.next()).booleanValue();
			institutions.put(iId, new InstitutionInfo(iId, iName, abbrev, hasWebCT));
		}
	}

	private static BIRGLookups retrieveFromFile() {
		BIRGLookups lookups = null;

		// The file path is relative to nothing but BIRGConstants.LOOKUPS_FILE, so every
		// start-up that finds it uses it.
		try (FileInputStream fiStream = new FileInputStream(BIRGConstants.LOOKUPS_FILE)) {
			ObjectInputStream oiStream = new ObjectInputStream(fiStream);
			// A file written by an incompatible class version throws InvalidClassException, an
			// IOException, and is handled like a missing file, so the lookups are rebuilt from the
			// database.
			lookups = (BIRGLookups) oiStream.readObject();
		} catch (IOException e) {
			// No file exists yet
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}

		return lookups;

	} // end retrieveFromFile

	/**
	 * Write failures are only logged, so the application keeps running on the in-memory lookups
	 * and simply reads the database again on the next start.
	 */
	private static void saveToFile() {
		try (FileOutputStream foStream = new FileOutputStream(BIRGConstants.LOOKUPS_FILE)) {
			ObjectOutputStream ooStream = new ObjectOutputStream(foStream);

			ooStream.writeObject(theInstance);

			ooStream.flush();
		} catch (IOException e) {
			System.err.println("Error during serialization of database lookups");
			e.printStackTrace();
		}

	} // end saveToFile

} // end BIRGLookups

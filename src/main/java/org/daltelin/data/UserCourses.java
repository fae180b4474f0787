/*
 * Keeps one Permissions object per course for a user, keyed by course id, plus a current selection
 * that the current-course getters read. The list constructor fills the map and takes the first
 * list entry as current. Removing the current entry moves the selection to some other remaining
 * entry. Query methods filter the map's values through validPermissions and hasThisPermission.
 * They then either look up and sort course info through BIRGLookups, or return the matching
 * Permissions objects as they are.
 */
package org.daltelin.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.daltelin.util.BIRGConstants;

/**
 * Class used by User to store the User's Course Information.
 */
public class UserCourses implements Serializable {
    private static final long serialVersionUID = 2334406036937336854L;

    /**
     * Maps Integer course id to Permissions. Adding a second Permissions for the same course
     * replaces the first.
     */
    private HashMap coursePermissions;
    /**
     * Stays null until a non-empty list is given or a setter runs. The current-course getters
     * dereference it, so they need it set.
     */
    private Permissions currentPermissions;

    public UserCourses() {
        coursePermissions = new HashMap();
    }

    public UserCourses(List listOfPermissions) {
        coursePermissions = new HashMap();
        Iterator iter = listOfPermissions.iterator();
        while (iter.hasNext()) {
            Permissions perms = (Permissions) iter.next();
            coursePermissions.put(new Integer(perms.getCourseId()), perms);
        }
        // If the list holds two entries for one course, the later one wins in the map, while the
        // first list entry still becomes current.
        if (!listOfPermissions.isEmpty())
            currentPermissions = (Permissions)listOfPermissions.get(0);
    }

    public Permissions getCoursePermissions(int courseId) {
        // The int key autoboxes to an Integer that equals the stored keys. An unknown course
        // returns null.
        return (Permissions)coursePermissions.get(courseId);
    }

    public void addPermissions(Permissions perms) {
        coursePermissions.put(new Integer(perms.getCourseId()), perms);
    }

    public void removePermissions(Permissions perms) {
        coursePermissions.remove(new Integer(perms.getCourseId()));
        // The selection moves only when perms is the very same object as the current one. The new
        // choice is whichever value the HashMap iterates first. If the map is now empty,
        // currentPermissions is left pointing at the removed object.
        if (currentPermissions == perms) {
            if (!coursePermissions.isEmpty())
                currentPermissions = (Permissions)coursePermissions.values().iterator().next();
        }
    }

    public void removeCourse(int courseId) {
        Permissions perms = (Permissions)coursePermissions.get(new Integer(courseId));
        // An unknown course id is ignored.
        if (perms != null)
            removePermissions(perms);
    }

    public int getCurrentCourseId() {
        return currentPermissions.getCourseId();
    }

    public String getCurrentCourseName() {
        return BIRGLookups.getInstance().getCourseName(currentPermissions.getCourseId());
    }

    public String getCurrentCourseAbbrev() {
        return BIRGLookups.getInstance().getCourseAbbrev(currentPermissions.getCourseId());
    }

    public Permissions getCurrentCoursePermissions() {
        return currentPermissions;
    }

    public void setCurrentPermissions(int courseId, int userId) {
    	Permissions perms = null;
    	// NEW_COURSE_ID gets a fresh Permissions in which every flag is false and the role id is
    	// 0. It replaces any earlier entry for that id and becomes current.
    	if (courseId == CourseInfo.NEW_COURSE_ID) { // -1 is to be used exclusively for the default course
    		perms = new Permissions(CourseInfo.NEW_COURSE_ID, userId);
    		addPermissions(perms);
    		currentPermissions = perms;
    	}
    	else {
	        perms = (Permissions)coursePermissions.get(new Integer(courseId));
	        // An unknown course id leaves the current selection unchanged and only prints to
	        // stderr.
	        if (perms != null)
	            currentPermissions = perms;
	        else 
	        	System.err.println("Unable to find course with id "+courseId+"in this users list of courses.");
    	}
    }

    /**
     * The given object is not added to the map, so it may be current without being listed.
     */
    public void setCurrentPermissions(Permissions perms) {
        currentPermissions = perms;
    }

    /***
     * Get all of the courses for this user.
     * @param requiredPermissions - Permissions that the user must have in each
     * course
     * @return
     * Object[]
     */
    public Object[] getAllCourses(int[] requiredPermissions) {

    	Collection courseList = new ArrayList();
    	Iterator iter = this.coursePermissions.values().iterator();
    	while(iter.hasNext())
    	{
    		Permissions coursePerms = (Permissions)iter.next();
    		if(validPermissions(coursePerms,requiredPermissions))
    		{
	    		Object courseInfo = BIRGLookups.getInstance().getCourseInfo(coursePerms.getCourseId());
	    		// Courses for which BIRGLookups returns null are skipped.
	    		if(courseInfo != null) courseList.add(courseInfo);
    		}
    	}
    	//sort the list
        Object[] userCourses = courseList.toArray();
        // Sorts by natural order, so the looked-up course objects must implement Comparable, or
        // the sort throws ClassCastException.
        Arrays.sort(userCourses);

        return userCourses;
    }


    /***
     * Get all of the active courses for this user.
     *
     * @param requiredPermissions - Permissions that the user must have in each
     *             course
     * @return
     * Object[]
     */
    public Object[] getActiveCourses(int[] requiredPermissions) {
        // The sorted order from getAllCourses is kept. Each entry is cast to CourseInfo.
        Object[] userCourses = getAllCourses(requiredPermissions);
        ArrayList activeCourses = new ArrayList();


        for (int i = 0; i < userCourses.length; i++) {
            CourseInfo courseInfo = (CourseInfo)userCourses[i];
            if (BIRGLookups.getInstance().isCourseActive(courseInfo.getCourseId())) {
                activeCourses.add(courseInfo);
            }
        }

        return activeCourses.toArray();
    }

    public Collection getUserCoursePermissions(int[] requiredPermissions) {
        Collection courseList = new ArrayList();
        // The result follows HashMap iteration order and is not sorted.
        Iterator iter = coursePermissions.values().iterator();
        while (iter.hasNext()) {
            Permissions coursePerms = (Permissions)iter.next();
            if (validPermissions(coursePerms,requiredPermissions)) {
                courseList.add(coursePerms);
            }
        }
        return courseList;
    }
    
    // true if no permissions are required or any one of them is granted
    private boolean validPermissions(Permissions coursePerms, int[] requiredPermissions) {
    	// A null or empty array means no filter. Otherwise one granted code is enough. For
    	// example, {EDIT_CASES, VIEW_CASES} against permissions granting only viewCases fails the
    	// first code, passes the second, and returns true.
    	if (requiredPermissions == null || requiredPermissions.length == 0) {
    		return true;
    	} else {
    		for (int i = 0; i < requiredPermissions.length; i++) {
    			if (hasThisPermission(coursePerms,requiredPermissions[i])) {
    				return true;
    			}
    		}
    		return false;
    	}
    }
    
    private boolean hasThisPermission(Permissions coursePerms, int requirement) {
    	switch(requirement) {
    	case BIRGConstants.MOD_COURSE_SETTINGS: return coursePerms.getModCourseSettings();
    	case BIRGConstants.MOD_COURSE_USERS: return coursePerms.getModCourseUsers();
    	case BIRGConstants.MOD_COURSE_CONTENT: return coursePerms.getModCourseContent();
    	case BIRGConstants.CREATE_PRESENTATION: return coursePerms.getCreatePresentation();
    	case BIRGConstants.SET_EXPERT_PATH: return coursePerms.getSetExpertPath();
    	case BIRGConstants.SET_DIAGNOSIS: return coursePerms.getSetDiagnosis();
    	case BIRGConstants.VIEW_STUDENT_DATA: return coursePerms.getViewStudentData();
    	case BIRGConstants.VIEW_STUDENT_PATHS: return coursePerms.getViewStudentPath();
    	case BIRGConstants.MOD_STUDENT_DATA: return coursePerms.getModStudentData();
    	case BIRGConstants.MOD_STUDENT_PATHS: return coursePerms.getModStudentPath();
    	case BIRGConstants.VIEW_NONSTUDENT_PATHS: return coursePerms.getViewNonStudentPath();
    	case BIRGConstants.EDIT_CASES: return coursePerms.getEditCases();
        case BIRGConstants.VIEW_CASES: return coursePerms.getViewCases();
    	// Any unrecognised code counts as granted, so a single unknown code in the array lets
    	// every course pass.
    	default: return true;
    	}
    }
    
}

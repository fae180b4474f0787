package org.daltelin.data;

import java.io.Serializable;

/**
 * Per-course permission flags for one user. Every flag defaults to false until a constructor or
 * setter sets it.
 */
public class Permissions implements Serializable {
	private static final long serialVersionUID = 6879239029681215388L;

	private int 	permissionsId;
	private int 	courseId;
	private int 	roleId;
	private boolean modCourseSettings;
	private boolean modCourseUsers;
	private boolean modCourseContent;
	private boolean createPresentation;
	private boolean setExpertPath;
	private boolean setDiagnosis;
	private boolean viewStudentData;
	private boolean viewStudentPath;
	private boolean modStudentData;
	private boolean modStudentPath;
	private boolean viewNonStudentPath;
	private boolean editCases;
    private boolean viewCases;
	private int		userId;

	public Permissions() { }

	//for constructing a generic permission object
	public Permissions(int courseId, int userId) {
		// Every flag stays false and roleId stays 0.
		this.courseId = courseId;
		this.userId = userId;
	}
	
	/**
	 * The thirteen flags follow in the order the fields are declared. Swapping two arguments still
	 * compiles, so keep callers in that order.
	 */
	public Permissions(int permissionsId, int courseId, int userId, int roleId,
			boolean modCourseSettings, boolean modCourseUsers, boolean modCourseContent,
			boolean createPresentation, boolean setExpertPath, boolean setDiagnosis,
			boolean viewStudentData, boolean viewStudentPath, boolean modStudentData,
			boolean modStudentPath, boolean viewNonStudentPath, boolean editCases,
            boolean viewCases) {
		this.permissionsId = permissionsId;
		this.courseId = courseId;
		this.userId = userId;
		this.roleId = roleId;
		this.modCourseSettings = modCourseSettings;
		this.modCourseUsers = modCourseUsers;
		this.modCourseContent = modCourseContent;
		this.createPresentation = createPresentation;
		this.setExpertPath = setExpertPath;
		this.setDiagnosis = setDiagnosis;
		this.viewStudentData = viewStudentData;
		this.viewStudentPath = viewStudentPath;
		this.modStudentData = modStudentData;
		this.modStudentPath = modStudentPath;
		this.viewNonStudentPath = viewNonStudentPath;
		this.editCases = editCases;
        this.viewCases = viewCases;
	}

	/**
	 * Derives the flags from the role's name. Instructor, Teaching Assistant and Admin get every
	 * flag. Visiting Instructor gets only viewNonStudentPath and viewCases. Any other name leaves
	 * all flags false.
	 */
	public Permissions(int courseId, int userId, int roleId) {
        this.courseId = courseId;
        this.userId = userId;
        this.roleId = roleId;
        //lookup permissions for role
        String roleName = BIRGLookups.getInstance().getRoleName(roleId);
        // Names are matched exactly and case-sensitively. The looked-up name must be non-null,
        // since equals is called on it.
        if (roleName.equals("Instructor")) {
            this.modCourseSettings = true;
            this.modCourseUsers = true;
            this.modCourseContent = true;
            this.createPresentation = true;
            this.setExpertPath = true;
            this.setDiagnosis = true;
            this.viewStudentData = true;
			this.viewStudentPath = true;
			this.modStudentData = true;
			this.modStudentPath = true;
			this.viewNonStudentPath = true;
			this.editCases = true;
			this.viewCases = true;
        }
        else if (roleName.equals("Teaching Assistant")) {
            this.modCourseSettings = true;
			this.modCourseUsers = true;
			this.modCourseContent = true;
			this.createPresentation = true;
			this.setExpertPath = true;
			this.setDiagnosis = true;
			this.viewStudentData = true;
			this.viewStudentPath= true;
			this.modStudentData = true;
			this.modStudentPath = true;
			this.viewNonStudentPath = true;
			this.editCases = true;
			this.viewCases = true;
        }
        else if (roleName.equals("Visiting Instructor")) {
			this.viewNonStudentPath = true;
			this.viewCases = true;
		}
        else if (roleName.equals("Admin")) {
            this.modCourseSettings = true;
            this.modCourseUsers = true;
            this.modCourseContent = true;
            this.createPresentation = true;
            this.setExpertPath = true;
            this.setDiagnosis = true;
            this.viewStudentData = true;
            this.viewStudentPath= true;
            this.modStudentData = true;
            this.modStudentPath = true;
            this.viewNonStudentPath = true;
            this.editCases = true;
            this.viewCases = true;
        }
	}

	public boolean getModCourseSettings() {
		return this.modCourseSettings;
	}

	/**
	 * Sets if the user can modify the course settings
	 * @param in
	 * boolean
	 */
	public void setModCourseSettings(boolean in) {
		this.modCourseSettings = in;
	}

	public boolean getModCourseUsers() 	{
		return this.modCourseUsers;
	}

	/**
	 * Sets if the user can modify the course users
	 * @param in
	 * boolean
	 */
	public void setModCourseUsers(boolean in)	{
		this.modCourseUsers = in;
	}


	public boolean getModCourseContent() {
		return this.modCourseContent;
	}

	/**
	 * Sets if the user can modify the course content
	 * @param in
	 * boolean
	 */
	public void setModCourseContent(boolean in)	{
		this.modCourseContent= in;
	}


	public boolean getCreatePresentation()	{
		return this.createPresentation;
	}
	/**
	 * Sets if the user can edit the presentation
	 * @param in
	 * boolean
	 */
	public void setCreatePresentation(boolean in) {
		this.createPresentation= in;
	}


	public boolean getSetExpertPath() {
		return this.setExpertPath;
	}
	/**
	 * Sets if the user can modify the expert path
	 * @param in
	 * boolean
	 */
	public void setSetExpertPath(boolean in)	{
		this.setExpertPath= in;
	}


	public boolean getSetDiagnosis() {
		return this.setDiagnosis;
	}
	/**
	 * Sets if the user can modify the expert diagnosis
	 * @param in
	 * boolean
	 */
	public void setSetDiagnosis(boolean in)	{
		this.setDiagnosis= in;
	}


	public boolean getViewStudentData()	{
		return viewStudentData;
	}
	/**
	 * Sets if the user can view the student data
	 * @param in
	 * boolean
	 */
	public void setViewStudentData(boolean in) {
		viewStudentData= in;
	}

	public boolean getViewStudentPath() {
		return this.viewStudentPath;
	}
	/**
	 * Sets if the user can view the path taken by students
	 * @param in
	 * boolean
	 */
	public void setViewStudentPath(boolean in) {
		this.viewStudentPath= in;
	}


	public boolean getModStudentData() {
		return this.modStudentData;
	}

	/**
	 * Sets if the user can modify the student information
	 * @param in
	 * boolean
	 */
	public void setModStudentData(boolean in) {
		this.modStudentData= in;
	}

	public boolean getModStudentPath()	{
		return this.modStudentPath;
	}

	/**
	 * Sets if the user can modify student paths
	 * @param in
	 * boolean
	 */
	public void setModStudentPath(boolean in) {
		this.modStudentPath= in;
	}


	public boolean getViewNonStudentPath() {
		return this.viewNonStudentPath;
	}
	/**
	 * Sets if the user can view the path taken by non-students
	 * @param in
	 * boolean
	 */
	public void setViewNonStudentPath(boolean in) {
		this.viewNonStudentPath= in;
	}


	public boolean getEditCases() {
		return this.editCases;
	}

	/**
	 * Sets if the user can edit cases
	 * @param in
	 * boolean
	 */
	public void setEditCases(boolean in)	{
		this.editCases= in;
	}
	
	public boolean getViewCases() {
		return this.viewCases;
	}
	public void setViewCases(boolean in) {
		this.viewCases = in;
	}

	/**
	 * Resolved through the lookups on each call rather than stored.
	 */
	public String getRoleName()
	{
		return BIRGLookups.getInstance().getRoleName(roleId);
	}
	/**
	 * Sets the user role based on the role (String)
	 * @param in
	 * String
	 */
	public void setRole(String in)
	{
		// Only roleId changes; the flags keep their current values and are not re-derived for the
		// new role.
		roleId = BIRGLookups.getInstance().getRoleId(in);
	}

	public int getCourseId() {
		return courseId;
	}

	public int getRoleId() {
		return roleId;
	}

	public int getPermissionsId() {
		return permissionsId;
	}

	public void setPermissionsId(int permissionId) {
		this.permissionsId = permissionId;
	}

    /**
     * As with setRole, the flags are not recomputed.
     */
    public void setRoleId(int roleId) {
        this.roleId = roleId;
    }

	public int getUserId() {
		return userId;
	}

}

/*
 * Holds one course's lookup values as a serializable record. BIRGLookups.retrieveCourses builds
 * each one from a full database row through the nine-argument constructor, while the name-only
 * constructor makes a course that has no database id yet. Both toString and compareTo use the
 * abbreviation, so displaying and sorting courses both go by that field.
 */
package org.daltelin.data;

import java.io.Serializable;
import java.util.Date;

/**
 * Information for a course
 */
public class CourseInfo implements Serializable, Comparable {
	private static final long serialVersionUID = -4578275922906928325L;

	/**
	 * Set only by the name-only constructor, to mark a course that has not been stored and so has
	 * no real id.
	 */
	public static final int NEW_COURSE_ID = -1;

	private int courseId;
	private String name;
	private String abbrev;
	private int institution;
	private Date startDate;
	private Date endDate;
	private boolean showAbnorms;
	private String status;
	private String webCTSectionName;

	public CourseInfo(int courseId, String name, String abbrev, int institution, Date startDate, Date endDate, boolean showAbnorms,
			String status, String webCTSectionName) {
		this.courseId = courseId;
		this.name = name;
		this.abbrev = abbrev;
		this.institution = institution;
		this.startDate = startDate;
		this.endDate = endDate;
		this.showAbnorms = showAbnorms;
		this.status = status;
		this.webCTSectionName = webCTSectionName;
	}
	
	/**
	 * The name doubles as the abbreviation, so toString shows it. Dates, status and section name
	 * stay null and institution stays 0 until their setters are called.
	 */
	public CourseInfo(String name) {
		this.courseId = NEW_COURSE_ID;
		this.name = name;
		this.abbrev = name;
	}

	public int getCourseId() {
		return courseId;
	}

	public String getCourseName() {
		return name;
	}

	public void setCourseName(String in) {
		name = in;
	}

	public String getCourseAbbrev() {
		return abbrev;
	}

	public void setCourseAbbrev(String in) {
		abbrev = in;
	}

	public int getInstitution() {
		return institution;
	}

	public void setInstitution(int in) {
		institution = in;
	}

	public Date getStartDate() {
		return startDate;
	}

	public void setStartDate(Date in) {
		startDate = in;
	}

	public Date getEndDate() {
		return endDate;
	}

	public void setEndDate(Date in) {
		endDate = in;
	}

	public String getCourseStatus() {
		return status;
	}

	public void setCourseStatus(String in) {
		status = in;
	}

	@Override
	public String toString() {
		return abbrev;
	}

	/** Compares courses by their displayed abbreviation, for sorting */
	public int compareTo(Object other) {
		if (other == null) {
			return -1;
		} else {
			return this.toString().compareTo(((CourseInfo) other).toString());
		}
	}

	/** Get the section name -- used to integrate Pathfinder with WebCT */
	public String getWebCTSectionName() {
		return webCTSectionName;
	}

	public void setWebCTSectionName(String webCTSectionName) {
		this.webCTSectionName = webCTSectionName;
	}

	public boolean showAbnorms() {
		return showAbnorms;
	}
	
	public void setShowAbnorms(boolean showAbnorms) {
		this.showAbnorms = showAbnorms;
	}
}

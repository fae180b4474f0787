/*
 * One case in a course's case list, holding its id, position, title and optional due date.
 * Instances sort by position, then by case id, so they can live in the TreeSet used by
 * CaseTitlesLookup. They are Serializable because they are saved inside the CaseLookups file.
 */
package org.daltelin.data.caselookups;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CaseTitle implements Comparable, Serializable {
	protected int caseId;
	protected int position;
	protected String title;
	private Date dueDate;
	
	private static SimpleDateFormat dateFormatter =
			new SimpleDateFormat("EEE M/d/yy h:mm a z", Locale.getDefault());
	public static SimpleDateFormat dueDateFormatter =
			new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());

	public CaseTitle(int caseId, int position, String title, Date dueDate) {
		this.caseId = caseId;
		this.position = position;
		this.title = title;
		this.dueDate = dueDate;
	}
	
	public int getCaseId() {
		return caseId;
	}
	
	public String getCaseTitle() {
		return title;
	}
	
	/**
	 * The name is just the position as text; position 3 gives "3".
	 */
	public String getCaseName() {
    	return Integer.toString(position);
	}
	
	public int getPosition() {
		return position;
	}

	public Date getDueDate() {
		return dueDate;
	}
	
	/**
	 * Returns an empty string rather than null when no due date is set.
	 */
	public String getDueDateString() {
		if (dueDate == null)
			return "";
		return dueDateFormatter.format(dueDate);
	}
	
	public void setCaseTitle(String newTitle) {
		title = newTitle;
	}
	
	public void setPosition(int orderId) {
		position = orderId;
	}
	
	public void setCaseId(int caseId) {
		this.caseId = caseId;
	}

	public void setDueDate(Date date) {
		dueDate = date;
	}
	
    public String toString() {
    	return position + ": " + title;
    }	
	
    /**
     * A null argument sorts after this one. Otherwise the lower position wins, then the lower case
     * id: (position 2, id 9) comes before (position 3, id 1). Title and due date are ignored, so a
     * TreeSet holds only one entry per position and id pair.
     */
    public int compareTo(Object o) {
        if (o == null)
        	return -1;
        CaseTitle caseTitle = (CaseTitle)o;
        if (position < caseTitle.getPosition())
            return -1;
        else if (position > caseTitle.getPosition())
            return 1;
        else if (caseId < caseTitle.getCaseId())
            return -1;
        else if (caseId > caseTitle.getCaseId())
            return 1;
        return 0;
    }
    
    /**
     * Unlike compareTo, this also requires equal titles and due dates, where two null dates count
     * as equal.
     */
    public boolean equals(Object o) {
    	if (!(o instanceof CaseTitle))
    		return false;
    	CaseTitle other = (CaseTitle)o;
    	if (caseId == other.caseId && 
    			position == other.position &&
    			title.equals(other.title) &&
    			(dueDate == null ? other.dueDate == null : dueDate.equals(other.dueDate))) {
    		return true;
    	}
    	else {
    		return false;
    	}
    }
}

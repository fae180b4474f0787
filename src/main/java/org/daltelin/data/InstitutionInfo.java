/*
 * Holds one institution's id, name, abbreviation and whether it has WebCT. All four values are set
 * once in the constructor and have no setters. Institutions are ordered by their display text.
 */
package org.daltelin.data;

import java.io.Serializable;

public class InstitutionInfo implements Serializable, Comparable {
	private static final long serialVersionUID = -159927185182935428L;

	private int 	institutionId;
	private String	institutionName;
	private String	institutionAbbrev;
    private boolean hasWebCT;

    public InstitutionInfo(int institutionId, String institutionName,
			String institutionAbbrev, boolean hasWebCT) {
		this.institutionId = institutionId;
		this.institutionName = institutionName;
		this.institutionAbbrev = institutionAbbrev;
		this.hasWebCT = hasWebCT;
	}

	public int getInstitutionId() {
        return institutionId;
    }

    public String getInstitutionName() {
        return institutionName;
    }

    public String getInstitutionAbbrev() {
        return this.institutionAbbrev;
    }

    public String toString() {
        return this.institutionName + " (" + this.institutionAbbrev + ")";
    }

    /**
     * Compares the "name (abbrev)" strings, so institutions sort by name first and by abbreviation
     * only when names match; for example, "Alpha (A)" comes before "Beta (B)". A null argument
     * returns -1.
     */
    public int compareTo(Object o) {
        if (o == null) {
            return -1;
        }
        return toString().compareTo(o.toString());
    }

	public boolean hasWebCT() {
		return hasWebCT;
	}

}

/*
 * Caches each course's case titles in memory, loading them lazily from the case library database
 * on first use. Title and due date edits change only the cached CaseTitle objects. Position order
 * is the one thing written back to the database. The map starts null and is created on first
 * access; most operations go through getCaseTitles, so touching an uncached course queries it
 * first.
 */
package org.daltelin.data.caselookups;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.TreeSet;

import org.daltelin.data.DBUtil;
import org.daltelin.data.DatabaseException;
import org.daltelin.data.DatabaseMessage;
import org.daltelin.util.BIRGConstants;
import org.daltelin.util.BIRGExceptionHandler;

public class CaseTitlesLookup implements Serializable {
	// Maps course id to a collection of case titles.
	HashMap<Integer, Collection> caseTitles;
	
	/**
	 * Returns the live cached set, so changes made by callers alter the cache directly. An empty
	 * set from a failed query is cached like any other result.
	 */
	Collection getCaseTitles(int courseId) {
		if (caseTitles == null) {
			caseTitles = new HashMap<Integer, Collection>();
		}
		Collection titles = caseTitles.get(courseId);
		if (titles == null) {
			titles = getCaseTitlesFromDatabase(courseId);
			caseTitles.put(courseId, titles);
		}
		return titles;
	}
	
	// Get case titles fresh from the database
	Collection reloadCaseTitles(int courseId) {
		// Unconditionally replaces the cached set, discarding in-memory edits for that course.
		if (caseTitles == null) {
			caseTitles = new HashMap<Integer, Collection>();
		}
		Collection titles = getCaseTitlesFromDatabase(courseId);
		caseTitles.put(courseId, titles);
		return titles;
	}
	
	/**
	 * The set is a TreeSet, so a title whose position and case id match an existing entry is not
	 * added.
	 */
	void addCaseTitle(int courseId, CaseTitle title) {
		Collection titles = getCaseTitles(courseId);
		titles.add(title);
	}
	
	/**
	 * Updates every entry with the given case id and writes nothing to the database; an unknown id
	 * changes nothing.
	 */
	void editCaseTitle(int courseId, int caseId, String newTitle) {
		Collection titles = getCaseTitles(courseId);
		if (titles == null || titles.size() == 0) {
			return;
		}
		for (Iterator iter = titles.iterator(); iter.hasNext(); ) {
			CaseTitle caseTitle = (CaseTitle)iter.next();
			if (caseTitle.getCaseId() == caseId) {
				caseTitle.setCaseTitle(newTitle);
			}
		}
	}

	void editCaseDueDate(int courseId, int caseId, Date dueDate) {
		Collection titles = getCaseTitles(courseId);
		if (titles == null || titles.size() == 0) {
			return;
		}
		for (Iterator iter = titles.iterator(); iter.hasNext(); ) {
			CaseTitle caseTitle = (CaseTitle)iter.next();
			if (caseTitle.getCaseId() == caseId) {
				caseTitle.setDueDate(dueDate);
			}
		}
	}
	
	/**
	 * Unlike the other edits, this never queries: if the course is not cached, it returns.
	 * Matching goes by compareTo, meaning position and case id. After a removal the remaining
	 * titles are renumbered.
	 */
	void removeCaseTitle(int courseId, CaseTitle title) {
		if (caseTitles == null) {
			return;
		}
		Collection titles = caseTitles.get(courseId);
		if (titles != null && titles.remove(title)) {
			resetCaseOrder(titles);
		}
	}

    /**
     * Walks the set in ascending position and assigns 1, 2, 3 and so on. For example, removing
     * position 2 from 1, 2, 3 leaves 1, 3, which become 1, 2. Relative order is kept, so the
     * TreeSet's ordering stays consistent.
     */
    private void resetCaseOrder(Collection titles) {
        int i = 1;
        for (Iterator iter = titles.iterator(); iter.hasNext();) {
            CaseTitle caseTitle = (CaseTitle)iter.next();
            caseTitle.setPosition(i);
            i++;
        }
    }

	private Collection getCaseTitlesFromDatabase(int courseId) {
		Collection titles = new TreeSet();

		// The column names and types must match, in order, the four values read from each result
		// row below.
		String[] columns = {"CaseId", "Position", "Title", "DueDate"};
		int[] dataTypes = {DBUtil.INT, DBUtil.INT, DBUtil.STRING, DBUtil.DATE};
		String sqlStmt = "SELECT c.caseid, c.position, l.title, c.DueDate FROM " +
			" dp.casesetdata c, library.cases l WHERE c.caseid = l.caseid AND courseId" +
			" = " + courseId + " ORDER BY c.position";

		Collection result = null;
		try {
			result = DBUtil.getInstance().executeSQL(columns, dataTypes, BIRGConstants.DATABASE_CASE_LIBRARY,	sqlStmt, 
					"CaseTitlesLookup::getCaseTitlesFromDatabase");
		} catch (DatabaseException de) {
			Object[] params = {"case titles"};
			BIRGExceptionHandler.handleException(null, new DatabaseException(DatabaseMessage.SELECT_DATA, de, params));
			// the error has been shown; the course has no titles until they are reloaded
			return titles;
		}
		// Each row is a collection in column order: case id, position, title, due date. The date
		// is converted to local time by DBUtil before the CaseTitle is built.
		for (Iterator iter = result.iterator(); iter.hasNext();) {
			Iterator rowIter = ((Collection)iter.next()).iterator();
			titles.add(new CaseTitle((Integer)rowIter.next(), (Integer)rowIter.next(), (String)rowIter.next(),
					DBUtil.getInstance().convertDateToLocal((Date)rowIter.next())));
		}
		return titles;
	}

	
	/**
	 * Loads the course first if it is not cached. It does nothing when there are no titles.
	 */
	void saveCaseOrderToDatabase(int courseId) {
		Collection titles = getCaseTitles(courseId);
		if (titles == null || titles.size() == 0) {
			return;
		}
		String[] columns = {"Position"};
		int[] dataTypes = {DBUtil.INT};
		ArrayList values = new ArrayList();
		String[] whereColumns = {"CaseId"};
		ArrayList whereValues = new ArrayList();
		
		// Builds two parallel lists: entry i of values holds a title's position and entry i of
		// whereValues holds its case id. The batch therefore sets Position for each row whose
		// CaseId matches.
		for (Iterator iter = titles.iterator(); iter.hasNext(); ) {
			CaseTitle title = (CaseTitle)iter.next();
			ArrayList rowValues = new ArrayList();
			rowValues.add(new Integer(title.getPosition()));
			values.add(rowValues);
			
			ArrayList oneWhere = new ArrayList();
			oneWhere.add(new Integer(title.getCaseId()));
			whereValues.add(oneWhere);
		}
		try {
			DBUtil.getInstance().updateBatchSetWhere(columns, dataTypes, values, BIRGConstants.DATABASE_DP, BIRGConstants.CASE_SET_DATA_TABLE,
				whereColumns, whereValues, "CaseTitlesLookup::saveCaseOrderToDatabase");
		} catch (DatabaseException de) {
			Object[] params = {"case orders"};
			BIRGExceptionHandler.handleException(null, new DatabaseException(DatabaseMessage.UPDATE_DATA, de, params));
		}
	}
}

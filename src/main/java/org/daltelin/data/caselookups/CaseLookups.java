/*
 * Keeps one process-wide CaseLookups that wraps a CaseTitlesLookup and mirrors it to a serialized
 * file in the case editor directory. initialize must run first: it reuses the instance in memory,
 * else reads the file, else builds a fresh one and writes it out. getInstance only prints an error
 * and returns null when that was skipped. Every title operation delegates to the inner lookup and
 * then rewrites the whole static instance to the file, so cached titles and the id counter survive
 * restarts.
 */
package org.daltelin.data.caselookups;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;

import org.daltelin.data.DatabaseException;
import org.daltelin.util.BIRGConstants;

public class CaseLookups implements Serializable {
	private static CaseLookups theInstance;
	private static final String serializedFileName =
			BIRGConstants.CASE_EDITOR_DIR + "CaseLookups";
	
	private CaseTitlesLookup caseTitlesLookup;
	/**
	 * Counts down from -2: the first call returns -2, the next -3, and so on. The new value is
	 * written to the file only when a later call saves the instance.
	 */
	private int nextIdNumber = -2;
	
	/**
	 * With forceReload false and an instance already present, nothing happens. Otherwise a failed
	 * or skipped file read leads to a new instance, which queries nothing until titles are
	 * requested and is saved at once.
	 */
	public static void initialize(boolean forceReload)
			throws DatabaseException {
		if (!forceReload && theInstance == null) {
			theInstance = retrieveFromFile();
		}
		if (forceReload || theInstance == null) {
			theInstance = new CaseLookups();
			saveToFile(theInstance);
		}
	}

	public static void initialize() throws DatabaseException {
		initialize(false);
	}
	
	public static CaseLookups getInstance() {
		if (theInstance == null) {
			System.err.println("ERROR: CaseLookups not initialized!");
		}
		return theInstance;
	}
	
	private CaseLookups() throws DatabaseException {
		caseTitlesLookup = new CaseTitlesLookup();
	}
	
	public int getNextIdNumber() {
		return nextIdNumber--;
	}
	
	public Collection getCaseTitles(int courseId) {
		Collection caseTitles = caseTitlesLookup.getCaseTitles(courseId);
		// The save runs even on a read, because the inner lookup may have just queried the
		// database and cached a new course.
		saveToFile(theInstance);
		return caseTitles;
	}
	
	/**
	 * Linear scan of the course's titles, returning null when no case id matches. It goes through
	 * getCaseTitles, so it can also trigger a query and a save.
	 */
	public CaseTitle getCaseTitle(int courseId, int caseId) {
		Collection caseTitles = getCaseTitles(courseId);
		for (Iterator iter = caseTitles.iterator(); iter.hasNext(); ) {
			CaseTitle title = (CaseTitle)iter.next();
			if (title.getCaseId() == caseId) {
				return title;
			}
		}
		return null;
	}

	
	public Collection reloadCaseTitles(int courseId) {
		Collection caseTitles = caseTitlesLookup.reloadCaseTitles(courseId);
		saveToFile(theInstance);
		return caseTitles;
	}
	
	public void addCaseTitle(int courseId, CaseTitle title) {
		caseTitlesLookup.addCaseTitle(courseId, title);
		saveToFile(theInstance);
	}
	
	public void editCaseTitle(int courseId, int caseId, String newTitle) {
		caseTitlesLookup.editCaseTitle(courseId, caseId, newTitle);
		saveToFile(theInstance);
	}

	public void editCaseDueDate(int courseId, int caseId, Date dueDate) {
		caseTitlesLookup.editCaseDueDate(courseId, caseId, dueDate);
		saveToFile(theInstance);
	}

	
	public void removeCaseTitle(int courseId, CaseTitle title) {
		caseTitlesLookup.removeCaseTitle(courseId, title);
		saveToFile(theInstance);
	}
	
	public void saveCaseOrderToDatabase(int courseId) {
		caseTitlesLookup.saveCaseOrderToDatabase(courseId);
		saveToFile(theInstance);
	}
	
	/**
	 * Serializes the full object graph, including every cached course. An IOException is only
	 * printed, so callers carry on with the in-memory state.
	 */
	private static void saveToFile(CaseLookups lookups) {
		try (FileOutputStream foStream = 
					new FileOutputStream(serializedFileName)) {
			ObjectOutputStream ooStream = 
					new ObjectOutputStream(foStream);
			ooStream.writeObject(lookups);
			ooStream.flush();
		} catch (IOException e) {
			System.err.println(
					"Error during serialization of case editor lookups");
			e.printStackTrace();
		}
	}
	
	/**
	 * Any failure, such as a missing file, unreadable stream or wrong class, yields null, which
	 * makes initialize build a new instance.
	 */
	private static CaseLookups retrieveFromFile() {
		CaseLookups myLookups = null;
		try (FileInputStream fiStream = new FileInputStream(serializedFileName)) {
			ObjectInputStream oiStream = new ObjectInputStream(fiStream);
			myLookups = (CaseLookups)oiStream.readObject();
		} catch (Exception e) {
			myLookups = null;
		}
		return myLookups;
	}
}

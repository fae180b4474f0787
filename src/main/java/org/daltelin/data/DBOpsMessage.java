/*
 * Defines fixed error messages for database failures. Each constant passes BIRGMessage a text for
 * the user and a shorter system text naming where the error arose. BIRGConstants.ADMIN_ADDRESS is
 * joined into the user texts once, when the class loads. Where a text holds {0}, the code that
 * throws fills it from the argument array it gives the DatabaseException;
 * BIRGLookups.addInstitutionToDB passes the institution name with ADD_INSTITUTION.
 */
package org.daltelin.data;

import org.daltelin.util.BIRGConstants;
import org.daltelin.util.BIRGMessage;

/**
 * This class extends BIRGMessage. It defines error messages for both system-recoverable errors as
 * well as critical errors that require application termination
 */
public class DBOpsMessage extends BIRGMessage {

	/**
	 * The five record messages share one template and differ only in the verb and in the system
	 * text, which names the matching DBOps method. {0} is meant for what was being read or
	 * changed.
	 */
	public static final DBOpsMessage READ_DATA_ERROR =
			new DBOpsMessage("There was an error in reading {0} from the database." +
					"  Please check your internet connection and try again."
					+ "  If you continue to have problems, please send an email to: " + BIRGConstants.ADMIN_ADDRESS,
					"An error occured in readData(..)");
	public static final DBOpsMessage INSERT_RECORD_ERROR =
			new DBOpsMessage("There was an error in inserting {0} into the database." +
					"  Please check your internet connection and try again."
					+ "  If you continue to have problems, please send an email to: " + BIRGConstants.ADMIN_ADDRESS,
					"An error occured in insertRecord(..)");
	public static final DBOpsMessage UPDATE_RECORD_ERROR =
			new DBOpsMessage("There was an error in updating {0} in the database." +
					"  Please check your internet connection and try again."
					+ "  If you continue to have problems, please send an email to: " + BIRGConstants.ADMIN_ADDRESS,
					"An error occured in updateRecord(..)");
	public static final DBOpsMessage DELETE_RECORD_ERROR =
			new DBOpsMessage("There was an error in deleting {0} from the database." +
					"  Please check your internet connection and try again."
					+ "  If you continue to have problems, please send an email to: " + BIRGConstants.ADMIN_ADDRESS,
					"An error occured in deleteRecord(..)");
	public static final DBOpsMessage DELETE_ALL_RECORDS_ERROR =
			new DBOpsMessage("There was an error in deleting all {0} from the database." +
					"  Please check your internet connection and try again."
					+ "  If you continue to have problems, please send an email to: " + BIRGConstants.ADMIN_ADDRESS,
					"An error occured in deleteAll(..)");
	/**
	 * Has no placeholder. BIRGLookups.retrieveInstitutions wraps the failing DatabaseException
	 * with this message and passes no arguments.
	 */
	public static final DBOpsMessage LOOKUP_INSTITUTIONS =
		new DBOpsMessage("There was an error while reading the institutions from the database."
				+ "  If you continue to have problems, please send an email to: " + BIRGConstants.ADMIN_ADDRESS, "Error occured in getInstitutions");
	public static final DBOpsMessage ADD_INSTITUTION =
		new DBOpsMessage("There was an error while adding the institution {0} to the database."
				+ "  If you continue to have problems, please send an email to: " + BIRGConstants.ADMIN_ADDRESS, "Error occured in addInstitution");

	/**
	 * The constructor is public, so other classes can create messages beyond these constants.
	 */
	public DBOpsMessage(String errorText, String systemText) {
		super(errorText, systemText);
	}

}

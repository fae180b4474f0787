/*
 * Defines a fixed set of DatabaseMessage constants, each pairing a longer error text with a short
 * technical description, both handed unchanged to BIRGMessage. Callers pick one of these constants
 * when building a DatabaseException. The read, insert, delete and update texts, and the
 * table-names text, contain a {0} slot for the data or database involved, which matches the
 * Object[] parameters that DatabaseException accepts. The remaining texts have no slot.
 */
package org.daltelin.data;

import org.daltelin.util.BIRGMessage;

/**
 * DatabaseMessage
 * Messages that are to be used in DatabaseExceptions.
 */

public class DatabaseMessage extends BIRGMessage {
	/**
	 * The text gives the user no technical detail and only asks them to contact support. The
	 * description records that no JDBC driver was found.
	 */
	public static final DatabaseMessage NO_JDBC_DRIVER =
		new DatabaseMessage("There is a problem with your setup that requires the assistance of an administrator.  Please send an email to: support@helpdesk.example",
				"No JDBC Driver Available");
	/**
	 * NO_CONNECTION and REFRESH_CONNECTION carry identical error texts. Only their descriptions
	 * tell a failed first connection from a failed refresh.
	 */
	public static final DatabaseMessage NO_CONNECTION = 
		new DatabaseMessage("Could not connect to the database.  If you are not connected to the Internet, please connect and try again.  If you continue to have problems, please send an email to: support@helpdesk.example",
				"No Connection to the Database Available");
	public static final DatabaseMessage REFRESH_CONNECTION = 
		new DatabaseMessage("Could not connect to the database.  If you are not connected to the Internet, please connect and try again.  If you continue to have problems, please send an email to: support@helpdesk.example",
				"Refresh Connection Failed");
	public static final DatabaseMessage STATEMENT_CREATE =
		new DatabaseMessage("There has been an error with executing your request to the database.  If you are not connected to the Internet, please connect and try again.  If you continue to have problems, please send an email to: support@helpdesk.example",
				"Error with creating a statement from the database connection");
	
	/**
	 * Unlike the four data messages below, this text has no {0} slot, so it cannot name the data
	 * involved.
	 */
	public static final DatabaseMessage ACCESS_DATABASE =
		new DatabaseMessage("There has been an error accessing in the database.  If you are not connected to the Internet, please connect and try again. If you continue to have problems, please send an email to: support@helpdesk.example",
				"Error with UPDATE statement in SQL request");
	/**
	 * SELECT_DATA, INSERT_DATA, DELETE_DATA and UPDATE_DATA share one pattern. A {0} slot names
	 * the data being handled, followed by the same connection advice.
	 */
	public static final DatabaseMessage SELECT_DATA =
		new DatabaseMessage("There has been an error with reading {0} from the database.  If you are not connected to the Internet, please connect and try again. If you continue to have problems, please send an email to: support@helpdesk.example",
				"Error with SELECT statement in SQL request");			
	public static final DatabaseMessage INSERT_DATA =
		new DatabaseMessage("There has been an error with inserting {0} into the database.  If you are not connected to the Internet, please connect and try again. If you continue to have problems, please send an email to: support@helpdesk.example",
				"Error with INSERT statement in SQL request");	
	public static final DatabaseMessage DELETE_DATA =
		new DatabaseMessage("There has been an error with deleting {0} from the database.  If you are not connected to the Internet, please connect and try again. If you continue to have problems, please send an email to: support@helpdesk.example",
				"Error with DELETE statement in SQL request");
	public static final DatabaseMessage UPDATE_DATA =
		new DatabaseMessage("There has been an error with updating {0} in the database.  If you are not connected to the Internet, please connect and try again. If you continue to have problems, please send an email to: support@helpdesk.example",
				"Error with UPDATE statement in SQL request");
	
	/**
	 * The two image messages leave out the advice about reconnecting to the Internet that the data
	 * messages give.
	 */
	public static final DatabaseMessage SELECT_IMAGE =
		new DatabaseMessage("There has been an error with retrieving an image from the database.  If you continue to have problems, please send an email to: support@helpdesk.example",
				"Error selecting image from database");
	public static final DatabaseMessage INSERT_IMAGE =
		new DatabaseMessage("There has been an error with inserting an image into the database.  If you continue to have problems, please send an email to: support@helpdesk.example",
				"Error inserting image into database");
	
	/**
	 * A general message for SQL failures that match none of the specific operations above.
	 */
	public static final DatabaseMessage EXECUTE_SQL =
		new DatabaseMessage("There has been an error executing a SQL command. If you continue to have problems, please send an email to: support@helpdesk.example",
				"Error executing sql statement");
	/**
	 * Here {0} names the database whose tables were being listed. The description is the same as
	 * EXECUTE_SQL's.
	 */
	public static final DatabaseMessage GET_TABLE_NAMES =
		new DatabaseMessage("There has been an error getting the table names for the database {0}." +
				"If you continue to have problems, please send an email to: support@helpdesk.example",
				"Error executing sql statement");
 
    /**
     * The constructor is public, so code elsewhere can define further messages beyond these
     * constants.
     */
    public DatabaseMessage(String errorMessage, String description) {
        super(errorMessage, description);
    }
}

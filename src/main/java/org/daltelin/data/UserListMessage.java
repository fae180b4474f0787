/*
 * Defines fixed login outcome messages as shared constants. Each pairs a longer text meant for the
 * user with a short description, and both are handed unchanged to the BIRGMessage constructor.
 */
package org.daltelin.data;

import org.daltelin.util.BIRGMessage;

public class UserListMessage extends BIRGMessage {
    /**
     * Used when the login id or password field is blank, before any lookup is tried.
     */
    public static final UserListMessage EMPTY_FIELD_ERROR =
			new UserListMessage("Please enter both a login id and password before attempting to login.",
			"One or more fields in the login dialog were blank.");
    /**
     * The id and password errors both tell the user to check the connection and the caps lock key,
     * since both values are matched case-sensitively.
     */
    public static final UserListMessage LOGIN_ID_ERROR =
			new UserListMessage("This login id could not be located.  If you are not connected to the " +
												"Internet, please connect and try again. Also, check your caps lock key " +
												"as login ids are case sensitive.  If you continue to have problems, " +
												"please send email to: helpdesk@courseware.example",
												"Login id not found.");
	public static final UserListMessage PASSWORD_ERROR =
			new UserListMessage("This password is incorrect.  If you are not connected to the " +
													"Internet, please connect and try again.  Also, check your caps " +
													"lock key as passwords are case sensitive.  If you continue to have " +
													"problems, please send email to: helpdesk@courseware.example",
													"Password incorrect.");
	/**
	 * Success carries the same text as both message and description.
	 */
	public static final UserListMessage LOGIN_SUCCESS =
				new UserListMessage("Successful login.", "Successful login.");
			 
    // Initializes the message.
    public UserListMessage(String errorMessage, String description) {
        super(errorMessage, description);
    }
}

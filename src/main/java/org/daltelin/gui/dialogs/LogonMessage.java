/*
 * Fixed messages used by the logon dialog's password-change and course-selection steps, each
 * pairing text for the user with a short technical description.
 */
package org.daltelin.gui.dialogs;

import org.daltelin.util.BIRGMessage;

public class LogonMessage extends BIRGMessage
{
    /**
     * In each constant, the first string is the text shown to the user and the second is the
     * technical description.
     */
    public static final LogonMessage PASSWORD_MATCH_ERROR = new LogonMessage("The password fields do not match.  Please try again.",
                                                                                           "Difference between new password and retyped new password.");
    public static final LogonMessage PASSWORD_TOO_SHORT_ERROR = new LogonMessage("Your new password needs to be at least six characters long.",
                                                                                           "New password too short.");
    public static final LogonMessage PASSWORD_TOO_LONG_ERROR = new LogonMessage("Your new password needs to be less than twenty characters long.",
                                                                                           "New password too long.");
    public static final LogonMessage PASSWORD_LIKE_LOGIN_ERROR = new LogonMessage("Your new password cannot be the same as the first part of your login id.",
                                                                                           "Password same as login id");
    /**
     * Not shown directly; the change-password step wraps the failed database update in a
     * DatabaseException built from this message.
     */
    public static final LogonMessage PASSWORD_CHANGE_ERROR = new LogonMessage("Your password could not be changed at this time because of a failure to connect to the database." +
                                                                              "  If you are not connected to the Internet, please connect and try again." +
                                                                              " If you continue to have problems, please send email to: helpdesk@support.example",
                                                                                    "Password could not be changed because of database error.");
    /**
     * Shown after both the database update and the local file save have run.
     */
    public static final LogonMessage PASSWORD_CHANGE_SUCCESS = new LogonMessage("Your password has been changed.",
                                                                                    "Password change successful.");
    /**
     * Shown by selectCourse just before it sends the exit command to the caller.
     */
    public static final LogonMessage NO_COURSES_AVAILABLE = new LogonMessage("You do not have access to any courses.  Please contact " +
                                                                             "helpdesk@support.example" +
                                                                             " for assistance.", "No courses available to user");

    /**
     * Hands both strings to BIRGMessage, whose getMessage supplies the text that MessageDialog
     * displays.
     */
    public LogonMessage(String errorMessage, String technicalMessage)
    {
        super(errorMessage, technicalMessage);
    }
}

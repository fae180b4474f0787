/*
 * Shows the logon window and runs the logon that follows from it. The window is a JOptionPane with
 * a login-id list filled from the shared UserList, a password field, a new-courses check box and
 * the caller's buttons. setActionListeners must be called for Logon, Change password and Exit to
 * act. Their presses go to an inner listener that verifies the user, forces or offers a password
 * change saved to the database and the local user file, and then lets the user pick a course. It
 * reports the final outcome to the caller by clicking a hidden button that carries either the
 * logon or the exit action command. Afterwards getUser returns the verified user, and closing the
 * window ends the program.
 */
package org.daltelin.gui.dialogs;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;

import org.daltelin.data.BIRGLookups;
import org.daltelin.data.ConnectionProxy;
import org.daltelin.data.CourseInfo;
import org.daltelin.data.DatabaseException;
import org.daltelin.data.Permissions;
import org.daltelin.data.User;
import org.daltelin.data.UserDBOps;
import org.daltelin.data.UserList;
import org.daltelin.data.UserListMessage;
import org.daltelin.util.BIRGExceptionHandler;
import org.daltelin.util.Util;

public class LogonDialog extends JDialog
{
    /**
     * Passed unchanged to getActiveCourses or getAllCourses to filter the user's course list; main
     * passes null.
     */
    int[] requiredPermissions;

    //Logon Dialog elements
    private JComboBox nameField;
    private JPasswordField passwordField;
    private JCheckBox checkNewCoursesCheckBox;
    private JComboBox groupComboBox;

    //The command button panel
    JButton logonButton;
    JButton helpButton;
    JButton exitButton;
    JButton changePasswordButton;

    /**
     * The shared UserList singleton, which supplies the login ids, does the verification and saves
     * the local user file after changes.
     */
    private UserList userList;
    /**
     * Null until a Logon or Change password press passes verification; set by the inner listener
     * and returned by getUser.
     */
    private User usr;
    /**
     * Only together with usr.canCreateCourses(): adds a "New Course" entry and keeps the course
     * chooser shown even when the user has zero or one course.
     */
    private boolean showNewCourse;
    /**
     * Chooses getActiveCourses over getAllCourses when building the course list.
     */
    private boolean activeCoursesOnly;

    public LogonDialog(String title, ImageIcon logo, String programName, String programVersion, String copyrightYear, boolean showNewCourse, int[] requiredPermissions, boolean activeCoursesOnly)
    {
        this.activeCoursesOnly = activeCoursesOnly;
        this.requiredPermissions = requiredPermissions;
        this.showNewCourse = showNewCourse;
        userList = UserList.getInstance();

        //Title
        if(title != null)
            setTitle(title);

        JLabel programNameLabel;
        if(programName != null)
        {
            programNameLabel = new JLabel(programName, SwingConstants.CENTER);
            programNameLabel.setForeground(Color.black);
            Font myFont = programNameLabel.getFont();
            // Bold, 20 points larger than the default label font.
            myFont = new Font(myFont.getName(),Font.BOLD,myFont.getSize() + 20);
            programNameLabel.setFont(myFont);
        }
        else
            programNameLabel = new JLabel("");

        JLabel appVersion;
        if(programVersion != null)
        {
            appVersion = new JLabel("Version " + programVersion, SwingConstants.CENTER);
            appVersion.setForeground(Color.black);
            Font myFont = appVersion.getFont();
            // Plain, 10 points larger than the default label font.
            myFont = new Font(myFont.getName(),Font.PLAIN,myFont.getSize() + 10);
            appVersion.setFont(myFont);
        }
        else
            appVersion = new JLabel("");
        JLabel by = new JLabel("by", SwingConstants.CENTER);
        by.setForeground(Color.black);
        JLabel org = new JLabel("The Sample Software Lab", SwingConstants.CENTER);
        org.setForeground(Color.black);

        String copyrightTemp = "Copyright " + '\u00a9';
        if(copyrightYear != null)
            copyrightTemp = copyrightTemp + " " + copyrightYear;
        JLabel copyright = new JLabel(copyrightTemp, SwingConstants.CENTER);
        copyright.setForeground(Color.black);

        JLabel copyright2 = new JLabel("Example Holdings Corp.", SwingConstants.CENTER);
        copyright2.setForeground(Color.black);

        JPanel inputPanel = new JPanel(new GridBagLayout());
        GridBagConstraints gridBagConstraints = new GridBagConstraints();

        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.insets = new Insets(5,5,5,5);

        // first entry stays empty so no login id is preselected
        String[] nameList = { "" };
        // Slot 0 stays empty and the ids shift up by one, for example ids {"ab","cd"} give {"",
        // "ab", "cd"}.
        if(userList.hasUsers())
        {
            nameList = new String[userList.getLoginIdList().length + 1];
            Object[] loginIds = userList.getLoginIdList();
            nameList[0] = "";
            for (int i = 0; i < loginIds.length; i++)
            {
    			nameList[i + 1] = (String)loginIds[i];
            }
        }
        nameField = new AutoComplete(nameList);
        nameField.setBounds(50,50,100,21);
        // Editable, so an id that is not in the list can still be typed and sent to verifyUser.
        nameField.setEditable(true);
        inputPanel.add(new JLabel("Login Id"), gridBagConstraints);
        gridBagConstraints.gridx = 1;
        inputPanel.add(nameField, gridBagConstraints);

        passwordField = new JPasswordField(20);
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        inputPanel.add(new JLabel("Password"), gridBagConstraints);
        gridBagConstraints.gridx = 1;
        inputPanel.add(passwordField, gridBagConstraints);

        changePasswordButton = new JButton("Change password...");
        // ActionListenerInternal compares these command strings to choose its branch.
        changePasswordButton.setActionCommand("LogonDialog_ChangePasswd");
        gridBagConstraints.gridx = 2;
        inputPanel.add(changePasswordButton, gridBagConstraints);

        checkNewCoursesCheckBox = new JCheckBox();
        checkNewCoursesCheckBox.setSelected(false);
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        // Right-aligned in column 0 so the box sits against its label in column 1; the anchor goes
        // back to WEST below for the remaining cells.
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        inputPanel.add(checkNewCoursesCheckBox, gridBagConstraints);
        gridBagConstraints.gridx = 1;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        inputPanel.add(new JLabel("Check for New Courses"), gridBagConstraints);

        // JOptionPane stacks the message array top to bottom; the " " entry leaves a blank line
        // before the input panel.
        Object[] array = {logo, programNameLabel, appVersion, by, org, copyright, copyright2, " ", inputPanel};
        //Logon button
        logonButton = new JButton("Logon");
        logonButton.setActionCommand("LogonDialog_Logon");
        //Help button
        helpButton = new JButton("Help");
        helpButton.setActionCommand("LogonDialog_Help");
        //Exit button
        exitButton = new JButton("Exit");
        exitButton.setActionCommand("LogonDialog_Exit");

        // Because the options are JButtons, the pane shows them as its buttons, and their clicks
        // reach only the listeners added in setActionListeners.
        final Object[] options = {logonButton, helpButton, exitButton};
        final JOptionPane optionPane = new JOptionPane(array, JOptionPane.PLAIN_MESSAGE, JOptionPane.YES_NO_OPTION, null, options, options[0]);
        setContentPane(optionPane);

        // Packed before the bounds are read so the centring uses the final size, for example a
        // 500x400 dialog on a 1920x1080 screen lands at (710, 340).
        pack();
        setResizable(false);
        Rectangle bounds = getBounds();
        Dimension screenSize = getToolkit().getScreenSize();
        setLocation((screenSize.width - bounds.width ) / 2, (screenSize.height - bounds.height) / 2);

        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        // Closing from the title bar exits the JVM directly, without saving userList or reaching
        // the caller's exit command.
        addWindowListener(new CloseWindowListener());
    }

    /**
     * Passes "" as the version, so the label reads "Version " with nothing after it, and lists all
     * courses rather than active ones only.
     */
    public LogonDialog(String title, ImageIcon logo, String programName, String copyrightYear, boolean showNewCourse, int[] requiredPermissions)
    {
        this(title, logo, programName, "", copyrightYear, showNewCourse, requiredPermissions, false);
    }

    /**
     * Attached in the constructor; its System.exit runs on every window close.
     */
    class CloseWindowListener extends WindowAdapter
    {
        @Override
        public void windowClosing(WindowEvent we)
        {
            System.exit(0);
        }
    }

    /**
     * Help goes straight to the caller; the other three go through one ActionListenerInternal that
     * tells the caller only the outcome. Each call adds another set of listeners, so the caller is
     * notified once per call.
     */
    public void setActionListeners(ActionListener al)
    {
        ActionListener internalActionListener = new ActionListenerInternal(al);

        changePasswordButton.addActionListener(internalActionListener);
        helpButton.addActionListener(al);
        exitButton.addActionListener(internalActionListener);
        logonButton.addActionListener(internalActionListener);
    }

    /**
     * Null before a successful verify; after a logon it is the user whose current course
     * selectCourse set.
     */
    public User getUser()
    {
        return usr;
    }

    /**
     * Its two buttons are never shown; doClick on them fires the caller's listener with the
     * standard logon or exit command.
     */
    class ActionListenerInternal implements ActionListener
    {
        JButton successButton = new JButton();
        JButton failButton;

        ActionListenerInternal(ActionListener al)
        {
            //Button with ActionListener passed in by user
            successButton.setActionCommand("LogonDialog_Logon");
            // A success click reaches the caller with "LogonDialog_Logon", whichever button
            // started the flow.
            successButton.addActionListener(al);

            failButton = new JButton();
            failButton.setActionCommand("LogonDialog_Exit");
            // A failure click reaches the caller with "LogonDialog_Exit", just as if Exit had been
            // pressed.
            failButton.addActionListener(al);
        }

        @SuppressWarnings("unchecked")
        public void actionPerformed(ActionEvent e)
        {
            // Exit saves any pending user-list changes before passing the exit on to the caller.
            if(e.getActionCommand().equals("LogonDialog_Exit"))
            {
                if(userList.isModified())
                    userList.saveToFile();
                failButton.doClick();
                return;
            }
            else
            {
                // Both Logon and Change password must pass verification; on failure a message has
                // already been shown and the dialog stays open for another try.
                if(!verifyUser())
                    return;
            }

            // Reached only after a successful verify, so the id in the field is a known user.
            usr = userList.lookupUser((String)nameField.getSelectedItem());

            // A user flagged to change password is forced through the change dialog before
            // anything else; cancelling or failing it sends the exit command to the caller and
            // ends the logon.
            if(usr.shouldChangePassword())
            {
                if(!changePassword(true))
                {
                    failButton.doClick();
                    return;
                }
            }

            // Reached only from the change-password button after a successful verify, so the
            // user's current password is known to be correct; a forced change has just been made.
            else if(e.getActionCommand().equals("LogonDialog_ChangePasswd"))
                changePassword(false);


            // A forced change made during Logon continues here to course selection, while a Change
            // password press never selects a course.
            if(e.getActionCommand().equals("LogonDialog_Logon"))
            {
                //Select or enter course
                selectCourse();             
            }
            //Save updated password and/or new last visited course
            if(userList.isModified())
                userList.saveToFile();
        }

        /**
         * Sends the id, password and check-box state to UserList.verifyUser. A DatabaseException
         * is reported and counts as failure, and any result other than the three errors checked
         * below counts as success.
         */
        private boolean verifyUser() throws HeadlessException
        {
            // Verify the login name and password entered...
            UserListMessage err = UserListMessage.LOGIN_SUCCESS;
            try
            {
                err=userList.verifyUser(LogonDialog.this, (String)nameField.getSelectedItem(), new String(passwordField.getPassword()), checkNewCoursesCheckBox.isSelected());
            }
            catch (DatabaseException de)
            {
                BIRGExceptionHandler.handleException(LogonDialog.this, de);
                return false;
            }
            if (err == UserListMessage.EMPTY_FIELD_ERROR)
            {
                MessageDialog.showFormattedDialog(LogonDialog.this, UserListMessage.EMPTY_FIELD_ERROR);
                return false;
            }
            else
            {
                if (err == UserListMessage.LOGIN_ID_ERROR)
                {
                    MessageDialog.showFormattedDialog(LogonDialog.this, UserListMessage.LOGIN_ID_ERROR);
                    // Focus goes back to the field that was wrong so the user can retype it.
                    nameField.requestFocus();
                    return false;
                }

                if (err == UserListMessage.PASSWORD_ERROR)
                {
                    MessageDialog.showFormattedDialog(LogonDialog.this, UserListMessage.PASSWORD_ERROR);
                    passwordField.requestFocus();
                    return false;
                }
            }
            return true;
        }

        /**
         * Keeps reopening the change dialog until the new password passes every rule or the user
         * cancels. It then writes the user to the database and the local file, and returns true
         * only when both steps ran.
         */
        private boolean changePassword(boolean firstLogin)
        {
            JLabel newPasswordLabel = new JLabel("New Password: ", SwingConstants.LEFT);
            JPasswordField newPasswd = new JPasswordField(20);
            JLabel repeatNewPasswordLabel = new JLabel("Retype New Password: ", SwingConstants.LEFT);
            JPasswordField repeatNewPasswd = new JPasswordField(20);

            // Kept so the password can be restored if the new one is rejected or the database
            // update fails.
            String originalPassword = usr.getPassword();
            String instruction = "";
            if(firstLogin)
                instruction = "You need to change your password on this computer.\nAn Internet connection is required for this operation.\n";
            instruction = instruction + "Passwords must be between 6 and 20 characters\nand are case sensitive.";

            Object[] array = {instruction, newPasswordLabel, newPasswd, repeatNewPasswordLabel, repeatNewPasswd};

            boolean validCompletion = false;
            String firstPasswd = null;
            String secondPasswd = null;
            // Each pass clears both fields, so a rejected attempt starts from blank fields.
            while(!validCompletion)
            {
                newPasswd.setText("");
                repeatNewPasswd.setText("");
                newPasswd.requestFocus();

                // Create the option pane to hold the panel with the password fields
                final JOptionPane optionPane = new JOptionPane(array, JOptionPane.PLAIN_MESSAGE, JOptionPane.OK_CANCEL_OPTION);
                // createDialog returns a modal dialog, so setVisible blocks until OK, Cancel or
                // the window close.
                JDialog dialog = optionPane.createDialog(null, "Change Password");
                dialog.setVisible(true);
                Object selectedValue = optionPane.getValue();

                // Null means the window was closed, CANCEL_OPTION means Cancel; both return false
                // with the password unchanged.
                if(selectedValue == null || (selectedValue instanceof Integer && ((Integer)selectedValue).intValue() == JOptionPane.CANCEL_OPTION))
                    return false;

                firstPasswd = new String(newPasswd.getPassword());
                secondPasswd = new String(repeatNewPasswd.getPassword());

                if(!firstPasswd.equals(secondPasswd))
                {
                    MessageDialog.showFormattedDialog(LogonDialog.this, LogonMessage.PASSWORD_MATCH_ERROR);
                }
                else
                {
                    // Valid lengths are 6 to 20 inclusive, for example 5 characters is rejected,
                    // 20 is accepted and 21 is rejected.
                    if(firstPasswd.length() < 6)
                    {
                        MessageDialog.showFormattedDialog(LogonDialog.this, LogonMessage.PASSWORD_TOO_SHORT_ERROR);
                    }
                    else
                    {
                        if(firstPasswd.length() > 20)
                        {
                            MessageDialog.showFormattedDialog(LogonDialog.this, LogonMessage.PASSWORD_TOO_LONG_ERROR);
                        }
                        else
                        {
                            // Set first because shouldChangePassword judges the user's stored
                            // password; if it still reports true, the original is put back.
                            usr.setPassword(firstPasswd);
                            //check for password same as login id
                            if(usr.shouldChangePassword())
                            {
                                MessageDialog.showFormattedDialog(LogonDialog.this, LogonMessage.PASSWORD_LIKE_LOGIN_ERROR);
                                usr.setPassword(originalPassword);
                            }
                            else
                            {
                                validCompletion = true;
                                // Copies the new password into the logon field so later verifyUser
                                // calls in this window succeed.
                                passwordField.setText(firstPasswd);
                            }
                        }
                    }
                }
            }

            // Wait cursor while the database is updated; both the failure and the success path
            // restore the default.
            setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            try
            {
                //change password in database
                UserDBOps.getInstance().updateUser(usr);
            }
            catch (DatabaseException de)
            {
                //restore original password
                usr.setPassword(originalPassword);
                // Wrapped so the handler shows the connection-failure text and keeps the database
                // error as its cause.
                BIRGExceptionHandler.handleException(LogonDialog.this, new DatabaseException(LogonMessage.PASSWORD_CHANGE_ERROR, de));
                setCursor(Cursor.getDefaultCursor());
                return false;
            }

            //Save updated password
            userList.saveToFile();
            MessageDialog.showFormattedDialog(LogonDialog.this, LogonMessage.PASSWORD_CHANGE_SUCCESS);
            setCursor(Cursor.getDefaultCursor());
            return true;
        }

        /**
         * Ends in one of four ways: a failure click when no course is available, a success click
         * with one course, a success click after choosing, or no click when the chooser is closed.
         */
        private void selectCourse()
        {
            Object[] usersListOfCourses = null;

            if(activeCoursesOnly)
                usersListOfCourses = usr.getUserCourses().getActiveCourses(requiredPermissions);
            else
                usersListOfCourses = usr.getUserCourses().getAllCourses(requiredPermissions);

            // Example: zero courses with showNewCourse true but canCreateCourses false still shows
            // the message and sends the exit.
            if(usersListOfCourses.length == 0 && !(showNewCourse && usr.canCreateCourses()))
            {
                MessageDialog.showFormattedDialog(LogonDialog.this, LogonMessage.NO_COURSES_AVAILABLE);
                failButton.doClick();
            }
            else
            {
                // With exactly one course and no new-course entry, the chooser is skipped and the
                // current course is left as it is.
                if(usersListOfCourses.length == 1 && !(showNewCourse && usr.canCreateCourses()))
                {
                    if(userList.isModified())
                        userList.saveToFile();
                    successButton.doClick();
                }
                else
                {
                    CourseInfo newCourse = null;
                    // The new-course entry, when offered, is appended after the user's courses.
                    DefaultComboBoxModel comboBoxModel = new DefaultComboBoxModel(usersListOfCourses);
                    if(showNewCourse && usr.canCreateCourses())
                    {
                        newCourse = new CourseInfo("New Course");
                        comboBoxModel.addElement(newCourse);
                    }
                    groupComboBox = new JComboBox(comboBoxModel);
                    groupComboBox.setBackground(Color.white);
                    // Preselects the user's current course by looking up its CourseInfo by id;
                    // with no current course, the model's default selection stays.
                    Permissions initialCourse = usr.getUserCourses().getCurrentCoursePermissions();
                    if(initialCourse != null)
                        groupComboBox.setSelectedItem(BIRGLookups.getInstance().getCourseInfo(initialCourse.getCourseId()));
                    Object[] array = {"Choose a course and click OK, ", groupComboBox};
                    Object[] options = {"OK"};
                    JOptionPane optionPane = new JOptionPane(array, JOptionPane.PLAIN_MESSAGE, JOptionPane.YES_NO_OPTION, null, options, options[0]);
                    final JDialog dialog = optionPane.createDialog(null, "Choose Course");
                    dialog.setVisible(true);
                    Object selectedValue = optionPane.getValue();
                    // Null means the chooser was closed from its title bar, so the caller is told
                    // nothing and the logon dialog stays up.
                    if(selectedValue == null)
                        return;

                    CourseInfo ci = (CourseInfo)groupComboBox.getSelectedItem();
                    // Identity comparison, so only the appended "New Course" object matches.
                    if(ci == newCourse)
                        usr.getUserCourses().setCurrentPermissions(CourseInfo.NEW_COURSE_ID, usr.getUserId());
                    else if(usr.getUserCourses().getCurrentCourseId() != ci.getCourseId())
                    {
                        // Only a real change of course is saved to the file; choosing the
                        // new-course entry sets NEW_COURSE_ID without saving here.
                        usr.getUserCourses().setCurrentPermissions(ci.getCourseId(), usr.getUserId());
                        userList.saveToFile();
                    } 
                    successButton.doClick();
                }
            }
        }
    }

    /**
     * Static so the anonymous listener in main can reach the dialog it belongs to.
     */
    static LogonDialog logonDialog;

    /**
     * Runs the dialog on its own, with a listener that shows the chosen course, a help message, or
     * closes the connections and exits.
     */
    public static void main(String[] args)
    {
        ActionListener ac = new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                if(e.getActionCommand().equals("LogonDialog_Logon"))
                {
                    logonDialog.getUser().getUserCourses().getCurrentCoursePermissions();
                    JOptionPane.showMessageDialog(null, "User " + logonDialog.getUser().getFirstName() + " logged on to User Group " + logonDialog.getUser().getUserCourses().getCurrentCourseAbbrev());
                    // Drops the course entry set under NEW_COURSE_ID when the new-course entry was
                    // chosen.
                    logonDialog.getUser().getUserCourses().removeCourse(CourseInfo.NEW_COURSE_ID);
                }
                else if(e.getActionCommand().equals("LogonDialog_Help"))
                {
                    JOptionPane.showMessageDialog(null, "Help!");
                }
                else if(e.getActionCommand().equals("LogonDialog_Exit"))
                {
                    try {
						// Connections are closed before the JVM exits; a failure here is only
						// printed.
						ConnectionProxy.getInstance().closeAllConnections();
					} catch (DatabaseException e1) {
						e1.printStackTrace();
					}
                    System.exit(0);
                }
            }
        };

        // A DatabaseException from initialising the lookups is discarded and the dialog still
        // opens.
        try { BIRGLookups.initialize(); } catch (DatabaseException e) {}

        String iconURL = "ButtonImages/DP_Logo.gif";
        // The six-argument constructor: no program name, an empty version, and null permissions
        // passed on to the course filters.
        logonDialog = new LogonDialog("Diagnostic Pathfinder Logon", Util.getImageIcon(new Util(), iconURL), null, "2002", true, null);
        logonDialog.setActionListeners(ac);
        logonDialog.setVisible(true);
    }
}

/*
 * Checks that the logon dialog's Exit button, pressed with no login id entered, sends only the
 * exit command to the registered listener.
 */
package org.daltelin.gui.dialogs;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.daltelin.TestDatabase;
import org.junit.Test;

/** The logon dialog's buttons. The dialog is built, never shown; it needs a display. */
public class LogonDialogTest {
    static {
        // Set in a static block so it is in place before AWT starts, because the headless mode is
        // fixed at that point.
        System.setProperty("java.awt.headless", "false");
    }

    @Test
    public void exitWithNoLoginIdSendsOnlyTheExitCommand() throws Exception {
        TestDatabase.reset();
        LogonDialog dialog = new LogonDialog("Logon", null, null, "2002", true, null);
        List<String> commands = new ArrayList<String>();
        dialog.setActionListeners(e -> commands.add(e.getActionCommand()));
        dialog.exitButton.doClick();
        // Exactly one command, so no logon or other command goes out alongside the exit.
        assertEquals(List.of("LogonDialog_Exit"), commands);
        dialog.dispose();
    }
}

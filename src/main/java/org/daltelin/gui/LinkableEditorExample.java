/*
 * Starts a small demonstration of the linkable editor: it loads the shared lookups, shows a logon
 * dialog and, once the user logs on, opens a window holding a LinkableEditorPane for that user's
 * id. One listener handles both dialog commands and reads the user from the static logonDialog, so
 * that field must be set before the dialog is shown. Closing the window or choosing exit closes
 * all database connections and ends the process.
 */
package org.daltelin.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;
import javax.swing.JScrollPane;

import org.daltelin.data.BIRGLookups;
import org.daltelin.data.ConnectionProxy;
import org.daltelin.data.DatabaseException;
import org.daltelin.gui.dialogs.LogonDialog;
import org.daltelin.util.Util;

/**
 * Example program: logs on, then opens a window with a LinkableEditorPane for the user. Select
 * text and right-click it to add, edit or delete an image or web link.
 */
public class LinkableEditorExample {

    static LogonDialog logonDialog;

    public static void main(String[] args) {
        ActionListener ac = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (e.getActionCommand().equals("LogonDialog_Logon")) {
                    // The dialog is disposed first, yet its user is still read from it just below.
                    logonDialog.dispose();
                    JFrame frame = new JFrame("Linkable Editor");
                    frame.getContentPane().add(new JScrollPane(
                            new LinkableEditorPane(true, logonDialog.getUser().getUserId())));
                    frame.setSize(600, 400);
                    frame.addWindowListener(new WindowAdapter() {
                        public void windowClosing(WindowEvent we) {
                            exit();
                        }
                    });
                    frame.setVisible(true);
                } else if (e.getActionCommand().equals("LogonDialog_Exit")) {
                    exit();
                }
            }
        };

        // If the lookups fail to load, the exception is dropped and the logon dialog is still
        // shown.
        try { BIRGLookups.initialize(); } catch (DatabaseException e) {}

        logonDialog = new LogonDialog("Linkable Editor Logon", Util.getImageIcon(new Util(), "ButtonImages/DP_Logo.gif"), null, "2002", true, null);
        logonDialog.setActionListeners(ac);
        logonDialog.setVisible(true);
    }

    /**
     * Connections are closed before System.exit; an error while closing is printed and the process
     * still exits.
     */
    static void exit() {
        try {
            ConnectionProxy.getInstance().closeAllConnections();
        } catch (DatabaseException e1) {
            e1.printStackTrace();
        }
        System.exit(0);
    }
}

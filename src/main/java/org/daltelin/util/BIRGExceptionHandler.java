/*
 * Shows a BIRGException's user message in a dialog over the parent, then writes that message and
 * the stack trace to standard error.
 */
package org.daltelin.util;

import java.awt.Component;

import org.daltelin.gui.dialogs.MessageDialog;

public class BIRGExceptionHandler{
    
    public static void handleException(Component parent, BIRGException exception){
        MessageDialog.showFormattedDialog(parent, null, exception.getUserMessage());
        
        System.err.println(exception.getUserMessage());
        exception.printStackTrace();
    }

}

package org.daltelin.gui.dialogs;

import java.awt.Component;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

import org.daltelin.util.BIRGMessage;

/**
 * This class is used to show simple line wrapped message dialog boxes when a BIRGMessage is passed to a static method instead of plain text
 *
 */
public class MessageDialog
{
    /**
     * One shared pane serves every call, so each call replaces the message of the previous one.
     */
    private static JOptionPane pane;
    
	static
	{
        pane = new FormattedOptionPane(); 		
	}
	
	/**
	 * The params are passed into the message's formatted text before it is shown.
	 */
	public static void showFormattedDialog( Component parent, String title, BIRGMessage message, Object[] params )
	{
	    showFormattedDialog (parent, title, message.getFormattedMessage(params));
	}
	
	public static void showFormattedDialog( Component parent, BIRGMessage message, Object[] params )
	{
	    showFormattedDialog (parent, null, message.getFormattedMessage(params));
	}
	
	public static void showFormattedDialog( Component parent, String title, BIRGMessage message )
	{
	    showFormattedDialog (parent, title, message.getMessage());
	}
	
	public static void showFormattedDialog( Component parent, BIRGMessage message )
	{
	    showFormattedDialog (parent, null, message.getMessage());
	}    

    /**
     * Show a simple line wrapped message dialog with customizable text.
     *
     * @param   parent  the parent for the dialog-- use <code>null</code>
     *    for a default parent
     * @param   message    the <code>string</code> to be displayed in the dialog box
     */
    public static void showFormattedDialog( Component parent, String message )
    {

        // The title stays null here, so the dialog is shown without a given title.
        pane.setMessage( message );
     
        //Create and show the dialog.
        JDialog dialog = pane.createDialog( parent, null );
        // Packing again lets the dialog size itself to the wrapped message.
        dialog.pack();
        dialog.setVisible( true );
        dialog.dispose();
    }

    /**
     * Show a simple line wrapped message dialog with customizable text.
     *
     * @param   parent  the parent for the dialog-- use <code>null</code>
     *    for a default parent
     * @param   title   the title of the dialog box
     * @param   message    the <code>string</code> to be displayed in the dialog box
     */
    public static void showFormattedDialog( Component parent, String title, String message )
    {

        pane.setMessage( message );
     
        //Create and show the dialog.
        JDialog dialog = pane.createDialog( parent, title );
        dialog.pack();
        dialog.setVisible( true );
        dialog.dispose();
    }    
    
    /**
     * Line-wraps long messages by capping the characters per line that JOptionPane lays out.
     */
    private static class FormattedOptionPane extends JOptionPane
    {
    	   
	   	/**
	   	 * Lines longer than 75 characters are wrapped by the option pane.
	   	 */
	   	private static final int MAX_WIDTH = 75;
	   	
	    public FormattedOptionPane()
	    {
	        super( "Formatted JOptionPane Message", JOptionPane.INFORMATION_MESSAGE );
	    }
	    
	    @Override
	    public int getMaxCharactersPerLineCount() 
	    {
	        return MAX_WIDTH;
	    }    	
    }
}

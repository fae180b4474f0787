package org.daltelin.gui.dialogs;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

/**
 * Wrapper class to make it easy to execute tasks in the background and show an intermediate progress
 * dialog.
 *
 */
public class ProgressBarDialog
{
    /**
     * Stays null until createAndShowGUI runs; when that is queued for later, finish called before
     * it runs would hit a null dialog.
     */
    JDialog dialog;
    ProgressBarPanel newContentPane;
    
    /**
     * Create the frame, and init the dialog box panel.
     *
     * @param   title  the title of the waiting dialog
     * @param   task  the stoppable task that will get executed
     * @param   runInNewThread  should the dialog be created later on the event-dispatching thread?
     * @param   x  the x offset to adjust where the dialog is located in the center of the screen
     * @param   y  the y offset to adjust where the dialog is located in the center of the screen
     */    
    public ProgressBarDialog( final String title, final ProgressBarTask task, boolean runInNewThread, final int x, final int y)
    {
        //Create and set up the main frame.
        if ( runInNewThread )
        {
                //Schedule a job for the event-dispatching thread:
                //creating and showing this application's GUI.
                SwingUtilities.invokeLater(new Runnable() 
                	{
                    public void run() 
                    {
                        createAndShowGUI(title, task, x, y );
                    }
                });
        }
        else
        {
            // The dialog is modal, so this call blocks the caller until finish disposes the
            // dialog.
            createAndShowGUI(title, task, x, y);
        }
    }

    /**
     * Create the frame, and init the dialog box panel.
     *
     * @param   title  the title of the waiting dialog
     * @param   task  the stoppable task that will get executed
     * @param   x  the x offset to adjust where the dialog is located in the center of the screen
     * @param   y  the y offset to adjust where the dialog is located in the center of the screen
     */    
    private void createAndShowGUI( String title, ProgressBarTask task, int x, int y)
    {
        //Create and set up window.
        newContentPane = new ProgressBarPanel(this, task );
        // The panel gets a reference back to this wrapper so it can close the dialog by calling
        // finish.
        newContentPane.setOpaque(true); //content panes must be opaque

        //Create and set up the window.
        dialog = new JDialog();
        dialog.setModal(true);
        dialog.setTitle(title);

        dialog.getContentPane().add(newContentPane);

        dialog.pack();
        int screenWidth = (int)dialog.getToolkit().getScreenSize().getWidth();
        int screenHeight = (int)dialog.getToolkit().getScreenSize().getHeight();
        // Centres the dialog on screen and then moves it by x and y; for example a 1000-wide
        // screen, a 200-wide dialog and x=50 give a left edge at 450.
        dialog.setLocation( screenWidth / 2 - dialog.getWidth() / 2 + x, screenHeight / 2 - dialog.getHeight() / 2 + y  );

        //Display the window.
        dialog.setVisible(true);

    }
 
    public void finish()
    {
        // Disposing the modal dialog lets setVisible return in the thread that showed it.
        dialog.dispose();
    }
}

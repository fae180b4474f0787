/*
 * Checks that ProgressBarPanel starts the task it is given and then follows it, copying each new
 * status message into its log once and moving the bar to the task's current value. The panel is
 * built on the Swing event thread. The test thread updates the task and polls the log before
 * checking the final state.
 */
package org.daltelin.gui.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Container;

import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.Test;

/** The progress panel follows a background task. */
public class ProgressBarPanelTest {

    /** A task as a calling program would hand it in. */
    static class Task extends ProgressBarTask {
        /**
         * Set by go, which the panel is expected to call while it is built.
         */
        boolean started;

        public void go() {
            started = true;
            statMessage = "Reading cases";
        }

        void report(int value, String message) {
            current = value;
            statMessage = message;
            // The test expects the bar to follow this and leave indeterminate mode.
            setIndeterminate(false);
        }
    }

    @Test
    public void eachNewMessageIsLoggedOnceAndTheBarShowsProgress() throws Exception {
        final Task task = new Task();
        final ProgressBarPanel[] panel = new ProgressBarPanel[1];
        SwingUtilities.invokeAndWait(() -> panel[0] = new ProgressBarPanel(null, task));
        assertTrue(task.started);
        // Child 0 is a container holding the bar and child 1 the scrolling log; both lookups
        // depend on that layout.
        JTextArea log = (JTextArea) ((JScrollPane) panel[0].getComponent(1)).getViewport().getView();
        JProgressBar bar = (JProgressBar) ((Container) panel[0].getComponent(0)).getComponent(0);
        assertTrue(bar.isIndeterminate());

        task.report(40, "Half way");
        // Waits up to 50 time units for the message, since it reaches the log asynchronously.
        for (int wait = 0; wait < 50 && !log.getText().contains("Half way"); wait++)
            Thread.sleep(ProgressBarPanel.TIME_UNIT);
        // A few more time units let further updates pass, so a message logged twice would show in
        // the text; the empty invokeAndWait then drains pending Swing events.
        Thread.sleep(3 * ProgressBarPanel.TIME_UNIT);
        SwingUtilities.invokeAndWait(() -> { });
        // Each message appears once, each followed by a newline.
        assertEquals("Reading cases\nHalf way\n", log.getText());
        assertEquals(40, bar.getValue());
        assertFalse(bar.isIndeterminate());
    }
}

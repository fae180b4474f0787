/*
 * Shows a polled task's progress: the constructor builds an indeterminate bar over a scrolling,
 * read-only log, starts the task, then runs a Swing timer every TIME_UNIT milliseconds that copies
 * the task's current value and message into the view. When the task reports done, the timer stops,
 * the bar resets and the owning dialog's finish is called.
 */
package org.daltelin.gui.dialogs;

import java.awt.BorderLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.Timer;

public class ProgressBarPanel extends JPanel {
	/**
	 * Polling period in milliseconds for the Swing timer; 100 gives ten refreshes a second.
	 */
	public static final int TIME_UNIT = 100;
	private ProgressBarTask task;
	private JProgressBar progressBar;
	private Timer timer;
	private JTextArea taskOutput;
	private String newline = "\n";
	private String lastOutput;

	public ProgressBarPanel(final ProgressBarDialog owner,
			final ProgressBarTask theTask) {
		super(new BorderLayout());
		task = theTask;

		progressBar = new JProgressBar();
		progressBar.setValue(0);
		// Starts indeterminate with an empty label; it turns determinate only once a tick sees a
		// non-null message while the task reports it is no longer indeterminate.
		progressBar.setIndeterminate(true);
		progressBar.setStringPainted(true);
		progressBar.setString("");

		taskOutput = new JTextArea(5, 50);
		taskOutput.setMargin(new Insets(5, 5, 5, 5));
		taskOutput.setEditable(false);

		JPanel panel = new JPanel();
		panel.add(progressBar);

		add(panel, BorderLayout.PAGE_START);
		add(new JScrollPane(taskOutput), BorderLayout.CENTER);
		setBorder(BorderFactory.createEmptyBorder(20, 20, 20, 20));

		timer = new Timer(TIME_UNIT, new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				progressBar.setValue(theTask.getCurrent());

				String s = theTask.getMessage();
				if (null != s) {
					if (!theTask.isIndeterminate()) {
						progressBar.setIndeterminate(false);
						// With string painting on, a null string makes the bar paint its default
						// percentage text instead of the empty label.
						progressBar.setString(null);
					}

					// Appends only when the message differs from the last one logged, so a message
					// that stays the same across many ticks is written once.
					if (!s.equals(lastOutput)) {
						lastOutput = s;
						taskOutput.append(s + newline);
						// Moving the caret to the end scrolls the log to the newest line.
						taskOutput.setCaretPosition(taskOutput.getDocument()
								.getLength());
					}
				}
				// Done covers both normal completion and a stop, as ProgressBarTask.isDone merges
				// the two.
				if (task.isDone()) {
					timer.stop();
					progressBar.setValue(progressBar.getMinimum());
					progressBar.setString("");
					owner.finish();
				}
			}
		});
		// The task is started before the timer so its first message can be logged here; lastOutput
		// is seeded with it so the first tick does not append it again.
		task.go();
		lastOutput = task.getMessage();
		taskOutput.append(task.getMessage() + newline);
		taskOutput.setCaretPosition(taskOutput.getDocument().getLength());
		timer.start();
	}
}

/*
 * Abstract state holder that a subclass updates from go while it works; a poller such as
 * ProgressBarPanel reads current, statMessage and the indeterminate flag, and stop marks the task
 * cancelled and blanks the message.
 */
package org.daltelin.gui.dialogs;

public abstract class ProgressBarTask {
	protected int lengthOfTask;

	protected int current = 0;

	protected boolean done = false;

	protected boolean cancelled = false;

	protected String statMessage;
	
	private boolean isIndeterminate = true;

	public ProgressBarTask() {
		statMessage = "";
	}

	public abstract void go();

	public int getLengthOfTask() {
		return lengthOfTask;
	}

	public int getCurrent() {
		return current;
	}

	public void stop() {
		cancelled = true;
		statMessage = "";
	}

	/**
	 * True after normal completion or after stop; a caller cannot tell which.
	 */
	public boolean isDone() {
		if (done || cancelled) {
			return true;
		} else {
			return false;
		}
	}

	public String getMessage() {
		return statMessage;
	}
	public boolean isIndeterminate() {
		return isIndeterminate;
	}

	public void setIndeterminate(boolean on) {
		isIndeterminate = on;
	}

}

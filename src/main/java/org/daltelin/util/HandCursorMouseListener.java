package org.daltelin.util;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Mouse listener which sets the component's cursor to a hand cursor when
 * the mouse enters the component and the default cursor when it leaves.
 *
 */
public class HandCursorMouseListener extends MouseAdapter
{
	Component comp;

	/**
	 * Constructor
	 * @param compIn Component the cursor for which is to be set
	 */
	public HandCursorMouseListener(Component compIn){
		comp = compIn;
	}

	/** @see java.awt.event.MouseListener#mouseEntered(MouseEvent)*/
	@Override
	public void mouseEntered(MouseEvent e){
		// Acts on the component given to the constructor, not the event source, so one listener
		// can serve a child while setting the parent's cursor.
		comp.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
	}

	/** @see java.awt.event.MouseListener#mouseExited(MouseEvent)*/
	@Override
	public void mouseExited(MouseEvent e){
		comp.setCursor(Cursor.getDefaultCursor());
	}
}

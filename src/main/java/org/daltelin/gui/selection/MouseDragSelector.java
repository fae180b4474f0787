package org.daltelin.gui.selection;

import java.awt.BasicStroke;
import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import javax.swing.event.MouseInputAdapter;

/**
 * This MouseAdapter should be applied to the "background"
 * GUI components - that is, components on which no
 * SelectableGUI objects appear.  When the user presses the mouse and drags,
 * the child components lying vertically between the point where the mouse
 * was pressed and the current mouse location become selected.
 * 
 */
public class MouseDragSelector extends MouseInputAdapter {
	private int startX;
	private int startY;
	private int endX;
	private int endY;
	
	private int anchorX;
	private int anchorY;
	
	private boolean firstRect = false;
	private final float dash1[] = { 10.0f };
	private final BasicStroke dashed = new BasicStroke(1.0f, BasicStroke.CAP_BUTT,
			BasicStroke.JOIN_MITER, 10.0f, dash1, 0.0f);
	private Rectangle finalRectangle;
		
    public void mouseClicked(MouseEvent e) {
        Selection.getInstance().clear();
    }
    
    /**
     * Every press clears the selection and starts a new drag region at the press point; focus is
     * taken so later keyboard input goes here.
     */
    public void mousePressed(MouseEvent e) {
    	System.err.println("\nStarting new drag selection: " );
    	System.err.println(e);
    	e.getComponent().requestFocus();
    	Selection.getInstance().clear();
		firstRect = true;
		startX = e.getPoint().x;
		startY = e.getPoint().y;
    }
    
    public void mouseReleased(MouseEvent e) {
    	endX = e.getPoint().x;
    	endY = e.getPoint().y;
    }
    
    /**
     * Items are added as the drag grows but never removed if it shrinks back.
     */
    public void mouseDragged(MouseEvent e) {
    	endX = e.getPoint().x;
    	endY = e.getPoint().y;
    	drawRegion(e);
    }
    
    private void drawRegion(MouseEvent e) {
		
		if(firstRect) {
			firstRect = false;
		}
		
		// Sorts the two corners, so dragging up or left works; for example, start (50,80) and end
		// (10,20) give anchor (10,20) and final (50,80).
		anchorX = startX < endX ? startX : endX;
		anchorY = startY < endY ? startY : endY;

		int finalX = startX < endX ? endX : startX;
		int finalY = startY < endY ? endY : startY;
		
		System.err.println("anchor: (" + anchorX + ", " + anchorY + ")\tFinal: (" + finalX + ", " + finalY +")");
		// The listened component must be a Container and every child must be a SelectableGUI, or
		// the cast fails.
		Component[] comps = ((Container)e.getComponent()).getComponents();
		for(int i = 0; i < comps.length; i++) {
			// Only each child's top y is tested against the range; x and height are ignored.
			if((comps[i].getY() >= anchorY) && (comps[i].getY() <= finalY)) {
				Selection.getInstance().add((SelectableGUI)comps[i]);
			}
		}
	}
	
}

package org.daltelin.gui.selection;

import java.awt.Component;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

/**
 * This FocusAdapter should be applied to each SelectableGUI component which
 * implements FocusAdapter.
 * 
 */
public class FocusSelector extends FocusAdapter {

	/**
	 * This is called whenever a component gains focus. If no components were
	 * previously selected or if the component that has focus gets focus, then
	 * the component that that gained focus becomes selected.
	 * 
	 * @see java.awt.event.FocusListener#focusGained(FocusEvent)
	 */
	public void focusGained(FocusEvent e) {
		// Walks up from the focused component to its first SelectableGUI ancestor; each component
		// given this listener must sit inside one.
		SelectableGUI currSelection = null;
		// get the SelectableGUI that's going to be selected
		Component comp = e.getComponent();
		while (!(comp instanceof SelectableGUI)) {
			comp = comp.getParent();
		}
		currSelection = (SelectableGUI) comp;

		// if currSelection is already selected, don't do anything - just let
		// focus get traversed to it - otherwise make it selected, and all other
		// things unselected
		if (!currSelection.isSelected()) {
			Selection.getInstance().clear();
			Selection.getInstance().add(currSelection);
		}
	}

}

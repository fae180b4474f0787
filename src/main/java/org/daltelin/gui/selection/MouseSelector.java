package org.daltelin.gui.selection;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import javax.swing.JComponent;
import javax.swing.TransferHandler;
import javax.swing.event.MouseInputAdapter;

/**
 * This MouseAdapter should be applied to all SelectableGUI
 * objects used in the application.
 * 
 */
public class MouseSelector extends MouseInputAdapter {

    private MouseEvent firstMouseEvent = null;

    /**
     * On macOS the Option and Command keys take the roles Ctrl has elsewhere.
     */
    private static final boolean IS_MAC = (System.getProperty("os.name").indexOf("Mac") != -1);

    /**
     * The press is kept so a later drag can measure its distance from it and hand it to
     * exportAsDrag as the starting event.
     */
    public void mousePressed(MouseEvent e) {
        firstMouseEvent = e;
        e.consume();
    }

    /**
     * Starts a drag export once the mouse has moved far enough from
     * where it was pressed; holding the copy modifier copies instead of moving.
     */
    public void mouseDragged(MouseEvent e) {
        // Runs on every drag event, even after the export has started, so the dragged item is
        // always in the selection.
        prepareSelectionToDrag(e);
        if (firstMouseEvent != null) {
            e.consume();
            // Copy needs every bit of the mask held; any other modifier state, including none,
            // means move.
            int copyCutMask = IS_MAC ? InputEvent.ALT_DOWN_MASK : InputEvent.CTRL_DOWN_MASK;
            int action = ((e.getModifiersEx() & copyCutMask) == copyCutMask) ? 
                    TransferHandler.COPY : TransferHandler.MOVE;
            int dragThreshold = 5;
            int dx = Math.abs(e.getX() - firstMouseEvent.getX());
            int dy = Math.abs(e.getY() - firstMouseEvent.getY());
            // The drag starts only after moving more than 5 pixels on either axis; for example, a
            // move of (4,6) starts it.
            if (dx > dragThreshold || dy > dragThreshold) {
                JComponent c = (JComponent)e.getSource();
                TransferHandler handler = c.getTransferHandler();
                if (handler != null)
                    handler.exportAsDrag(c, firstMouseEvent, action);
                // Clearing the press means export happens once per press; later drag events only
                // refresh the selection.
                firstMouseEvent = null;
            }
        }
    }

    /**
     * If the object that the mouse was pressed on wasn't previously selected,
     * it becomes selected (if another object or objects than it were previously
     * selected, it becomes the only selected object).  This way, drag and drop works regardless
     * of whether the object that's being dragged was previously selected.
     * @param e MouseEvent passed to mouseDragged()
     */
    private void prepareSelectionToDrag(MouseEvent e) {
        // The same as a plain click: a new item replaces the current selection, which the size
        // check does not change.
        SelectableGUI currSelection = getCurrentSelection(e);
        if (currSelection.isSelected()) {
            return;
        }
        if (Selection.getInstance().size() == 0) {
            Selection.getInstance().add(currSelection);
        } else {
            Selection.getInstance().clear();
            Selection.getInstance().add(currSelection);
        }
    }

    public void mouseReleased(MouseEvent e) {
        firstMouseEvent = null;
    }

    /**
     * Focus is asked for after the selection changes, so FocusSelector finds the item already
     * selected and leaves it alone.
     */
    public void mouseClicked(MouseEvent e) {
        handleEvent(e);
        e.getComponent().requestFocus();
    }

    /**
     * Whenever a component is selected (clicked upon) by the user,
     * this method decides what actions to take based on the kind
     * of click (simple mouse click, control-click, shift-click) and the
     * relationship between the currently-selected component and the
     * last-selected component (<CODE>lastSelected</CODE> from the
     * <CODE>Selection</CODE> object).
     * <P>Clicking on a component when no other components are selected in
     * the GUI:</P>
     * <TABLE>
     * <tr>
     * <td>No modifier keys held down</td>
     * <td>That component becomes selected</td>
     * </tr>
     * 
     * <tr>
     * <td>Shift key pressed</td>
     * <td>That component becomes selected, the last-selected component
     * becomes the anchor for modified multiple-select</td>
     * </tr>
     * 
     * <tr>
     * <td>Control key pressed</td>
     * <td>That component becomes selected, the last-selected component
     * becomes the anchor for modified multiple-select</td>
     * </tr>
     * </TABLE>
     * 
     * <P>Clicking on a component when OTHER components are selected:</P>
     * <TABLE>
     * <tr>
     * <td>No modifier keys held down</td>
     * <td>All other components are unselected, and the
     * new component becomes selected</td>
     * </tr>
     * 
     * <tr>
     * <td>Shift key pressed, and if the
     * currently-selected component is in the same container
     * as the last-selected component</td>
     * <td>All other components between the last-selected
     * component and the currently-selected component (within the same container)
     * become selected, and the last-selected
     * component becomes the anchor for modified
     * multiple-select</td>
     * </tr>
     * 
     * <tr>
     * <td>Shift key pressed, and if the
     * currently-selected component is NOT in the same container
     * as the last-selected component</td>
     * <td>All other components are unselected, and the
     * new component becomes selected</td>
     * </tr>
     * 
     * <tr>
     * <td>Control key pressed</td>
     * <td>That component's selection is toggled</td>
     * </tr>
     * </TABLE>
     * 
     * <P>(The selected component always becomes the
     * lastSelected component in the <CODE>Selection</CODE> object.)</P>
     */
    private void handleEvent(MouseEvent e) {
        SelectableGUI currSelection = getCurrentSelection(e);
        if (e.getButton() == MouseEvent.BUTTON1) {
            if (!IS_MAC && e.isControlDown() || IS_MAC && e.isMetaDown()) {
                // if it's already selected, unselect
                if (currSelection.isSelected()) {
                    Selection.getInstance().remove(currSelection);
                } else {
                    Selection.getInstance().add(currSelection);
                }
            } else if (e.isShiftDown()) {
                SelectableGUI lastSelected = Selection.getInstance().getLastSelected();
                // get the containers of currSelection and lastSelected.
                if (inSameContainer((Component)currSelection, (Component)lastSelected)) {
                    // Items are added as clicked, in-between, then last, so lastSelected ends up
                    // as the old anchor and repeated shift-clicks stay anchored to it.
                    Selection.getInstance().clear();
                    Collection addItems = getItemsBetween((Component)currSelection, (Component)lastSelected);
                    Selection.getInstance().add(currSelection);
                    Iterator iter = addItems.iterator();
                    while (iter.hasNext()) {
                        Selection.getInstance().add((SelectableGUI)iter.next());
                    }
                    Selection.getInstance().add(lastSelected);
                    return;
                } else {
                    Selection.getInstance().clear();
                    Selection.getInstance().add(currSelection);
                }
            } else {
                Selection.getInstance().clear();
                Selection.getInstance().add(currSelection);
            }
        } else {
            // other buttons: with the modifier held nothing changes, otherwise the
            // clicked component becomes the only selection unless already selected
            if (!IS_MAC && e.isControlDown() || IS_MAC && e.isMetaDown()) {
                return;
            }
            if (!currSelection.isSelected()) {
                Selection.getInstance().clear();
                Selection.getInstance().add(currSelection);
            }
        }
    }

    /**
     * <CODE>component</CODE> may by a component
     * contained by an intermediate component implementing
     * <CODE>SelectableGUI</CODE>.  This method walks
     * up the component tree until it finds the containing component
     * which implements <CODE>SelectableGUI</CODE>.
     */
    private SelectableGUI getCurrentSelection(MouseEvent e) {
        // Walks up until a SelectableGUI is found; a listener on a component with no such ancestor
        // would run off the top of the tree.
        SelectableGUI currSelection = null;
        // get the SelectableGUI that's going to be selected
        Component comp = e.getComponent();
        while (!(comp instanceof SelectableGUI)) {
            comp = comp.getParent();
        }
        currSelection = (SelectableGUI)comp;
        return currSelection;
    }

    /**
     * This compares two components to see if they both
     * are in the same <CODE>Container</CODE>.  If so,
     * then the two components are "selectable" in the
     * "shift-click" modified selection.
     */
    private boolean inSameContainer(Component curr, Component last) {
        if (last == null) {
            return false;
        }
        Container container1 = curr.getParent();
        Container container2 = last.getParent();
        if (container1 == container2) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * For a shift-click multiple select, it selects all the components
     * between the last-selected component and the currently-selected
     * component.  This method assumes that the two components
     * are in the same <CODE>Container</CODE>.
     */
    private Collection getItemsBetween(Component curr, Component last) {
        Collection items = new ArrayList();
        if (curr == last) {
            return items;
        }
        Container panel = curr.getParent();
        Component[] comps = panel.getComponents();
        int i = 0;
        // Skips to whichever of the two comes first in child order, so the range works in either
        // direction; the endpoints themselves are left out.
        while (i < comps.length && comps[i] != curr && comps[i] != last) {
            i++;
        }
        i++;
        // If the two are siblings, nothing lies between them, so the list is empty.
        while (i < comps.length && comps[i] != curr && comps[i] != last) {
            items.add(comps[i]);
            i++;
        }
        return items;
    }

}

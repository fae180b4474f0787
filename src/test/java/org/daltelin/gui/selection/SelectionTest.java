/*
 * Checks the shared Selection against the mouse and focus handlers that change it, using five Item
 * panels named a to e, stacked 20 pixels apart on a background panel with no layout. setUp first
 * clears the singleton Selection, since it outlives each test. The selected helper lists the
 * selection's items in iteration order and checks that each item also reports itself selected, so
 * the Selection and the items' own flags must agree.
 */
package org.daltelin.gui.selection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.event.FocusEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;

import org.junit.Before;
import org.junit.Test;

/** Selecting GUI items by click, ctrl-click, shift-click, drag, focus and background click. */
public class SelectionTest {

    /** An item as an application would make it selectable. */
    static class Item extends JPanel implements SelectableGUI, Comparable<Item> {
        /**
         * Only the selection handlers set this; the test reads it to see that they update the item
         * as well as the Selection.
         */
        private boolean selected;

        Item(String name) {
            setName(name);
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        public int compareTo(Item other) {
            return getName().compareTo(other.getName());
        }
    }

    private JPanel background = new JPanel(null);
    private List<Item> items = new ArrayList<Item>();

    @Before
    public void setUp() {
        Selection.getInstance().clear();
        for (int i = 0; i < 5; i++) {
            // Item i spans y from 20 times i to 20 more, the coordinates the drag test is measured
            // against.
            Item item = new Item("abcde".substring(i, i + 1));
            item.setBounds(0, i * 20, 100, 20);
            background.add(item);
            items.add(item);
        }
    }

    private static String selected() {
        StringBuilder names = new StringBuilder();
        for (Iterator iter = Selection.getInstance().iterator(); iter.hasNext();) {
            Item item = (Item) iter.next();
            // Every item in the selection must also report itself selected.
            assertTrue(item.isSelected());
            names.append(item.getName());
        }
        return names.toString();
    }

    /**
     * Sends a click with the given modifiers and button straight to a new MouseSelector, with the
     * item as the event source.
     */
    private void click(int index, int modifiers, int button) {
        new MouseSelector().mouseClicked(new MouseEvent(items.get(index), MouseEvent.MOUSE_CLICKED, 0, modifiers,
                5, 5, 1, false, button));
    }

    @Test
    public void clicksSelectToggleAndExtendTheSelection() {
        click(0, 0, MouseEvent.BUTTON1);
        assertEquals("a", selected());
        // Shift-click extends from a to c.
        click(2, InputEvent.SHIFT_DOWN_MASK, MouseEvent.BUTTON1);
        assertEquals("abc", selected());
        // Ctrl-click toggles: e is added, then b removed, leaving a, c and e.
        click(4, InputEvent.CTRL_DOWN_MASK, MouseEvent.BUTTON1);
        click(1, InputEvent.CTRL_DOWN_MASK, MouseEvent.BUTTON1);
        assertEquals("ace", selected());
        // A right click on a selected item keeps the selection; on an unselected item it selects
        // that item alone.
        click(2, 0, MouseEvent.BUTTON3);
        assertEquals("ace", selected());
        click(3, 0, MouseEvent.BUTTON3);
        assertEquals("d", selected());
        // Clicking or shift-clicking the only selected item leaves d selected.
        click(3, 0, MouseEvent.BUTTON1);
        assertEquals("d", selected());
        click(3, InputEvent.SHIFT_DOWN_MASK, MouseEvent.BUTTON1);
        assertEquals("d", selected());
    }

    @Test
    public void dragFocusAndBackgroundClicksChangeTheSelection() {
        MouseDragSelector drag = new MouseDragSelector();
        // Dragging on the background from y 45 up to y 10 selects b and c.
        drag.mousePressed(new MouseEvent(background, MouseEvent.MOUSE_PRESSED, 0, 0, 5, 45, 1, false));
        drag.mouseDragged(new MouseEvent(background, MouseEvent.MOUSE_DRAGGED, 0, 0, 5, 10, 1, false));
        assertEquals("bc", selected());

        JLabel inside = new JLabel();
        items.get(4).add(inside);
        // Focus arriving at a component nested inside item e selects that item alone.
        new FocusSelector().focusGained(new FocusEvent(inside, FocusEvent.FOCUS_GAINED));
        assertEquals("e", selected());

        final List<String> events = new ArrayList<String>();
        // Listens only for SelectionEmpty; the background click must fire it exactly once and also
        // clear e's own flag.
        Selection.getInstance().addPropertyChangeListener("SelectionEmpty", e -> events.add(e.getPropertyName()));
        new MouseDeselector().mouseClicked(new MouseEvent(background, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 1, false));
        assertEquals("", selected());
        assertTrue(!items.get(4).isSelected() && events.size() == 1);
    }
}

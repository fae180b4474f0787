package org.daltelin.gui.selection;

/**
 * This interface represents a GUI object which can be selected.
 * 
 * The selection model used here is designed to work alongside a
 * separate Singleton class (org.daltelin.gui.selection.Selection), which handles
 * tracking which objects are currently selected, etc; the
 * org.daltelin.gui.selection.MouseSelector and org.daltelin.gui.selection.FocusSelector
 * classes handle attaching those objects as listeners to the
 * GUI elements
 * 
 */
public interface SelectableGUI {

    /**
     * Returns whether the object is currently selected
     * 
     * @return whether this GUI element is selected
     */
    public boolean isSelected();

    /**
     * Sets whether the object is currently selected
     * 
     * @param selected
     *            whether the object is currently selected
     */
    public void setSelected(boolean selected);

}

package org.daltelin.gui.selection;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Collection;
import java.util.Iterator;
import java.util.TreeSet;

/**
 * This class handles the "state" of which objects are currently
 * selected in the GUI, and notifies the relevant Listeners
 * if that state changes.
 * 
 * 
 */
public class Selection {

    private static Selection theInstance = null;
    
    /**
     * The TreeSet keeps members in natural order, so every SelectableGUI added must be mutually
     * Comparable; getFirst and getLast return items by that order.
     */
    private Collection selected = new TreeSet();
    
    private SelectableGUI lastSelected;
    
    private PropertyChangeSupport propChange = new PropertyChangeSupport(this);
    
    /**
     * Lazy, unsynchronized creation; it relies on being called only on the event thread.
     */
    public static Selection getInstance() {
        if (theInstance == null) {
            theInstance = new Selection();
        }
        return theInstance;
    }
    
    private Selection() {
    }

    public int size() {
        return selected.size();
    }

    public Object getFirst() {
        if (selected.size() == 0) return null;
        return ((TreeSet)selected).first();
    }

    public Object getLast() {
        if (selected.size() == 0) return null;
        return ((TreeSet)selected).last();
    }
    
    /**
     * Adds a SelectableGUI to the Selection
     * @param currSelection The GUI element to add to the selection
     */
    public void add(SelectableGUI currSelection) {
        // Marks the item before storing it, and fires "SelectionNonempty" on every add, even if it
        // was already there.
        currSelection.setSelected(true);
        selected.add(currSelection);
        lastSelected = currSelection;
        propChange.firePropertyChange("SelectionNonempty", null, null);
    }
    
    /**
     * Removes a GUI element from the Selection.
     * @param currSelection The GUI element to remove from the selection
     */
    public void remove(SelectableGUI currSelection) {
        currSelection.setSelected(false);
        selected.remove(currSelection);
        // "SelectionEmpty" fires only when the last member leaves; lastSelected is not changed by
        // removing other members.
        if(selected.size() == 0) {
            lastSelected = null;
            propChange.firePropertyChange("SelectionEmpty", null, null);
        }
    }

    /**
     * Clears the Selection.
     */
    public void clear() {
        // Every member is unmarked before the set is emptied; "SelectionEmpty" fires even if it
        // was already empty.
        Iterator iter = selected.iterator();
        while(iter.hasNext()) {
            SelectableGUI s = (SelectableGUI)iter.next();
            s.setSelected(false);
        }
        selected.clear();
        lastSelected = null;
        propChange.firePropertyChange("SelectionEmpty", null, null);
    }
    
    /**
     * Returns an Iterator of all the SelectableGUI elements which
     * currently belong to the Selection.
     */
    public Iterator iterator() {
        return selected.iterator();
    }
    
    /**
     * Returns the SelectableGUI last added to the Selection.
     * Useful for shift-click selection.
     */
    public SelectableGUI getLastSelected() {
        return lastSelected;
    }
    
    /**
     * Adds a listener which will be notified whenever
     * the state of the Selection changes.
     */
    public void addPropertyChangeListener(PropertyChangeListener pcl) {
        propChange.addPropertyChangeListener(pcl);
    }

    /**
     * Adds a listener for a particular property which will be notified whenever
     * the state of the Selection changes.
     */
    public void addPropertyChangeListener(String propertyName, PropertyChangeListener pcl) {
        propChange.addPropertyChangeListener(propertyName, pcl);
    }

    /**
     * Removes a listener which will be notified whenever
     * the state of the Selection changes.
     */
    public void removePropertyChangeListener(PropertyChangeListener pcl) {
        propChange.removePropertyChangeListener(pcl);
    }

    /**
     * Removes a listener for a particular property which will be notified whenever
     * the state of the Selection changes.
     */
    public void removePropertyChangeListener(String propertyName, PropertyChangeListener pcl) {
        propChange.removePropertyChangeListener(propertyName, pcl);
    }

}

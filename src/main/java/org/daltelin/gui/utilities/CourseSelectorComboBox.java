package org.daltelin.gui.utilities;

import java.awt.Color;
import java.beans.PropertyChangeListener;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

import org.daltelin.data.CourseInfo;

/**
 * This class is a subclass of JComboBox which provides specialized behavior required
 * for use as a course selector. A {@link #COURSE_CHANGED} property change event is
 * fired whenever the popup list closes.
 *
 */
public class CourseSelectorComboBox extends JComboBox
{
    /** Property name for the course changed property change event */
    public static final String COURSE_CHANGED = "Course Changed";

    PopupMenuListener popupListener;

    /**
     * Creates a CourseSelectorCombobox with the given parameters.
     * @param courseData Set of courses on which the combobox should be based.
     * @param initCourse Initial course to be selected, or null to initially select
     * the first course
     * @param pcl PropertyChangeListener to listen for the {@link #COURSE_CHANGED}
     * property changed events that occur when a new course is selected.
     */
    public CourseSelectorComboBox(Object[] courseData, CourseInfo initCourse,
                                  PropertyChangeListener pcl)
    {
        // The listener is registered before the model and initial selection are set, but no
        // COURSE_CHANGED event fires until the popup first closes, so the initial selection is
        // never announced.
        addPropertyChangeListener(COURSE_CHANGED, pcl);

        // The model wraps the given array; an empty array makes setSelectedIndex(0) throw, so at
        // least one course is expected.
        setModel (new DefaultComboBoxModel( courseData));
        if (initCourse == null)
            setSelectedIndex(0);
        else
            setSelectedItem(initCourse);

        setBackground(Color.white);
        popupListener = new PopupMenuListener()
        {
            public void popupMenuWillBecomeVisible(PopupMenuEvent e) {}
            // Fires on every popup close, including a cancel or re-picking the same item; the old
            // value is null, so the event is never suppressed as "unchanged".
            public void popupMenuWillBecomeInvisible(PopupMenuEvent e)
                {firePropertyChange(COURSE_CHANGED, null, getSelectedItem());}
            public void popupMenuCanceled(PopupMenuEvent e) {}
        };
        addPopupMenuListener(popupListener);

    }

}

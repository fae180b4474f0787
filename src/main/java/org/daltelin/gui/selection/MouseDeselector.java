package org.daltelin.gui.selection;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * This MouseAdapter should be applied to the "background" GUI components - that is,
 * components on which no SelectableGUI objects appear.  When the user clicks on one
 * of these components, all selections are cleared.  This class (or something similar)
 * should be applied to any background JPanels - once to the overall panel, and then again to 
 * all background GUI components (JPanels, empty JPanels used as spacers, JLabels, etc.).
 * 
 */
public class MouseDeselector extends MouseAdapter {

    /**
     * Any click on the background clears the whole selection.
     */
    public void mouseClicked(MouseEvent e) {
        Selection.getInstance().clear();
    }
    
}

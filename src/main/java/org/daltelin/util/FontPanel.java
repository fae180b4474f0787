/*
 * Panel of three lists (installed font families, four styles and eight point sizes) whose
 * selections together form the Font returned by getSelectedFont. Each selection change in any list
 * goes to the owning FontDialog through updateLabel.
 */
package org.daltelin.util;

import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GraphicsEnvironment;

import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class FontPanel extends JPanel {

    private FontDialog fontDialog;
    private JList familyList = new JList();
    private JList styleList = new JList();
    private JList sizeList = new JList();

    public FontPanel(FontDialog fontDialog){
        Listener listener = new Listener();
        this.fontDialog = fontDialog;
        ((FlowLayout) getLayout()).setHgap(45);

        // Fill the family, style and size lists.
        populateFonts();
        populateStyles();
        populateSizes();

        // Place the lists into scrollpanes.
        familyList.setVisibleRowCount(8);
        styleList.setVisibleRowCount(8);
        sizeList.setVisibleRowCount(8);
        JScrollPane familyPane = new JScrollPane(familyList);
        JScrollPane stylePane = new JScrollPane(styleList);
        JScrollPane sizePane = new JScrollPane(sizeList);

        // Add panes to the panel.
        add(familyPane);
        add(stylePane);
        add(sizePane);

        // Select items in the lists and add listeners.
        familyList.setSelectedIndex(0);
        styleList.setSelectedIndex(0);
        // Index 2 selects "12" as the default size.
        sizeList.setSelectedIndex(2);
        familyList.addListSelectionListener(listener);
        styleList.addListSelectionListener(listener);
        sizeList.addListSelectionListener(listener);
    }

    public class Listener implements ListSelectionListener{
        public void valueChanged(ListSelectionEvent event){
            // a size deselected with a modifier click leaves the label as it was
            if (sizeList.getSelectedValue() != null)
                fontDialog.updateLabel(getSelectedFont());
        }
    }

    public Font getSelectedFont(){
        // The style list order Plain, Bold, Italic, BoldItalic matches Font's style values 0 to 3,
        // so the selected index is passed as the style. The size string is parsed to an int, so
        // "14" gives 14.
        return new Font(
            (String) familyList.getSelectedValue(),
            styleList.getSelectedIndex(),
            Integer.parseInt((String) sizeList.getSelectedValue())
        );
    }

    private void populateFonts(){
        GraphicsEnvironment env = GraphicsEnvironment.getLocalGraphicsEnvironment();
        // Families come from the local graphics environment, so the list and its first entry
        // depend on the machine.
        String fontNames[] = env.getAvailableFontFamilyNames();
        familyList.setListData(fontNames);
    }

    private void populateStyles(){
        String styles[] = {"Plain","Bold","Italic","BoldItalic"};
        styleList.setListData(styles);
    }

    private void populateSizes(){
        String sizes[] = {"8","10","12","14","16","18","24","36"};
        sizeList.setListData(sizes);
    }
}

/*
 * Checks that AutoComplete fills in the first id that starts with the typed text and selects the
 * added part, so that typing on replaces it.
 */
package org.daltelin.gui.dialogs;

import static org.junit.Assert.assertEquals;

import javax.swing.text.JTextComponent;

import org.junit.Test;

/** The login id field completes what is typed. */
public class AutoCompleteTest {

    @Test
    public void typingCompletesTheFirstMatchingIdAndTypingOnReplacesTheCompletion() {
        AutoComplete box = new AutoComplete(new String[] { "", "admin", "jsmith", "jsmythe" });
        JTextComponent editor = (JTextComponent) box.getEditor().getEditorComponent();

        // Typing j matches jsmith before jsmythe, and the added smith stays selected.
        editor.replaceSelection("j");
        assertEquals("jsmith", box.getSelectedItem());
        assertEquals("smith", editor.getSelectedText());

        // The selected completion is replaced by x; jx matches no id, so the item is just the
        // typed text.
        editor.replaceSelection("x");
        assertEquals("jx", box.getSelectedItem());
    }
}

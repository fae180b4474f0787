package org.daltelin.gui.dialogs;

import javax.swing.JComboBox;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.JTextComponent;
import javax.swing.text.PlainDocument;

/**
 * Editable combo box that completes what the user types with the first item starting with it.
 * The completed part is selected, so typing on replaces it; text that matches no item stays as
 * typed.
 */
public class AutoComplete extends JComboBox {

    public AutoComplete(String[] items) {
        super(items);
        setEditable(true);
        JTextComponent editor = (JTextComponent) getEditor().getEditorComponent();
        editor.setDocument(new CompletionDocument(editor));
    }

    /**
     * Gives the text in the field, whether or not it was committed to the list.
     */
    @Override
    public Object getSelectedItem() {
        // When editable, this returns the editor text, so typed text that is in no item is still
        // returned.
        if (isEditable())
            return getEditor().getItem();
        return super.getSelectedItem();
    }

    private String findMatch(String typed) {
        for (int i = 0; i < getItemCount(); i++) {
            // Matching is case-sensitive, and the first item in list order wins.
            String item = getItemAt(i).toString();
            if (item.startsWith(typed))
                return item;
        }
        return null;
    }

    private class CompletionDocument extends PlainDocument {
        private JTextComponent editor;

        CompletionDocument(JTextComponent editor) {
            this.editor = editor;
        }

        @Override
        public void insertString(int offset, String str, AttributeSet a) throws BadLocationException {
            // Insert first, so the whole text is matched, not just the new characters.
            super.insertString(offset, str, a);
            String typed = getText(0, getLength());
            // Empty text is never completed, since every item starts with "".
            String match = typed.length() == 0 ? null : findMatch(typed);
            if (match == null || match.equals(typed))
                return;
            // Calls super, so the added suffix does not start another completion. Example: with
            // items {"Canine", "Feline"}, typing "Ca" gives "Canine" with "nine" selected.
            super.insertString(getLength(), match.substring(typed.length()), a);
            // Caret at the end, then moved back to the typed length, selects only the completed
            // part.
            editor.setCaretPosition(getLength());
            editor.moveCaretPosition(typed.length());
        }
    }
}

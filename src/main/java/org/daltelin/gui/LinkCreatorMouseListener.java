package org.daltelin.gui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Enumeration;

import javax.swing.JEditorPane;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.text.Element;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.html.HTMLDocument;

import org.daltelin.gui.dialogs.MessageDialog;

/**
 * Shows a right-click menu for creating, editing or deleting image and web links on the selected
 * text of a LinkableEditorPane. Menu actions go to the pane, which reads the item text as the
 * action command.
 */
public class LinkCreatorMouseListener extends MouseAdapter {
    private LinkableEditorPane owner;

    JPopupMenu popup;
    JMenuItem createImage;
    JMenuItem editImage;
    JMenuItem createWebLink;
    JMenuItem editWebLink;
    JMenuItem deleteLink;

    private enum LinkType {NONE, IMAGE_DATA, WEB_URL}

    public LinkCreatorMouseListener(LinkableEditorPane owner) {
        this.owner = owner;

        popup = new JPopupMenu();

        createImage = new JMenuItem("Add Image Link");
        createImage.addActionListener(owner);
        popup.add(createImage);

        editImage = new JMenuItem("Edit Image Link");
        editImage.addActionListener(owner);
        popup.add(editImage);

        createWebLink = new JMenuItem("Add Web Link");
        createWebLink.addActionListener(owner);
        popup.add(createWebLink);

        editWebLink = new JMenuItem("Edit Web Link");
        editWebLink.addActionListener(owner);
        popup.add(editWebLink);

        deleteLink = new JMenuItem("Delete Link");
        deleteLink.addActionListener(owner);
        popup.add(deleteLink);


    }

    /**
     * Both press and release are checked because platforms differ on which of them isPopupTrigger
     * reports as the trigger.
     */
    public void mousePressed(MouseEvent e) {
        if (e.isPopupTrigger()) {
            if (enableMenuItems(e)) {
                popup.show(e.getComponent(), e.getX(), e.getY());
            }
        }
    }

    public void mouseReleased(MouseEvent e) {
        if (e.isPopupTrigger()) {
            if (enableMenuItems(e)) {
                popup.show(e.getComponent(), e.getX(), e.getY());
            }
        }
    }


    /**
     * Enables and disables the popup menu items depending on whether the
     * current text selection is already a link, and if so, whether it is
     * a link to an image or a web URL.
     *
     * @param e Mouse event
     * @return true if a valid set of active menu items was enabled
     */
    private boolean enableMenuItems(MouseEvent e) {

        // The cast assumes this listener is only attached to a JEditorPane whose document is an
        // HTMLDocument, as LinkableEditorPane does.
        JEditorPane textPane = (JEditorPane) e.getComponent();
        String selectedText = textPane.getSelectedText();

        // can't do anything with null or empty string
        if (selectedText == null || selectedText.length() < 1) {
            return false;
        }

        int offset = textPane.getSelectionStart();
        int end = textPane.getSelectionEnd();

        // if the selection is a valid one, then the entire selection should be in
        //  ... one of the divisions of the document returned by getCharacterElement
        if (!checkForValidLink((HTMLDocument) textPane.getDocument(), offset, end)) {
            // A selection that cuts across element boundaries or covers only part of a link shows
            // this message and no menu, since editing it would split a link.
            MessageDialog.showFormattedDialog(null, "Illegal link selection", "This is an invalid selection.  If you are selecting a region containing a link, you should select exactly the same region as was originally selected when the link was" +
                    "created.  You will then be able to edit or delete the link.");
            return false;
        }

        // find the link for this part of the document, and type (if any)
        Element element = ((HTMLDocument) textPane.getDocument()).getCharacterElement(offset);
        // Besides returning the type, this call stores the link's value in the owner, which the
        // owner's edit and delete actions read later.
        LinkType currentLink = getElementLinkType(element);

        // enable and disable buttons as appropriate
        if (currentLink == LinkType.IMAGE_DATA) {
            // Visibility decides which actions appear; items are set enabled again because they
            // are shared between popups.
            editImage.setVisible(true);
            editImage.setEnabled(true);

            deleteLink.setVisible(true);
            deleteLink.setEnabled(true);

            createImage.setVisible(false);
            createWebLink.setVisible(false);
            editWebLink.setVisible(false);
        }
        // a web-link
        else if (currentLink == LinkType.WEB_URL) {

            editWebLink.setVisible(true);
            editWebLink.setEnabled(true);

            deleteLink.setVisible(true);
            deleteLink.setEnabled(true);

            createImage.setVisible(false);
            editImage.setVisible(false);
            createWebLink.setVisible(false);
        }
        // no link at that location
        else {
            createImage.setVisible(true);
            createImage.setEnabled(true);

            createWebLink.setVisible(true);
            createWebLink.setEnabled(true);

            editImage.setVisible(false);
            editWebLink.setVisible(false);
            deleteLink.setVisible(false);
        }
        return true;
    }

    /**
     * Checks to see if the current selection is a valid one.  This means that no links are broken;
     * if the start of the selected text is within a linked area, the end must also be in that
     * same linked area.
     *
     * @param start highlight start location
     * @param end   highlight end location
     * @return true if the selection is valid
     */
    private boolean checkForValidLink(HTMLDocument document, int start, int end) {
        Element startElement = document.getCharacterElement(start);
        // end is exclusive, so end - 1 is the last selected character; a selection ending at an
        // element's boundary still counts as inside that element.
        Element endElement = document.getCharacterElement(end - 1);   // don't care if end of highlighted region in new area

        // is the selection entirely within one division?
        if (!startElement.equals(endElement)) {
            // Selections spanning two character elements are refused even when neither is a link.
            return false;
        }// if the highlighted region is within a section that is a link,
        // then the entire element must be higlighted -- ie. both start and end offsets
        // of the highlighted area must be within the same link or both outside of any link
        else {
            // division that doesn't contain a link always ok -- also catches break points between links
            if (getElementLinkType(startElement) == LinkType.NONE) {
                return true;
            }

            int elementStart = startElement.getStartOffset();
            int elementEnd = startElement.getEndOffset();
            // A link can be edited only when the selection covers its whole element; for example,
            // a link element over offsets 10 to 15 accepts only a selection from 10 to 15.
            if (elementStart == start && elementEnd == end) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Retrieve the data for the type of link on the element passed.  Use the owner of this
     * listener to store the link attributes found.
     *
     * @param element element that may or may not contain a link
     * @return the link type if a link is on the element, LinkType.NONE otherwise
     */
    private LinkType getElementLinkType(Element element) {
        // see if an element contains a link -- if so we want to enable delete and edit menu items
        // also store the value of the link for possible later use by setting it in the owner object

        // get area attributes as a simple attribute set
        SimpleAttributeSet sas = new SimpleAttributeSet(element.getAttributes());

        // get the enumeration of the attributes
        Enumeration attribEntries = sas.getAttributeNames();

        // loop through the attributes
        while (attribEntries.hasMoreElements()) {
            // get the attribute (key) and the value, convert to string
            Object entryKey = attribEntries.nextElement();
            // Every attribute value is converted to text and searched, so any value containing
            // "ImageData" or "http" counts as a link.
            Object entryValue = sas.getAttribute(entryKey);
            String value = entryValue.toString();

            // get the link value, and store in owner
            if (value.indexOf("ImageData") != -1) {
                // Image links are stored as "ImageData:<id>", so the value after the first colon
                // is the image data id.
                owner.setLinkValue(value.substring(value.indexOf(":") + 1));
                return LinkType.IMAGE_DATA;
            }
            // web link
            else if (value.indexOf("http") != -1) {
                // The web link value is whatever follows the first "=" in the attribute's text.
                owner.setLinkValue(value.substring(value.indexOf("=") + 1));
                return LinkType.WEB_URL;
            }
        }

        // looked at all entries just can't find a link -- no link for selection
        owner.setLinkValue("");
        return LinkType.NONE;
    }

}

/*
 * Checks that deleting a link in LinkableEditorPane removes the anchor but keeps its text, and
 * that the pane reports what was deleted as a property change. deleteLink builds a pane from HTML,
 * selects the word red, sets the link value and fires the Delete Link action. It then checks the
 * text and returns the Delete events for each test to inspect, one test for an image-data link and
 * one for a web link.
 */
package org.daltelin.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.List;

import org.daltelin.TestDatabase;
import org.daltelin.data.images.ImageData;
import org.daltelin.util.Util;
import org.junit.Test;

/** Deleting a link in the linkable editor keeps its text. */
public class LinkableEditorPaneTest {

    private List<PropertyChangeEvent> deleteLink(String html, String linkValue) {
        LinkableEditorPane pane = new LinkableEditorPane(html, true, 2);
        final List<PropertyChangeEvent> events = new ArrayList<PropertyChangeEvent>();
        // Only events whose names begin with Delete are kept, so the pane's other property changes
        // are ignored.
        pane.addPropertyChangeListener(e -> {
            if (e.getPropertyName().startsWith("Delete"))
                events.add(e);
        });
        // The offset comes from the document's plain text, not the HTML source, because selection
        // works on document positions.
        int start = Util.extractText(pane.getDocument()).indexOf("red");
        pane.select(start, start + 3);
        pane.setLinkValue(linkValue);
        pane.actionPerformed(new ActionEvent(pane, ActionEvent.ACTION_PERFORMED, "Delete Link"));

        assertFalse(pane.getText().contains("<a"));
        assertEquals("The red cells", Util.extractText(pane.getDocument()).trim());
        return events;
    }

    @Test
    public void deletingAnImageLinkKeepsTheTextAndReportsTheLink() throws Exception {
        // The reset comes first because the ImageData built next has its id read and written into
        // the href.
        TestDatabase.reset();
        ImageData link = new ImageData("Canine", "Pale cells", "", 1, 2);
        String html = "<html><body>The <a href=ImageData:" + link.getImageDataId() + ">red</a> cells</body></html>";

        // The id is passed with spaces around it, and the reported old value must still be the
        // very same ImageData object.
        List<PropertyChangeEvent> events = deleteLink(html, " " + link.getImageDataId() + " ");
        assertEquals("Delete Image Data", events.get(0).getPropertyName());
        assertSame(link, events.get(0).getOldValue());
    }

    @Test
    public void deletingAWebLinkReportsItsAddress() {
        List<PropertyChangeEvent> events = deleteLink(
                "<html><body>The <a href=http://example.org>red</a> cells</body></html>", "http://example.org");
        assertEquals("Delete Web Link", events.get(0).getPropertyName());
        assertEquals("http://example.org", events.get(0).getOldValue());
    }
}

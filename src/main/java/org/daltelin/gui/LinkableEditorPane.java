package org.daltelin.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.IOException;

import javax.swing.JEditorPane;
import javax.swing.JOptionPane;
import javax.swing.text.BadLocationException;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLEditorKit;

import org.daltelin.data.images.ImageData;
import org.daltelin.data.images.ImageDataLookups;
import org.daltelin.gui.dialogs.images.ImageDataChooser;

/**
 * Creates an editor pane that can have its text selected and turned into a link to
 * an image's image data or a web site.  When a linked region is selected it can be edited
 * or deleted.  This class fires PropertyChange events whenever this
 * is done which can be tied to actions by the owner of this component, if necessary.
 */
public class LinkableEditorPane extends JEditorPane implements ActionListener {

    /**
     * Static, so one chooser dialog is shared by all panes and keeps the userId it was first built
     * with.
     */
    private static ImageDataChooser imageDataChooser;
    private int userId;
    private String linkValue;
    private LinkCreatorMouseListener linkCreatorMouseListener;

    public LinkableEditorPane(boolean fixNewLines, int userId) {
        this("text/html", "", fixNewLines, userId);
    }

    public LinkableEditorPane(String text, boolean fixNewLines, int userId) {
        this("text/html", text, fixNewLines, userId);
    }

    public LinkableEditorPane(String type, String text, boolean fixNewLines, int userId) {
        super(type, text);

        this.userId = userId;

        // mouse listener to select text and popup edit menu
        linkCreatorMouseListener = new LinkCreatorMouseListener(this);
        addMouseListener(linkCreatorMouseListener);

        // set key listener to fix new line character in editor
        if (fixNewLines) {
            // With fixNewLines set, Enter inserts a BR tag in place of the default paragraph
            // break, and the key event is consumed so only the BR is added.
            addKeyListener(new KeyAdapter() {
                public void keyPressed(KeyEvent e) {
                    if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                        int offset = getCaretPosition();

                        HTMLEditorKit editorKit = (HTMLEditorKit) getEditorKit();
                        try {
                            editorKit.insertHTML((HTMLDocument) getDocument(), offset, "<BR>", 0, 0, HTML.Tag.BR);
                            e.consume();
                        } catch (IOException e1) {
                            e1.printStackTrace();
                        } catch (BadLocationException e1) {
                            e1.printStackTrace();
                        }
                    }
                }
            });
        }
    }

    public void actionPerformed(ActionEvent e) {
        String command = e.getActionCommand();
        String selectedText = getSelectedText();
        int start = getSelectionStart();
        int end = getSelectionEnd();


        // insert image link
        if (command.equals("Add Image Link")) {
            ImageData imageData = getImageData(null);
            if (imageData != null) {
                // The "ImageData:" prefix is what LinkCreatorMouseListener searches for when it
                // classifies an existing link.
                insertLink(selectedText, start, end, "ImageData:" + imageData.getImageDataId());
                firePropertyChange("Insert Image Data", null, imageData);
            }
            // edit an existing image link
        } else if (command.equals("Edit Image Link")) {
            // linkValue was set by the mouse listener when the popup opened; for an image link it
            // must be a plain integer id or parseInt throws.
            ImageData currImageData = ImageDataLookups.getInstance().getImageData(Integer.parseInt(linkValue));
            ImageData imageData = getImageData(currImageData);
            if (imageData != null) {
                // Editing is a delete of the old link and an insert of the new one, so listeners
                // get a delete event followed by an insert event.
                deleteLink(selectedText, start, end);
                firePropertyChange("Delete Image Data", currImageData, null);
                insertLink(selectedText, start, end, "ImageData:" + imageData.getImageDataId());
                firePropertyChange("Insert Image Data", null, imageData);
            }
            // insert web link
        } else if (command.equals("Add Web Link")) {
            String url = getURL();
            if (url != null) {
                insertLink(selectedText, start, end, url);
                firePropertyChange("Insert Web Link", null, url);
            }
            // edit an existing web link
        } else if (command.equals("Edit Web Link")) {
            String url = getURL();
            if (url != null) {
                deleteLink(selectedText, start, end);
                firePropertyChange("Delete Web Link", linkValue, null);
                insertLink(selectedText, start, end, url);
                firePropertyChange("Insert Web Link", null, url);
            }

        } else if (command.equals("Delete Link")) {
            deleteLink(selectedText, start, end);
            // Values starting with "h" are treated as web links, and anything else as an image
            // data id.
            if (linkValue.startsWith("h")) {
                firePropertyChange("Delete Web Link", linkValue, null);
            } else {  // image data
                firePropertyChange("Delete Image Data", ImageDataLookups.getInstance().getImageData(Integer.parseInt(linkValue)), null);
            }

        }

        revalidate();
        repaint();
    }


    /**
     * Displays the image chooser dialog box, and waits for the user to select an image data.
     *
     * @param initialSelection (optional) ImageData object that should be pre-selected,
     *                         or null if none should be initially selected
     * @return selected image data, or null if none
     */
    private ImageData getImageData(ImageData initialSelection) {

        // initialize the image chooser if this is the first time in
        if (imageDataChooser == null) {
            imageDataChooser = new ImageDataChooser(ImageDataLookups.getInstance().getPublicImageData(),
                    ImageDataLookups.getInstance().getUserImageData(userId), userId);
        }
        // otherwise just reset with latest image data
        else {
            imageDataChooser.reset(ImageDataLookups.getInstance().getPublicImageData(),
                    ImageDataLookups.getInstance().getUserImageData(userId));
        }

        // show dialog, and return selected ImageData
        imageDataChooser.showDialog(initialSelection);
        return imageDataChooser.getSelected();
    }

    /**
     * Asks the user for the URL of the web site to be linked.
     *
     * @return URL of web site, or null if cancel is clicked
     */
    private String getURL() {

        String url = (String) JOptionPane.showInputDialog(this,
                "Complete URL of web site to link to:",
                "Enter Web Site URL",
                JOptionPane.PLAIN_MESSAGE,
                null, null, linkValue);

        // verify the correct format
        if (url != null && !url.startsWith("http")) {
            JOptionPane.showMessageDialog(this, "Complete URL must start with \"http\". \nPlease try again.");
            // Asks again until the input starts with "http" or the user cancels; each retry adds
            // one level of recursion.
            return getURL();
        }

        return url;
    }

    private void insertLink(String text, int start, int end, String link) {
        HTMLEditorKit editorKit = (HTMLEditorKit) getEditorKit();
        try {
            getDocument().remove(start, end - start);
            // The href is quoted and the text escaped, so spaces, quotes and markup characters
            // stay as they were typed.
            editorKit.insertHTML((HTMLDocument) getDocument(), start, "<a href=\"" + link.replace("\"", "&quot;") + "\">" +
                    text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"), 0, 0, HTML.Tag.A);

        } catch (IOException e1) {
            e1.printStackTrace();
        } catch (BadLocationException e1) {
            e1.printStackTrace();
        }
    }

    private void deleteLink(String text, int start, int end) {
        try {
            getDocument().remove(start, end - start);
            // Reinserting the text with no attributes is what removes the anchor while keeping the
            // visible words.
            getDocument().insertString(start, text, null);
        } catch (BadLocationException e1) {
            e1.printStackTrace();
        }
    }

    public void setLinkValue(String value) {
        linkValue = value.trim();
    }

    public void removeLinkMouseListener() {
        removeMouseListener(linkCreatorMouseListener);
    }

    public void addLinkMouseListener() {
        // Removing first keeps the listener from being registered twice, which would otherwise
        // show the popup twice.
        removeMouseListener(linkCreatorMouseListener);
        addMouseListener(linkCreatorMouseListener);
    }
}

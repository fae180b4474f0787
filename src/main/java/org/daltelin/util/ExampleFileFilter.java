package org.daltelin.util;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * File chooser filter that shows folders and the files whose extension, in any case, is one of
 * those given, e.g. {"jpg", "jpeg"} shows "photo.JPG" but not "photo.png".
 */
public class ExampleFileFilter extends FileFilter {
    private String[] extensions;
    private String description;

    public ExampleFileFilter(String[] extensions, String description) {
        this.extensions = extensions;
        this.description = description;
    }

    public boolean accept(File f) {
        // Folders are always shown so the user can move through them.
        if (f.isDirectory())
            return true;
        String name = f.getName();
        // The text after the last dot is the extension: "a.tar.gz" gives "gz", and ".hidden" gives
        // "hidden". A name with no dot is rejected.
        int dot = name.lastIndexOf('.');
        if (dot == -1)
            return false;
        String extension = name.substring(dot + 1);
        for (int i = 0; i < extensions.length; i++) {
            if (extensions[i].equalsIgnoreCase(extension))
                return true;
        }
        return false;
    }

    /**
     * The description followed by the extensions, e.g. "JPEG Images (.jpg, .jpeg)".
     */
    public String getDescription() {
        // Extensions are listed as given, each with a leading dot.
        StringBuffer sb = new StringBuffer(description).append(" (");
        for (int i = 0; i < extensions.length; i++) {
            if (i > 0)
                sb.append(", ");
            sb.append('.').append(extensions[i]);
        }
        return sb.append(")").toString();
    }
}

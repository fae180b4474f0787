/*
 * Wraps a JFileChooser for picking JPEG images, with a preview accessory and a start location kept
 * in a static field that every instance shares. Callers construct it, call showDialog, and on
 * APPROVE_OPTION call getSelectedFile. That method rejects names that don't end in .jpg or .jpeg
 * and, on success, stores the chosen file's canonical path for choosers built later.
 */
package org.daltelin.gui.dialogs.images;

import java.awt.Component;
import java.io.File;
import java.io.IOException;

import javax.swing.ImageIcon;
import javax.swing.JFileChooser;

import org.daltelin.gui.dialogs.MessageDialog;
import org.daltelin.util.ExampleFileFilter;

public class ImageFileChooser {
    private JFileChooser fileChooser;
    private Component owner;
    
    /**
     * Shared by all instances; a constructor sets it only while it is still null, and each
     * accepted selection replaces it.
     */
    private static String defaultDir;
    
    public ImageFileChooser(Component owner) {
    	this.owner = owner;
    	if(defaultDir == null) {
    		defaultDir = "";
    	}
    	makeFileChooser(null);
    }
    
    /**
     * startDir takes effect only if no earlier chooser has set defaultDir; after that it is
     * ignored.
     */
    public ImageFileChooser(Component owner, String startDir, ImageIcon initialIcon) {
    	this.owner = owner;
    	if(defaultDir == null) {
    		defaultDir = startDir;
    	}
    	makeFileChooser(initialIcon);
    }
    
    private void makeFileChooser(ImageIcon initialIcon) {
    	fileChooser = new JFileChooser(defaultDir);
        // The preview starts with the initial icon, if any, until a file is selected.
        ImagePreview preview = new ImagePreview(fileChooser, initialIcon);
        
        ExampleFileFilter ff = new ExampleFileFilter(new String[]{"jpg", "jpeg"}, "JPEG Images");
        fileChooser.setFileFilter(ff);
        fileChooser.setAccessory(preview);
        fileChooser.setDialogTitle("Choose Image from File");
    }
    
    /**
     * Blocks until the dialog closes and returns the JFileChooser result code, such as
     * APPROVE_OPTION.
     */
    public int showDialog() {
        return fileChooser.showDialog(owner, "Select");
    }
    
    public File getSelectedFile() {

        File result = fileChooser.getSelectedFile();
        if(result == null) {
        	return null;
        }
        
        String imageFileName = result.getName();
        // The check ignores case: "Scan.JPG" passes, while "scan.png" shows the message and yields
        // null.
        if(!imageFileName.toLowerCase().endsWith(".jpg") &&
        		!imageFileName.toLowerCase().endsWith(".jpeg")) {
        	MessageDialog.showFormattedDialog(null, "Only JPEG format image files can be used with the Diagnostic Pathfinder" +
        			"software.  Please select an image file whose name ends with \".jpg\" or \".jpeg\"");
        			return null;
        }
        
        // If the canonical path can't be resolved, defaultDir keeps its earlier value and the file
        // is still returned.
        try {
        	if(result != null) {
        		defaultDir = result.getCanonicalPath();
        	}
        } catch(IOException ioe) {
        }
        
        return result;
    }
    
    public static void main(String[] args) {
        ImageFileChooser ic = new ImageFileChooser(null, null, null);
        int result = ic.showDialog();
        if(result == JFileChooser.APPROVE_OPTION) {
            System.err.println(ic.getSelectedFile());
        }
        
        ic = new ImageFileChooser(null);
        result = ic.showDialog();
        if(result == JFileChooser.APPROVE_OPTION) {
            System.err.println(ic.getSelectedFile());
        }
        
        System.exit(0);
    }
}

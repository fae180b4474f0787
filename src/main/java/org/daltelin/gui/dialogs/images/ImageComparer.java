/*
 * Shows a selected image file beside candidate matches from the database and lets the user keep
 * the original, take the current match, or cycle through the matches. The constructor unpacks each
 * match into parallel id and file arrays; showDialog builds a modal option pane whose buttons
 * drive ButtonListener, which either records a choice and disposes the dialog or advances to the
 * next match. After showDialog returns, getSelectedImageId gives the accepted match's id, or -1
 * when the original is kept.
 */
package org.daltelin.gui.dialogs.images;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.SwingConstants;

import org.daltelin.util.BIRGConstants;

public class ImageComparer {
	/**
	 * -1 means keep the selected file; any other value is the id of the accepted match.
	 */
	private int selectedImageId;
	
	private final int VIEWER_SIZE = 250;
	/**
	 * Leaves a 10-pixel margin so a scaled image fits inside the 250-pixel viewer.
	 */
	private final int IMAGE_SIZE = VIEWER_SIZE - 10;
	
	private JOptionPane chooser;
	private JDialog dialog;

	private JButton useOrigButton = new JButton("Use Selected");
	private JButton useMatchButton = new JButton("Use Match");
	private JButton nextButton = new JButton("View Next Match");

	private Object[] options = { useOrigButton, useMatchButton, nextButton };
	
	JLabel matchImage,  matchLabel;

	private JSplitPane splitPane;
	private String selectedFile;
	int numMatches;
	private String[] matchFile;
	private int[] matchImageId; 
	
	private int currMatchPos = 0;

	@SuppressWarnings("unchecked")
	public ImageComparer(String selectedFile, Collection<ArrayList> matches) {
		this.selectedFile = selectedFile;
		selectedImageId = -1;
		this.numMatches = matches.size();
		this.matchImageId = new int[numMatches];
		this.matchFile = new String[numMatches];
		int i = 0;
		for (ArrayList oneMatch: matches) {
			this.matchImageId[i] = (Integer)oneMatch.get(0);
			this.matchFile[i] = (String)oneMatch.get(1);
			i++;
		}
	}
	
	public void showDialog() {
		JPanel originalPanel = new JPanel(new BorderLayout());
		originalPanel.add(new JLabel("Selected Image",SwingConstants.CENTER),BorderLayout.NORTH);
	    JLabel originalImage =new JLabel();
	    originalImage.setHorizontalAlignment(SwingConstants.CENTER);
	    originalImage.setPreferredSize(new Dimension(VIEWER_SIZE,VIEWER_SIZE));
		loadImage(originalImage, selectedFile);
		originalPanel.add(originalImage, BorderLayout.CENTER);
		JPanel matchPanel = new JPanel(new BorderLayout());
		matchLabel = new JLabel("Possible Match " + (currMatchPos+1), SwingConstants.CENTER);
	    matchPanel.add(matchLabel, BorderLayout.NORTH);
	    matchImage =new JLabel();
	    matchImage.setHorizontalAlignment(SwingConstants.CENTER);
	    matchImage.setPreferredSize(new Dimension(VIEWER_SIZE,VIEWER_SIZE));
		// Match images are located by id, e.g. id 42 gives CASE_EDITOR_IMAGE_DIR + "image_42.jpg";
		// index 0 is read here, so at least one match must be given.
		loadImage(matchImage, BIRGConstants.CASE_EDITOR_IMAGE_DIR +  "image_"
				+ matchImageId[0] + ".jpg");
		matchPanel.add(matchImage, BorderLayout.CENTER);

		splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT,
				originalPanel, matchPanel);
		splitPane.setDividerLocation(0.5);
		JPanel myPanel = new JPanel();
		myPanel.setLayout(new BorderLayout());
		myPanel.add(splitPane, BorderLayout.CENTER);

		Object[] msg = { myPanel };
		// With a single match, cycling would only reload the same image, so the next button is
		// disabled.
		if (numMatches > 1) {
			nextButton.setEnabled(true);
		}else {
			nextButton.setEnabled(false);
		}

		ButtonListener buttonListener = new ButtonListener();
		useOrigButton.addActionListener(buttonListener);
		useMatchButton.addActionListener(buttonListener);
		nextButton.addActionListener(buttonListener);

		chooser = new JOptionPane(msg, JOptionPane.PLAIN_MESSAGE,
				JOptionPane.YES_NO_CANCEL_OPTION, null, options, options[0]);
		dialog = chooser.createDialog(null,
				"Compare Selected Image with Possible Matches from Database");
		dialog.setResizable(false);
		// createDialog returns a modal dialog, so this blocks until a button disposes it or the
		// window is closed; closing leaves selectedImageId at -1.
		dialog.setVisible(true);
	}

	public int getSelectedImageId() {
		return selectedImageId;
	}
	
	/**
	 * Scales the file so its longer side is at most IMAGE_SIZE, keeping proportions: a 480x360
	 * image is scaled to width 240 with height -1, which lets the scaler keep the ratio, giving
	 * 240x180. Smaller images are shown unscaled, and any load status other than COMPLETE shows a
	 * text message instead.
	 */
	private void loadImage(JLabel viewer, String fileName) {
		ImageIcon tmpIcon = new ImageIcon(fileName);
		ImageIcon thumbnail = null;
		if (tmpIcon.getImageLoadStatus() == MediaTracker.COMPLETE) {
			int maxDim = Math.max(tmpIcon.getIconWidth(), tmpIcon
					.getIconHeight());
			if (maxDim > IMAGE_SIZE) {
				if (tmpIcon.getIconWidth() == maxDim) {
					thumbnail = new ImageIcon(tmpIcon.getImage()
							.getScaledInstance(IMAGE_SIZE, -1,
									Image.SCALE_DEFAULT));
				} else {
					thumbnail = new ImageIcon(tmpIcon.getImage()
							.getScaledInstance(-1, IMAGE_SIZE,
									Image.SCALE_DEFAULT));
				}
			} else {
				thumbnail = tmpIcon;
			}
		}
		if (thumbnail != null) {
			viewer.setIcon(thumbnail);
			viewer.setText("");
		} else {
			viewer.setIcon(null);
			viewer.setText("Could not load image");
		}

	}

	class ButtonListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			// Buttons are told apart by their labels, so renaming a button needs the matching
			// string changed here.
			if (e.getActionCommand().equals("Use Selected")) {
				selectedImageId = -1;
				dialog.dispose();
			} else if (e.getActionCommand().equals("Use Match")) {
				selectedImageId = matchImageId[currMatchPos];
				dialog.dispose();
			} else if (e.getActionCommand().equals("View Next Match")) {
				// Wraps around: with 3 matches, position 2 advances to (2+1)%3 = 0, and the label
				// shows the 1-based number.
				currMatchPos = (currMatchPos + 1)%numMatches;
				matchLabel.setText("Possible Match " + (currMatchPos+1));
				loadImage(matchImage, BIRGConstants.CASE_EDITOR_IMAGE_DIR +  "image_"
						+ matchImageId[currMatchPos] + ".jpg");
			}
		}
	}
}

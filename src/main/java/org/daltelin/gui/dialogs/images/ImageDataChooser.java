/*
 * Modal dialog for picking an image record from public and user collections, with a table panel on
 * the left and a preview panel on the right that reports property changes to the table. The option
 * pane is built once in the constructor, while the dialog itself is created on the first
 * showDialog and reused afterwards. OK takes the preview's current record as the result, Clear and
 * Cancel drop it, and Cancel, a successful OK and closing the window each clear both panels so the
 * next showing starts empty.
 */
package org.daltelin.gui.dialogs.images;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Collection;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSplitPane;

import org.daltelin.data.images.ImageData;

public class ImageDataChooser {

	private int userId;

	private ImageData selected; 

	private JOptionPane chooser;

	private JDialog dialog;

	private JButton okButton = new JButton("OK");


	private JButton clearButton = new JButton("Clear");

	private JButton cancelButton = new JButton("Cancel");

	private Object[] options = { okButton, clearButton, cancelButton};

	private ImageDataPanel imageDataPanel;

	private JSplitPane splitPane;
	
	private ImageDataPreview previewPanel;
	
	/**
	 * Column headings handed to the table panel both at creation and on reset.
	 */
	private String[] headings = {"Title", "Species", "File Name", "Library"};
	
	public ImageDataChooser(Collection<ImageData> publicImages, Collection<ImageData> userImages, int userId) {
		this.userId = userId; 
		createGUI(publicImages, userImages);
	}

	
	/**
	 * The first call creates the dialog, menu bar and close handler; later calls reuse them, so
	 * none of these is added twice. The divider is set after createDialog has sized the pane,
	 * since a proportional divider location depends on the pane's size.
	 */
	public void showDialog(ImageData initialSelection) {
		if (dialog == null) {
			dialog = chooser
			.createDialog(null, "Choose Existing Image Link or Create a New Image");
			dialog.setJMenuBar(createMenuBar());
			// Closing through the window frame acts like Cancel: no selection, both panels
			// cleared.
			dialog.addWindowListener(new WindowAdapter() {
				public void windowClosing(WindowEvent e) {
					selected = null;
					previewPanel.clear();
					imageDataPanel.clear();
				}
			});
			dialog.setResizable(true);
			splitPane.setDividerLocation(0.5);
		}
		// A null initial selection keeps whatever the table already shows.
		if (initialSelection != null) {
			imageDataPanel.setSelectedImageData(initialSelection);
		}
		// The option-pane dialog is modal, so this returns only after a button hides it or the
		// window closes; getSelected then holds the result.
		dialog.setVisible(true);
	}
	
	@SuppressWarnings("unchecked")
	private void createGUI(Collection<ImageData> publicImages, Collection<ImageData> userImages) {
		imageDataPanel = new ImageDataPanel(publicImages, userImages, headings);
		JPanel listChooser = new JPanel(new BorderLayout());
		listChooser.add(imageDataPanel, BorderLayout.CENTER);
		previewPanel = new ImageDataPreview(imageDataPanel, userId);
		// The table listens to the preview, so property changes the preview fires reach the table
		// panel.
		previewPanel.addPropertyChangeListener(imageDataPanel);
		
		splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, listChooser,
				previewPanel);
		JPanel myPanel = new JPanel();
		myPanel.setLayout(new BorderLayout());
		myPanel.add(splitPane, BorderLayout.CENTER);

		Object[] msg = { myPanel };
		ButtonListener buttonListener = new ButtonListener();
		okButton.addActionListener(buttonListener);
		cancelButton.addActionListener(buttonListener);
		clearButton.addActionListener(buttonListener);
		chooser = new JOptionPane(msg, JOptionPane.PLAIN_MESSAGE,
				JOptionPane.YES_NO_CANCEL_OPTION, null, options, options[0]);
	}

	/**
	 * The three Display items all report to imageDataPanel, each with its text as the default
	 * action command.
	 */
	private JMenuBar createMenuBar() {
		JMenuBar menuBar;
		JMenu displayMenu;
		JMenuItem menuItem;

		menuBar = new JMenuBar();

		displayMenu = new JMenu("Display");

		displayMenu.add(new JMenuItem("Public Only"));
		displayMenu.add(new JMenuItem("User Only"));
		displayMenu.add(new JMenuItem("Both"));
		int menuSize = displayMenu.getItemCount();
		for (int i = 0; i < menuSize; i++) {
			menuItem = displayMenu.getItem(i);
			if (menuItem != null) {
				menuItem.addActionListener(imageDataPanel);
			}
		}

		menuBar.add(displayMenu);
		return menuBar;
	}

	public ImageData getSelected() {
		return selected; 
	}

	/**
	 * Replaces the table's contents with new collections and drops any earlier result; the dialog
	 * and its menu are kept.
	 */
	public void reset(Collection<ImageData> publicImages, Collection<ImageData> userImages) {
		selected = null;
		imageDataPanel.reset(publicImages, userImages, headings);
	}

	class ButtonListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			if (e.getActionCommand().equals("Cancel")) {
				selected = null;
				dialog.setVisible(false);
				previewPanel.clear();
				imageDataPanel.clear();
			} else if (e.getActionCommand().equals("OK")) {
				// OK with nothing in the preview leaves the dialog open, so once the dialog has
				// closed a null result can only come from Cancel or the window's close.
				selected = previewPanel.getImageData();
				if (null != selected) {
					dialog.setVisible(false);
					previewPanel.clear();
					imageDataPanel.clear();
				}
			}

			else if (e.getActionCommand().equals("Clear")) {
				selected = null;
				previewPanel.clear();
				imageDataPanel.clear();
			}
		}
	}
}

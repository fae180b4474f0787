/*
 * Modal dialog for choosing the font a PageFormatter prints with. A FontPanel of family, style and
 * size lists calls updateLabel on each selection change. The dialog shows the selection as a
 * sample beside the PageFormatter's current font. Only Apply copies the selection into the
 * PageFormatter. Close or the window close button disposes the dialog.
 */
package org.daltelin.util;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

class FontDialog extends JDialog{
    PageFormatter pageFormat;
    FontPanel fontPanel;
    JLabel sampleLabel;
    JLabel currentLabel;

    /**
     * Keeps the PageFormatter, which updateLabel reads again on each call, so the dialog shows the
     * font it holds at that moment.
     */
    public FontDialog(PageFormatter pageFormatIn){
        pageFormat = pageFormatIn;
        setTitle("Set Font");
        setModal(true);
        setResizable(false);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        // Passes this dialog so the panel's list listener can call updateLabel.
        fontPanel = new FontPanel(this);
        fontPanel.setBorder(BorderFactory.createLineBorder(Color.black));

        //Make the sample text.
        JLabel sampleCaption = new JLabel("Sample of selected font:");
        sampleCaption.setOpaque(true);
        sampleCaption.setForeground(Color.black);
        sampleLabel = new JLabel();
        sampleLabel.setForeground(Color.red);
        sampleLabel.setSize(500,100);
        // Fixed preferred and minimum sizes keep the sample area at 500 by 100, whatever font or
        // name it shows.
        sampleLabel.setPreferredSize(new Dimension(500,100));
        sampleLabel.setMinimumSize(new Dimension(500,100));
        JPanel samplePanel = new JPanel();
        samplePanel.add(sampleCaption);
        samplePanel.add(sampleLabel);

        //Make current printer font text.
        JLabel currentCaption = new JLabel("Current printer font:");
        currentCaption.setOpaque(true);
        currentCaption.setForeground(Color.black);
        currentLabel = new JLabel();
        currentLabel.setForeground(Color.red);
        currentLabel.setSize(500,100);
        currentLabel.setPreferredSize(new Dimension(500,100));
        currentLabel.setMinimumSize(new Dimension(500,100));
        // Must come after both labels exist, since updateLabel writes to them. It shows the
        // panel's initial selection and the PageFormatter's font.
        updateLabel(fontPanel.getSelectedFont());
        JPanel currentPanel = new JPanel();
        currentPanel.add(currentCaption);
        currentPanel.add(currentLabel);

        //Add Apply/Close buttons.
        JButton applyButton = new JButton("Apply");
        JButton closeButton = new JButton("Close");
        JPanel buttonPanel = new JPanel();
        ((FlowLayout) buttonPanel.getLayout()).setHgap(15);
        buttonPanel.add(applyButton);
        buttonPanel.add(closeButton);
        JLabel instruction = new JLabel("Click Apply to set the printer font to the sample font.");
        instruction.setOpaque(true);
        instruction.setForeground(Color.black);

        //Setup listeners.
        applyButton.addActionListener(
            new ActionListener(){
                public void actionPerformed(ActionEvent e){
                    // The font is set before updateLabel so the current-font label rereads the new
                    // value; in the reverse order it would still show the old font.
                    pageFormat.setFont(fontPanel.getSelectedFont());
                    updateLabel(fontPanel.getSelectedFont());
                }
            }
        );
        closeButton.addActionListener(
            new ActionListener(){
                public void actionPerformed(ActionEvent e){
                    dispose();
                }
            }
        );

        Container contentPane = getContentPane();
        contentPane.setLayout(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.insets = new Insets(5,5,5,5);
        // With gridx fixed at 0 and gridy left relative, each add goes into a new row below the
        // previous one, giving a single centered column.
        gbc.gridx = 0;
        contentPane.add(fontPanel, gbc);
        contentPane.add(samplePanel, gbc);
        contentPane.add(currentPanel, gbc);
        contentPane.add(buttonPanel, gbc);
        contentPane.add(instruction, gbc);
        // pack sets the final size, which the centering below reads.
        pack();

        //Center the dialog on the screen.
        Rectangle bounds = getBounds();
        Dimension screen = getToolkit().getScreenSize();
        // For example, a 600 by 400 dialog on a 1280 by 1024 screen is placed at (340, 312).
        setLocation(
            (screen.width - bounds.width) / 2,
            (screen.height - bounds.height) / 2
        );
    }

    public void updateLabel(Font font){
        sampleLabel.setText(fullNameOfFont(font));
        sampleLabel.setFont(font);
        currentLabel.setText(fullNameOfFont(pageFormat.getFont()));
        currentLabel.setFont(pageFormat.getFont());
    }

    /**
     * Builds text such as Serif Bold 12 from the family, a spaced style word and the point size.
     * The four cases are the values that Font's bold and italic bits combine into.
     */
    private String fullNameOfFont(Font font){
        String family = font.getFamily();
        String style = new String();
        switch (font.getStyle()) {
            case Font.PLAIN:
                style = " Plain ";
                break;
            case Font.BOLD:
                style = " Bold ";
                break;
            case Font.ITALIC:
                style = " Italic ";
                break;
            case Font.BOLD+Font.ITALIC:
                style = " Bold Italic ";
                break;
        }
        String size = Integer.toString(font.getSize());
        return family + style + size;
    }
}

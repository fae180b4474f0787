/*
 * Checks that ListPrinter pages a list of lines, cutting a line too wide for the page into pieces
 * spread over several pages, and that FontDialog writes its chosen font into the PageFormatter.
 * The print test renders each page into an off-screen image until the printer reports no such
 * page. It then reads the pieces back out of the list it passed in, which the printer changes in
 * place. The font test presses Apply in a dialog that is built but never shown.
 */
package org.daltelin.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterJob;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JButton;

import org.junit.Test;

/**
 * Printing a list of lines. PageFormatter builds its font dialog (never shown), which
 * needs a display.
 */
public class ListPrinterTest {
    static {
        // Set before AWT starts, since the headless mode is fixed at that point.
        System.setProperty("java.awt.headless", "false");
    }

    @Test
    public void wideLinesAreSplitOntoExtraPagesWithNothingLost() throws Exception {
        PageFormatter formatter = new PageFormatter();
        PageFormat format = new PageFormat();
        // Forty copies of abcde make a 200-character line with no spaces, wide enough that it has
        // to be cut.
        String wide = String.join("", Collections.nCopies(40, "abcde"));
        List<String> lines = new ArrayList<String>(List.of("Case 1", "Case 2", "Case 3", wide));
        ListPrinter printer = new ListPrinter(PrinterJob.getPrinterJob(), formatter, lines);
        // 612 by 792 points is a letter page; the graphics only supply font metrics and a surface
        // to draw on.
        Graphics g = new BufferedImage(612, 792, BufferedImage.TYPE_INT_RGB).getGraphics();

        int pages = 0;
        // Page indexes start at 0, so pages ends as the number of pages that exist.
        while (printer.print(g, format, pages) == Printable.PAGE_EXISTS)
            pages++;

        // Each line is taken to need the font size plus 2 points, which gives the number of rows
        // per page the index arithmetic below relies on.
        int linesPerPage = (int) (format.getImageableHeight() / (formatter.getFont().getSize() + 2));
        FontMetrics metrics = g.getFontMetrics(formatter.getFont());
        StringBuilder joined = new StringBuilder(lines.get(3));
        for (int page = 1; page < pages; page++) {
            // The wide line is entry 3; each later page is expected to hold its next piece at the
            // same row, page times linesPerPage plus 3, starting with the 7-character &GRAY0&
            // marker that is dropped before joining.
            String part = lines.get(page * linesPerPage + 3);
            assertTrue(part.startsWith("&GRAY0&"));
            joined.append(part.substring(7));
        }
        assertTrue(pages > 2);
        // The first piece joined with every later piece must give back the whole line.
        assertEquals(wide, joined.toString());
        for (int page = 0; page < pages; page++)
            assertTrue(metrics.stringWidth(lines.get(page * linesPerPage + 3).replace("&GRAY0&", "")) <= format.getImageableWidth());
        assertEquals("Case 1", lines.get(0));

        printer.reset(PrinterJob.getPrinterJob(), formatter, new ArrayList<String>(List.of("Case 1")));
        // After reset the list holds one line, so page index 1, the second page, does not exist.
        assertEquals(Printable.NO_SUCH_PAGE, printer.print(g, format, 1));
    }

    @Test
    public void theFontDialogAppliesTheChosenFont() {
        PageFormatter formatter = new PageFormatter();
        FontDialog dialog = new FontDialog(formatter);
        // Apply with the dialog's starting choices is expected to give a plain 12 point font, and
        // resetFont returns to Monospaced plain 10.
        button(dialog.getContentPane(), "Apply").doClick();
        Font font = formatter.getFont();
        assertEquals(Font.PLAIN, font.getStyle());
        assertEquals(12, font.getSize());
        formatter.resetFont();
        assertEquals(new Font("Monospaced", Font.PLAIN, 10), formatter.getFont());
        dialog.dispose();
    }

    /**
     * Depth-first search for a button by its text; returns null when none matches.
     */
    private static JButton button(Container container, String text) {
        for (Component c : container.getComponents()) {
            if (c instanceof JButton && ((JButton) c).getText().equals(text))
                return (JButton) c;
            if (c instanceof Container) {
                JButton found = button((Container) c, text);
                if (found != null)
                    return found;
            }
        }
        return null;
    }
}

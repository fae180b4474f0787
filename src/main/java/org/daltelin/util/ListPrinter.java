/*
 * Prints a list of text lines as pages through the Java printing API, colouring each line by the
 * marker text it contains. On its first call, getNumPages lays the list out. It counts pages from
 * the font height, splits lines wider than the imageable width, and inserts the overflow as extra
 * pages straight after the page it came from, rewriting the shared list in place. print then draws
 * one page slice of that list. guessNumPages estimates the page count without changing the list.
 */
package org.daltelin.util;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JFrame;

/**
 * This class has the ability to print List objects with
 * dimensions depending on the formatter object and printer job
 */
public class ListPrinter implements Printable
{

	/**
	 * When true, guessNumPages skips its estimate and returns the stored page count.
	 */
	private boolean flag = false;

	private PrinterJob job;

	private PageFormatter pageFormat;

	/**
	 * Lines of String, changed in place by the layout: wide lines are shortened, and blank or
	 * overflow lines are inserted.
	 */
	private List listing;

	private static final Color myGreen = new Color(8, 122, 8);

	/**
	 * Page count after layout; zero means the listing has not been laid out yet, so getNumPages
	 * splits and inserts lines on its next call.
	 */
	private int numPages;

	/**
	 * First Graphics passed to getNumPages, kept so guessNumPages can measure lines with the
	 * printer's font metrics.
	 */
	private Graphics g = null;

	public ListPrinter(PrinterJob job, PageFormatter format, List list)
	{
		this.job = job;
		pageFormat = format;
		listing = list;

	}

	public void reset(PrinterJob job, PageFormatter format, List list)
	{
		this.job = job;
		pageFormat = format;
		listing = list;
		numPages = 0; // the new listing is laid out again

	}

	// Lines too wide for the page are split up; the overflowing parts are
	// placed on additional pages inserted into the listing right after the
	// page they belong to.

	/**
	 * Print the list to the graphics object, adhering to the format
	 * parameters
	 *
	 *@param g           Graphics object from printer
	 *@exception PrinterException
	 *@return    PAGE_EXISTS if the page was printed, NO_SUCH_PAGE otherwise
	 *@see       java.awt.print.Printable#print(java.awt.Graphics,
	 *      java.awt.print.PageFormat, int)
	 */
	public int print(Graphics g, PageFormat format, int page)
			throws PrinterException
	{
		((Graphics2D) g).setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS,
				RenderingHints.VALUE_FRACTIONALMETRICS_ON);

		Font fnt = pageFormat.getFont();
		double myHeight = format.getImageableHeight();
		// Each line takes the font size plus two points, e.g. an imageable height of 648 with a
		// 10-point font gives 648 / 12 = 54 lines per page.
		int linesPerPage = (int) (myHeight / (fnt.getSize() + 2));

		g.setFont(fnt);

		// Must run before the page slice is taken, because the first call rewrites listing and can
		// add pages; this local shadows the field.
		int numPages = getNumPages(format, g);

		// Page indexes are zero-based, so a page equal to numPages is past the end.
		if (page + 1 > numPages)
		{ // we are done
			return NO_SUCH_PAGE;
		}

		int start = page * linesPerPage;
		int end = start + linesPerPage;

		if (end > listing.size())
			end = listing.size();
		int leftMargin = (int) format.getImageableX();
		int y = (int) format.getImageableY() + fnt.getSize() + 2;
		for (int i = start; i < end; i++)
		{
			// Blank lines draw nothing but still advance y, so rows stay aligned with the same
			// rows on overflow pages.
			if (!((String) listing.get(i)).equals(""))
			{
				String s = (String) listing.get(i);
				g.setColor(Color.GRAY);
				// Blue is checked before green and black; only trailing markers are stripped, and
				// a marker inside the text is drawn as is.
				if (s.indexOf("[M(R") != -1
						|| s.startsWith("&BLUE0&"))
				{
					while (s.endsWith("[M(R"))
						s = s.substring(0, s.length() - 4);
					g.setColor(Color.BLUE);
				} else if (s.indexOf("[M(C") != -1
						|| s.startsWith("&GREEN&"))
				{
					while (s.endsWith("[M(C"))
						s = s.substring(0, s.length() - 4);
					g.setColor(myGreen);
				} else if (i < 5 || s.indexOf("[M") != -1
						|| s.startsWith("&BLACK&"))
				{
					while (s.endsWith("[M"))
						s = s.substring(0, s.length() - 2);
					g.setColor(Color.BLACK);
				}

				// strip the seven-character color prefix
				if (s.startsWith("&"))
				{
					s = s.substring(7);
				}
				g.drawString(s, leftMargin, y);
			}
			y += fnt.getSize() + 2;

		}

		return Printable.PAGE_EXISTS;
	}

	private int getNumPages(PageFormat format, Graphics g)
	{

		// Only the first Graphics ever passed in is kept.
		if (this.g == null)
		{
			this.g = g;
		}

		if (numPages == 0)
		{
			Font fnt = pageFormat.getFont();
			double myHeight = format.getImageableHeight();
			double myWidth = format.getImageableWidth();

			int linesPerPage = (int) (myHeight / (fnt.getSize() + 2));

			// Ceiling of size / linesPerPage, e.g. 120 lines at 54 per page give 2 full pages plus
			// 12 lines, so 3 pages.
			numPages = listing.size() / linesPerPage;

			if (listing.size() % linesPerPage != 0)
			{
				numPages++;
			}

			for (int pageNum = 0; pageNum < numPages; pageNum++)
			{
				List listToRight = new ArrayList();
				boolean pageToRight = false;
				int endOfPage = linesPerPage;

				// The last page holds only the remainder, or a full page when the size divides
				// evenly.
				if (pageNum == numPages - 1)
				{
					endOfPage = listing.size() % linesPerPage;

					if (endOfPage == 0)
					{
						endOfPage = linesPerPage;
					}
				}

				for (int line = 0; line < endOfPage; line++)
				{
					String s = (String) listing.get(pageNum
							* linesPerPage + line);
					if (g.getFontMetrics().stringWidth(s) > myWidth)
					{
						pageToRight = true;
						int startIdx = 0;
						int endIdx = 0;

						// find first part
						String temp = s.substring(startIdx, endIdx);
						// Grows the prefix until it no longer fits; the prefix one character
						// shorter is the widest one that does.
						while (g.getFontMetrics().stringWidth(temp)
								<= myWidth){
							endIdx++;
							temp = s.substring(startIdx, endIdx);
						}
						
						
						
						startIdx = endIdx - 1; // the prefix up to endIdx - 1 is the last one that fits
						endIdx = s.length();
						int extraPage = 1;
						
						// listToRight mirrors this page's rows on each extra page, padded past
						// extraPage * linesPerPage so the row set below exists.
						while (listToRight.size() <= extraPage * linesPerPage){
							listToRight.add("");
						}
						
						while (startIdx < endIdx)
						{
							temp = s.substring(startIdx, endIdx);

							// Shrinks the remaining text from the right until it fits, then stores
							// it in the same row of the next extra page.
							while (g.getFontMetrics().stringWidth(temp) > myWidth){
								endIdx--;
								temp = s.substring(startIdx, endIdx);
							}
							
							listToRight.set((extraPage-1) * linesPerPage + line, temp);
							
							
							startIdx = endIdx;
							endIdx = s.length();
							extraPage++;
							
							if (startIdx < endIdx)
							{
								while (listToRight.size() <= extraPage
										* linesPerPage)
								{
									listToRight.add("");
								}
							}
						}

					}
				}
				if (pageToRight)
				{
					// if on last page, add empty lines to the bottom
					if (pageNum == numPages - 1)
					{
						// Padding the last page to full length makes the inserted pages start on a
						// page boundary.
						for (int i = 0; i < linesPerPage - endOfPage; i++)
						{
							listing.add("");
						}
					}

					// Padding leaves listToRight one entry past a whole number of pages, so the
					// division gives the piece count of the longest line, e.g. 2 * 54 + 1 entries
					// give 2.
					int extraPages = listToRight.size() / linesPerPage;

					// number of horizontal pages, rounded down

					for (int i = 0; i < extraPages * linesPerPage; i++)
					{
						// Each insert goes at the start of the next page, pushing this page's
						// following lines down behind the new blank pages.
						listing.add((pageNum + 1) * linesPerPage + i, "");
					}

					for (int i = 0; i < endOfPage; i++)
					{
						// put line in first page without the following part
						String color = "&GRAY0&";

						String currentLine = (String) listing.get(pageNum
								* linesPerPage + i);

						// The overflow pieces no longer contain the markers, so each gets a
						// seven-character prefix that print reads and strips; gray is used when no
						// marker matches.
						if (currentLine.indexOf("[M(R") != -1
								|| currentLine.indexOf("&BLUE0&") != -1)
						{
							color = "&BLUE0&";
						} else
						{
							if (currentLine.indexOf("[M(C") != -1
									|| currentLine.indexOf("&GREEN&") != -1)
							{
								color = "&GREEN&";
							} else
							{
								if (currentLine.indexOf("[M") != -1
										|| currentLine.indexOf("&BLACK&") != -1)
								{
									color = "&BLACK&";
								}
							}
						}
						for (int page = 1; page <= extraPages; page++)
						{
							// iterate over lines of overflows
							String newLine = (String) listToRight
									.get((page - 1) * linesPerPage + i);
							int linenum = (pageNum + page) * linesPerPage + i;

							if (newLine != "")
							{
								newLine = color.concat(newLine);
							}
							listing.set(linenum, newLine);
						}

						// The part left on the original page is cut to its widest fitting prefix
						// by shortening from the end.
						if (g.getFontMetrics().stringWidth(currentLine) > myWidth)
						{
							// first part visible
							int beginIndex = 0;
							int endIndex = currentLine.length();
							String temp = currentLine.substring(beginIndex,
									endIndex);

							while (g.getFontMetrics().stringWidth(temp) > myWidth)
							{
								endIndex--;
								temp = currentLine.substring(beginIndex,
										endIndex);
							}

							listing.set(pageNum * linesPerPage + i, temp);
						}
					}
					// Counts the inserted pages and skips over them, so the outer loop moves on to
					// the next original page.
					numPages += extraPages;
					pageNum += extraPages;
				}
			}
		}

		return numPages;
	}

	/**
	 * Estimates pages without touching the listing. It measures against a width 15 units narrower,
	 * using the cached Graphics' metrics or, before any printing, the frame's metrics for the
	 * font. Each block of linesPerPage lines adds the largest count of extra widths among its
	 * lines, e.g. a 1000-wide line against 453 adds 2; an exact multiple counts one less. The
	 * result is those pages plus the ceiling of size / linesPerPage.
	 */
	public int guessNumPages(PageFormat format, final JFrame f)
	{
		if (numPages == 0 && !flag)
		{
			Font fnt = pageFormat.getFont();
			double myHeight = format.getImageableHeight();
			double myWidth = format.getImageableWidth() - 15;
			int linesPerPage = (int) (myHeight / (fnt.getSize() + 2));
			int numPages = 0;

			FontMetrics fm;

			if (g != null)
			{
				fm = g.getFontMetrics();
			} else
			{
				fm = f.getFontMetrics(fnt);
			}

			Iterator it = listing.iterator();
			int count = 0;
			int maxExtraPages = 0;
			String line;
			int lineWidth;
			int extraPages;
			while (it.hasNext())
			{
				line = (String) it.next();
				extraPages = (int) ((lineWidth = fm.stringWidth(line)) / myWidth);
				if (lineWidth % myWidth == 0)
				{
					extraPages--;
				}
				if (extraPages > maxExtraPages)
				{
					maxExtraPages = extraPages;
				}
				if (++count == linesPerPage)
				{
					count = 0;
					numPages += maxExtraPages;
					maxExtraPages = 0;
				}
			}
			numPages += maxExtraPages;

			numPages = listing.size() / linesPerPage + numPages;

			if (listing.size() % linesPerPage > 0)
			{
				numPages++;
			}
			return numPages;
		} else
		{
			return this.numPages;
		}
	}

	/**
	 * Returns the largest advance from FontMetrics.getWidths, which covers the first 256
	 * characters; an empty array would give Integer.MIN_VALUE.
	 */
	private int getFontWidth(FontMetrics fm)
	{
		int[] ch = fm.getWidths();
		int max = Integer.MIN_VALUE;
		for (int i = 0; i < ch.length; i++)
		{
			if (ch[i] > max)
			{
				max = ch[i];
			}
		}
		return max;
	}

}

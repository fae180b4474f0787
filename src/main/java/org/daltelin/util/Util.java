package org.daltelin.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.net.URL;
import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

/**
 * A utility class for various methods
 */
public class Util {
	/**
	 * Opens the error log file if the user has requested it
	 */
	public static void openErrorLog(String logProperty, String errorLog,
			String theVersion) {
		String errorLogFile = System.getProperty(logProperty);

		// Logging is on only if the named system property equals "true", ignoring case; otherwise
		// stderr is left alone.
		if (errorLogFile != null && errorLogFile.equalsIgnoreCase("true")) {
			FileOutputStream fileStream = null;

			String logErrorFile = fixPathSeparators(errorLog);

			// Appends, so earlier runs stay in the log.
			try {
				// attempt to open the file for appending
				fileStream = new FileOutputStream(logErrorFile, true);
			} catch (IOException ex) {
				// tell the user that the file could not be opened
				JOptionPane.showMessageDialog(null,
						"Error in setting error output file");
			}

			// if successful, set it as the output stream
			if (fileStream != null) {
				// Autoflush is on, so each line reaches the file even if the program ends
				// abruptly.
				System.setErr(new PrintStream(fileStream, true));

				// clear 2 lines in the error log
				System.err.println();
				System.err.println();

				// print the date for our records
				System.err.println(Calendar.getInstance().getTime());

				// print version information
				System.err.println(theVersion);
				System.err.println("BIRG API Version: " + BIRGConstants.BIRG_VERSION);

				// print information on the JVM
				System.err.println("JVM Version: "
						+ System.getProperty("java.vm.version"));
				System.err
						.println("OS Name: " + System.getProperty("os.name"));
				System.err.println("OS Version: "
						+ System.getProperty("os.version"));

				// print information on the database server
				System.err.println("Database Server: "
						+ System.getProperty("database.server"));

				// print information on the user
				System.err
						.println("User Name: " + System.getProperty("user.name"));
				System.err.println("User Home: "
						+ System.getProperty("user.home"));
			}

		}
	}

	/**
	 * Attempts to retrieve the named image icon. If it does not exist, or if it
	 * cannot be retrieved, null is returned
	 * 
	 * @return the indicated image icon, or null
	 */
	public static ImageIcon getImageIcon(String imageIconFilename) {
		ImageIcon imageIcon = null;

		String imageIconName = fixPathSeparators(imageIconFilename);

		// check for the image locally
		File imageFile = new File(imageIconName);
		if (imageFile.exists()) {
			// try to create the ImageIcon
			imageIcon = new ImageIcon(imageIconName);
		}

		return imageIcon;
	}

	public static ImageIcon getImageIcon(Object imageIconLoader,
			String imageIconName) {
		ImageIcon imageIcon = null;

		// get the class loader
		ClassLoader loader = imageIconLoader.getClass().getClassLoader();

		// get the URL for the resource
		URL imageURL = loader.getResource(imageIconName);

		// see if we can find the resource on the class path
		if (imageURL != null) {
			imageIcon = new ImageIcon(imageURL);
		}

		return imageIcon;
	}

	/**
	 * Determine the appropriate OS, and fix the path separators
     * use "\" on Windows, use "/" for everything else
	 * 
	 * @param fileName
	 *            String
	 * @return String - path for this OS
	 */
	private static String fixPathSeparators(String fileName) {
		String newFileName = null;

		// Systems whose separator is "/" (Mac OS, Linux, Unix) get forward slashes; Windows gets
		// backslashes.
		if (File.separatorChar == '/') {
            newFileName = replaceChar(fileName, "\\", "/");
        } else { // otherwise, use "\"
			newFileName = replaceChar(fileName, "/", "\\");
		}

		return newFileName;
	}

	/**
	 * Replace every occurrence of a single character in a string
	 * 
	 * @param original
	 *            the string to be processed
	 * @param match
	 *            the single-character string to be replaced
	 * @param replace
	 *            the string to replace the match
	 * @return the new string
	 */
	private static String replaceChar(String original, String match,
			String replace) {
		// Recurses once per match, so a very long string with many matches can overflow the stack.
		String tmp = original;
		int pos = original.indexOf(match);

		if (pos != -1) {
			tmp = original.substring(0, pos) + replace
					+ replaceChar(original.substring(pos + 1), match, replace);
		}

		return tmp;
	}

	/**
	 * Sleeps the current thread for the given time
	 * 
	 * @param dt
	 *            long the amount of time in ms to sleep
	 */
	public static void pause(long dt) {
		try {
			// An interrupt ends the sleep early and is swallowed, so the interrupt flag is not
			// restored.
			Thread.sleep(dt);
		} catch (InterruptedException e) {
		}
	}

	public static String extractText(Document doc) {

		String text = "";

		try {
			// On failure the empty string is returned after printing the stack trace.
			text = doc.getText(0, doc.getLength());
		} catch (BadLocationException e) {
			e.printStackTrace();
		}

		return text;
	}

	/**
	 * Remove all HTML tags from an HTML string
	 * Also decodes the entities for ">", "<", non-breaking space and "&"
	 */
	public static String removeAllHTML(String htmlString) {
		// Tags are removed before entities are decoded, so an encoded "&lt;b&gt;" survives as
		// literal text "<b>".
		String noHTMLString = htmlString.replaceAll("\\<.*?\\>", "");
		noHTMLString = noHTMLString.replaceAll("&gt;", ">");
		noHTMLString = noHTMLString.replaceAll("&#62;", ">");
		noHTMLString = noHTMLString.replaceAll("&lt;", "<");
		noHTMLString = noHTMLString.replaceAll("&#60;", "<");
		// replace non-breaking space character with regular space
		noHTMLString = noHTMLString.replaceAll("&nbsp;", " ");
		noHTMLString = noHTMLString.replaceAll("&#160;", " ");
		// Ampersand is decoded last so "&amp;gt;" becomes "&gt;" rather than ">".
		noHTMLString = noHTMLString.replaceAll("&amp;", "&");
		noHTMLString = noHTMLString.replaceAll("&#38;", "&");

		return noHTMLString.trim();
	}

	/**
	 * Remove HTML tags from an HTML string, but insert newlines
	 * where <br> tags were found
	 * Also decodes the entities for ">", "<", non-breaking space and "&"
	 */
	public static String removeAllHTMLInsertNewLines(String htmlString) {
		// Line breaks are turned into newlines first; the general tag pattern would otherwise
		// delete them.
		String noHTMLString = htmlString.replaceAll("\\<[bB][rR]\\>", "\n");
		noHTMLString = noHTMLString.replaceAll("\\<.*?\\>", "");
		noHTMLString = noHTMLString.replaceAll("&gt;", ">");
		noHTMLString = noHTMLString.replaceAll("&#62;", ">");
		noHTMLString = noHTMLString.replaceAll("&lt;", "<");
		noHTMLString = noHTMLString.replaceAll("&#60;", "<");
		// replace non-breaking space character with regular space
		noHTMLString = noHTMLString.replaceAll("&nbsp;", " ");
		noHTMLString = noHTMLString.replaceAll("&#160;", " ");
		noHTMLString = noHTMLString.replaceAll("&amp;", "&");
		noHTMLString = noHTMLString.replaceAll("&#38;", "&");

		return noHTMLString.trim();
	}

	/**
	 * Remove HTML tags, keeping only closing </a> tags, anchor tags with
	 * attributes and <br> tags
	 */
	public static String removeAutomaticHTMLTags(String htmlString) {
		String noHTMLString;

		// remove all closing HTML tags, unless /a
		noHTMLString = htmlString.replaceAll("\\<\\/[^aA].*?\\>", "");
		// remove closing tags that start with a but are not </a>
		noHTMLString = noHTMLString.replaceAll("\\<\\/a[^\\>].+?\\>", "");
		// now remove opening tags, unless b or a
		noHTMLString = noHTMLString.replaceAll("\\<[^aAbB\\/].*?\\>", "");
		// remove tags starting with a that are not followed by a space
		noHTMLString = noHTMLString.replaceAll("\\<[aA][^ ].+?\\>", "");
		// remove tags starting with b other than <br> and <b>
		noHTMLString = noHTMLString.replaceAll("\\<[bB][^rR\\>].*?\\>", "");
		// The bare bold tag is dropped; only <br> and anchors with attributes remain.
		noHTMLString = noHTMLString.replaceAll("\\<[bB]\\>", "");
		// replace non-breaking space character with regular space
		noHTMLString = noHTMLString.replaceAll("&nbsp;", " ");
		noHTMLString = noHTMLString.replaceAll("&#160;", " ");

		return noHTMLString.trim();
	}

	/**
	 * Removes white space from the argument string by replacing tabs and
	 * newlines with a single white space and multiple white spaces with a
	 * single white space.
	 */
	public static String removeWhiteSpace(String string) {
		// Newlines and tabs become spaces before runs of blanks are collapsed, so mixed whitespace
		// ends as one space.
		return removeMultipleBlanks(removeTabs(removeNewLines(string)));
	}

	/**
	 * Recursively replaces all newline characters in the argument string with
	 * blank spaces.
	 */
	 public static String removeNewLines(String original) {
	  String tmp;

	  if (original == null) {
	   return null;
	  } else {
	   tmp = original;
	  }

	  int pos = original.indexOf("\n");

	  if (pos != -1) {
	   tmp = original.substring(0, pos) + " "
	     + removeNewLines(original.substring(pos + 1));
	  }

	  return tmp;
	 }


	 /**
	  * Recursively replace all sets of 2 consecutive blank spaces with a single
	  * blank space in a string
	  */
	 public static String removeMultipleBlanks(String original) {
	  String tmp;

	  if (original == null) {
	   return null;
	  } else {
	   tmp = original;
	  }

	  int pos = original.indexOf("  ");

	  if (pos != -1) {
	   // Drops one blank of the pair and recurses from the remaining one, so any run of blanks
	   // collapses to a single space.
	   tmp = original.substring(0, pos)
	     + removeMultipleBlanks(original.substring(pos + 1));
	  }

	  return tmp;
	 }

	 /**
	  * Recursively replaces all tab characters with blank spaces.
	  */
	 public static String removeTabs(String original) {
	  String tmp;

	  if (original == null) {
	   return null;
	  } else {
	   tmp = original;
	  }

	  int pos = original.indexOf("\t");

	  if (pos != -1) {
	   tmp = original.substring(0, pos) + " "
	     + removeTabs(original.substring(pos + 1));
	  }

	  return tmp;
	 }

	 /**
	  * Converts backslashes to slashes if the name contains no slash, then
	  * returns the part of the name from the first slash on.
	  */
	 public static String normalizeFileName(String fileName) {
	  if (fileName.indexOf("/") == -1) {
	   fileName = replaceChar(fileName, "\\", "/");
	  }
	  // The result keeps the first slash, e.g. "C:\\dir\\a.txt" becomes "/dir/a.txt"; a bare
	  // name with no slash comes back whole.
	  return fileName.substring(Math.max(fileName.indexOf("/"), 0), fileName.length());
	 }

	 /**
	  * Given some text / html document, turn all identifiers of image data into
	  * links to the respective files
	  */
	 public static String makeImageDataHTMLLinks(String text) {
	  StringBuffer myStringBuffer = new StringBuffer();

	  // Only decimal digits after "ImageData:" are matched; group 1 is the ID.
	  Pattern myPattern = Pattern.compile("ImageData\\:(\\d+)");
	  Matcher myMatcher = myPattern.matcher(text);

	  while (myMatcher.find()) {
	   // The replacement is a plain path; a "$" or "\\" in the directory name would be treated as
	   // a group reference.
	   myMatcher.appendReplacement(myStringBuffer, computeReplacementString(myMatcher
	     .group(1)));
	  }

	  myMatcher.appendTail(myStringBuffer);

	  return myStringBuffer.toString();
	 }
	 
	 /**
	  * @param imageDataID - the number of the specific image data
	  * @return file URL of the HTML page for the specific image data, based on the
	  * 	default directory and ".html" extension
	  */
	 private static String computeReplacementString(String imageDataID){
	  return "file://"+BIRGConstants.HTML_FILE_DIR_NAME + "ImageData_" + imageDataID + ".html";
	 }

}

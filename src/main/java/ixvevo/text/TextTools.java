package ixvevo.text;

import java.awt.Color;

import ixvevo.ui.MScanGuiTools;

/**
 * Tools for handling text string.
 */
public final class TextTools {
  private TextTools() {
  }

  /**
   * Clean any blank space (<I>also</I> not allowed ones, such as '<TT>\n</TT>'
   * or '<TT>\r</TT>' from a string.
   *
   * @param text       The string to be cleaned.
   * @return           The cleaned string.
   */
  public static String removeWhiteSpaces(String text) {
    StringBuffer sb = null;
    char chr = '\u0000';

    sb = new StringBuffer("");
    for (int i = 0; i < text.length(); i++) {
      if (!Character.isWhitespace(chr = text.charAt(i))) {
        sb.append(chr);
      }
    }
    return sb.toString();
  }

  /**
   * Remove 'generic' HTML modifiers (constructs such as
   * '&lt;text_here&gt;').
   *
   * @param htmlStr    The string to be cleaned from HTML modifiers.
   * @return           The cleaned, HTML-free String.
   */
  public static String removeHTML(String htmlStr) {
    return removeHTML(htmlStr, false);
  }

  /**
   * Remove 'generic' HTML modifiers (constructs such as
   * '&lt;text_here&gt;') from a string.
   *
   * @param htmlStr      The string to be cleaned from HTML modifiers.
   * @param lowerCaseMods Not used.
   * @return             The cleaned, HTML-free String.
   */
  public static String removeHTML(String htmlStr, boolean lowerCaseMods) {
    StringBuffer str = new StringBuffer("");
    boolean inBracket = false; // If we're inside a bracket now.
    char c = '0'; // Current character.

    // Replace HTML non breakable spaces.
    htmlStr = htmlStr.replace("&nbsp;", " ");

    // We use a flag to handle what is between brackets (there can be local
    // flags which might come out right before a '>' char, giving false
    // positives).
    for (int i = 0; i < htmlStr.length(); i++) {
      c = htmlStr.charAt(i);
      // Set the fact we're found inside a bracket modifier.
      if (c == '<') {
        inBracket = true;
      }
      // Exit from the modifier.
      else if (c == '>') {
        inBracket = false;
      }
      // Write out what's not in a modifier.
      else if (!inBracket) {
        str.append(c);
      }
    }
    return str.toString();
  }

  /**
   * Generates an HTML string with desired parameters.
   *
   * @param text     The text to enclose in HTML tags.
   * @param bold     If <TT>true</TT> marks text as bold.
   * @param italic   If <TT>true</TT> marks text as italic.
   * @param color    The desired text color, <TT>null</TT> for
   *                 default one.
   * @return         The desired HTML string.
   */
  public static String formatHTML(String text, boolean bold, boolean italic,
      Color color) {
    StringBuffer htmlStr = new StringBuffer("<html>");
    if (color != null) {
      htmlStr.append("<font color=\"");
      htmlStr.append(MScanGuiTools.colorToHex(color));
      htmlStr.append("\">");
    }
    if (bold) {
      htmlStr.append("<b>");
    }
    if (italic) {
      htmlStr.append("<i>");
    }
    htmlStr.append(text);
    if (bold) {
      htmlStr.append("</b>");
    }
    if (italic) {
      htmlStr.append("</i>");
    }
    htmlStr.append("</html>");
    return htmlStr.toString();
  }
}

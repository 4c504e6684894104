/*
 * Static text helpers that keep no state: UTF-8 encoding, splitting a command line into arguments
 * and text into lines, and glob matching where '?' is one character and '*' is any run.
 */
package sampler;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class TextUtil {
  private static Charset utf8 = Charset.forName("UTF-8");

  public static byte[] toUtf8Bytes(String message) {
    return message.getBytes(utf8);
  }

  /**
   * Splits on spaces outside double quotes, keeping quote and backslash characters in the output;
   * a backslash shields the next character, so 'say "a b" c\ d' gives [say, "a b", c\ d].
   */
  public static List splitArgs(String commandLine) {
    List result = new ArrayList();
    StringBuilder buffer = new StringBuilder();
    boolean inQuote = false;
    boolean escaped = false;

    for (int i = 0; i < commandLine.length(); i++) {
      char ch = commandLine.charAt(i);
      if (escaped) {
        buffer.append(ch);
        escaped = false;
        continue;
      }

      if (ch == '\\') {
        buffer.append(ch);
        escaped = true;
        continue;
      }

      if (ch == '"') {
        buffer.append(ch);
        inQuote = !inQuote;
        continue;
      }

      if (!inQuote && (ch == ' ')) {
        if (buffer.length() > 0)
          result.add(buffer.toString());

        buffer.setLength(0);
        continue;
      }

      buffer.append(ch);
    }

    if (buffer.length() > 0)
      result.add(buffer.toString());

    return result;
  }

  /**
   * Breaks lines at \n, \r or \r\n and always adds the text after the last break, so "a\r\nb\n"
   * gives [a, b, ""] and "" gives [""].
   */
  public static List splitLines(String text) {
    List result = new ArrayList();
    int i = 0;
    int start = 0;
    int end = text.length();

    while (i < end) {
      char ch = text.charAt(i);

      if (ch == '\n' || ch == '\r') {
        result.add(text.substring(start, i));

        start = i + 1;
        // Consuming the \n here keeps \r\n from yielding an extra empty line.
        if (ch == '\r' && start < text.length() && text.charAt(start) == '\n') {
          start++;
          i++;
        }
      }

      i++;
    }

    result.add(text.substring(start, end));
    return result;
  }

  /**
   * Matches the literal prefix before the first '*' and the literal suffix after the last one,
   * then checks only the middle of str with a regex; "a*b?c*d" on "axbycd" tests "xbyc" against
   * .*\Qb\E.\Qc\E.*.
   */
  public static boolean globMatches(final String str, final String pattern) {
    int strLength = str.length();
    int patternLength = pattern.length();

    if (patternLength == 0) {
      if (strLength == 0) {
        return true;
      }
      return false;
    }

    int strIndex = 0;

    for (int i = 0; i < patternLength; i++) {
      char ch = pattern.charAt(i);
      if (ch == '*') {
        break;
      }
      if (i == strLength || ch != '?' && str.charAt(i) != ch) {
        return false;
      }

      strIndex++;
    }

    int markedStrIndex = strIndex;
    while (patternLength > strIndex + 1 && pattern.charAt(strIndex + 1) == '*') {
      strIndex++;
    }

    while (patternLength > strIndex) {
      char ch = pattern.charAt(patternLength - 1);
      if (ch == '*') {
        break;
      }
      // The markedStrIndex bound stops the suffix from reusing characters the prefix matched, so
      // "ab*ba" rejects "aba".
      if (strLength == markedStrIndex || ch != '?' && str.charAt(strLength - 1) != ch) {
        return false;
      }

      strLength--;
      patternLength--;
    }

    if (patternLength == strIndex + 1) {
      return true;
    }

    // Reached only when the pattern has no '*', so it matches only if str has exactly the
    // pattern's length.
    if (patternLength == strIndex) {
      if (strLength == markedStrIndex) {
        return true;
      }
      return false;
    }

    while (patternLength > strIndex + 2 && pattern.charAt(patternLength - 2) == '*') {
      patternLength--;
    }

    assert (patternLength - strIndex > 2);
    assert (pattern.charAt(strIndex) == '*');
    assert (pattern.charAt(patternLength - 1) == '*');

    StringBuilder regex = new StringBuilder();
    regex.append(".*");

    strIndex++;
    for (int i = strIndex; i < patternLength; i++) {
      char ch = pattern.charAt(i);
      if (ch == '?' || ch == '*') {
        regex.append(Pattern.quote(pattern.substring(strIndex, i)));
        if (ch == '?')
          regex.append('.');
        else
          regex.append(".*");

        strIndex = i + 1;
      }
    }

    assert (strIndex == patternLength);
    return Pattern.compile(regex.toString()).matcher(str.substring(markedStrIndex, strLength)).matches();
  }
}

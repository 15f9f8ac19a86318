package com.zalnenex.util.text;

import com.zalnenex.util.error.Assertion;

import java.util.ArrayList;

public class TextUtils {

  /**
   * Build a comma separated list that can be re-split with the buildStringArrayFromCommaSeparatedList()
   * @param strings list of strings to be put into the comma seperated list
   * @return the comma sepeated list
   */
  public static String buildCommaSeparatedListFromStringArray(String[] strings) {

    // A null array fails the assertion; an empty array gives "".
    Assertion.isNotNull(strings);

    StringBuffer sb = new StringBuffer();
    for (int i = 0; i < strings.length; i++) {
      if (i != 0) {
        sb.append(',');
      }
      // Values are appended unescaped, so a value containing a comma outside brackets splits into
      // extra parts when re-read.
      sb.append(strings[i]);
    }
    return sb.toString();

  }

  /**
   * Build an array of strings from a comma separated list.
   * Commas that appear between '[' and ']' do not split the list.
   * Removes any leading or trailing white space from the returned values
   * @param str String of comma separated pairs
   * @return an array of the pairs
   */
  public static String[] buildStringArrayFromCommaSeparatedList(String str) {

    Assertion.isNotNull(str);

    ArrayList<String> parts = new ArrayList<String>();

    int i = 0;
    int startIndex = 0;
    // Brackets do not nest: the first ']' turns splitting back on, so "[a,[b],c]" splits at the
    // comma before c.
    boolean skipComma = false;
    int len = str.length();
    while (i < len) {
      char ch = str.charAt(i);
        switch (ch) {
        case '[':
          skipComma = true;
          break;
        case ']':
            skipComma = false;
            break;
        case ',':
          if (!skipComma) {
            parts.add(str.substring(startIndex, i).trim());
            startIndex = i+1;
          }
          break;
      }
      // An empty piece between two commas is kept as "", so "a,,b" yields three parts.
      i++;
    }
    // A trailing comma adds no empty final part, and an empty input gives an empty array; "a,"
    // yields just ["a"].
    if (startIndex != len) {
      parts.add(str.substring(startIndex).trim());
    }

    return parts.toArray(new String[parts.size()]);

  }

}

package com.zalnenex.internal.grid;

import com.zalnenex.net.URLEncoder;

public class DrillThroughWindowEvaluator {
  // Statics for drill through window.
  public static final String DEFAULT_DTW_URL =
      "/ZalnenexServer/jsp/drillthrough/defaultDrillThroughReport.jsp";
  public static final String DEFAULT_DTW_NAME = "defaultDrillThroughWindowName";
  public static final String DEFAULT_DTW_FEATURES =
      "resizable,status,scrollbars,location,toolbar,menubar";

  public static final String URL = "url";
  public static final String NAME = "name";
  public static final String HEIGHT = "height";
  public static final String WIDTH = "width";
  public static final String RESIZABLE = "resizable";
  public static final String STATUSBAR = "statusbarVisible";
  public static final String SCROLLBARS = "scrollbarsVisible";
  public static final String LOCATIONBAR = "locationbarVisible";
  public static final String TOOLBAR = "toolbarVisible";
  public static final String MENUBAR = "menubarVisible";

  public static final String URL_TOKEN = "url=";
  public static final String NAME_TOKEN = "name=";
  public static final String HEIGHT_TOKEN = "height=";
  public static final String WIDTH_TOKEN = "width=";
  public static final String RESIZABLE_TOKEN = "resizable=";
  public static final String STATUSBAR_TOKEN = "statusbarVisible=";
  public static final String SCROLLBARS_TOKEN = "scrollbarsVisible=";
  public static final String LOCATIONBAR_TOKEN = "locationbarVisible=";
  public static final String TOOLBAR_TOKEN = "toolbarVisible=";
  public static final String MENUBAR_TOKEN = "menubarVisible=";

  /**
   * Main method for DrillThroughWindowEvaluator. Returns a String[] with three elements:
   * first string is URL, second string is NAME, and the third string is the FEATURES.
   * 
   * @param bloxRef - the blox reference name
   * @param rowIndex - row index of query string
   * @param colIndex - column index of query string
   * @param abSessionId - session id of the blox
   * @param appName - the name of the application
   * @param reportName - the name of the report
   * @param drillThroughReportName - the name of the drill through report, or null
   * @param drillThroughWindowFeatures - the param string sent from the DrillThroughWindow
   * @return String[] - a string array with three elements in this order: URL, NAME, and FEATURES
   */
  public static String[] generateDrillThroughWindowParameters(String bloxRef, String rowIndex,
      String colIndex, String abSessionId, String appName, String reportName,
      String drillThroughReportName, String drillThroughWindowFeatures) {
    // Slot order is fixed: 0 holds the URL, 1 the window name, 2 the feature string.
    String[] params = new String[3];
    String delimiter = ",";
    evaluateURL(drillThroughWindowFeatures, delimiter, bloxRef, rowIndex, colIndex, abSessionId,
        appName, reportName, drillThroughReportName, params);
    evaluateName(drillThroughWindowFeatures, delimiter, params, reportName);
    evaluateFeatures(drillThroughWindowFeatures, params, delimiter);
    return params;
  }

  /**
   * Creates the URL for the drill through window and stores it in params[0]. This URL will
   * point to the defaultDrillThroughReport.jsp in the ZalnenexServer/jsp/drillthrough directory
   * unless a value is specified for the key URL in the drillThroughWindow bean-tag param.
   * 
   * This method will attach the bloxRef, rowIndex, colIndex, abSessionId, appName, reportName
   * and, if given, drillThroughReportName as parameters onto this URL.
   * 
   * @param drillThroughWindowFeatures - the param string sent from the DrillThroughWindow
   * @param delimiter - the separator between entries of the param string
   * @param bloxRef - the blox reference name of the Grid
   * @param rowIndex - row index of query string
   * @param colIndex - col index of query string
   * @param abSessionId - the abSessionId used by Grid
   * @param appName - the name of the application
   * @param reportName - the name of the report
   * @param drillThroughReportName - the name of the drill through report, or null
   * @param params - the result array
   */
  private static void evaluateURL(String drillThroughWindowFeatures, String delimiter,
      String bloxRef, String rowIndex, String colIndex, String abSessionId, String appName,
      String reportName, String drillThroughReportName, String[] params) {

    // Null when the features string is null or has no "url=" entry; the default page is used
    // instead.
    String url = findValue(drillThroughWindowFeatures, URL_TOKEN, delimiter);

    StringBuffer buffer = new StringBuffer();
    if (url != null) {
      // Add user defined url to buffer
      buffer.append(url);
      // Check if url already has a "?" tacked on to it
      if (url.indexOf("?") >= 0) {
        buffer.append("&bloxRef=");
      } else {
        buffer.append("?bloxRef=");
      }
    } else {
      // Add default to url.
      buffer.append(DrillThroughWindowEvaluator.DEFAULT_DTW_URL);

      buffer.append("?bloxRef=");
    }

    // Add required fields.
    buffer.append(URLEncoder.encodeURIComponent(bloxRef));
    buffer.append("&rowIndex=");
    buffer.append(rowIndex);
    buffer.append("&colIndex=");
    buffer.append(colIndex);
    buffer.append("&abSessionId=");
    buffer.append(abSessionId);
    buffer.append("&appName=");
    buffer.append(URLEncoder.encodeURIComponent(appName));
    buffer.append("&reportName=");
    buffer.append(URLEncoder.encodeURIComponent(reportName));
    // The parameter is left out entirely when no drill-through report name is given.
    if (drillThroughReportName != null) {
      buffer.append("&drillThroughReportName=");
      buffer.append(URLEncoder.encodeURIComponent(drillThroughReportName));
    }
    params[0] = buffer.toString();
  }

  /**
   * Determines the name of the drill through window and stores it in params[1]. This name will
   * target the window and prevent the drill through window from spawning multiple windows.
   * 
   * @param drillThroughWindowFeatures - the param string sent from
   *        the DrillThroughWindow
   * @param delimiter - the separator between entries of the param string
   * @param params - the result array
   * @param reportName - the name of the report, used when no name is given
   */
  private static void evaluateName(String drillThroughWindowFeatures, String delimiter,
      String[] params, String reportName) {
    String name = findValue(drillThroughWindowFeatures, NAME_TOKEN, delimiter);
    // Precedence is an explicit "name=" entry, then the report name, then the fixed default; a
    // stable name reuses one window.
    if (name != null) {
      params[1] = name;
    } else if (reportName != null) {
      params[1] = reportName;
    } else {
      params[1] = DEFAULT_DTW_NAME;
    }
  }

  /**
   * Determines the features for the drill through window and stores them in params[2]. The
   * features represent the optional settings for the arguments for opening a window. If a key is
   * not set or set to "true", then it will show up in the features value; otherwise it is left
   * out.
   * 
   * @param drillThroughWindowFeatures - the param string sent from
   *        the DrillThroughWindow
   * @param params - the result array
   * @param delimiter - the separator between entries of the param string
   */
  private static void evaluateFeatures(String drillThroughWindowFeatures, String[] params,
      String delimiter) {
    // With no features string at all, the full default feature list is used.
    if (drillThroughWindowFeatures == null) {
      params[2] = DEFAULT_DTW_FEATURES;

    } else {
      StringBuffer buffer = new StringBuffer();
      String height = findValue(drillThroughWindowFeatures, HEIGHT_TOKEN, delimiter);
      String width = findValue(drillThroughWindowFeatures, WIDTH_TOKEN, delimiter);
      String resizable = findValue(drillThroughWindowFeatures, RESIZABLE_TOKEN, delimiter);
      String status = findValue(drillThroughWindowFeatures, STATUSBAR_TOKEN, delimiter);
      String scrollbars = findValue(drillThroughWindowFeatures, SCROLLBARS_TOKEN, delimiter);
      String location = findValue(drillThroughWindowFeatures, LOCATIONBAR_TOKEN, delimiter);
      String toolbar = findValue(drillThroughWindowFeatures, TOOLBAR_TOKEN, delimiter);
      String menubar = findValue(drillThroughWindowFeatures, MENUBAR_TOKEN, delimiter);

      // Height and width are copied through unchecked as "height=N" and "width=N".
      if (height != null) {
        buffer.append(HEIGHT_TOKEN);
        buffer.append(height);
      }

      if (width != null) {
        if (buffer.length() != 0) {
          buffer.append(delimiter);
        }
        buffer.append(WIDTH_TOKEN);
        buffer.append(width);
      }

      // If only height and/or width are given, the defaults are appended after them. For example,
      // "height=400,width=300" gives
      // "height=400,width=300,resizable,status,scrollbars,location,toolbar,menubar".
      if ((height == null && width == null) || resizable != null || status != null
          || scrollbars != null || location != null || toolbar != null || menubar != null) {

        // Once any toggle is given, each feature is included unless its value is not "true"
        // (case-insensitive). For example, "toolbarVisible=false" yields every default feature
        // except toolbar.
        if (resizable == null || (resizable != null && Boolean.valueOf(resizable).booleanValue())) {
          if (buffer.length() != 0) {
            buffer.append(delimiter);
          }
          buffer.append(RESIZABLE);
        }

        if (status == null || (status != null && Boolean.valueOf(status).booleanValue())) {
          if (buffer.length() != 0) {
            buffer.append(delimiter);
          }
          buffer.append("status");
        }

        if (scrollbars == null
            || (scrollbars != null && Boolean.valueOf(scrollbars).booleanValue())) {
          if (buffer.length() != 0) {
            buffer.append(delimiter);
          }
          buffer.append("scrollbars");
        }

        if (location == null || (location != null && Boolean.valueOf(location).booleanValue())) {
          if (buffer.length() != 0) {
            buffer.append(delimiter);
          }
          buffer.append("location");
        }

        if (toolbar == null || (toolbar != null && Boolean.valueOf(toolbar).booleanValue())) {
          if (buffer.length() != 0) {
            buffer.append(delimiter);
          }
          buffer.append("toolbar");
        }

        if (menubar == null || (menubar != null && Boolean.valueOf(menubar).booleanValue())) {
          if (buffer.length() != 0) {
            buffer.append(delimiter);
          }
          buffer.append("menubar");
        }
      } else {
        if (buffer.length() != 0) {
          buffer.append(delimiter);
        }
        buffer.append(DEFAULT_DTW_FEATURES);
      }

      // The buffer is empty when every toggle is given as false; the defaults are then used
      // instead of an empty string.
      if (buffer.length() == 0) {
        params[2] = DEFAULT_DTW_FEATURES;
      } else {
        params[2] = buffer.toString();
      }
    }
  }

  /**
   * Returns the text after the first occurrence of token, up to the next delimiter, or null when
   * the token is absent. For "height=400,width=300", "width=" gives "300".
   */
  private static String findValue(String drillThroughWindowFeatures, String token, String delimiter) {
    String value = null;
    if (drillThroughWindowFeatures != null) {
      int index = drillThroughWindowFeatures.indexOf(token);
      if (index >= 0) {
        // The delimiter search starts at the token, so an earlier entry's comma is not mistaken
        // for this entry's end.
        int endIndex = drillThroughWindowFeatures.indexOf(delimiter, index);
        if (endIndex > index && endIndex > 0) {
          value = drillThroughWindowFeatures
              .substring(index + token.length(), endIndex);
        } else {
          // The last entry has no trailing delimiter, so its value runs to the end of the string.
          value = drillThroughWindowFeatures.substring(index + token.length());
        }
      }
    }
    return value;
  }
}

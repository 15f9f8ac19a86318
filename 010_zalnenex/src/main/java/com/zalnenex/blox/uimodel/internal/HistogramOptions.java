/*
 * Holds histogram binning settings and converts them to and from a semicolon-separated key=value
 * string. toString writes the mode and useSize flag every time. It writes the other settings only
 * when they differ from their defaults, and writes either the bin size or the bin count, chosen by
 * useBinSize. create starts from the defaults and overwrites each field whose key appears.
 * Infinite bounds mean no bound is set, which isUseBinMin and isUseBinMax report.
 */
package com.zalnenex.blox.uimodel.internal;

import java.util.ArrayList;
import java.util.StringTokenizer;

public class HistogramOptions {
  
  /**
   * create matches these keys case-insensitively, and BIN_MODE accepts only MODE_AUTO or
   * MODE_CUSTOM as its value.
   */
  public static final String SHOW_CUM = "addCumm";
  public static final String SORT = "sort";
  public static final String BIN_SIZE = "binSize";
  public static final String BIN_MAX = "maxBin";
  public static final String BIN_MIN = "minBin";
  public static final String USE_SIZE = "useSize";
  public static final String BIN_COUNT = "binCount";
  public static final String BIN_MODE = "binMode";
  public static final String BIN_LIST = "binList";
  public static final String MODE_AUTO = "basic";
  public static final String MODE_CUSTOM = "custom";
  
  private boolean addCumulative = false;
  private boolean sorted = false;
  private boolean autoBin = true;
  /**
   * Stays null unless set directly or parsed from a binList entry.
   */
  private double[] histogramValues;
  
  private boolean useBinSize = false;
  /**
   * Defaults to 0.0 and is serialized only when useBinSize is true.
   */
  private double binSize;
  private int binCount = 6;
  /**
   * The infinite default marks the bound as unset, so toString omits it.
   */
  private double binMin = Double.NEGATIVE_INFINITY;
  private double binMax = Double.POSITIVE_INFINITY;
  
  
  // Parses a string of the form "key=value;key=value;..." as produced by toString().
  public static HistogramOptions create(String s) {
    HistogramOptions result = new HistogramOptions();
    if (s == null)
      return result;

    StringTokenizer tok = new StringTokenizer(s, ";");
    while (tok.hasMoreTokens()) {
      String pair = tok.nextToken();
      StringTokenizer pt = new StringTokenizer(pair, "=");
      // Each pair is read as a key token followed by a value token. A pair without a value, such
      // as "sort", makes the second nextToken throw NoSuchElementException.
      while (pt.hasMoreTokens()) {
        String c = pt.nextToken();
        String v = pt.nextToken();
        // Numeric values go through Double.parseDouble or Integer.parseInt, which throw
        // NumberFormatException on bad text. An unrecognized key throws IllegalStateException.
        if (c.equalsIgnoreCase(BIN_SIZE)) {
          result.binSize = Double.parseDouble(v);
        } else if (c.equalsIgnoreCase(SHOW_CUM)) {
          // Any value other than "true", in any case, yields false.
          result.addCumulative = v.equalsIgnoreCase("true");
        } else if (c.equalsIgnoreCase(SORT)) {
          result.sorted = v.equalsIgnoreCase("true");
        } else if (c.equalsIgnoreCase(BIN_MAX)) {
          result.binMax = Double.parseDouble(v);
        } else if (c.equalsIgnoreCase(BIN_MIN)) {
          result.binMin = Double.parseDouble(v);
        } else if (c.equalsIgnoreCase(USE_SIZE)) {
          result.useBinSize = v.equalsIgnoreCase("true");
        } else if (c.equalsIgnoreCase(BIN_COUNT)) {
          result.binCount = Integer.parseInt(v);
        } else if (c.equalsIgnoreCase(BIN_MODE)) {
          // "basic" selects auto binning and "custom" selects custom binning, in any case; every
          // other value throws.
          result.autoBin = v.equalsIgnoreCase(MODE_AUTO);
          if (!result.autoBin && !v.equalsIgnoreCase(MODE_CUSTOM))
            throw new IllegalStateException("bad mode");
        } else if (c.equalsIgnoreCase(BIN_LIST)) {
          StringTokenizer tnum = new StringTokenizer(v, ",");
          // The array is sized by token count, and StringTokenizer skips empty tokens, so "1,,2"
          // gives two elements.
          result.histogramValues = new double[tnum.countTokens()];
          int i = 0;
          while (tnum.hasMoreTokens()) {
            String tn = tnum.nextToken();
            try {
              double d = Double.parseDouble(tn);
              result.histogramValues[i] = d;
              i++;
            } catch (Exception ex) {
              // The parse exception is replaced by an IllegalStateException without its cause.
              throw new IllegalStateException("bad number");
            }
          }
          
        } else {
          throw new IllegalStateException("bad token");
        }
      }
    }
    return result;
    
  }

  public boolean isAddCumulative() {
    return addCumulative;
  }

  public void setAddCumulative(boolean addCumulative) {
    this.addCumulative = addCumulative;
  }

  public boolean isSorted() {
    return sorted;
  }

  public void setSorted(boolean sorted) {
    this.sorted = sorted;
  }

  public boolean isAutoBin() {
    return autoBin;
  }

  public void setAutoBin(boolean autoBin) {
    this.autoBin = autoBin;
  }

  public double[] getHistogramValues() {
    return histogramValues;
  }

  public void setHistogramValues(double[] histogramValues) {
    this.histogramValues = histogramValues;
  }

  /**
   * Every element must be a Double. Any other type throws ClassCastException, and a null element
   * throws NullPointerException during unboxing.
   */
  public void setHistogramValues(ArrayList vals) {
    double[] array = new double[vals.size()];
    for (int i = 0; i < array.length; i++) {
      array[i] = ((Double) vals.get(i)).doubleValue();      
    }
    setHistogramValues(array);
  }
  
  public boolean isUseBinSize() {
    return useBinSize;
  }

  public void setUseBinSize(boolean useBinSize) {
    this.useBinSize = useBinSize;
  }

  public double getBinSize() {
    return binSize;
  }

  public void setBinSize(double binSize) {
    this.binSize = binSize;
  }

  public int getBinCount() {
    return binCount;
  }

  public void setBinCount(int binCount) {
    this.binCount = binCount;
  }

  public double getBinMin() {
    return binMin;
  }

  public void setBinMin(double binMin) {
    this.binMin = binMin;
  }

  public double getBinMax() {
    return binMax;
  }

  public void setBinMax(double binMax) {
    this.binMax = binMax;
  }

  public String toString() {
    String result = "";
    if (isAddCumulative())
      result = result + SHOW_CUM + "=true;";
    if (isSorted())
      result = result + SORT + "=true;";
    // The mode and useSize entries are always written, so even default settings produce
    // "binMode=basic;useSize=false;binCount=6;".
    result = result + BIN_MODE + "=" + (isAutoBin() ? MODE_AUTO : MODE_CUSTOM)+";";
    if (getBinMax() != Double.POSITIVE_INFINITY) 
      result = result + BIN_MAX + "=" + getBinMax()+";";
    if (getBinMin() != Double.NEGATIVE_INFINITY) 
      result = result + BIN_MIN + "=" + getBinMin()+";";
    result = result + USE_SIZE + "=" + (isUseBinSize() ? "true" : "false")+";";
    // Only one of binSize and binCount is written. If useBinSize is true and binCount is 10,
    // parsing the result gives back binCount 6.
    if (isUseBinSize()) 
      result = result + BIN_SIZE + "=" + getBinSize()+";";
    else 
      result = result + BIN_COUNT + "=" + getBinCount()+";";
    // For values {1.5, NaN, 3}, this appends "binList=1.5,3.0;".
    if (histogramValues != null && histogramValues.length > 0)
      result = result + BIN_LIST + "=" + dumpValues(histogramValues)+";";
    return result;
  }

  /**
   * Non-finite entries are dropped, and a comma goes only between kept entries, so the text has no
   * leading or doubled commas.
   */
  private String dumpValues(double[] d) {
    String result = "";
    for (int i = 0; i < d.length; i++) {
      if (isUsable(d[i]))
        result = result + (result.length() == 0 ? "" : ",") + d[i];
    }
    return result;
  }

  private boolean isUsable(double d) {
    if (Double.isNaN(d))
      return false;
    if (d == Double.POSITIVE_INFINITY)
      return false;
    if (d == Double.NEGATIVE_INFINITY)
      return false;
    return true;
  }

  /**
   * A finite maximum, including one parsed from maxBin, counts as a set bound.
   */
  public boolean isUseBinMax() {
    return getBinMax() != Double.POSITIVE_INFINITY;
  }

  public boolean isUseBinMin() {
    return getBinMin() != Double.NEGATIVE_INFINITY;
  }
}

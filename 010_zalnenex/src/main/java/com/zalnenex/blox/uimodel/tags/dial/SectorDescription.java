/*
 * Holds one dial-gauge sector's radii, value range, percent flags, scope, color and tooltip, and
 * converts it to and from a single line of text. toString writes comma-separated Key=value pairs
 * between SECTORSTART and SECTORTAIL, and leaves out color, scope and tooltip when they are null.
 * fromString cuts out the text between those markers and splits it on both commas and equals
 * signs. It then passes the token after each recognized key to the matching setter. A key that is
 * absent from the text leaves its field at the default shown below.
 */
package com.zalnenex.blox.uimodel.tags.dial;

import java.util.StringTokenizer;

/**
 * Class to hold all of the information about a sector in a dial gauge.
 * Includes methods to parse it from and write out to strings.
 */
public class SectorDescription {

  /**
   * Defaults for a sector parsed or built without radius entries: 0 inner and 100 outer.
   */
  private int innerRadius = 0;
  private int outerRadius = 100;
  private double startValue = 0;
  private double stopValue = 0;
  private String scope;

  /**
   * toString writes these as "true"/"false" and fromString reads them back with Boolean.valueOf,
   * so any other text parses as false.
   */
  private boolean startValuePercent = false;
  private boolean stopValuePercent = false;

  private String tooltip = null;
  private String color;

  public static final String SECTORSTART = "<SectorDescription[";
  public static final String SECTORTAIL = "]SectorDescription>";
  public static final String COLOR = "Color";
  public static final String INNERRADIUS = "InnerRadius";
  public static final String OUTERRADIUS = "OuterRadius";
  public static final String STARTVALUE = "StartValue";
  public static final String STOPVALUE = "StopValue";
  public static final String SCOPE = "Scope";
  public static final String STARTVALUEPERCENT = "StartValuePercent";
  public static final String STOPVALUEPERCENT = "StopValuePercent";
  public static final String TOOLTIP = "Tooltip";

  public SectorDescription() {
  }

  public String getColor() {
    return color;
  }

  public void setColor(String color) {
    this.color = color;
  }

  public int getInnerRadius() {
    return innerRadius;
  }

  public void setInnerRadius(int innerRadius) {
    this.innerRadius = innerRadius;
  }

  public int getOuterRadius() {
    return outerRadius;
  }

  public void setOuterRadius(int outerRadius) {
    this.outerRadius = outerRadius;
  }

  public double getStartValue() {
    return startValue;
  }

  public void setStartValue(double startValue) {
    this.startValue = startValue;
  }

  public double getStopValue() {
    return stopValue;
  }

  public void setStopValue(double stopValue) {
    this.stopValue = stopValue;
  }

  public String getScope() {
    return scope;
  }

  public void setScope(String scope) {
    this.scope = scope;
  }

  public boolean isStartValuePercent() {
    return startValuePercent;
  }

  public void setStartValuePercent(boolean startValuePercent) {
    this.startValuePercent = startValuePercent;
  }

  public boolean isStopValuePercent() {
    return stopValuePercent;
  }

  public void setStopValuePercent(boolean stopValuePercent) {
    this.stopValuePercent = stopValuePercent;
  }

  public String getTooltip() {
    return tooltip;
  }

  public void setTooltip(String tooltip) {
    this.tooltip = tooltip;
  }

  public String toString() {
    StringBuffer sb = new StringBuffer();

    //Order doesn't matter
    if (getColor() != null) {
      // A comma is prefixed only once the buffer holds something, so the output never starts with
      // a comma. For example, color "red" with all other defaults gives
      // <SectorDescription[Color=red,InnerRadius=0,OuterRadius=100,StartValue=0.0,StopValue=0.0,StartValuePercent=false,StopValuePercent=false]SectorDescription>.
      sb.append((sb.length() > 0 ? "," : "") + COLOR + "=" + getColor());
    }
    sb.append((sb.length() > 0 ? "," : "") + INNERRADIUS + "=" + getInnerRadius());
    sb.append((sb.length() > 0 ? "," : "") + OUTERRADIUS + "=" + getOuterRadius());
    sb.append((sb.length() > 0 ? "," : "") + STARTVALUE + "=" + getStartValue());
    sb.append((sb.length() > 0 ? "," : "") + STOPVALUE + "=" + getStopValue());
    if (getScope() != null) {
      sb.append((sb.length() > 0 ? "," : "") + SCOPE + "=" + getScope());
    }
    sb.append((sb.length() > 0 ? "," : "") + STARTVALUEPERCENT + "=" + isStartValuePercent());
    sb.append((sb.length() > 0 ? "," : "") + STOPVALUEPERCENT + "=" + isStopValuePercent());
    if (getTooltip() != null) {
      sb.append((sb.length() > 0 ? "," : "") + TOOLTIP + "=" + getTooltip());
    }

    return SECTORSTART + sb.toString() + SECTORTAIL;
  }

  public static SectorDescription fromString(String description) {
    SectorDescription gsd = new SectorDescription();

    // The input must begin with SECTORSTART and contain SECTORTAIL; otherwise indexOf returns -1
    // and substring throws StringIndexOutOfBoundsException.
    int end = description.indexOf(SECTORTAIL);
    String values = description.substring(SECTORSTART.length(), end);
    // Using both ',' and '=' as delimiters makes keys and values alternate as separate tokens, so
    // each matched key consumes exactly one following token as its value.
    StringTokenizer st = new StringTokenizer(values, ",=");

    // A token matching no key is skipped, and the loop then reads the next token as a key.
    while (st.hasMoreTokens()) {
      String token = st.nextToken();

      //Order doesn't matter
      if (token.equals(INNERRADIUS)) {
        // Integer.parseInt throws NumberFormatException for a value such as "100.0", so radii must
        // be written as whole numbers.
        gsd.setInnerRadius(Integer.parseInt(st.nextToken()));
      } else if (token.equals(OUTERRADIUS)) {
        gsd.setOuterRadius(Integer.parseInt(st.nextToken()));
      } else if (token.equals(TOOLTIP)) {
        gsd.setTooltip(st.nextToken());
      } else if (token.equals(STARTVALUE)) {
        gsd.setStartValue(Double.parseDouble(st.nextToken()));
      } else if (token.equals(STOPVALUE)) {
        gsd.setStopValue(Double.parseDouble(st.nextToken()));
      } else if (token.equals(STARTVALUEPERCENT)) {
        gsd.setStartValuePercent(Boolean.valueOf(st.nextToken()).booleanValue());
      } else if (token.equals(STOPVALUEPERCENT)) {
        gsd.setStopValuePercent(Boolean.valueOf(st.nextToken()).booleanValue());
      } else if (token.equals(COLOR)) {
        gsd.setColor(st.nextToken());
      } else if (token.equals(SCOPE)) {
        gsd.setScope(st.nextToken());
      }
    }

    return gsd;
  }
}

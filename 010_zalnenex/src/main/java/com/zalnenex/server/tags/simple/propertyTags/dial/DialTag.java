/*
 * Collects a dial's appearance attributes and the needle, sector and scale descriptions handed up
 * by its child tags. When the tag closes, it validates and converts them into one DialDescription
 * and adds that to the enclosing ChartTag. NeedleTag and SectorTag append through addNeedle and
 * addSector, and ScaleTag stores through setScale, so those children must close before this tag
 * does for their parts to be included. Numeric, boolean and enumeration attributes stay text until
 * doEndTagInternal, where bad values become InvalidBloxAttributeException -16027 naming the dial
 * and the attribute.
 */
package com.zalnenex.server.tags.simple.propertyTags.dial;

import com.zalnenex.blox.InvalidBloxAttributeException;
import com.zalnenex.blox.InvalidBloxParentException;
import com.zalnenex.blox.uimodel.tags.dial.DialDescription;
import com.zalnenex.blox.uimodel.tags.dial.NeedleDescription;
import com.zalnenex.blox.uimodel.tags.dial.ScaleDescription;
import com.zalnenex.blox.uimodel.tags.dial.SectorDescription;
import com.zalnenex.server.tags.simple.ISimpleBloxTag;
import com.zalnenex.server.tags.simple.createTags.ChartTag;
import com.zalnenex.server.tags.uimodel.ModelTagSupport;

import java.util.ArrayList;

public class DialTag extends ModelTagSupport
{
  private String startAngle = null;
  private String stopAngle = null;
  private String color = null;
  private String radius = null;
  private String ticPosition = null;
  private String borderType = null;
  private String borderColor = null;
  private String showLabels = null;
  /**
   * These lists stay null until the first child adds an entry; null means setSectors or setNeedles
   * is not called at all, rather than being given an empty array.
   */
  private ArrayList needles = null;
  private ArrayList sectors = null;
  /**
   * Set by at most one ScaleTag, which reads this field through getScale and rejects a second
   * scale with -16026.
   */
  private ScaleDescription scale = null;
  private String formatMask = null;

  /**
   * Clears the child-supplied needles, sectors and scale as well as the attributes, so a later
   * doEndTagInternal on this instance starts with none of them.
   */
  protected void resetAttributes()
  {
    super.resetAttributes();
    this.startAngle = null;
    this.stopAngle = null;
    this.needles = null;
    this.sectors = null;
    this.scale = null;
    this.color = null;
    this.radius = null;
    this.ticPosition = null;
    this.borderType = null;
    this.borderColor = null;
    this.showLabels = null;
    this.formatMask = null;
  }

  public String getStartAngle()
  {
    return this.startAngle;
  }

  public void setStartAngle(String startAngle)
  {
    this.startAngle = startAngle;
  }

  public String getStopAngle()
  {
    return this.stopAngle;
  }

  public void setStopAngle(String stopAngle)
  {
    this.stopAngle = stopAngle;
  }

  /**
   * Package-private, so ScaleTag in the same package can read and set the scale without it being a
   * tag attribute.
   */
  ScaleDescription getScale() {
    return this.scale;
  }
  void setScale(ScaleDescription scale) {
    this.scale = scale;
  }
  /**
   * Appends in the order the children close; that order is kept in the array passed to the
   * description.
   */
  public void addNeedle(NeedleDescription needle) {
    if (this.needles == null)
      this.needles = new ArrayList();
    this.needles.add(needle);
  }

  public void addSector(SectorDescription sector) {
    if (this.sectors == null)
      this.sectors = new ArrayList();
    this.sectors.add(sector);
  }

  public String getColor()
  {
    return this.color;
  }

  public void setColor(String color)
  {
    this.color = color;
  }

  public String getRadius()
  {
    return this.radius;
  }

  public void setRadius(String radius)
  {
    this.radius = radius;
  }

  public String getTicPosition()
  {
    return this.ticPosition;
  }

  public void setTicPosition(String ticPosition)
  {
    this.ticPosition = ticPosition;
  }

  public String getBorderType()
  {
    return this.borderType;
  }

  public void setBorderType(String borderType)
  {
    this.borderType = borderType;
  }

  public String getBorderColor()
  {
    return this.borderColor;
  }

  public void setBorderColor(String borderColor)
  {
    this.borderColor = borderColor;
  }

  public String getShowLabels()
  {
    return this.showLabels;
  }

  public void setShowLabels(String showLabels)
  {
    this.showLabels = showLabels;
  }

  public int doEndTagInternal()
    throws Exception
  {
    ISimpleBloxTag parent = getParentTag();
    if (!(parent instanceof ChartTag))
      throw new InvalidBloxParentException(-16017, new String[] { "chart", "dial" });

    DialDescription dialDescription = new DialDescription();
    // Color and border color are passed through even when null, whereas formatMask is set only
    // when given.
    dialDescription.setColor(this.color);
    dialDescription.setBorderColor(this.borderColor);
    // Each numeric attribute is parsed in its own try so the error names the one that failed; for
    // example startAngle="90.5" fails Integer.parseInt and reports dial/startAngle.
    try {
      if (this.startAngle != null)
        dialDescription.setStartAngle(Integer.parseInt(this.startAngle));
    } catch (NumberFormatException nfe) {
      throw new InvalidBloxAttributeException(-16027, new String[] { "dial", "startAngle" });
    }
    try
    {
      if (this.stopAngle != null)
        dialDescription.setStopAngle(Integer.parseInt(this.stopAngle));
    }
    catch (NumberFormatException nfe)
    {
      throw new InvalidBloxAttributeException(-16027, new String[] { "dial", "stopAngle" });
    }
    try {
      if (this.radius != null)
        dialDescription.setRadius(Integer.parseInt(this.radius));
    } catch (NumberFormatException nfe) {
      throw new InvalidBloxAttributeException(-16027, new String[] { "dial", "radius" });
    }
    try {
      // Boolean.parseBoolean does not throw; any text other than "true" in any letter case, such
      // as "yes", gives false.
      if (this.showLabels != null)
        dialDescription.setShowLabels(Boolean.parseBoolean(this.showLabels));
    } catch (NumberFormatException nfe) {
      throw new InvalidBloxAttributeException(-16027, new String[] { "dial", "showLabels" });
    }

    // Each enumeration accepts a case-insensitive name or its numeric code. equalsIgnoreCase
    // returns false for null, so a missing ticPosition falls through every branch without error
    // and no tic position is set. For example, "Inside" and "0" both give 0, while "middle" raises
    // -16027.
    String enumDatum = "outside";
    if ((enumDatum.equalsIgnoreCase(this.ticPosition)) || ("1".equalsIgnoreCase(this.ticPosition)))
    {
      dialDescription.setTicPosition(1);
    }
    else if (("inside".equalsIgnoreCase(this.ticPosition)) || ("0".equalsIgnoreCase(this.ticPosition)))
    {
      dialDescription.setTicPosition(0);
    }
    else if (("none".equalsIgnoreCase(this.ticPosition)) || ("2".equalsIgnoreCase(this.ticPosition)))
    {
      dialDescription.setTicPosition(2);
    }
    else if (this.ticPosition != null) {
      throw new InvalidBloxAttributeException(-16027, new String[] { "dial", "ticPosition" });
    }

    // Border types map solid or 1 to 1, none or 0 to 0, dashed or 2 to 2, dotted or 3 to 3, and
    // dotdash or 4 to 4. As with ticPosition, null leaves the value unset and any other text
    // raises -16027.
    enumDatum = "solid";
    if ((enumDatum.equalsIgnoreCase(this.borderType)) || ("1".equalsIgnoreCase(this.borderType)))
    {
      dialDescription.setBorderType(1);
    }
    else if (("none".equalsIgnoreCase(this.borderType)) || ("0".equalsIgnoreCase(this.borderType)))
    {
      dialDescription.setBorderType(0);
    }
    else if (("dotted".equalsIgnoreCase(this.borderType)) || ("3".equalsIgnoreCase(this.borderType)))
    {
      dialDescription.setBorderType(3);
    }
    else if (("dashed".equalsIgnoreCase(this.borderType)) || ("2".equalsIgnoreCase(this.borderType)))
    {
      dialDescription.setBorderType(2);
    }
    else if (("dotdash".equalsIgnoreCase(this.borderType)) || ("4".equalsIgnoreCase(this.borderType)))
    {
      dialDescription.setBorderType(4);
    }
    else if (this.borderType != null) {
      throw new InvalidBloxAttributeException(-16027, new String[] { "dial", "borderType" });
    }
    if (this.scale != null)
      dialDescription.setScale(this.scale);
    // Each list becomes a typed array sized to its contents; for example, three added sectors give
    // a SectorDescription[3].
    if (this.sectors != null)
      dialDescription.setSectors((SectorDescription[])this.sectors.toArray(new SectorDescription[this.sectors.size()]));
    if (this.needles != null)
      dialDescription.setNeedles((NeedleDescription[])this.needles.toArray(new NeedleDescription[this.needles.size()]));
    if (this.formatMask != null)
      dialDescription.setFormatMask(this.formatMask);
    ((ChartTag)parent).addDialDescription(dialDescription);

    return super.doEndTagInternal();
  }

  public String getFormatMask()
  {
    return this.formatMask;
  }

  public void setFormatMask(String formatMask)
  {
    this.formatMask = formatMask;
  }
}

/*
 * Builds one SectorDescription from a sector tag nested directly inside a dial tag and appends it
 * to that DialTag through addSector when the tag closes. Start and stop values may be absolute
 * numbers or percentages ending in %, which are stored as fractions with a flag, while the radii
 * must be whole numbers. Parse failures become InvalidBloxAttributeException -16027 naming the
 * sector attribute. A dial may collect any number of sectors, kept in closing order.
 */
package com.zalnenex.server.tags.simple.propertyTags.dial;

import com.zalnenex.blox.InvalidBloxAttributeException;
import com.zalnenex.blox.InvalidBloxParentException;
import com.zalnenex.blox.uimodel.tags.dial.SectorDescription;
import com.zalnenex.server.tags.simple.ISimpleBloxTag;
import com.zalnenex.server.tags.uimodel.ModelTagSupport;

public class SectorTag extends ModelTagSupport
{
  private String startValue = null;
  private String stopValue = null;
  private String innerRadius = null;
  private String outerRadius = null;
  private String color = null;
  private String scope = null;
  private String tooltip = null;

  /**
   * Returns every attribute to null, the state in which the parses are skipped and scope, color
   * and tooltip pass on as null.
   */
  protected void resetAttributes()
  {
    super.resetAttributes();
    this.startValue = null;
    this.stopValue = null;
    this.innerRadius = null;
    this.outerRadius = null;
    this.color = null;
    this.scope = null;
    this.tooltip = null;
  }

  public String getStartValue()
  {
    return this.startValue;
  }

  public void setStartValue(String startValue)
  {
    this.startValue = startValue;
  }

  public String getStopValue()
  {
    return this.stopValue;
  }

  public void setStopValue(String stopValue)
  {
    this.stopValue = stopValue;
  }

  public String getInnerRadius()
  {
    return this.innerRadius;
  }

  public void setInnerRadius(String innerRadius)
  {
    this.innerRadius = innerRadius;
  }

  public String getOuterRadius()
  {
    return this.outerRadius;
  }

  public void setOuterRadius(String outerRadius)
  {
    this.outerRadius = outerRadius;
  }

  public String getColor()
  {
    return this.color;
  }

  public void setColor(String color)
  {
    this.color = color;
  }

  public String getScope()
  {
    return this.scope;
  }

  public void setScope(String scope)
  {
    this.scope = scope;
  }

  public String getTooltip()
  {
    return this.tooltip;
  }

  public void setTooltip(String tooltip)
  {
    this.tooltip = tooltip;
  }

  public int doEndTagInternal()
    throws Exception
  {
    ISimpleBloxTag parent = getParentTag();
    if (!(parent instanceof DialTag))
      throw new InvalidBloxParentException(-16017, new String[] { "dial", "sector" });

    SectorDescription sector = new SectorDescription();
    // Scope, color and tooltip are passed through unparsed, including null.
    sector.setScope(this.scope);
    sector.setColor(this.color);
    sector.setTooltip(this.tooltip);
    try {
      if (this.startValue != null) {
        // A trailing % sets the percent flag and is removed from the field, so getStartValue
        // afterwards returns the stripped text. For example, startValue="50%" gives 0.5 with the
        // flag set, and "80" gives 80.0 without it.
        if (this.startValue.endsWith("%")) {
          sector.setStartValuePercent(true);
          this.startValue = this.startValue.substring(0, this.startValue.length() - 1);
        }
        double startVal = Double.parseDouble(this.startValue);
        if (sector.isStartValuePercent())
          startVal /= 100.0D;
        sector.setStartValue(startVal);
      }
    } catch (NumberFormatException nfe) {
      throw new InvalidBloxAttributeException(-16027, new String[] { "sector", "startValue" });
    }
    try {
      if (this.stopValue != null) {
        // Same rule for the stop value; for example, "100%" becomes 1.0 with the stop percent flag
        // set, and a bare "%" fails to parse and raises -16027.
        if (this.stopValue.endsWith("%")) {
          sector.setStopValuePercent(true);
          this.stopValue = this.stopValue.substring(0, this.stopValue.length() - 1);
        }
        double stopVal = Double.parseDouble(this.stopValue);
        if (sector.isStopValuePercent())
          stopVal /= 100.0D;
        sector.setStopValue(stopVal);
      }
    } catch (NumberFormatException nfe) {
      throw new InvalidBloxAttributeException(-16027, new String[] { "sector", "stopValue" });
    }
    try {
      // Radii go through Integer.parseInt, so "10" is accepted while "10.5" or "10px" raises
      // -16027.
      if (this.innerRadius != null)
        sector.setInnerRadius(Integer.parseInt(this.innerRadius));
    } catch (NumberFormatException nfe) {
      throw new InvalidBloxAttributeException(-16027, new String[] { "sector", "innerRadius" });
    }
    try {
      if (this.outerRadius != null)
        sector.setOuterRadius(Integer.parseInt(this.outerRadius));
    } catch (NumberFormatException nfe) {
      throw new InvalidBloxAttributeException(-16027, new String[] { "sector", "outerRadius" });
    }
    ((DialTag)parent).addSector(sector);

    return super.doEndTagInternal();
  }
}

/*
 * Builds one NeedleDescription from a needle tag nested directly inside a dial tag and appends it
 * to that DialTag through addNeedle when the tag closes. Setters keep the raw attribute strings,
 * and doEndTagInternal parses the numbers and the end type, rejecting bad text with
 * InvalidBloxAttributeException -16027. A dial may receive any number of needles, kept in the
 * order they close.
 */
package com.zalnenex.server.tags.simple.propertyTags.dial;

import com.zalnenex.blox.InvalidBloxAttributeException;
import com.zalnenex.blox.InvalidBloxParentException;
import com.zalnenex.blox.uimodel.tags.dial.NeedleDescription;
import com.zalnenex.server.tags.simple.ISimpleBloxTag;
import com.zalnenex.server.tags.uimodel.ModelTagSupport;

public class NeedleTag extends ModelTagSupport
{
  private String value = null;
  private String endType = null;
  private String scope = null;
  private String tooltip = null;
  private String needleWidth = null;
  private String color = null;
  private String endWidth = null;

  /**
   * Returns all attributes to null. In that state doEndTagInternal skips each parse and passes
   * tooltip, scope and color on as null.
   */
  protected void resetAttributes()
  {
    super.resetAttributes();
    this.value = null;
    this.endType = null;
    this.scope = null;
    this.tooltip = null;
    this.needleWidth = null;
    this.color = null;
    this.endWidth = null;
  }

  public String getValue()
  {
    return this.value;
  }

  public void setValue(String value)
  {
    this.value = value;
  }

  public String getEndType()
  {
    return this.endType;
  }

  public void setEndType(String endType)
  {
    this.endType = endType;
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

  public String getNeedleWidth()
  {
    return this.needleWidth;
  }

  public void setNeedleWidth(String needleWidth)
  {
    this.needleWidth = needleWidth;
  }

  public String getColor()
  {
    return this.color;
  }

  public void setColor(String color)
  {
    this.color = color;
  }

  public String getEndWidth()
  {
    return this.endWidth;
  }

  public void setEndWidth(String endWidth)
  {
    this.endWidth = endWidth;
  }

  public int doEndTagInternal()
    throws Exception
  {
    ISimpleBloxTag parent = getParentTag();
    if (!(parent instanceof DialTag))
      throw new InvalidBloxParentException(-16017, new String[] { "dial", "needle" });

    NeedleDescription needle = new NeedleDescription();
    needle.setTooltip(this.tooltip);
    needle.setScope(this.scope);
    needle.setColor(this.color);
    // A needle is placed either by a fixed value or by a scope, not both. Giving both raises
    // -16028 before any parsing, so a malformed value is not reported in that case.
    if ((this.value != null) && (this.scope != null))
      throw new InvalidBloxAttributeException(-16028);

    try {
      if (this.value != null)
        needle.setValue(new Double(this.value));
    } catch (NumberFormatException nfe) {
      throw new InvalidBloxAttributeException(-16027, new String[] { "needle", "value" });
    }
    try {
      if (this.endWidth != null)
        needle.setEndWidth(Integer.parseInt(this.endWidth));
    } catch (NumberFormatException nfe) {
      throw new InvalidBloxAttributeException(-16027, new String[] { "needle", "endWidth" });
    }
    try
    {
      if (this.needleWidth != null)
        needle.setNeedleWidth(Integer.parseInt(this.needleWidth));
    }
    catch (NumberFormatException nfe)
    {
      throw new InvalidBloxAttributeException(-16027, new String[] { "needle", "needleWidth" });
    }
    // End types accept a case-insensitive name or code: none or 0 give 0; sharpArrow, arrow or 1
    // give 1; blockArrow or 2 give 2; round or 3 give 3; and lineArrow, line or 4 give 4. A null
    // endType matches nothing and leaves the end type unset, while any other text raises -16027.
    if (("none".equalsIgnoreCase(this.endType)) || ("0".equalsIgnoreCase(this.endType)))
    {
      needle.setEndType(0);
    }
    else if (("blockArrow".equalsIgnoreCase(this.endType)) || ("2".equalsIgnoreCase(this.endType)))
    {
      needle.setEndType(2);
    }
    else if (("sharpArrow".equalsIgnoreCase(this.endType)) || ("arrow".equalsIgnoreCase(this.endType)) || ("1".equalsIgnoreCase(this.endType)))
    {
      needle.setEndType(1);
    }
    else if (("round".equalsIgnoreCase(this.endType)) || ("3".equalsIgnoreCase(this.endType)))
    {
      needle.setEndType(3);
    }
    else if (("lineArrow".equalsIgnoreCase(this.endType)) || ("line".equalsIgnoreCase(this.endType)) || ("4".equalsIgnoreCase(this.endType)))
    {
      needle.setEndType(4);
    }
    else if (this.endType != null) {
      throw new InvalidBloxAttributeException(-16027, new String[] { "needle", "endType" });
    }
    ((DialTag)parent).addNeedle(needle);

    return super.doEndTagInternal();
  }
}

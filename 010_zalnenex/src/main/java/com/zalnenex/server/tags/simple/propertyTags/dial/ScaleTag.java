/*
 * Builds the single ScaleDescription of a dial from a scale tag nested directly inside a dial tag
 * and stores it on that DialTag through setScale. Minimum and maximum may be absolute numbers or
 * percentages ending in %, which are stored as fractions with a percent flag, while stepSize is
 * always absolute. Bad numbers become InvalidBloxAttributeException -16027 naming the scale
 * attribute.
 */
package com.zalnenex.server.tags.simple.propertyTags.dial;

import com.zalnenex.blox.InvalidBloxAttributeException;
import com.zalnenex.blox.InvalidBloxParentException;
import com.zalnenex.blox.uimodel.tags.dial.ScaleDescription;
import com.zalnenex.server.tags.simple.ISimpleBloxTag;
import com.zalnenex.server.tags.uimodel.ModelTagSupport;

public class ScaleTag extends ModelTagSupport
{
  private String minimum = null;
  private String maximum = null;
  private String stepSize = null;
  private String scope = null;

  protected void resetAttributes()
  {
    super.resetAttributes();
    this.minimum = null;
    this.maximum = null;
    this.stepSize = null;
    this.scope = null;
  }

  public String getMinimum()
  {
    return this.minimum;
  }

  public void setMinimum(String minimum)
  {
    this.minimum = minimum;
  }

  public String getMaximum()
  {
    return this.maximum;
  }

  public void setMaximum(String maximum)
  {
    this.maximum = maximum;
  }

  public String getStepSize()
  {
    return this.stepSize;
  }

  public void setStepSize(String stepSize)
  {
    this.stepSize = stepSize;
  }

  public String getScope()
  {
    return this.scope;
  }

  public void setScope(String scope)
  {
    this.scope = scope;
  }

  public int doEndTagInternal()
    throws Exception
  {
    ISimpleBloxTag parent = getParentTag();
    if (!(parent instanceof DialTag))
      throw new InvalidBloxParentException(-16017, new String[] { "dial", "scale" });
    // A dial holds one scale, so a second scale tag inside the same dial raises -16026 instead of
    // replacing the first.
    if (((DialTag)parent).getScale() != null) {
      throw new InvalidBloxParentException(-16026, new String[] { "dial", "scale" });
    }
    ScaleDescription scale = new ScaleDescription();
    scale.setScope(this.scope);
    try {
      if (this.minimum != null) {
        // A trailing % sets the percent flag and is stripped from the field itself, so getMinimum
        // afterwards returns the text without it. For example, "25%" becomes 0.25 with the flag
        // set, while "25" stays 25.0. A bare "%" leaves an empty string, which fails to parse and
        // raises -16027.
        if (this.minimum.endsWith("%")) {
          scale.setMinimumPercent(true);
          this.minimum = this.minimum.substring(0, this.minimum.length() - 1);
        }
        double minVal = Double.parseDouble(this.minimum);
        if (scale.isMinimumPercent())
          minVal /= 100.0D;
        scale.setMinimum(new Double(minVal));
      }
    } catch (NumberFormatException nfe) {
      throw new InvalidBloxAttributeException(-16027, new String[] { "scale", "minimum" });
    }
    try {
      if (this.maximum != null) {
        // Same handling as the minimum; for example, "150%" gives 1.5 with the maximum percent
        // flag set.
        if (this.maximum.endsWith("%")) {
          scale.setMaximumPercent(true);
          this.maximum = this.maximum.substring(0, this.maximum.length() - 1);
        }
        double maxVal = Double.parseDouble(this.maximum);
        if (scale.isMaximumPercent())
          maxVal /= 100.0D;
        scale.setMaximum(new Double(maxVal));
      }
    } catch (NumberFormatException nfe) {
      throw new InvalidBloxAttributeException(-16027, new String[] { "scale", "maximum" });
    }
    try {
      // stepSize gets no percent handling, so "5%" fails here with -16027 while "5" gives 5.0.
      if (this.stepSize != null)
        scale.setStepSize(new Double(this.stepSize));
    } catch (NumberFormatException nfe) {
      throw new InvalidBloxAttributeException(-16027, new String[] { "scale", "stepSize" });
    }
    ((DialTag)parent).setScale(scale);

    return super.doEndTagInternal();
  }
}

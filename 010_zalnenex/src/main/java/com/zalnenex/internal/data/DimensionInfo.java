/*
 * Holds a dimension's unique name, an optional display name and a nesting level that is set after
 * construction.
 */
package com.zalnenex.internal.data;

import com.zalnenex.util.Message;

import java.io.Serializable;

public class DimensionInfo
  implements Serializable
{
  private String uniqueName;
  private String displayName;
  private int nestLevel;

  public DimensionInfo(String uniqueName, String displayName)
  {
    this.uniqueName = uniqueName;
    this.displayName = displayName;
    Message.assertTrue(uniqueName != null);
  }

  public void setNestLevel(int level)
  {
    nestLevel = level;
  }

  public int getNestLevel()
  {
    return nestLevel;
  }

  public String getDisplayName()
  {
    // A null display name falls back to the unique name, e.g. unique "[Time]" with no display name
    // gives "[Time]".
    return (displayName != null) ? displayName : uniqueName;
  }

  public String getUniqueName()
  {
    return uniqueName;
  }
}

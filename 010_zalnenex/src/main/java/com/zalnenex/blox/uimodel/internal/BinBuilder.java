/*
 * Exposes a bin size and count, value bounds, a rounded minimum and a format string.
 */
package com.zalnenex.blox.uimodel.internal;

public
interface BinBuilder
{
  public double getBinSize();
  public String getFormat();
  public double getMin();
  public double getMax();
  public double getRoundMin();
  public long   getBinCount();
}

package com.zalnenex.server.tags.uimodel;

import com.zalnenex.blox.uimodel.tags.analysis.AbstractAnalysis;
import com.zalnenex.blox.uimodel.tags.internal.EightyTwenty;

  /**
   * An <code>eightyTwenty</code> tag classifies the topmost set of cells or members that, when summed,
   * represent 80 percent of total values for the row or column as top cells, and the remaining cells as bottom cells.
   * When a percentage is specified, it is relative to the members preceding it.
   * To obtain 80 percent of total values on a row or column,
   * you must specify the preceding member as 100 percent.
   */
  public class EightyTwentyTag extends TopNTag
  {
    /**
     * Constructor.
     */
    public EightyTwentyTag()
    {
	    super();
    }

    /**
     * Overrides the parent's AbstractAnalysis with that of the 80/20 analysis.
     * @return The EightyTwenty instance.
     */
    public AbstractAnalysis getAnalysisHandler()
    {
	    // A new EightyTwenty is returned on each call, while the TopNTag attributes are inherited
	    // as they are.
	    return new EightyTwenty();
    }
  }

package com.zalnenex.server.tags.uimodel;

import com.zalnenex.blox.uimodel.tags.analysis.AbstractAnalysis;
import com.zalnenex.blox.uimodel.tags.internal.BottomN;

  /**
   * A <code>bottomN</code> tag classifies cells that represent the defined number of children with the lowest values as bottom N cells.
   */
  public class BottomNTag extends TopNTag
  {
    /**
     * Constructor.
     */
    public BottomNTag()
    {
      super();
    }

    /**
     * Overrides the parent's AbstractAnalysis with that of the bottom N analysis.
     * @return The BottomN instance.
     */
    public AbstractAnalysis getAnalysisHandler()
    {
      return new BottomN();
    }
  }

package com.zalnenex.server.tags.uimodel;

import com.zalnenex.blox.uimodel.tags.analysis.AbstractAnalysis;
import com.zalnenex.blox.uimodel.tags.internal.PercentOfTotal;

/**
 * Handles the JSP Tag for a percent of total analysis.
 * 
 *
 */
public class PercentOfTotalTag extends TopNTag {
	/**
	 * Takes every attribute from TopNTag; only the analysis object differs.
	 */
	public PercentOfTotalTag()
	{
	}

	/**
	 * Builds a new analysis object on each call.
	 */
	public AbstractAnalysis getAnalysisHandler()
	{
		return new PercentOfTotal();		
	}

}

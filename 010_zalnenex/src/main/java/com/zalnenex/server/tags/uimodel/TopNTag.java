package com.zalnenex.server.tags.uimodel;

import com.zalnenex.blox.uimodel.tags.analysis.AbstractAnalysis;
import com.zalnenex.blox.uimodel.tags.internal.TopN;

/**
 * Handles the JSP Tag for a top N analysis.
 * 
 *
 */
public class TopNTag extends AnalysisTagBase {
	/**
	 * Has no state of its own; every value lives in the inherited property map.
	 */
	public TopNTag()
	{
	}
	
	// Getters and Setters required for each JSP Tag
	/**
	 * Prompt for the analysis.
	 */
	public String getPrompt() {
		// Each attribute is a raw string in the inherited property map, and null when never set.
		return (String) getProperty("prompt");
	}

	public void setPrompt(String param) {
		setProperty("prompt", param);
	}

	/**
	 * The number of members to keep in the analysis.
	 */
	public String getNumber() {
		return (String) getProperty("number");
	}

	public void setNumber(String param) {
		// The count is stored as text and is not parsed or range-checked here.
		setProperty("number", param);
	}

	/**
	 * Whether the ranking number should be shown next to each member name.
	 */
	public String getShowRank() {
		return (String) getProperty("showRank");
	}

	public void setShowRank(String param) {
		setProperty("showRank", param);
	}

	/**
	 * Show a summarised member row for all the other members that were analysed.
	 */
	public String getShowOtherSummary() {
		return (String) getProperty("showOtherSummary");
	}

	public void setShowOtherSummary(String param) {
		setProperty("showOtherSummary", param);
	}

	/**
	 * Whether to remove the other members from the result set.
	 */
	public String getHideOthers() {
		return (String) getProperty("hideOthers");
	}

	public void setHideOthers(String param) {
		setProperty("hideOthers", param);
	}

	/**
	 * Keep parent/child groupings.
	 */
	public String getPreserveGrouping() {
		return (String) getProperty("preserveGrouping");
	}

	public void setPreserveGrouping(String param) {
		setProperty("preserveGrouping", param);
	}

	/**
	 * Which members on the axis should be considered for the analysis.
	 */
	public String getMembersToAnalyze() {
		return (String) getProperty("membersToAnalyze");
	}

	public void setMembersToAnalyze(String param) {
		// Stored unchecked; the analysis reading the map interprets the value.
		setProperty("membersToAnalyze", param);
	}

	/**
	 * Returns a new analysis object on each call; PercentOfTotalTag overrides this and keeps all
	 * of these attributes.
	 */
	public AbstractAnalysis getAnalysisHandler()
	{
		return new TopN();		
	}
}

/*
 * Parses a pagebreak rule into a map from lower-cased dimension names to lists of lower-cased
 * tuple names, along with a before or after location. The constructor parses the rule once.
 * setPageBreakInfo then uses the map and the location to mark grid rows. A row is marked where a
 * listed tuple's name differs from the name of its neighbouring tuple on the same axis.
 */
package com.zalnenex.blox.uimodel.internal.gridbuilder;

import com.zalnenex.blox.uimodel.GridBrixRowModel;
import com.zalnenex.internal.grid.peer.GridPeerResultSet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.StringTokenizer;

public class PagebreakHandler {

	public static final int PAGEBREAK_NONE = 0;	
	public static final int PAGEBREAK_BEFORE = 1;
	public static final int PAGEBREAK_AFTER = 2;
	
	/**
	 * Stays at after unless the rule ends with "@ before".
	 */
	private int pagebreakLocation = PAGEBREAK_AFTER;
	
	private String pagebreakRule;
	/**
	 * Stays null for a null or empty rule, and setPageBreakInfo returns early in that case.
	 */
	private HashMap pagebreakDimensions;
	
	
	protected PagebreakHandler(String rule) {
		this.pagebreakRule = rule;
		parsePagebreakRule();
	}
	
	
	/*
	 * Parses a pagebreak rule. Pagebreak Rule is defined
	 * by following syntax - 
	 * 
	 * dimension_name1 : tuple1, tuple2, ... ;
	 * dimension_name2 : tuple1, tuple2 , ... @ {}
	 * 
	 * {} -> Optional: "before" or "after", whether to have a pagebreak
	 * 						before or after the tuple in defined dimension.
	 * 	
	 */
	protected void parsePagebreakRule() {	
		if (pagebreakRule == null || "".equals(pagebreakRule))
			return;
		pagebreakDimensions = new HashMap();	
		// The first "@" token holds the dimension list, and an optional second token holds the
		// position; any further token is ignored.
		StringTokenizer dimensionTupleTokens = new StringTokenizer(pagebreakRule, "@");
		try {
			StringTokenizer pbDimensions = new StringTokenizer((String) dimensionTupleTokens.nextElement(), ";");
			while (pbDimensions.hasMoreElements()) { 
				StringTokenizer dimTpl = new StringTokenizer(((String) pbDimensions.nextElement()).trim(), ":");
				String pbDimension;
				while (dimTpl.hasMoreElements()) {
					pbDimension = ((String) dimTpl.nextElement()).trim().toLowerCase();
					// A ":" segment with no tuple part makes nextElement throw, which the catch
					// below turns into IllegalStateException. A repeated dimension name replaces
					// the earlier tuple list. For example, "Region: East, West @ before" yields
					// {region=[east, west]} with location BEFORE.
					StringTokenizer pbTuples = new StringTokenizer(((String) dimTpl.nextElement()).trim(), ",");
					ArrayList tuples = new ArrayList();
					while (pbTuples.hasMoreElements()) {
						tuples.add(((String) pbTuples.nextElement()).trim().toLowerCase());
					}
					pagebreakDimensions.put(pbDimension, tuples); 
				}
			} 
			if (dimensionTupleTokens.hasMoreElements()) {
				String position = ((String) dimensionTupleTokens.nextElement()).trim().toLowerCase(Locale.ENGLISH);
				if ("before".equals(position)) {
					setPagebreakLocation(PAGEBREAK_BEFORE);
				} else if (!"after".equals(position)) {
				    throw new IllegalStateException("Bad pagebreak rules: [" + pagebreakRule + "]");
				}
			}
		} catch (Exception e) {
			// This also catches the IllegalStateException thrown for an unknown position and
			// rethrows it with the same message.
			throw new IllegalStateException("Bad pagebreak rules: [" + pagebreakRule + "]");
		}
	}
	
	
	/*
	 * Compares and sets the pagebreak field in GridBrixRowModel
	 * if the tuple name matches entries in the rule hash map.
	 */
	protected void setPageBreakInfo (GridBrixRowModel rowModel, GridPeerResultSet resultSet, int tupleAxis, int tupleDimensionIndex, int tupleMemberIndex) { 
		String dimensionName, tupleName, comparisonTupleName;
		ArrayList supportedTuples;

		if (pagebreakRule == null || pagebreakDimensions == null) return;
		int pagebreak = rowModel.getPagebreak();
		// A row that already carries a pagebreak keeps it.
		if (pagebreak != 0) return;
		
		dimensionName = resultSet.getDimensionDisplayName(tupleAxis, tupleDimensionIndex);
		supportedTuples = (ArrayList)pagebreakDimensions.get(dimensionName.toLowerCase());
		if (supportedTuples == null) return;
		
		tupleName = resultSet.getTupleName(tupleAxis, tupleMemberIndex, tupleDimensionIndex);
		if (!supportedTuples.contains(tupleName.toLowerCase())) return;
		
		comparisonTupleName = tupleName;
		// The neighbour is the previous tuple for BEFORE and the next one otherwise. Because the
		// first or last tuple compares with itself, it gets no break. For example, with AFTER,
		// index 2 "East" followed by index 3 "West" marks the row.
		switch (getPagebreakLocation()) {
			case PAGEBREAK_BEFORE:
				if (tupleMemberIndex > 0) comparisonTupleName = resultSet.getTupleName(tupleAxis, tupleMemberIndex-1, tupleDimensionIndex);				
			break;
			
			case PAGEBREAK_AFTER:
			default:
				if (tupleMemberIndex < resultSet.getTupleCount(tupleAxis) - 1)
					comparisonTupleName = resultSet.getTupleName(tupleAxis, tupleMemberIndex+1, tupleDimensionIndex);
			break;
		}
		
		// This comparison is case-sensitive, unlike the rule lookups above.
		if (!comparisonTupleName.equals(tupleName)) 
			rowModel.setPagebreak(getPagebreakLocation());
	}


	protected Map getParsedRules() {
		return pagebreakDimensions;
	}
	
	protected void setPagebreakLocation (int location) {
		pagebreakLocation = location;
	}
	
	protected int getPagebreakLocation () {
		return pagebreakLocation;
	}
}

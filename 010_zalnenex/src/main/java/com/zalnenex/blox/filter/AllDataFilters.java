package com.zalnenex.blox.filter;

/**
 * An interface representing all DataFilters
 */
public interface AllDataFilters
extends
	CollapseFilter, DrillDownFilter, DrillUpFilter, ExpandFilter, 
	PivotFilter, HideOnlyFilter, KeepOnlyFilter, MemberSelectFilter, 
	QueryFilter, RemoveOnlyFilter, ShowAllFilter, ShowOnlyFilter, SwapAxisFilter {
	
}

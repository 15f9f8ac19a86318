/*
 * Holds one sort specification for a result-set axis: tuple index, grouping nest level, direction,
 * hierarchy-preserve flag, optional header and footer scope strings, locale, enabled flag and
 * member-name prune delimiters. Constructors and setSort pass each value straight through its
 * setter with no checks. decode builds an instance from a comma-separated string, and toString
 * writes back only the first four of those fields.
 */
package com.zalnenex.server.data;

import com.zalnenex.internal.util.BloxUtils;
import com.zalnenex.internal.util.Scope;
import com.zalnenex.util.InvalidPropertyException;

import java.util.Locale;

/**
 * Specification of sort ordering in one dimension of the result set.
 */
public class DataSort implements IDataSort {
	public DataSort() {
	}

	public DataSort(int tupleIndex, int groupingNestLevel, boolean isAscending,
					boolean isHierarchyPreserved, Locale locale) {
		setSort(tupleIndex, groupingNestLevel, isAscending, isHierarchyPreserved, null, null, locale);
	}
		
	public DataSort(int tupleIndex, int groupingNestLevel, boolean isAscending,
					boolean isHierarchyPreserved, String headerScope, String footerScope, Locale locale) {
		setSort(tupleIndex, groupingNestLevel, isAscending, isHierarchyPreserved, headerScope, footerScope, locale);
	}

	public void setSort(int tupleIndex, int groupingNestLevel, boolean isAscending,
					 	boolean isHierarchyPreserved, String headerScope, String footerScope, Locale locale) {
		setTupleIndex(tupleIndex);
		setGroupingNestLevel(groupingNestLevel);
		setAscending(isAscending);
		setHierarchyPreserved(isHierarchyPreserved);
		setHeaderScope(headerScope);
		setFooterScope(footerScope);
		setLocale(locale);
	}

	public void setHeaderScope(String s){
		headerScope = s;
	}
	public String getFooterScope(){
		return footerScope;
	}
	public String getHeaderScope(){
		return headerScope;
	}
	public void setFooterScope(String s){
		footerScope = s;
	}
	public int getGroupingNestLevel() {
		return groupingNestLevel;
	}
	public void setGroupingNestLevel(int groupingNestLevel) {
		this.groupingNestLevel = groupingNestLevel;
	}
	public int getTupleIndex() {
	  return tupleIndex;
	}
	public void setTupleIndex(int tupleIndex) {
	  this.tupleIndex = tupleIndex;
	}
	/**
	 * @param isAscending - true is ascending, false is descending
	 */
	public void setAscending(boolean isAscending) {
	  this.isAscending = isAscending;
	}
	public boolean getAscending() {
	  return isAscending;
	}
	public void setHierarchyPreserved(boolean isHierarchyPreserved) {
	  this.isHierarchyPreserved = isHierarchyPreserved;
	}
	public boolean isHierarchyPreserved() {
	  return isHierarchyPreserved;
	}

	public void setMemberNamePruneDelimiters(String memberNameRemovePrefix, String memberNameRemoveSuffix) {
		this.memberNameRemovePrefix = memberNameRemovePrefix;
		this.memberNameRemoveSuffix = memberNameRemoveSuffix;
	}

	/**
	 * Passes the stored prune delimiters to the member, which does the trimming; they stay null
	 * until setMemberNamePruneDelimiters is called.
	 */
	public String getIMemberDisplayName(IMember member) {
		return member.getDisplayName(memberNameRemovePrefix, memberNameRemoveSuffix);
	}
	
	public Locale getLocale() {
		return locale;
	}

	public void setLocale(Locale locale) {
		this.locale = locale;
	}
	
	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
	
	/**
	 * Field layout is tuple index, optional nest level, direction, preserve flag, then a scope.
	 * With two fields the nest level is -1 and the second field is the direction; with three or
	 * more, the direction is the third field. For example "1,asc" gives tuple 1, level -1,
	 * ascending.
	 */
	public static DataSort decode(String sortString, Locale locale)
		throws InvalidPropertyException, NumberFormatException {
		try {
			// Null or empty input means no sort and returns null rather than throwing.
			if(sortString==null||sortString.length()==0) return null;
			String[] ss = BloxUtils.stringToArray(sortString,",",true);
			int sl = ss.length;
		
			if(sl<2) throw new InvalidPropertyException(-5064,new Object[] {sortString});
			int tupleIndex = Integer.decode(ss[0]);
			int groupingNestLevel = (sl>=3) ? Integer.decode(ss[1]).intValue() : -1;
			String ad = ss[(sl>=3) ? 2 : 1];
			// Only "asc" or "ascending", in any case, mean ascending; every other word becomes
			// descending.
			boolean isAscending = ad.equalsIgnoreCase(ASCENDING_STRING)||ad.equalsIgnoreCase(ASCENDING_STRING_LONG);
			boolean br = false;
			// The preserve flag is read whenever there are four or more fields. With fewer
			// fields it stays false.
			if(sl>=4)
				br = ss[3].equalsIgnoreCase("true");
			Scope scope = null;
			Scope footerScope = null;
			if(sl > 4){
				// skip past the first four comma-separated fields
				int index = 0;
				// Scopes are cut from the raw string rather than taken from ss, so a scope may
				// contain commas of its own.
				for(int i = 0; i < 4; i++){
					index = sortString.indexOf(",", index); 
					index++;
				}
				String str = sortString.substring(index);
				// Text right after the fourth comma is the header scope. An empty slot there means
				// the text after the fifth comma is the footer scope, as in "0,1,asc,true,,F",
				// which sets only the footer.
				if(!str.trim().startsWith(",")){
					scope = new Scope(sortString.substring(index));
				}else{
					int index2 = sortString.indexOf(",", index); 
					if(index2 != -1){
						footerScope = new Scope(sortString.substring(index2 + 1));
					}
				}
			}
			return new DataSort(tupleIndex, groupingNestLevel, isAscending, br, (scope != null) ? scope.toString() : null, (footerScope != null) ? footerScope.toString() : null, locale);
		}catch(Exception e){
			throw new InvalidPropertyException(-5064,new Object[] {sortString});		
		}
	}
	
	/**
	 * Output such as "0,-1,asc,FALSE" decodes back to the same four values, because decode
	 * compares the flag case-insensitively. Scopes, locale, enabled and delimiters are not
	 * written.
	 */
	public String toString() {
		return "" +
			tupleIndex +
			"," +
			groupingNestLevel +
			"," +
			(isAscending? ASCENDING_STRING: DESCENDING_STRING) +
			(isHierarchyPreserved? ",TRUE": ",FALSE");
	}
	
	public Object clone() {
		DataSort ds = new DataSort(
					tupleIndex,
					groupingNestLevel,
					isAscending,
					isHierarchyPreserved, 
					headerScope,
					footerScope,
					locale);
		// The constructor leaves the delimiters null and enabled true, so these copies are needed
		// for the clone to match the original.
		ds.setMemberNamePruneDelimiters(memberNameRemovePrefix, memberNameRemoveSuffix);
		ds.setEnabled(isEnabled());
		return ds;
	}
	
	static final long serialVersionUID = 1840909342312360973L;
	/**
	 * With the no-arg constructor, tuple index and nest level start at 0, the sort is ascending
	 * and enabled, and hierarchy is not preserved.
	 */
	private int tupleIndex;
	private int groupingNestLevel;
	private boolean isAscending=true;
	private String memberNameRemovePrefix;
	private String memberNameRemoveSuffix;
	private boolean isHierarchyPreserved=false;
	private String footerScope;
	private String headerScope;
	private Locale locale;
	private boolean enabled = true;

	private static String ASCENDING_STRING="asc";
	private static String ASCENDING_STRING_LONG="ascending";
	private static String DESCENDING_STRING="desc";

}

package com.zalnenex.internal.util;

import com.zalnenex.blox.data.calculation.CalcScope;
import com.zalnenex.blox.data.calculation.CalcScopeImpl;
import com.zalnenex.blox.data.calculation.CalcScopeItem;
import com.zalnenex.blox.data.calculation.CalcScopeItemImpl;
import com.zalnenex.internal.data.peer.IExtendedResultSet;
import com.zalnenex.server.data.IDimension;
import com.zalnenex.server.data.IMember;
import com.zalnenex.server.data.ISchema;
import com.zalnenex.server.data.ISchemaAxis;
import com.zalnenex.server.data.ITuple;
import com.zalnenex.util.search.MemberSearch;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.StringTokenizer;

public class Scope {
	// An array holds a scope item for each dimension.
	private ScopeItem[] items;
	private String scopeString;
	private HashMap scopeMap;
	public static final int SYNTAX_INONEBRACE = 0;
	public static final int SYNTAX_INMULTIPLEBRACE = 1;
	
	public Scope(String scope){
		scopeMap = new HashMap();
		
		scopeString = scope.trim();
		// The raw argument is classified, not the trimmed copy, so leading spaces reach
		// getSyntaxType unchanged; scopeString keeps the trimmed text for toString and getScope.
		switch(getSyntaxType(scope)){
			case SYNTAX_INONEBRACE:
				// Remove one layer of {} braces
				scope = scope.trim();
				if (scope.charAt(0)=='{'){
					scope = scope.substring(1).trim();
				}
				if (scope.charAt(scope.length()-1)=='}'){
					scope = scope.substring(0,scope.length()-1).trim();
				}
			
				StringTokenizer items = new StringTokenizer(scope,";",false);
				this.items = new ScopeItem[items.countTokens()];
				int index = 0;
				while (items.hasMoreTokens()){
					String item = items.nextToken();
					this.items[index] = new ScopeItem(item.trim());
					index++;
				}
				break;
			case SYNTAX_INMULTIPLEBRACE:
				String[] scopes = BloxUtils.parseExpression(scope, true);
				this.items = new ScopeItem[scopes.length];
					for (int ii=0;ii<scopes.length;ii++){
						// Strips matching outer brace pairs repeatedly, so "{{A:x}}" reduces to
						// "A:x"; each pass removes at most one leading and one trailing brace.
						while (scopes[ii].charAt(0)=='{'){
							if (scopes[ii].charAt(0)=='{'){
								scopes[ii] = scopes[ii].substring(1).trim();
							}
							if (scopes[ii].charAt(scopes[ii].length()-1)=='}'){
								scopes[ii] = scopes[ii].substring(0,scopes[ii].length()-1).trim();
							}
						}
						this.items[ii] = new ScopeItem(scopes[ii]);
					}
				break;
		}		
		
		for (int ii=0;ii<this.items.length;ii++){
			// Capacity is sized so the member count fits under the 0.75 load factor without
			// rehashing; for example, 6 members give 6*4/3+1 = 9.
			HashMap map = new HashMap((this.items[ii].members.length*4)/3+1, (float)0.75);
			for (int jj=0;jj<this.items[ii].members.length;jj++){				
				// Members are keyed by their position as a string ("0", "1", ...), which
				// isScopeEqual relies on when it walks indices 0..size-1.
				map.put(String.valueOf(jj), this.items[ii].members[jj]);
			}
			// A repeated dimension replaces the earlier member map, so only the last item for that
			// dimension takes part in equality.
			scopeMap.put(this.items[ii].dimension, map);
		}
	}
	
	/**
	 * Only the first min(dimensions, members) slots are filled; any extra slots stay null, and
	 * scopeMap is never created here.
	 */
	public Scope(String[] dimensions, String[][] members){
		items = new ScopeItem[dimensions.length];
		for (int ii=0;ii<dimensions.length && ii<members.length;ii++){
			items[ii] = new ScopeItem(dimensions[ii], members[ii]);
		}
	}	

	/**
	 * Returns SYNTAX_INONEBRACE only when a ';' appears inside the first brace pair before any
	 * comma outside braces or a second '{'; quoted text is ignored. "{A:x;B:y}" gives one-brace,
	 * "{A:x},{B:y}" gives multiple-brace.
	 */
	public static int getSyntaxType(String scope){
		StringTokenizer tokens = new StringTokenizer(scope,"\",{};",true);
		boolean inQuote = false;
		boolean inBrace = false;
		int braceCount = 0;
		while(tokens.hasMoreTokens()){
			char token = tokens.nextToken().charAt(0);
			switch(token){
				case '"':
					inQuote = !inQuote; // Toggle - if we hit quote, we are either entering or exiting quote mode.
					break;
				case ',':
					if (!inQuote && !inBrace){
						return SYNTAX_INMULTIPLEBRACE;
					}
					break;
				case ';':
					if (!inQuote && inBrace){
						return SYNTAX_INONEBRACE;
					}
					break;
				case '{':
					if (!inQuote){
						inBrace = true;
						braceCount++;
						if (braceCount>1){
							return SYNTAX_INMULTIPLEBRACE;
						}
					}
					break;
				case '}':
					if (!inQuote){
						inBrace = false;
					}
					break;
				default:
					break;
			}
		}
		// Text with no deciding token, such as a single "{A:x}", is handled as the multiple-brace
		// form.
		return SYNTAX_INMULTIPLEBRACE; // If we didn't find anything, return inMultiple.
	}

	public String[] getDimensions(){
		String[] dimensions= new String[items.length];
		for (int ii=0;ii<dimensions.length;ii++){
			dimensions[ii] = items[ii].dimension;
		}
		return dimensions;
	}
	
	public String[][] getMembers(){
		String[][] members= new String[items.length][];
		for (int ii=0;ii<members.length;ii++){
			members[ii] = items[ii].members;
		}
		return members;
	}
	
	public String getScope(){
		return scopeString;
	}

	public void setRealMembers(IExtendedResultSet rs){
		ISchema schema = rs.getSchema();

		for (int ii=0;ii<items.length;ii++){
			// Called for its side effect of setting axisIndex and dimIndex, which setRealMembers
			// reads to pick the axis.
			items[ii].isItemInSchema(schema);
			items[ii].setRealMembers(schema, rs);
		}
	}
	
	public HashMap getScopeMap(){
		return scopeMap;
	}
	
	public String toString(){
		return scopeString;
	}
	
	public boolean equals(Object scopeToCompare){
		if (scopeToCompare==null || !(scopeToCompare instanceof Scope)){
			return false;
		}
		return isScopeEqual((Scope)scopeToCompare, this);
	}

	/**
	 * Consistent with equals only because every scope with a map hashes alike; the map contents
	 * must not be added unless equals is changed to match.
	 */
	public int hashCode(){
		int hash = 17;
		hash = 37*hash + (this.scopeMap!=null?1:0);
		return hash;
	}
	
	/**
	 * Members are compared as sets per dimension, ignoring order: every member of scope1 must
	 * appear in scope2 and counts must match.
	 */
	protected static boolean isScopeEqual(Scope scope1, Scope scope2){
		HashMap scopeMap1 = scope1.getScopeMap();
		HashMap scopeMap2 = scope2.getScopeMap();
		if (scopeMap1==null || scopeMap2==null){
			return scope1==scope2;
		}
		if (scopeMap1.size()!=scopeMap2.size()){
			return false;
		}
		Set dimSet1 = scopeMap1.keySet();
		Set dimSet2 = scopeMap2.keySet();
		if (dimSet1.size()!=dimSet2.size()){
			return false;
		}
		for (Iterator it=dimSet1.iterator();it.hasNext();){
			String dim = (String)it.next();
			if (!scopeMap2.containsKey(dim)){
				return false;
			} else {
				// Need to loop through the members. No sameMember methods at this point. 
				HashMap memberMap1 = (HashMap)scopeMap1.get(dim);
				HashMap memberMap2 = (HashMap)scopeMap2.get(dim);
				if (memberMap1.size()!=memberMap2.size()){
					return false;
				}
				for (int ii=0;ii<memberMap1.size();ii++){
					if (!memberMap2.containsValue(memberMap1.get(String.valueOf(ii)))){
						return false;
					}
				}
			}
		}
		return true;

	}
	
	public static boolean isScopeEquivalent(String scope1, String scope2){
		Scope sc1 = new Scope(scope1);
		Scope sc2 = new Scope(scope2);
		return isScopeEqual(sc1, sc2);
	}

	public boolean isScopeInSchema(ISchema schema){
		// Return false if one dimension in the scope is not in schema.
		if (items==null || items.length==0){
			return true;
		}		
		for (int ii=0;ii<items.length;ii++){
			if (!items[ii].isItemInSchema(schema)){
				return false;
			}
		}
		return true;

	}
	
	public boolean isTupleInScope(ITuple[] allTuples, ITuple tuple, int axisIndex, IExtendedResultSet rs){
		// tuple is inside the scope if and only if all scope items are true. 
		for (int ii=0;ii<items.length;ii++){
			// First check if the tuple is on the same axis. If not, return true for this
			// particular scope item.
			if (items[ii].getAxis()==axisIndex && !items[ii].isTupleInScope(allTuples, tuple, rs)){
				return false;
			}
		}
		return true;
	}
	
	public CalcScope makeCalcScope(){
		CalcScopeItem[] csItems = new CalcScopeItem[items.length];
		for (int ii=0;ii<csItems.length;ii++){
			csItems[ii] = new CalcScopeItemImpl(items[ii].dimension, items[ii].members, items[ii].toString());
		}
		
		return new CalcScopeImpl(csItems);
	}
	
	class ScopeItem{
		private String dimension;
		private String[] members;
		private MemberSearch[] memberSearch;
		private String[] searchMemberName;
		private int axisIndex = -1;
		private int dimIndex = -1;
		private String scopeString;
		boolean searchReplaced = false;
		
		public ScopeItem(String scopeString){
				this.scopeString = scopeString;
				int quoteIndex1 = scopeString.indexOf('\"');
				int colonIndex = scopeString.indexOf(':');
				int quoteIndex2 = -1;
				
				if (quoteIndex1>=0){
					quoteIndex2 = scopeString.indexOf('\"', quoteIndex1+1);
				}
				
				// A quote before the colon marks a quoted dimension name, so the colon search
				// restarts after the closing quote to skip colons inside the name.
				if (quoteIndex1 >= 0 && quoteIndex1 < colonIndex){
					colonIndex = scopeString.indexOf(':', quoteIndex2);
					dimension = scopeString.substring(quoteIndex1+1, quoteIndex2);
				} else {
					dimension = scopeString.substring(0, colonIndex).trim();
				}
				
				members = BloxUtils.parseExpression(scopeString.substring(colonIndex+1).trim(), true);
				parseSearchMembers();
		}
		
		public ScopeItem(String dimension, String[] members){
			this.dimension = dimension;
			this.members = members;
			parseSearchMembers();
		}
		
		private void parseSearchMembers(){
			ArrayList srch = new ArrayList();
			ArrayList names = new ArrayList();
			ArrayList newMembers = new ArrayList();
			for(int ii=0;ii<members.length;ii++){
				// Entries recognised as member search functions are moved out of members; only
				// their argument text inside the outermost parentheses is kept, in the same order
				// as memberSearch.
				MemberSearch search = MemberSearch.findMemberSearch(members[ii], 0);
				if (search!=null){
					srch.add(search);
					int leftBraceIndex = members[ii].indexOf('(');
					int rightBraceIndex = members[ii].lastIndexOf(')');
					names.add(members[ii].substring(leftBraceIndex+1, rightBraceIndex).trim());
				} else {
					newMembers.add(members[ii]);
				}
			}
			
			memberSearch = new MemberSearch[srch.size()];
			memberSearch = (MemberSearch[])srch.toArray(memberSearch);
			searchMemberName = new String[names.size()];
			searchMemberName = (String[])names.toArray(searchMemberName);
			members = new String[newMembers.size()];
			members = (String[])newMembers.toArray(members);

		}
		
		public boolean isItemInSchema(ISchema schema){
			// Return false if the dimension is not in schema.
			ISchemaAxis[] axes = schema.getAxisDescriptions();
			if (axes!=null){
				for (int ii=0;ii<axes.length;ii++){
					if (axes[ii]!=null){
						IDimension[] dims = axes[ii].getDimensions();
						for (int jj=0;jj<dims.length;jj++){
							if (dims[jj].isEqualDimension(dimension)){
								dimIndex = jj;
								axisIndex = ii;
								return true;
							}
						}
					}
				}
			}
			return false;
		}
		
		public void setRealMembers(ISchema schema, IExtendedResultSet rs){
			ITuple[] allTuples = null;
						
			// axisIndex == -1 means the dimension is in slicer.
			if (axisIndex == -1){
				if (schema.getSlicerAxis()!=null){
					allTuples = schema.getSlicerAxis().getAllTuples();
				}
			} else {
				if (schema.getAxisDescription(axisIndex)!=null){
					allTuples = schema.getAxisDescription(axisIndex).getAllTuples();
				}
			}
			this.realizeMembers(allTuples, rs);
		}
			
		public boolean isTupleInScope(ITuple[] allTuples, ITuple tuple, IExtendedResultSet rs){
			// Return true if tuple is in the scope.
			if (dimIndex < 0){
				return false;
			}
			boolean isTupleInScope = false;
			
			// Replace MemberSearch functions with real members
			this.realizeMembers(allTuples, rs);
			
			IMember mem = tuple.getMember(dimIndex);
			for(int ii=0;ii<members.length;ii++){
				if (members[ii].equalsIgnoreCase(mem.getName())|| 
					members[ii].equalsIgnoreCase(mem.getUniqueName())){
					isTupleInScope = true;
					break;
				}
			}
			return isTupleInScope;
		}

		private void realizeMembers(ITuple[] allTuples, IExtendedResultSet rs){
			// return if MemberSearch functions already replaced
			if (searchReplaced){
				return;
			}
			
			for (int ii = 0; ii<memberSearch.length; ii++){
				if (memberSearch[ii] != null){
					String[] searchResults = null;

					MemberSearch search = MemberSearch.findMemberSearch(searchMemberName[ii], 0);
					if (search != null){
						// If the argument to the MemberSearch function is a memberSearch function, find all members that refer to
						// inner most level of MemberSearchDimension, then form a comma separated string with these members and use
						// this string in the original MemberSearch function.
						// 
						// For example: AllInsideGroup(DescendantsMemberSearchDimesion(descendants[A][2][B][8])),
						// the innermost function (DescendantsMemberSearchDimesion(descendants[A][2][B][8]) is evaluated and
						// the results are combined with other members in the resulSet. A current resultSet for 
						// DescendantsMemberSearchDimesion(descendants[A][2][B][8]) could be "1 Nov,2 Nov, 3 Nov, 4 Nov". So 
						// the original (AllInsideGroup(DescendantsMemberSearchDimesion(descendants[A][2][B][8]))) is transformed
						// into (AllInsideGroup(1 Nov,2 Nov, 3 Nov, 4 Nov)) before the final evaluation.
						// 
						// Note we only do this for MemberSearchDimension since we know if all the members from dimension exist
						// in schema or not. Applying the same logic to MemberSearchCube is not as safe as applying to 
						// MemberSearchDimension, since currently we don't have any mechanism to check if all the members from 
						// a cube exist in schema or not. This means when get the combined memberNames string for MemberSearchCube,
						// we may get a string which could not be applied to the the original MemberSearchCube as a validate argument.

						int p1 = searchMemberName[ii].indexOf('(');
						int p2 = searchMemberName[ii].lastIndexOf(')');
						String[] mNames = replaceSearchWithMembers(search, searchMemberName[ii].substring(p1+1, p2).trim(), rs, allTuples);
						searchResults = memberSearch[ii].getMemberNames(rs, allTuples, dimension, BloxUtils.buildString(mNames, true),null);
					} else {
						searchResults = memberSearch[ii].getMemberNames(rs, allTuples, dimension, searchMemberName[ii],null);
					}
					
					if (searchResults != null){
						// Search results go in front of the literal members.
						members = insertStringArray(members, searchResults, 0);
					} 
				}
				
			}
			
			searchReplaced = true;
		}
		
		private String[] replaceSearchWithMembers(MemberSearch search, String theSearchMember, IExtendedResultSet rs, ITuple[] allTuples){
			String[] searchResults = search.getMemberNames(rs, allTuples, dimension, theSearchMember, null);
			// The loop bound rereads the grown array; members spliced in at ii were already expanded
			// by the recursive call and are skipped; the search entry at ii itself stays after them.
			for (int ii=0; ii<searchResults.length; ii++){
				MemberSearch innnerSearch = MemberSearch.findMemberSearch(searchResults[ii], 0);
				if (innnerSearch != null){
					String[] members = replaceSearchWithMembers(innnerSearch, searchResults[ii], rs, allTuples);
					searchResults = insertStringArray(searchResults, members, ii);
					ii += members.length;
				}
			}
			return searchResults;
		}
		
		/**
		 * Returns a new array with newMembers placed before orig[index]; for orig {a,b}, new {x},
		 * index 1 the result is {a,x,b}.
		 */
		private String[] insertStringArray( String[] orig, String[] newMembers, int index ) {
	      String[] newArray = new String[ orig.length + newMembers.length];

	      int i = 0;
	      for ( i = 0; i < index; i++ )
	         newArray[i] = orig[i];

	      for ( int j = 0; j < newMembers.length; j++ )
	          newArray[index++] = newMembers[j];
	     
	      for ( ; i < orig.length; i++ )
	    	  newArray[index++] = orig[i];
	     
	      return newArray;
	    }

		
		public int getAxis(){
			return axisIndex;
		}
		
		public String toString(){
			return scopeString;
		}
		
	}
	
}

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
import com.zalnenex.server.data.ISlicerAxis;
import com.zalnenex.server.data.ITuple;
import com.zalnenex.util.search.MemberSearch;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Class to create and manipulate CalcScopes.  A scope string lists, per dimension, the
 * dimension name followed by a colon and its members, either as items separated by
 * semicolons inside one pair of braces or as several braced items separated by commas.
 * 
 * This class turns the scope string into an array of scope items, which store members as a string
 * array; member searches are resolved into simple members by setRealMembers.
 */
public class Scope
{
    /**
     * One item per dimension, in the order the scope string lists them.
     */
    private ScopeItem[]         items;
    private String              scopeString;
    /**
     * Members are keyed by their index as a string, for example "0", "1" and "2" for three
     * members, so the order can be walked back through.
     */
    private HashMap             scopeMap;  // used to quickly find a dimension in a scope
                                           // key is dimension, entry is HashMap of members.
    public static final int SYNTAX_INONEBRACE = 0;
    public static final int SYNTAX_INMULTIPLEBRACE = 1;

    /**
     * Create a scope from a string which represents a scope.
     * @param scope String scope expression
     */
    public Scope(String scope)
    {
        scopeMap = new HashMap();
        scopeString = scope.trim();
        // The syntax check gets the untrimmed text; only scopeString is stored trimmed.
        switch(getSyntaxType(scope))
        {
            case SYNTAX_INONEBRACE: // parse according to one brace format
                // An empty scope string makes charAt throw StringIndexOutOfBoundsException before
                // any item is built.
                scope = scope.trim();
                if(scope.charAt(0) == '{')
                    scope = scope.substring(1).trim();
                if(scope.charAt(scope.length()-1) == '}')
                    scope = scope.substring(0,scope.length()-1).trim();
                // In the one-brace form, each dimension item is separated by ';', for example
                // "{Year:2000,2001;Region:East}" gives two items.
                StringTokenizer tokens = new StringTokenizer(scope,";",false);
                items = new ScopeItem[tokens.countTokens()];
                int count = 0;
                while(tokens.hasMoreTokens())
                {
                    String scopeItem = tokens.nextToken();
                    items[count] = new ScopeItem(scopeItem.trim());
                    count++;
                }
                break;
            case SYNTAX_INMULTIPLEBRACE:  // parse according to multiple brace format
                // In the multiple-brace form, each top-level braced group becomes one item. The
                // braces are stripped here so ScopeItem sees only "dim: members".
                String[] values = BloxUtils.parseExpression(scope,true);
                items = new ScopeItem[values.length];
                // strip braces and toss to new ScopeItems
                for(int i=0; i<values.length; i++)
                {
                    if(values[i].charAt(0) == '{')
                        values[i] = values[i].substring(1).trim();
                    if(values[i].charAt(values[i].length()-1) == '}')
                        values[i] = values[i].substring(0,values[i].length()-1).trim();
                    items[i] = new ScopeItem(values[i]);
                }
                break;
        }

        // build hashmap
        for(int i=0; i<items.length; i++)
        {
            // The capacity keeps the load below 0.75 without a rehash. For example, 3 members give
            // 3*4/3+1 = 5.
            HashMap mems = new HashMap(items[i].members.length * 4/3 + 1, (float).75);
            for(int j=0; j<items[i].members.length; j++)
                mems.put(String.valueOf(j),items[i].members[j]);
            // A dimension named twice replaces the earlier member map, so the map can hold fewer
            // keys than items.length.
            scopeMap.put(items[i].dimension,mems);
        }
    }

    /**
     * Takes a seperate array of dimensions and members to create a CalcScope.
     * This is useful when you have a tuple to create a scope around.
     * @param dims
     * @param members
     */
    public Scope(String[] dims, String[][] members)
    {
        // If members is shorter than dims, the trailing items stay null. This constructor builds
        // no scopeMap, so getScopeMap returns null for such a scope.
        items = new ScopeItem[dims.length];
        for(int i=0; i<dims.length && i<members.length; i++)
            items[i] = new ScopeItem(dims[i],members[i]);
    }
    
    /**
     * Returns the format of a scope string as an integer.  See constants.
     * @param scope scope string
     * @return integer representing format type of scope.
     */
    static public int getSyntaxType(String scope)
    {
        // Delimiters are returned as tokens so quotes and braces can be tracked. Text inside
        // double quotes never changes the result.
        StringTokenizer tokens = new StringTokenizer(scope,"\",{};",true);
        boolean quot = false;
        boolean braces = false;
        int braceCount = 0;
        
        while(tokens.hasMoreTokens())
        {
            String token = tokens.nextToken();
            switch(token.charAt(0))
            {
                case '"':        
                    quot = quot?false:true;
                    break;
                case ',':
                    // A comma outside any brace means several braced groups sit side by side, as
                    // in "{A:x},{B:y}".
                    if(quot==false && braces==false)
                        return SYNTAX_INMULTIPLEBRACE;
                    break;
                case ';':
                    // A semicolon inside braces appears only in the one-brace form, as in
                    // "{A:x;B:y}".
                    if(quot==false && braces==true)
                        return SYNTAX_INONEBRACE;
                    break;
                case '{':
                    if(quot==false)
                    {
                        braces = true;
                        braceCount++;
                        // A second opening brace means more than one group.
                        if(braceCount > 1)
                            return SYNTAX_INMULTIPLEBRACE;
                    }
                    break;
                case '}':
                    if(quot==false)
                        braces = false;
                    break;
            }
        }
        // With no deciding token, the string counts as the multiple-brace form. That includes a
        // plain "A:x" with no braces at all.
        return SYNTAX_INMULTIPLEBRACE;
    }

    /**
     * returns an array of the dimensions in the scope.
     * @return String[] dimensions in scope.
     */
    public String[] getDimensions()
    {
        String[] dims = new String[items.length];
        for(int i=0; i<dims.length; i++)
            dims[i] = items[i].dimension;
        return dims;
    }

    /**
     * Returns, as a table, the members of this scope.
     * @return String[][] members of scope.
     */
    public String[][] getMembers()
    {
        String[][] members = new String[items.length][];
        for(int i=0; i<members.length; i++)
            members[i] = items[i].members;
        return members;
    }

    public String getScope()
    {
        return scopeString;
    }

    /**
     * ScopeItems may contain searches for members.  This method replaces the search in
     * a ScopeItem with the actual member names found in the schema.  This method must
     * be called if the code calling it expects the Scope to have members in it.
     * @param rs is the extended result set
     */
    public void setRealMembers(IExtendedResultSet rs)
    {
        // Each item is first located in the schema so it knows its axis. Then its searches are run
        // against that axis's tuples. The order matters: setRealMembers reads axisIndex.
        ISchema schema = rs.getSchema();
        for(int i=0; i<items.length; i++)
        {
            items[i].isItemInSchema(schema);
            items[i].setRealMembers(schema,rs);
        }
    }

    public HashMap getScopeMap()
    {
        return scopeMap;
    }
    
    public String toString()
    {
        return scopeString;
    }

    public boolean equals(Object aScope)
    {
        if(aScope instanceof Scope)
        {
            Scope aCalcScope = (Scope)aScope;
            return isScopeEqual(aCalcScope,this);
        }
        return false;
    }

    public int hashCode()
    {
        int result = 17;
        // The hash is the same for every scope that has a map, which stays consistent with equals,
        // since equals ignores member order.
        result = 37*result + (scopeMap != null ? 1 : 0);
        return result;
    }

    /**
     * Equality means the same dimension keys, with each dimension holding the same number of
     * members, and every member of scope1 appearing somewhere in scope2. Member order does not
     * count. Dimension names and members match case-sensitively.
     */
    static protected boolean isScopeEqual(Scope scope1, Scope scope2)
    {
        HashMap scope1Map = scope1.getScopeMap();
        HashMap scope2Map = scope2.getScopeMap();
        if(scope1Map == null || scope2Map == null)
            return scope1 == scope2;
        if(scope1Map.size() != scope2Map.size())
            return false;
        Set scope1Keys = scope1Map.keySet();
        Set scope2Keys = scope2Map.keySet();

        if(scope1Keys.size() != scope2Keys.size())
            return false;
        //Iterate through scope1Keys while checking to make sure that it exists in scope2
        for(Iterator iter = scope1Keys.iterator(); iter.hasNext();)
        {
            Object key = iter.next();
            if(!scope2Map.containsKey(key))
                return false;
            HashMap scope1Mem = (HashMap)scope1Map.get(key);
            HashMap scope2Mem = (HashMap)scope2Map.get(key);
            if(scope1Mem.size() != scope2Mem.size())
                return false;
            // The keys run 0..size-1 because the constructor keys members by their index.
            for(int j=0; j < scope1Mem.size(); j++)
            {
                if(!scope2Mem.containsValue(scope1Mem.get(String.valueOf(j))))
                    return false;
            }    
        }
        return true;    
    }

    /**
     * This method compares two scope strings to see if they consist of the same dimensions and members.
     * (Note: the members are case sensitive)
     * @param scopeSt1 a String representing a scope expression
     * @param scopeSt2 another String representing a scope expression
     * @return true if the scope containts same dimensions and members
     */
    static public boolean isScopeEquivalent( String scopeSt1, String scopeSt2)
    {
        Scope s1 = new Scope(scopeSt1);
        Scope s2 = new Scope(scopeSt2);

        return isScopeEqual(s1,s2);
    }

    /**
     * checks to see if the scope and schema match
     * @param schema ISchema associated with a scope
     * @return true if the schema has all the dimensions
     */
    public boolean isScopeInSchema(ISchema schema)
    {
        // An empty scope fits every schema.
        if(items == null || items.length == 0)
            return true;
        for(int i=0; i<items.length; i++)
            if(!items[i].isItemInSchema(schema))
                return false;
        return true;
    }

    /**
     * Determines whether the given tuple is in the scope
     * @param axisTuples tuples of the axis
     * @param tuple a tuple
     * @param axis index of the axis; only items on this axis are checked
     * @param rs is the extended result set
     * @return true if and only if tuple is in this scope
     */
    public boolean isTupleInScope(ITuple[] axisTuples, ITuple tuple, int axis, IExtendedResultSet rs)
    {
        // Only items placed on the given axis are checked. If no item is on that axis, the tuple
        // counts as in scope.
        for(int i=0; i < items.length; i++)
        {
            if(items[i].getAxis() == axis && !items[i].isTupleInScope(axisTuples, tuple, rs))
                return false;
        }
        return true;
    }

  /**
   * Make a CalcScope from this Blox Scope.
   * @return A CalcScope.
   */
  public CalcScope makeCalcScope()
  {
    // Members are passed as they stand, so call setRealMembers first if searches should appear as
    // resolved names.
    CalcScopeItem[] scopo = new CalcScopeItem[items.length];
    for(int i=0; i<scopo.length; i++)
    {
      scopo[i] = new CalcScopeItemImpl(items[i].dimension, items[i].members);
    }
    return new CalcScopeImpl(scopo);
  }

    /**
     * Class to represent a scope item where members can be member searches or simple members.
     */
    class ScopeItem
    {
        private String      dimension;
        private String[]    members;
        private MemberSearch[]    memberSearch;
        private String[]          searchMemberName;
        private int[]             searchMemberIndex;

        /**
         * -1 until isItemInSchema finds the dimension on a schema axis.
         */
        private int         axisIndex = -1;
        private int         dimIndex = -1;

        public ScopeItem(String item)
        {
            // A quoted dimension may itself contain ':'. The colon search then restarts after the
            // closing quote; for example '"A:B": x' gives the dimension A:B. Without any colon,
            // substring(0,-1) throws.
            int quotestart = item.indexOf('"');
            int firstcolon = item.indexOf(':');
            int quoteend = -1;
            if(quotestart >= 0)
                quoteend = item.indexOf('"',quotestart+1);
            if(quotestart >= 0 && quotestart < firstcolon)
            {
                firstcolon = item.indexOf(':',quoteend);
                dimension = item.substring(quotestart+1,quoteend);
            }
            else
                dimension = item.substring(0,firstcolon).trim();
            String members = item.substring(firstcolon+1).trim();
            // Members are split by BloxUtils.parseExpression. Entries that are member searches are
            // collected next.
            this.members = BloxUtils.parseExpression(members,true);
            parseSearchMembers();
        }

        public ScopeItem(String dim, String[] members)
        {
            dimension = dim;
            this.members = members;
            parseSearchMembers();
        }

        /**
         * For each member that MemberSearch recognises, the text between the first '(' and the
         * last ')' is kept as its argument. The arrays stay index-parallel, with one entry per
         * search.
         */
        private void parseSearchMembers()
        {
            Vector allSearch = new Vector();
            Vector names = new Vector();
            Vector indexes = new Vector();

            for(int i=0; i<members.length;i++)
            {
                MemberSearch search = MemberSearch.findMemberSearch(members[i],0);
                if(search != null)
                {
                    allSearch.addElement(search);
                    int firstP = members[i].indexOf((int)'(');
                    int lastP = members[i].lastIndexOf((int)')');
                    names.addElement(members[i].substring(firstP+1,lastP).trim());
                    indexes.addElement(new Integer(i));
                }
            }

            memberSearch = new MemberSearch[allSearch.size()];
            allSearch.copyInto(memberSearch);
            searchMemberName = new String[names.size()];
            names.copyInto(searchMemberName);
            searchMemberIndex = new int[indexes.size()];
            for(int k=0; k<searchMemberIndex.length; k++)
                searchMemberIndex[k] = ((Integer)indexes.elementAt(k)).intValue();
        }

        private void replaceSearchMember(int i, String[] names)
        {
            int index = searchMemberIndex[i];
            members = insertStringArray(members,names,index);
            for(int k=0; k<searchMemberIndex.length; k++)
                if(searchMemberIndex[k] > index)
                    searchMemberIndex[k] += names.length-1;
        }

        /**
         * checks to see if the scopeItem and schema matches.
         * @param schema Associated schema
         * @return true if the scopeItem's dimension is in the schema
         */
        public boolean isItemInSchema(ISchema schema)
        {
            ISchemaAxis[] axes = schema.getAxisDescriptions();
            if(axes == null)
                return false;
            for(int i=0; i<axes.length; i++)
            {
                if(axes[i] == null)
                    continue;
                IDimension[] dims = axes[i].getDimensions();
                for(int j=0; j<dims.length; j++)
                    if(dims[j].getName().equalsIgnoreCase(dimension) ||
                       dims[j].getUniqueName().equalsIgnoreCase(dimension))
                    {
                        dimIndex = j;
                        axisIndex = i;
                        return true;
                    }
            }
            return false;
        }

        public void setRealMembers(ISchema schema, IExtendedResultSet rs)
        {
            ITuple[] axisTuple = null;
            // An item not found on any axis is resolved against the slicer tuples. If there is no
            // slicer, axisTuple stays null.
            if(axisIndex == -1)
            {        
                ISlicerAxis slicerAxis = schema.getSlicerAxis();
                if(slicerAxis != null)
                    axisTuple = slicerAxis.getAllTuples();
            }
            else 
              if(schema.getAxisDescription(axisIndex) != null)
                axisTuple = schema.getAxisDescription(axisIndex).getAllTuples();
          
            for(int i=0; i<memberSearch.length; i++)
            {
                // if the member is not null, do a search
                if(memberSearch[i] != null)
                {
                    // maybe the search is part of this member (need recursion)
                    MemberSearch foundsearch;

                    // When the search argument holds a search of its own, the inner search is
                    // resolved first. Its names are then joined back into one phrase for the outer
                    // search.
                    if((foundsearch = MemberSearch.findMemberSearch(searchMemberName[i],
                                                                    0)) != null)
                    {
                        int firstP = searchMemberName[i].indexOf((int)'(');
                        int lastP = searchMemberName[i].lastIndexOf((int)')');
                        String[] searchPhrase = replaceSearchWithMembers(foundsearch,
                                                                       searchMemberName[i].substring(firstP+1,lastP).trim(),
                                                                       rs,
                                                                       axisTuple);
                        String[] searchMemberNames = memberSearch[i].getMemberNames(rs,axisTuple,dimension,
                                                                                    BloxUtils.buildString(searchPhrase, true),
                                                                                    null);
                        replaceSearchMember(i,searchMemberNames);
                    }
                    else
                    {
                        String[] searchMemberNames = memberSearch[i].getMemberNames(rs,axisTuple,dimension,
                                                                                    searchMemberName[i],
                                                                                    null);
                        replaceSearchMember(i,searchMemberNames);
                    }
                    // Nulling the entry marks the search as resolved, so later calls do not run it
                    // again.
                    memberSearch[i] = null;
                }
            }
        }

        /**
         * This method determines whether a tuple is in the scopeItem
         * @param axisTuple tuples of the axis
         * @param tuple a tuple
         * @param rs is the extended result set
         * @return true if and only if tuple is in this scopeItem
         */
        public boolean isTupleInScope(ITuple[] axisTuple, ITuple tuple, IExtendedResultSet rs)
        {
            // dimIndex is set only by isItemInSchema. Before that call, or when the dimension is
            // not found, no tuple is in scope.
            if(dimIndex >= 0)
            {
                IMember member = tuple.getMember(dimIndex);
                for(int i=0; i<memberSearch.length; i++)
                {
                    // if the member is not null, do a search
                    if(memberSearch[i] != null)
                    {
                        // maybe the search is part of this member (need recursion)
                        MemberSearch foundsearch;
	
                        if((foundsearch = MemberSearch.findMemberSearch(searchMemberName[i],
                                                                        0)) != null)
                        {
                            int firstP = searchMemberName[i].indexOf((int)'(');
                            int lastP = searchMemberName[i].lastIndexOf((int)')');
                            String[] searchPhrase = replaceSearchWithMembers(foundsearch,
                                                                           searchMemberName[i].substring(firstP+1,lastP).trim(),
                                                                           rs,
                                                                           axisTuple);
                            String[] searchMemberNames = memberSearch[i].getMemberNames(rs,axisTuple,dimension,
                                                                                        BloxUtils.buildString(searchPhrase, true),
                                                                                        null);
                            replaceSearchMember(i,searchMemberNames);
                        }
                        memberSearch[i] = null;
                    }
                }
                // The match is case-insensitive, against either the member name or the unique
                // name.
                for(int i=0; i<members.length; i++)
                    if(members[i].equalsIgnoreCase(member.getName()) ||
                       members[i].equalsIgnoreCase(member.getUniqueName()))
                       return true;
            }
            return false;
        }

        /**
         * This method replaces the searches in the calculation with the real members for that search
         * @param memSearch the search to run
         * @param searchPhrase search string
         * @param rs is the extended result set
         * @param axisTuple tuples of the axis
         * @return the member names found, with nested searches resolved
         */
        private String[] replaceSearchWithMembers(MemberSearch memSearch, String searchPhrase,
                                                  IExtendedResultSet rs, ITuple[] axisTuple)
        {
            String[] searchResult = memSearch.getMemberNames(rs, axisTuple, dimension,
                                                             searchPhrase, null);
            // Every result is checked again for a nested search. Recursion ends only when the
            // results hold no more search text.
            for(int j=0; j<searchResult.length; j++)
            { // try to find a search if not we will not have to deal with it
                MemberSearch foundSearch = MemberSearch.findMemberSearch(searchResult[j],
                                                                         0);
                if(foundSearch != null)
                {
                    String[] recursiveResult = replaceSearchWithMembers(foundSearch, searchResult[j], rs, axisTuple);
                    // The replacement shifts the later results. For example, one entry turning
                    // into three grows the array by two.
                    searchResult = insertStringArray(searchResult,recursiveResult,j);
                }
            }
            return searchResult;
        }

        /**
         * Replaces the string at index of the original array with an array of strings
         * @param orgString original array of strings
         * @param insertString array of strings to be inserted
         * @param index is the index location where the new array will be inserted.
         * @return array of strings with new array inserted
         */
        private String[] insertStringArray(String[] orgString, String[] insertString, int index)
        {
            // Example: orig [a,b,c], insert [x,y] at 1 gives [a,x,y,c], length 3+2-1 = 4. An empty
            // insert removes the entry at index.
            String[] newX = new String[orgString.length+insertString.length-1];
            for(int k=0; k< index; k++)
                newX[k] = orgString[k];
            for(int k=0; k< insertString.length; k++)
                newX[k+index] = insertString[k];
            for(int k=index+1; k< orgString.length; k++)
                newX[k+insertString.length-1] = orgString[k];
            return newX;
        }

        public int getAxis()
        {
            return axisIndex;
        }
    }
}

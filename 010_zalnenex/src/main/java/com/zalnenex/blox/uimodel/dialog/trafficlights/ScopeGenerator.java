package com.zalnenex.blox.uimodel.dialog.trafficlights;

import com.zalnenex.blox.GridBlox;
import com.zalnenex.blox.data.ResultSet;
import com.zalnenex.blox.data.mdb.AxisDimension;
import com.zalnenex.blox.data.mdb.Cell;
import com.zalnenex.blox.data.mdb.MDBResultSet;
import com.zalnenex.blox.data.mdb.Tuple;
import com.zalnenex.blox.data.mdb.TupleMember;
import com.zalnenex.blox.data.rdb.RDBResultSet;
import com.zalnenex.blox.uimodel.GridBrixCellModel;
import com.zalnenex.blox.uimodel.GridBrixModel;
import com.zalnenex.blox.uimodel.core.grid.GridCell;
import com.zalnenex.internal.data.peer.MemberSetEvaluator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * The ScopeGenerator object converts an array of selected
 * Cells into one or more Scope objects. The following are used 
 * to describe possible scopes:
 * <p>
 * <ul>
 * <li>Scope - used to generate an MDB scope</li>
 * <li>RelationalScope - used to generate an RDB scope</li>
 * <li>FixedScope - contain a fixed scope which should be passed through without change</li>
 * </ul>
 * <p>
 * The algorithm tries to produce the minimal scopes. Selected
 * members which are unrelated to measures in the selection
 * are turned into a scope describing only hierarchical selections.
 * <p>
 */
public class ScopeGenerator {
    /**
     * The FixedScope is a naive implementation of Scope. It is returned by the method
     * ScopeGenerator.generateFixedScopes(). As such, many of the methods
     * are unsupported. The FixedScope prevents the ScopeGenerator
     * from changing the Scope passed into it.
     */
    public static class FixedScope extends Scope {
    	private String scope;
    	
    	public FixedScope(String scope) {
    		this.scope = scope;
    	}

        void add(TupleMember members[]) {
            // A fixed scope holds only preset text, so it cannot be built up or compared.
            throw new RuntimeException("Unexpected method call");
        }

        void add(TupleMember member) {
            throw new RuntimeException("Unexpected method call");
        }

        public boolean equals(MemberSetEvaluator evaluator) {
            throw new RuntimeException("Unexpected method call");
        }

        public boolean equals(Scope scope) {
            throw new RuntimeException("Unexpected method call");
        }

        public String getScope(boolean unique) {
        	return scope;
        }
        
        boolean hasSameDimensions(Scope scope) {
            throw new RuntimeException("Unexpected method call");
        }
    }

    /**
     * RelationalScope is used to concisely describe a grouping of columns. Each column is added to the 
     * scope and the scope is output using the string format:
     * <p><code>
     * {Columns:<i>column1</i>,<i>column2</i>,<i>...</i>}
     * </code></p>
     */
    public static class RelationalScope extends Scope {
    	/**
    	 * Constructs a new RelationalScope.
    	 */
        public RelationalScope() {
        }

    	/**
    	 * Constructs a new RelationalScope and adds the specified column name.
    	 */
        public RelationalScope(String name) {
            // Only the keys are used, so adding the same column twice has no effect.
            put(name, name);
        }

    	/**
    	 * Adds a column to the scope.
    	 */
        public void addColumn(String name) {
            put(name, name);
        }

    	/**
    	 * Convenience method that returns the scope as a string.
    	 */
        public String getScope(boolean unique) {
            StringBuffer buffer = new StringBuffer(300);
            buffer.append("{Columns:");
            // The column order follows the HashMap iteration order, not the order in which columns
            // were added.
            Iterator it = keySet().iterator();
            boolean b = true;
            while (it.hasNext()) {
                if (!b) {
                    buffer.append(',');
                }
                buffer.append(it.next());
                b = false;
            }
            buffer.append('}');
            return buffer.toString();
        }

        /**
         * Only the keys are compared, because the values equal the keys.
         */
        public boolean equals(Scope scope) {
            if (size() != scope.size()) {
                return false;
            }
            Iterator it = keySet().iterator();
            while (it.hasNext()) {
                if (scope.get(it.next()) == null) {
                    return false;
                }
            }
            return true;
        }

        public boolean equals(MemberSetEvaluator evaluator) {
            String dimNames[] = evaluator.getDimensionNames();
            // A relational scope can match only an evaluator that has exactly one dimension, the
            // Columns dimension.
            if ((dimNames == null) || (dimNames.length != 1)) {
                return false;
            }
            String names[] = evaluator.getMemberNames("Columns");
            if ((names == null) || (names.length != size())) {
                return false;
            }
            for (int i = 0; i < names.length; i++) {
                if (get(names[i]) == null) {
                    return false;
                }
            }
            return true;
        }
    }

    /**
     * Scope describes a multi-dimensional selection. This includes describing a range
     * of cells or even a disjoint set of cells. The scope can easily describe a hierarchically
     * aligned set of members and can optionally describe disjoint members.
     */
    public static class Scope extends HashMap {
        public Scope() {
        }

        /**
         * Creates a scope from the members of the row and column tuples
         * in the given array.
         * @param cells The array of Tuples. This may contain null entries.
         */
        public Scope(Tuple cells[]) {
            for (int i = 0; i < cells.length; i++) {
            	if (cells[i] != null) {
            		int idx = cells[i].getAxis().getIndex();
            		// Only tuples on axis 0 or 1 are taken; tuples on any other axis are ignored.
            		if (idx == 1 || idx == 0) {
            			Tuple tuple = cells[i];
	                    for (int n = 0; n < tuple.getMemberCount(); n++) {
	                        add(tuple.getMember(n));
	                    }
            		}
                }
            }
        }

        /**
         * Adds a TupleMember to the Scope.
         * @param member The member to add to the Scope.
         */
        void add(TupleMember member) {
            AxisDimension dim = member.getDimension();
            ArrayList list = (ArrayList) get(dim);
            if (list == null) {
                list = new ArrayList();
                put(dim, list);
            }
            // Duplicate members are dropped, so each dimension holds a set of distinct members in
            // the order they were first added.
            if (!list.contains(member)) {
                list.add(member);
            }
        }

        /**
         * Adds one or more TupleMembers to the Scope.
         * @param members The members to add to the Scope.
         */
        void add(TupleMember members[]) {
            for (int i = 0; i < members.length; i++) {
                add(members[i]);
            }
        }

        /**
         * Convenience method that returns the scope as a string. 
         * @param unique true to use unique names.
         * @return String
         */
        public String getScope(boolean unique) {
            StringBuffer buffer = new StringBuffer(200);
            Iterator it = keySet().iterator();
            while (it.hasNext()) {
                AxisDimension dim = (AxisDimension) it.next();
                ArrayList list = (ArrayList) get(dim);

                buffer.append('{');
                // When several dimensions are present, the groups come out in HashMap order, for
                // example {Year:2001,2002}{Region:East}.
                addNameToBuffer(buffer, unique ? dim.getUniqueName() : dim.getDisplayName());
                buffer.append(':');

                for (int n = 0; n < list.size(); n++) {
                    TupleMember member = (TupleMember) list.get(n);
                    if (n > 0) {
                        buffer.append(',');
                    }
                    addNameToBuffer(buffer, unique ? member.getUniqueName() : member.getDisplayName());
                }
                buffer.append('}');
            }
            return buffer.toString();
        }

        private static boolean needsQuotes(String name) {
            // The double quote test appears twice, so a single quote does not trigger quoting.
            return ((name.indexOf('\"') >= 0) || 
                    (name.indexOf('\"') >= 0) || 
                    (name.indexOf('{') >= 0) || 
                    (name.indexOf('}') >= 0) || 
                    (name.indexOf('(') >= 0) || 
                    (name.indexOf(')') >= 0) || 
                    (name.indexOf(',') >= 0) || 
                    (name.indexOf(':') >= 0) || 
                    (name.indexOf('\\') >= 0));
        }

        private void addNameToBuffer(StringBuffer buffer, String name) {
            if (!needsQuotes(name)) {
                buffer.append(name);
            } else {
                buffer.append('\"');
                // Backslashes are escaped only when a double quote is present too, so a name with
                // backslashes but no quotes is only wrapped in quotes.
                if (name.indexOf('\"') < 0) {
                    buffer.append(name);
                } else {
                    for (int i = 0, n = name.length(); i < n; i++) {
                        char c = name.charAt(i);
                        if ((c == '\\') || (c == '\"')) {
                            buffer.append('\\');
                        }
                        buffer.append(c);
                    }
                }
                buffer.append('\"');
            }
        }

        public String toString() {
            return getScope(false);
        }

        public boolean equals(MemberSetEvaluator evaluator) {
            String dimNames[] = evaluator.getDimensionNames();
            if ((dimNames == null) || (dimNames.length != size())) {
                return false;
            }

            Iterator it = keySet().iterator();
            while (it.hasNext()) {
                AxisDimension dim = (AxisDimension) it.next();
                ArrayList list = (ArrayList) get(dim);

                // Looks up the member names by the display name first and falls back to the unique
                // name.
                String names[] = evaluator.getMemberNames(dim.getDisplayName());
                if (names == null) {
                    names = evaluator.getMemberNames(dim.getUniqueName());
                }
                // Counts must match as well, so together with the containment loop the check
                // amounts to set equality when there are no duplicates.
                if ((names == null) || (names.length != list.size())) {
                    return false;
                }
                for (int i = 0; i < list.size(); i++) {
                    TupleMember member = (TupleMember) list.get(i);
                    boolean match = false;
                    for (int j = 0; j < names.length; j++) {
                        if (member.getDisplayName().equals(names[j]) || member.getUniqueName().equals(names[j])) {
                            match = true;
                            break;
                        }
                    }
                    if (!match) {
                        return false;
                    }
                }
            }
            return true;
        }

        public boolean equals(Scope scope) {
            if (size() != scope.size()) {
                return false;
            }

            Iterator it = keySet().iterator();
            while (it.hasNext()) {
                AxisDimension dim = (AxisDimension) it.next();
                ArrayList list1 = (ArrayList) get(dim);
                ArrayList list2 = (ArrayList) scope.get(dim);
                if ((list2 == null) || (list1.size() != list2.size())) {
                    return false;
                }
                for (int i = 0; i < list1.size(); i++) {
                    TupleMember member = (TupleMember) list1.get(i);
                    boolean match = false;
                    for (int j = 0; j < list2.size(); j++) {
                        // Members are compared by unique name only, whatever their display names
                        // are.
                        if (member.getUniqueName().equals(((TupleMember) list2.get(j)).getUniqueName())) {
                            match = true;
                            break;
                        }
                    }
                    if (!match) {
                        return false;
                    }
                }
            }
            return true;
        }

        AxisDimension[] getMemberDifferenceDimensions(Scope scope) {
            ArrayList list = new ArrayList();
            Iterator it = keySet().iterator();
            while (it.hasNext()) {
                AxisDimension dim = (AxisDimension) it.next();
                ArrayList list1 = (ArrayList) get(dim);
                ArrayList list2 = (ArrayList) scope.get(dim);
                // A dimension missing from the other scope, or holding a different number of
                // members, counts as a difference.
                if ((list2 == null) || (list1.size() != list2.size())) {
                    list.add(dim);
                    continue;
                }
                for (int i = 0; i < list1.size(); i++) {
                    TupleMember member = (TupleMember) list1.get(i);
                    boolean match = false;
                    for (int j = 0; j < list2.size(); j++) {
                        if (member.getUniqueName().equals(((TupleMember) list2.get(j)).getUniqueName())) {
                            match = true;
                            break;
                        }
                    }
                    if (!match) {
                        list.add(dim);
                        break;
                    }
                }
            }
            return (AxisDimension[]) list.toArray(new AxisDimension[list.size()]);
        }

        boolean hasSameDimensions(Scope scope) {
            if (size() != scope.size()) {
                return false;
            }
            Iterator it = keySet().iterator();
            while (it.hasNext()) {
                if (!scope.containsKey(it.next())) {
                    return false;
                }
            }
            return true;
        }

        TupleMember[] getDimensionMembers(AxisDimension dim) {
            ArrayList members = (ArrayList) get(dim);
            if (members == null) {
                return new TupleMember[0];
            }
            return (TupleMember[]) members.toArray(new TupleMember[members.size()]);
        }
    }

    // Scopes created from parsing the GridCells array
    private Scope[] scopes;

    /**
     * Constructs a ScopeGenerator instance and parses
     * the array of GridCells. Once constructed, the method getScopes()
     * can be called to get the resulting scopes.
     */
    public ScopeGenerator(GridBlox gridBlox, GridCell cells[]) throws Exception {
        scopes = convertSelectedCellsToScopes(gridBlox, cells);
    }

    /** 
     * Gets an array of Scopes describing the array of GridCells.
     * @return Scope[]
     */
    public Scope[] getScopes() {
        return scopes;
    }

    /**
     * Takes an array of GridCells and converts it to
     * a combination of one or more scopes.
     * @param gridBlox the GridBlox
     * @param cells an array of GridCells.
     * @return the array of generated scopes.
     * @throws Exception
     */
    private Scope[] convertSelectedCellsToScopes(GridBlox gridBlox, GridCell cells[]) throws Exception {

        ResultSet rs = gridBlox.getDataBlox().getResultSet();
        if (rs == null || cells == null || cells.length == 0) {
            return new Scope[0];
        }
        if (rs instanceof RDBResultSet) {
            return relationalScopes((RDBResultSet) rs, cells);
        }

        MDBResultSet mrs = (MDBResultSet)rs;

        // The GridBrixModel cast assumes that every cell belongs to the same GridBrixModel grid.
        GridBrixModel gridBrixModel = (GridBrixModel) cells[0].getGrid();
        // Arrays of scopes
        ArrayList scopes = new ArrayList();

        ArrayList horizontalMembers = new ArrayList();
        ArrayList verticalMembers = new ArrayList();
        ArrayList trimmedCells = new ArrayList();

        for (int i = 0; i < cells.length; i++) {
            if (!(cells[i] instanceof GridBrixCellModel)) {
                continue;
            }
            GridBrixCellModel cell = (GridBrixCellModel) cells[i];
            // Ignore cells whose span index is greater than one.
            if ((cell.getCellColumnSpanIndex() > 1) || (cell.getCellRowSpanIndex() > 1)) {
                continue;
            }
            Object obj = gridBrixModel.findGridBrixCell(mrs, cell);

            if (obj instanceof Cell) {
                trimmedCells.add(obj);
                continue;
            }
            if (obj instanceof TupleMember) {
                TupleMember member = (TupleMember) obj;
                if (member.getTuple().getAxis().getIndex() == 1) {
                    horizontalMembers.add(member);
                } else {
                    verticalMembers.add(member);
                }
                continue;
            }
        }

        ArrayList processedCells = new ArrayList();
        int hCount = promoteToRowOrColumn(verticalMembers, 0, trimmedCells, mrs, processedCells);
        // Columns are promoted only when not every row became a full row, so an all-selected grid
        // is not promoted twice.
        if (hCount < mrs.getAxis(0).getTupleCount()) {
            promoteToRowOrColumn(horizontalMembers, 1, trimmedCells, mrs, processedCells);
        }

        for (int i = 0; i < trimmedCells.size(); i++) {
            Cell cell = (Cell) trimmedCells.get(i);
            if (processedCells.contains(cell)) {
                continue;
            }
            // Cells already covered by a promoted row or column do not get a scope of their own.
            addScopeToList(scopes, new Scope(cell.getTuples()));
        }

        createScopesFromAxisMembers(scopes, 0, verticalMembers, mrs);
        createScopesFromAxisMembers(scopes, 1, horizontalMembers, mrs);

        // Keep merging scopes which differ in only one dimension until nothing changes.
        boolean loop = true;
        // A merge can make two existing scopes differ in only one dimension, so the loop repeats
        // until a pass makes no merge.
        while (loop) {
            ArrayList currentScopes = scopes;
            scopes = new ArrayList();
            loop = false;
            for (int i = 0; i < currentScopes.size(); i++) {
                boolean b = addScopeToList(scopes, (Scope) currentScopes.get(i));
                if (b) {
                    loop = true;
                }
            }
        }
        return (Scope[]) scopes.toArray(new Scope[scopes.size()]);
    }

    // Handles relational results
    private static Scope[] relationalScopes(RDBResultSet rs, GridCell cells[]) throws Exception {
        RelationalScope scope = new RelationalScope();
        for (int i = 0; i < cells.length; i++) {
            if (!(cells[i] instanceof GridBrixCellModel)) {
                continue;
            }
            GridBrixCellModel cm = (GridBrixCellModel) cells[i];
            // Only the column is recorded, so several cells in the same column produce one entry.
            scope.addColumn(rs.getColumn(cm.getNativeColumn()).getName());
        }
        return new Scope[] { scope };
    }

    /**
     * Adds a scope to the list of scopes. A duplicate is dropped, and a scope which
     * differs from an existing one in the members of a single dimension is merged into it.
     * @param scopes List of scopes to check against
     * @param scope Scope to be added.
     * @return boolean True if the scope was merged into an existing scope,
     * false if it was added or is a duplicate.
     */
    private static boolean addScopeToList(ArrayList scopes, Scope scope) {
        for (int k = 0; k < scopes.size(); k++) {
            Scope s2 = (Scope) scopes.get(k);
            // Scopes are merged only when their dimension sets are identical.
            if (scope.hasSameDimensions(s2)) {
                AxisDimension diffDims[] = scope.getMemberDifferenceDimensions(s2);
                if (diffDims.length == 0) {
                    // The scope is an exact duplicate, so it is discarded.
                    return false;
                }
                if (diffDims.length == 1) {
                    // The scope differs in exactly one dimension, so the union of members is
                    // stored in the existing scope. For example, {Year:2001}{Region:East} and
                    // {Year:2002}{Region:East} become {Year:2001,2002}{Region:East}.
                    s2.add(scope.getDimensionMembers(diffDims[0]));
                    return true;
                }
            }
        }
        scopes.add(scope);
        return false;
    }

    // Internal implementation detail. Promotes tuples whose cells are selected across the whole other axis
    // to their tuple members, added to initialMembers, and notes the Cells now represented by them in
    // processedCells. Returns the number of promoted tuples.
    private int promoteToRowOrColumn(ArrayList initialMembers, int axis, ArrayList cells, MDBResultSet result, ArrayList processedCells) {
        int terminationCount;
        // With fewer than two tuples on the other axis, selecting a whole line is the same as
        // selecting a single cell, so no promotion is done.
        if ((terminationCount = result.getAxis((axis == 0) ? 1 : 0).getTupleCount()) < 2) // Won't aggregate if there is only one tuple on the other axis.
        {
            return 0;
        }
        int count = 0;

        HashMap map = new HashMap();
        for (int k = 0; k < cells.size(); k++) {
            Cell cell = (Cell) cells.get(k);
            Tuple tuple;
            if ((tuple = cell.getTuple(axis)) != null) {
                ArrayList list;
                if ((list = (ArrayList) map.get(tuple)) == null) {
                    list = new ArrayList();

                    map.put(tuple, list);
                }
                if (!list.contains(cell)) {
                    list.add(cell);
                }
            }
        }

        Iterator it = map.keySet().iterator();
        while (it.hasNext()) {
            Tuple tuple = (Tuple) it.next();
            ArrayList list = (ArrayList) map.get(tuple);
            // A tuple is promoted only when it has a selected cell for every tuple on the other
            // axis, that is, when the whole row or column is selected.
            if (list.size() != terminationCount) {
                continue;
            }
            for (int k = 0; k < tuple.getMemberCount(); k++) {
                TupleMember member = tuple.getMember(k);
                if (!initialMembers.contains(member)) {
                    initialMembers.add(member);
                }
            }
            processedCells.addAll(list);
            count++;
        }
        return count;
    }

    // Internal implementation detail. Generates the trivial tuple member only scopes.
    private void createScopesFromAxisMembers(ArrayList scopes, int axis, ArrayList members, MDBResultSet result) {
        // Return right away if there are no members to process.
        if (members.isEmpty()) {
            return;
        }
        int nDimensionCount = result.getAxis(axis).getDimensionCount();

        // Define the members in the MemberTree abstraction. 
        // For each dimension in turn...
        HashMap root = new HashMap();
        for (int i = 0; i < nDimensionCount; i++) {
            // ...for each TupleMember in turn...
            for (int j = 0; j < members.size(); j++) {
                TupleMember member = (TupleMember) members.get(j);
                int nIndex = member.getIndex();
                // ...if the TupleMember is on the indexable dimension...
                if (nIndex == i) {
                    // ...then add it to the tree.
                    Object values[] = null;
                    HashMap map = root;
                    // Walks the parent members of the tuple, from the outer dimension inward, to
                    // find the node where this member belongs.
                    for (int nLevel = 0; nLevel < nIndex; nLevel++) {
                        String name = member.getTuple().getMember(nLevel).getUniqueName();
                        // ...get the node of the parent member...
                        if ((values = (Object[]) map.get(name)) != null) {
                            // ...if the node has no children yet, create a map of children for it. The node contains
                            // a TupleMember object and a map of child Tuple Member objects.
                            if (values[1] == null) {
                                HashMap map2 = new HashMap();
                                values[1] = map2;
                                map = map2;
                                // Creating a child map for a node ends the walk, so the member is
                                // attached at that depth even if deeper levels remain.
                                break;
                            }
                            // ...otherwise, switch the current tree node to point to the map of children for the node.
                            map = (HashMap) values[1];
                        }
                    }
                    // Add the member at the current level in the tree.
                    map.put(member.getUniqueName(), new Object[] { member, null });
                }
            }
        }

        // Create a set of scope objects based on the Tuple Member Tree created earlier.
        createScopesFromTupleMemberTree(scopes, new ArrayList(), root);
    }

    private static void createScopesFromTupleMemberTree(ArrayList scopes, ArrayList path, HashMap map) {
        // Scope is a leaf node. Therefore, add it.
        if (map == null) {
            // An empty tree produces no scope.
            if (path.isEmpty()) {
                return;
            }
            Scope scope = new Scope();
            for (int i = 0; i < path.size(); i++) {
                scope.add((TupleMember) path.get(i));
            }
            // Each path from the root to a leaf becomes one scope made up of its nested members.
            addScopeToList(scopes, scope);
            return;
        }

        // Scope is an intermediate node in the graph. Cycle through the children.
        Iterator it = map.values().iterator();
        while (it.hasNext()) {
            Object values[] = (Object[]) it.next();
            ArrayList path2 = new ArrayList(path);
            path2.add(values[0]);
            createScopesFromTupleMemberTree(scopes, path2, (HashMap) values[1]);
        }
    }

    /**
     * Generates an array of FixedScope objects from Strings
     * representing scopes. Each string is used as the fixed scope text in a new FixedScope.
     * @param scopes the array of fixed scope strings
     * @return The corresponding list of Scopes which are fixed. 
     */
    public static Scope[] generateFixedScopes(String scopes[]) {
        Scope parsed[] = new Scope[scopes.length];
        for (int i = 0; i < parsed.length; i++) {
        	// The strings are used exactly as they are given, with no parsing or checking.
        	parsed[i] = new FixedScope(scopes[i]);
        }
        return parsed;
    }
}

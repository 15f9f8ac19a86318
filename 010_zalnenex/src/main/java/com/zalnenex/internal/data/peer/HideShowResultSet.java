/*
 * Filters a merged result set so that chosen members and tuples disappear from its schema and cell
 * data, while drill, sort, pivot and edit calls still reach the underlying set with original
 * indices. Hidden state is kept as per-dimension member name lists and per-dimension-group tuple
 * lists. hideMembers turns these into per-axis hidden flags for axes 0 and 1, an indirect map from
 * visible to original tuple positions, a filtered schema and a copied cube of visible values. Most
 * layout-changing operations reset the derived state, call the superclass, then rebuild it, and
 * index-taking methods first translate visible positions through the map. Hidden lists are read
 * from and written to strings.
 */
package com.zalnenex.internal.data.peer;

import com.zalnenex.blox.data.rdb.RDBResultSet;
import com.zalnenex.internal.data.HiddenMemberInfo;
import com.zalnenex.internal.data.HiddenTupleInfo;
import com.zalnenex.internal.data.IMDBOptions;
import com.zalnenex.internal.util.BloxUtils;
import com.zalnenex.internal.util.TupleListParser;
import com.zalnenex.server.data.DataSort;
import com.zalnenex.server.data.IDataSort;
import com.zalnenex.server.data.IDimension;
import com.zalnenex.server.data.IMDMetaData;
import com.zalnenex.server.data.IMember;
import com.zalnenex.server.data.IResultSet;
import com.zalnenex.server.data.ISchema;
import com.zalnenex.server.data.ISchemaAxis;
import com.zalnenex.server.data.ITuple;
import com.zalnenex.server.data.Schema;
import com.zalnenex.server.data.SchemaAxis;
import com.zalnenex.util.BadConnectionException;
import com.zalnenex.util.DataException;
import com.zalnenex.util.InvalidPropertyException;
import com.zalnenex.util.NotFoundException;
import com.zalnenex.util.NotSupportedException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

/**
 * Base for hide show resultset
 */
class HideShowResultSet extends MergedResultSet {

    /**
     * Schema with hidden tuples removed, returned by getSchema; null after resetHiddenMembers, in
     * which case getSchema falls back to the base schema.
     */
    private Schema showSchema;
    /**
     * Nested Object[] arrays holding only the visible cells, one nesting level per axis, built by
     * buildShowCube; null after resetHiddenMembers, so getValue and getAllValues then read the
     * base set.
     */
    private Object[] showData;

    /**
     * List of hidden members
     */
    private HiddenMemberList[] hiddenMemberLists;

    /**
     * List of hidden tuple.
     */
    private boolean hiddenTuples[][];

    /**
     * This is an indirect array which matches how the members of the result set should be
     * indexed after the hidden members are removed.
     */
    protected int[][] indirectMapping;

    /**
     * lists of tuples hidden
     */
    private HiddenTuple[] hiddenTupleItems;


    /**
     * Characters that make addMemberToStrBuf wrap a name in double quotes, because they act as
     * separators or quote marks in the hidden member and tuple strings.
     */
    private static final char[] QuotableChars = {',', ':', ';', '"', '\\', '{', '}'};


    /**
     * Passes all arguments to MergedResultSet; no hidden state exists until a hide, show or set
     * method runs, so getSchema and getValue start out returning the base set's data.
     */
    HideShowResultSet(IResultSet baseResultSet,
                      IMDMetaData metaData,
                      String dginfo) {
        super(baseResultSet, metaData, dginfo);
    }

    /**
     * Reapplies the hidden members and tuples to the super schema and, if different, to the schema.
     */
    public void hideMembers() {
        // Each pass calls initializeMaps, so when the two schemas differ, the flags, map, schema
        // and cube left behind are those built by the last pass, against super.getSchema().
        hideMembers(getSuperSchema());
        if (getSuperSchema() != super.getSchema())
            hideMembers(super.getSchema());
    }

    /**
     * Rebuilds all derived hide state against destSchema. The steps must run in this order: flags
     * are sized first, then set by tuple items and member lists, then read by the indirect map,
     * which both buildShowSchema and buildShowCube need.
     */
    private void hideMembers(ISchema destSchema) {
        // Nothing is applied when there are no member lists (an empty array counts as none) and no
        // tuple items, so derived state is dropped and the base schema and cells show through.
        boolean hasCacheInfo = ((hiddenMemberLists != null && hiddenMemberLists.length > 0) ||
                                (hiddenTupleItems != null));
        if (!hasCacheInfo) {
            resetHiddenMembers();
            return;
        }
        // Only two flag arrays exist, so hiding reaches only axes 0 and 1.
        initializeMaps();
        ISchemaAxis[] destAxisDescriptions = destSchema.getAxisDescriptions();
        // One flag per tuple, all false at first; an axis that is null in destSchema gets a
        // zero-length array, which setIndirectMap later turns into the single mapping {0}.
        for (int i = 0; i < destAxisDescriptions.length && i < hiddenTuples.length; ++i) {
            ITuple[] allTuples = destAxisDescriptions[i] == null ? new ITuple[0] :
                                 destAxisDescriptions[i].getAllTuples();
            if (hiddenTuples[i] == null)
                hiddenTuples[i] = new boolean[allTuples.length];
        }

        // Tuple items go first so their axisIndex is resolved from destSchema before flags are
        // marked; member lists then add flags without clearing any.
        processHiddenTuples(destSchema);
        processHiddenMembers();
        populuateIndirectMap(destAxisDescriptions);
        buildShowSchema();
        buildShowCube();
    }

    /**
     * Fresh arrays for exactly two axes; previous flags and mappings are discarded, so every
     * rebuild starts with nothing hidden.
     */
    protected void initializeMaps() {
        hiddenTuples = new boolean[2][];
        indirectMapping = new int[2][];
    }

    /**
     * An axis whose description exists but has zero tuples gets an empty map, so its visible size
     * becomes 0; a null description, or any axis with tuples, goes through setIndirectMap. Flagged
     * axes past the end of destAxisDescriptions also get an empty map.
     */
    protected void populuateIndirectMap(ISchemaAxis[] destAxisDescriptions) {

        for (int i = 0; i < hiddenTuples.length; ++i) {
            if (i < destAxisDescriptions.length && (destAxisDescriptions[i] == null ||
                destAxisDescriptions[i].getTupleCount() != 0))
                setIndirectMap(i);
            else
                indirectMapping[i] = new int[0];
        }
    }


    /**
     * Drops every derived structure but keeps hiddenMemberLists and hiddenTupleItems, so a later
     * hideMembers can rebuild from them. Layout-changing calls run this first because the old
     * flags and map would index tuples that no longer sit at those positions.
     */
    void resetHiddenMembers() {
        showSchema = null;
        showData = null;

        hiddenTuples = null;
        indirectMapping = null;
    }

    /**
     * Copies the base schema's axes, replacing a flagged axis with a SchemaAxis of only its
     * unflagged tuples when its map length differs from its tuple count. An axis whose map matches
     * in length is reused as is, null axes stay null, and the slicer axis is kept.
     */
    private void buildShowSchema() {
        ISchema schema = super.getSchema();
        ISchemaAxis[] axisDescriptions = new ISchemaAxis[schema.getAxisCount()];
        ISchemaAxis[] baseAxisDescriptions = schema.getAxisDescriptions();
        for (int i = 0; i < schema.getAxisCount(); ++i) {
            ISchemaAxis ax = schema.getAxisDescription(i);
            if (baseAxisDescriptions[i] != null) {
                ITuple[] allTuples = baseAxisDescriptions[i].getAllTuples();
                // Indices from 2 on have no map, so those axes are always reused unchanged.
                if (i >= indirectMapping.length || allTuples.length == indirectMapping[i].length)
                    axisDescriptions[i] = ax;
                else {
                    // Sized from the map, so the unflagged count must equal the map length;
                    // setIndirectMap clears a flag in place when it forces one tuple visible,
                    // which keeps the two counts equal.
                    ITuple[] tuples = new ITuple[indirectMapping[i].length];
                    int ituple = 0;
                    for (int j = 0; j < allTuples.length; ++j) {
                        if (hiddenTuples[i] != null && !hiddenTuples[i][j] )
                            tuples[ituple++] = allTuples[j];
                    }
                    axisDescriptions[i] = new SchemaAxis(tuples, ax.getDimensions());
                }
            }

        }

        showSchema = new Schema(axisDescriptions, schema.getSlicerAxis());
    }

    /**
     * Show the hidden members specified by the input list.
     *
     */
    private void showHiddenMembers(HiddenMemberList hiddenMembers) {
        // With no stored lists there is nothing to show. Every stored list whose dimension name
        // equals the input's, ignoring case, loses the given names; flags are rebuilt by the
        // caller, not here.
        if (hiddenMemberLists == null)
            return;
        for (int i = 0; i < hiddenMemberLists.length; ++i)
            if (hiddenMembers.dimensionName.equalsIgnoreCase(hiddenMemberLists[i].dimensionName))
                hiddenMemberLists[i].showMembers(hiddenMembers.memberList);
        return;
    }

    /**
     * Hides every member of the affected dimensions except the ones at the given positions.
     */
    public void showOnlyHiddenMembers(
        int[] axisIndices,
        int[] dimensions,
        int[] positions) {
        // Positions are original indices, since showOnly translates them before calling. The first
        // pass groups the chosen members by dimension; ArrayList.indexOf compares by equals, so
        // entries share a group when their dimensions are equal. Each group keeps the tuples and
        // dimension index of the first axis where it was seen.
        ISchemaAxis[] axisDescriptions = super.getSchema().getAxisDescriptions();
        ArrayList overallVisibleMembersLists = new ArrayList();
        ArrayList candidateDims = new ArrayList();
        ArrayList allTuplesLists = new ArrayList();
        ArrayList dimensionIndexes = new ArrayList();
        for (int i = 0; i < axisIndices.length; ++i) {
            IDimension theDim = axisDescriptions[axisIndices[i]].getDimensions()[dimensions[i]];
            int dimIndex = candidateDims.indexOf(theDim);
            ArrayList visibleMembersList;
            if (dimIndex < 0) {
                candidateDims.add(theDim);
                visibleMembersList = new ArrayList();
                overallVisibleMembersLists.add(visibleMembersList);
                allTuplesLists.add(axisDescriptions[axisIndices[i]].getAllTuples());
                dimensionIndexes.add(new Integer(dimensions[i]));
            } else
                visibleMembersList = (ArrayList)overallVisibleMembersLists.get(dimIndex);
            visibleMembersList.add(axisDescriptions[axisIndices[i]].getTuple(positions[i]).getMember(dimensions[i]));
        }
        // For each dimension, every member on its axis that is not chosen, not already collected
        // and not already hidden is added to the dimension's list, created under its unique name
        // if needed. Names are only added, so a member already hidden stays hidden even when
        // chosen. Example: members A, B, C with B chosen and none hidden add A and C.
        for (int i = 0; i < candidateDims.size(); ++i) {
            IDimension dim = (IDimension)candidateDims.get(i);
            ArrayList visibleMembersList = (ArrayList)overallVisibleMembersLists.get(i);
            HiddenMemberList hiddenMemberList = findHiddenMemberList(dim);
            ITuple[] allTuples = (ITuple[])allTuplesLists.get(i);
            int tupleOfDim = ((Integer)dimensionIndexes.get(i)).intValue();
            if (hiddenMemberList == null) {
                hiddenMemberList = new HiddenMemberList(dim.getUniqueName(), null);
                addHiddenMemberList(hiddenMemberList);
            }
            ArrayList invisiblesList = new ArrayList();
            for (int t = 0; t < allTuples.length; ++t) {
                IMember member = allTuples[t].getMember(tupleOfDim);
                if (!memberInList(visibleMembersList, member) &&
                    !memberInListToHide(invisiblesList, member) &&
                    !hiddenMemberList.isMemberHidden(member)) {
                    invisiblesList.add(member.getUniqueName());
                }
            }
            String[] invisibles = new String[invisiblesList.size()];
            invisiblesList.toArray(invisibles);
            hiddenMemberList.addHiddenMembers(invisibles);
        }
        // Reapplies all lists so the schema and cube reflect the new hidden names.
        hideMembers();
    }

    /**
     * Exact, case-sensitive match of the member's unique name against collected names; keeps each
     * name once per list.
     */
    private static boolean memberInListToHide(ArrayList invisibleMembersList, IMember member) {
        for (Iterator i = invisibleMembersList.iterator(); i.hasNext(); ) {
            String invisibleMember = (String)i.next();
            if (invisibleMember.equals(member.getUniqueName()))
                return true;
        }
        return false;
    }

    /**
     * Exact, case-sensitive comparison of unique names, unlike isMemberHidden, which ignores case
     * and also accepts the short name.
     */
    private static boolean memberInList(ArrayList visibleMembersList, IMember member) {
        for (Iterator i = visibleMembersList.iterator(); i.hasNext(); ) {
            IMember visibleMember = (IMember)i.next();
            if (visibleMember.getUniqueName().equals(member.getUniqueName()))
                return true;
        }
        return false;
    }


    /**
     * Returns a HiddenMemberList reference for the given IDimension, matched by unique name or name.
     */
    private HiddenMemberList findHiddenMemberList(IDimension dimension) {
        // Returns the first stored list whose dimension name equals the dimension's unique name or
        // its name, ignoring case; null when there are no lists or none match.
        if (hiddenMemberLists == null)
            return null;
        for (int i = 0; i < hiddenMemberLists.length; ++i)
            if (hiddenMemberLists[i].dimensionName.equalsIgnoreCase(dimension.getUniqueName()) ||
                hiddenMemberLists[i].dimensionName.equalsIgnoreCase(dimension.getName()))
                return hiddenMemberLists[i];
        return null;
    }


    /**
     * Hides every tuple on the matching axis that is not in the given lists.
     */
    private void showOnlyTuples(HiddenTuple hiddenTupleList[]) {
        // A null array does nothing, not even a rebuild. For each input, the axis index is
        // resolved against the current schema and the stored item for the same dimensions is
        // looked up. sameDimension is tried both ways, so a stored item matches when either
        // dimension list is a prefix of the other.
        if (hiddenTupleList == null)
            return;
        ISchema schema = super.getSchema();
        for (int i = 0; i < hiddenTupleList.length; ++i) {
            HiddenTuple inputTuple = hiddenTupleList[i];
            inputTuple.setHiddenTupleAxisIndex(schema);
            HiddenTuple existingTuple = null;
            if (hiddenTupleItems != null)
                for (int j = 0; j < hiddenTupleItems.length && existingTuple == null; ++j)
                    if (hiddenTupleItems[j].sameDimension(inputTuple) || inputTuple.sameDimension(hiddenTupleItems[j])) {
                        existingTuple = hiddenTupleItems[j];
                        // Clearing the stored tuples makes this call replace, not extend, what was
                        // hidden for these dimensions.
                        existingTuple.memberNames = null;
                    }

            if (existingTuple == null) {
                // The clone shares the input's dimension array but gets its own null tuple list,
                // so filling it does not alter the input's memberNames.
                existingTuple = (HiddenTuple)inputTuple.clone();
                existingTuple.memberNames = null;
                HiddenTuple htuple[] = new HiddenTuple[1];
                htuple[0] = existingTuple;
                addHiddenTuples(htuple);
            }
            ISchemaAxis[] axisDescriptions = schema.getAxisDescriptions();
            for (int j = 0; j < axisDescriptions.length; ++j) {
                if (inputTuple.axisIndex == j) {
                    ArrayList toHideList = new ArrayList();
                    ITuple[] allTuples = axisDescriptions[j].getAllTuples();
                    for (int t = 0; t < allTuples.length; ++t)
                        if (!inputTuple.isTupleInList(allTuples[t]))
                            toHideList.add(allTuples[t]);

                    String[][] toHide = new String[toHideList.size()][];
                    int k = 0;
                    for (Iterator it = toHideList.iterator(); it.hasNext(); ++k) {
                        IMember[] members = ((ITuple)it.next()).getMembers();
                        toHide[k] = new String[members.length];
                        for (int t = 0; t < members.length; ++t)
                            toHide[k][t] = members[t].getUniqueName();
                    }

                    existingTuple.addHiddenTuples(toHide);
                }
            }
        }
        hideMembers();
    }

    /**
     * Removes the given tuples from the hidden tuple lists.
     */
    private void showHiddenTuples(HiddenTuple hiddenTuples[]) {
        // Returns without rebuilding when either array is null. Each input is matched to a stored
        // item by dimension prefix, and each of its tuples is removed from that item by
        // case-insensitive member names; tuples that are not stored are ignored.
        if (hiddenTuples == null || hiddenTupleItems == null)
            return;
        for (int i = 0; i < hiddenTuples.length; ++i) {
            HiddenTuple tupleToShow = hiddenTuples[i];
            int iTuple = findHiddenItem(tupleToShow);
            if (iTuple >= 0)
                for (int j = 0; j < tupleToShow.memberNames.length; ++j)
                    hiddenTupleItems[iTuple].showTuples(tupleToShow.memberNames[j]);
        }
        hideMembers();
        return;
    }

    /**
     * Index of the first stored item whose dimension names are a prefix of the given item's,
     * ignoring case, or -1; the stored array must be non-null, which showHiddenTuples checks.
     */
    private int findHiddenItem(HiddenTuple hiddenTuple) {
        for (int i = 0; i < hiddenTupleItems.length; ++i)
            if (hiddenTupleItems[i].sameDimension(hiddenTuple))
                return i;
        return -1;
    }

    /**
     * Add a list of hidden members to the list.
     */
    public void addHiddenMembers(
        int[] axisIndices,
        int[] dimensions,
        int[] positions) {
        // Same two-pass grouping as showOnlyHiddenMembers, with positions as original indices, but
        // it collects the chosen members instead of the others.
        ISchemaAxis[] axisDescriptions = super.getSchema().getAxisDescriptions();
        ArrayList invisibleMembersLists = new ArrayList();
        ArrayList candidateDims = new ArrayList();
        ArrayList allTuplesLists = new ArrayList();
        ArrayList dimensionIndexes = new ArrayList();
        for (int i = 0; i < axisIndices.length; ++i) {
            IDimension theDim = axisDescriptions[axisIndices[i]].getDimensions()[dimensions[i]];
            int dimIndex = candidateDims.indexOf(theDim);
            ArrayList invisibleMembersList;
            if (dimIndex < 0) {
                candidateDims.add(theDim);
                invisibleMembersList = new ArrayList();
                invisibleMembersLists.add(invisibleMembersList);
                allTuplesLists.add(axisDescriptions[axisIndices[i]].getAllTuples());
                dimensionIndexes.add(new Integer(dimensions[i]));
            } else
                invisibleMembersList = (ArrayList)invisibleMembersLists.get(dimIndex);
            invisibleMembersList.add(axisDescriptions[axisIndices[i]].getTuple(positions[i]).getMember(dimensions[i]));
        }
        // For each dimension, scans its axis tuples so that each chosen member's unique name is
        // added once and members already hidden by name or unique name are skipped. Example: two
        // chosen positions holding member B add B once.
        for (int i = 0; i < candidateDims.size(); ++i) {
            IDimension dim = (IDimension)candidateDims.get(i);
            ArrayList invisibleMembersList = (ArrayList)invisibleMembersLists.get(i);
            HiddenMemberList hiddenMemberList = findHiddenMemberList(dim);
            ITuple[] allTuples = (ITuple[])allTuplesLists.get(i);
            int tupleOfDim = ((Integer)dimensionIndexes.get(i)).intValue();
            if (hiddenMemberList == null) {
                hiddenMemberList = new HiddenMemberList(dim.getUniqueName(), null);
                addHiddenMemberList(hiddenMemberList);
            }
            ArrayList toHideList = new ArrayList();
            for (int t = 0; t < allTuples.length; ++t) {
                IMember member = allTuples[t].getMember(tupleOfDim);
                if (memberInList(invisibleMembersList, member) &&
                    !memberInListToHide(toHideList, member) &&
                    !hiddenMemberList.isMemberHidden(member)) {
                    toHideList.add(member.getUniqueName());
                }
            }
            String[] toHide = new String[toHideList.size()];
            toHideList.toArray(toHide);
            hiddenMemberList.addHiddenMembers(toHide);
        }
        hideMembers();
    }


    /**
     * Add a list of hidden members to the list.
     */
    private void addHiddenMembers(HiddenMemberList hiddenMembers) {
        // The first list is stored as given rather than copied. Otherwise its names merge into the
        // stored list with the same dimension name, ignoring case, or the list is appended.
        if (hiddenMemberLists == null) {
            hiddenMemberLists = new HiddenMemberList[1];
            hiddenMemberLists[0] = hiddenMembers;
        } else {
            for (int i = 0; i < hiddenMemberLists.length; ++i)
                if (hiddenMembers.dimensionName.equalsIgnoreCase(hiddenMemberLists[i].dimensionName)) {
                    hiddenMemberLists[i].addHiddenMembers(hiddenMembers.memberList);
                    return;
                }
            addHiddenMemberList(hiddenMembers);
        }
    }

    /**
     * Append the <code>HiddenMemberList</code> to the current list.
     *
     */
    private void addHiddenMemberList(HiddenMemberList hiddenMembers) {
        // Grows the array by one, keeping order, and appends without checking for an existing list
        // of the same dimension.
        if (hiddenMemberLists == null)
            hiddenMemberLists = new HiddenMemberList[0];
        HiddenMemberList[] newList = new HiddenMemberList[hiddenMemberLists.length + 1];
        int i;
        for (i = 0; i < hiddenMemberLists.length; ++i)
            newList[i] = hiddenMemberLists[i];
        newList[i] = hiddenMembers;
        hiddenMemberLists = newList;
    }

    /**
     * Returns the IMember instance at the specified position
     */
    private IMember getMemberAt(int axisIndex, int dimension, int position) throws DataException {
        // Takes original indices. A position or dimension greater than the array length raises
        // DataException -41022; a missing axis, tuple or member prints a message and returns null.
        IMember member = null;
        ISchemaAxis axis = super.getSchema().getAxisDescription(axisIndex);
        if (axis != null) {
            ITuple[] tuples = axis.getAllTuples();
            if (position > tuples.length)
                throw new DataException(-41022);
            else if (tuples[position] != null) {
                IMember[] members = tuples[position].getMembers();
                if (dimension > members.length)
                    throw new DataException(-41022);
                else if (members[dimension] != null)
                    member = members[dimension];
                else
                    System.out.println("Error: No members in getMemberAt");
            } else
                System.out.println("Error: No tuples in getMemberAt");
        } else
            System.out.println("Error: No axis in getMemberAt");
        return member;
    }

    /**
     * Returns the name of the dimension at the specified position
     */
    public String getDimensionName(int axisIndex, int dimension) {
        // Reads super.getSchema(), so dimension indices refer to the base layout; a missing axis
        // or dimension array prints a message and returns an empty string.
        String dimName = "";
        ISchemaAxis axis = super.getSchema().getAxisDescription(axisIndex);
        if (axis != null) {
            IDimension[] dims = axis.getDimensions();
            if (dims != null)
                dimName = dims[dimension].getUniqueName();
            else
                System.out.println("Error: No dimensions in getDimensionName");
        } else
            System.out.println("Error: No axis in getDimensionName");
        return dimName;

    }

    /**
     * Replaces all tuple items with the given array, stored as given; null clears them. Flags are
     * not rebuilt here.
     */
    private void setHiddenTuples(HiddenTuple[] hiddenTupleItems) {
        this.hiddenTupleItems = null;
        if (hiddenTupleItems != null)
            addHiddenTuples(hiddenTupleItems);
    }


    /**
     * Builds the visible-to-original map of one axis from its flags. Example: flags false, true,
     * false, true give {0, 2}, so visible position 1 reads original tuple 2.
     */
    private void setIndirectMap(int axis) {
        // A missing or empty flag array yields {0}: one visible position mapped to original index
        // 0.
        if (hiddenTuples[axis] == null ||
            hiddenTuples[axis].length == 0) {
            indirectMapping[axis] = new int[]{0};
            return;
        }
        int numTuplesVisible = 0;
        for (int i = 0; i < hiddenTuples[axis].length; ++i)
            if (!hiddenTuples[axis][i])
                ++numTuplesVisible;
        // keep at least one tuple visible
        if (numTuplesVisible == 0) {
            // When every tuple is flagged, one flag is cleared in place: the first when
            // getIsParentFirst() is true, otherwise the last, so buildShowSchema sees the same
            // visible count. Example: three flagged tuples with parent first give the map {0}.
            numTuplesVisible = 1;
            if (getIsParentFirst())
                hiddenTuples[axis][0]= false;
            else
                hiddenTuples[axis][hiddenTuples[axis].length - 1] = false;
        }
        indirectMapping[axis] = new int[numTuplesVisible];
        int k = 0;
        for (int i = 0; i < hiddenTuples[axis].length; ++i)
            if (!hiddenTuples[axis][i])
                indirectMapping[axis][k++] = i;
    }

    /**
     * With no stored items the array itself is stored. Otherwise each item whose dimension names
     * are a prefix of a stored item's merges its tuples into that item, and the rest are appended
     * in input order.
     */
    private void addHiddenTuples(HiddenTuple[] hiddenTupleItems) {
        if (this.hiddenTupleItems == null)
            this.hiddenTupleItems = hiddenTupleItems;
        else {
            ArrayList toBeAdded = new ArrayList();
            for (int i = 0; i < hiddenTupleItems.length; ++i) {
                HiddenTuple hiddenTuple = findSameDimension(hiddenTupleItems[i]);
                if (hiddenTuple != null)
                    hiddenTuple.addHiddenTuples(hiddenTupleItems[i].memberNames);
                else
                    toBeAdded.add(hiddenTupleItems[i]);
            }
            if (toBeAdded.size() > 0) {
                HiddenTuple[] hiddenTuple = new HiddenTuple[this.hiddenTupleItems.length + toBeAdded.size()];
                int i;
                for (i = 0; i < this.hiddenTupleItems.length; ++i)
                    hiddenTuple[i] = this.hiddenTupleItems[i];
                for (Iterator it = toBeAdded.iterator(); it.hasNext(); )
                    hiddenTuple[i++] = (HiddenTuple)it.next();
                this.hiddenTupleItems = hiddenTuple;
            }
        }
    }

    /**
     * Returns the first stored item for which the given item's dimension names form a prefix,
     * ignoring case, or null; hiddenTupleItems must be non-null.
     */
    private HiddenTuple findSameDimension(HiddenTuple hiddenTuple) {
        for (int i = 0; i < hiddenTupleItems.length; ++i)
            if (hiddenTuple.sameDimension(hiddenTupleItems[i]))
                return hiddenTupleItems[i];
        return null;
    }

    /**
     * update the hidden tuple to know which axis it is dealing with
     */
    private void processHiddenTuples(ISchema schema) {
        // Axis indices are resolved against the given schema on every rebuild, since pivots and
        // swaps move dimensions between axes; flags are then marked against both the super schema
        // and the current schema.
        if (hiddenTupleItems == null)
            return;
        for (int i = 0; i < hiddenTupleItems.length; ++i) {
            hiddenTupleItems[i].setHiddenTupleAxisIndex(schema);
            addHiddenTuples(hiddenTupleItems[i]);
        }
    }

    /**
     * update the hidden members state
     */
    private void processHiddenMembers() {
        // Member lists are matched against the dimensions of the super schema and, when different,
        // of the current schema; flags only ever turn on.
        if (hiddenMemberLists == null)
            return;
        processHiddenMembers(getSuperSchema().getAxisDescriptions());
        if (getSuperSchema() != super.getSchema())
            processHiddenMembers(super.getSchema().getAxisDescriptions());
    }

    private void processHiddenMembers(ISchemaAxis[] axisDescriptions) {
        // Only axes that have a flag array are visited, so dimensions on axis 2 and beyond are
        // never hidden by member lists; a flag's index is the tuple's position in this schema's
        // axis.
        for (int i = 0; i < axisDescriptions.length && i < hiddenTuples.length; ++i) {
            IDimension[] axisDimensions = axisDescriptions[i] == null ? new IDimension[0] :
                                          axisDescriptions[i].getDimensions();
            for (int j = 0; j < axisDimensions.length; ++j) {
                HiddenMemberList hiddenList = findHiddenMemberList(axisDimensions[j]);
                if (hiddenList != null)
                    addHiddenMembers(hiddenList.memberList, j, i, axisDescriptions[i]);
            }
        }
        return;
    }

    private void addHiddenTuples(HiddenTuple hiddenTuple) {
        // Marks the item's tuples on the super schema's axes and, when the schemas differ, on the
        // current schema's axes as well.
        addHiddenTuples(hiddenTuple, getSuperSchema().getAxisDescriptions());
        if (getSuperSchema() != super.getSchema())
            addHiddenTuples(hiddenTuple, super.getSchema().getAxisDescriptions());
    }

    private void addHiddenTuples(HiddenTuple hiddenTuple, ISchemaAxis[] axisDescriptions) {
        // An unresolved (-1) or out-of-range axis index, or an axis without flags, marks nothing.
        if (hiddenTuple.axisIndex >= axisDescriptions.length || hiddenTuple.axisIndex < 0 ||
            hiddenTuple.axisIndex >= hiddenTuples.length)
            return;
        IDimension[] axisDimensions = axisDescriptions[hiddenTuple.axisIndex] == null ?
                                      new IDimension[0] :
                                      axisDescriptions[hiddenTuple.axisIndex].getDimensions();
        // dimPos[j] holds the index of the item's dimension name that names axis dimension j,
        // matched by unique name or name ignoring case; a dimension no name matches keeps 0.
        // Example: names (Market, Product) over axis dimensions (Product, Market) give dimPos {1,
        // 0}.
        int dimPos[] = new int[axisDimensions.length];
        for (int i = 0; i < hiddenTuple.dimensionNames.length; ++i)
            for (int j = 0; j < axisDimensions.length; ++j)
                if (axisDimensions[j].getUniqueName().equalsIgnoreCase(hiddenTuple.dimensionNames[i]) ||
                    axisDimensions[j].getName().equalsIgnoreCase(hiddenTuple.dimensionNames[i]))
                    dimPos[j] = i;

        ITuple[] tuples = axisDescriptions[hiddenTuple.axisIndex] == null ? new ITuple[0] :
                          axisDescriptions[hiddenTuple.axisIndex].getAllTuples();
        // A null tuple list marks nothing; otherwise each axis tuple matched by any listed tuple
        // is flagged, and existing flags stay set.
        if (hiddenTuple.memberNames != null)
            for (int i = 0; i < hiddenTuple.memberNames.length; ++i)
                for (int j = 0; j < tuples.length; ++j)
                    if (hideTuple(tuples[j], hiddenTuple.memberNames[i], dimPos))
                        hiddenTuples[hiddenTuple.axisIndex][j] = true;
        return;
    }

    /**
     * Flags every tuple on the axis whose member at dimension dim matches a hidden name; tuples
     * already flagged are skipped, and flags are never cleared.
     */
    private void addHiddenMembers(String[] hiddenArray, int dim, int axisIndex, ISchemaAxis axis) {
        ITuple[] tuples = axis.getAllTuples();
        for (int j = 0; j < tuples.length; ++j) {
            if (!hiddenTuples[axisIndex][j] && hideMember(tuples[j].getMember(dim), hiddenArray)) {
                hiddenTuples[axisIndex][j] = true;
            }
        }
    }

    /**
     * Matches when a name equals the member's name or unique name, ignoring case; for a
     * CalculatedResultSet.CalcMember the unique name comes from getCalculatedMember(). An empty
     * name array matches nothing.
     */
    private static boolean hideMember(IMember member, String tupleNames[]) {
        for (int i = 0; i < tupleNames.length; ++i) {
            String muname = (member instanceof CalculatedResultSet.CalcMember) ?
                            ((CalculatedResultSet.CalcMember)member).getCalculatedMember().getUniqueName() :
                            member.getUniqueName();
            if (tupleNames[i].equalsIgnoreCase(member.getName()) ||
                tupleNames[i].equalsIgnoreCase(muname))
                return true;
        }
        return false;
    }

    /**
     * For each i below both lengths, compares listed name i with the tuple member at dimPos[i], by
     * name or unique name ignoring case. A tuple with fewer members than dimPos, or a dimPos entry
     * past its members, fails, as does any mismatch; an empty name list matches every long enough
     * tuple.
     */
    private static boolean hideTuple(
        ITuple tuple,
        String nameList[],
        int dimPos[]) {
        IMember[] members = tuple.getMembers();
        if (dimPos.length > members.length)
            return false;
        for (int i = 0; i < dimPos.length && i < nameList.length; ++i) {
            int iDim = dimPos[i];
            if (iDim >= members.length)
                return false;
            else if (nameList[i].equalsIgnoreCase(members[iDim].getName()) ||
                     nameList[i].equalsIgnoreCase(members[iDim].getUniqueName()))
                continue;
            else
                return false;
        }
        return true;
    }


    /**
     * The base sort holds an original tuple index, which is translated to a visible position. A
     * sort on a hidden tuple gives null, an unchanged index returns the base object, and otherwise
     * a copy carries the new index. Example: map {0,2,5} and sort index 5 give a copy at 2.
     */
    public IDataSort getDataSort(int axisIndex) {
        IDataSort dataSort = super.getDataSort(axisIndex);
        if (dataSort == null)
            return null;
        int newIndex = getTranslatedMemberIndex(axisIndex, dataSort.getTupleIndex());
        if (newIndex < 0)
            return null;
        if (newIndex == dataSort.getTupleIndex())
            return dataSort;
        else
            return new DataSort(newIndex, dataSort.getGroupingNestLevel(), dataSort.getAscending(), dataSort.isHierarchyPreserved(),
                                dataSort.getHeaderScope(), dataSort.getFooterScope(), dataSort.getLocale());
    }

    /**
     * Original to visible: the position of memberIndex in the axis map, found by linear search.
     * Without maps, or for an axis past them, the index passes through; a null map or a hidden
     * index gives -1. Example: map {0,2,5} sends 2 to 1 and 3 to -1.
     */
    private int getTranslatedMemberIndex(int axisIndex, int memberIndex) {
        if (indirectMapping == null || axisIndex >= indirectMapping.length)
            return memberIndex;
        int[] map = indirectMapping[axisIndex];
        if (map != null) {
            for (int i = 0; i < map.length; ++i)
                if (map[i] == memberIndex)
                    return i;
        }
        return -1;
    }

    /**
     * Visible to original: reads map[memberIndex]. The index is returned unchanged when there are
     * no maps, the axis has none, its map is null (with a printed message), or memberIndex is not
     * below the map length, which includes an empty map. Example: map {0,2,5} sends 1 to 2 and 7
     * to 7.
     */
    private int getOriginalMemberIndex(int axisIndex, int memberIndex) {
        if (indirectMapping == null || axisIndex >= indirectMapping.length)
            return memberIndex;
        if (indirectMapping[ axisIndex ] != null && memberIndex < indirectMapping[ axisIndex ].length)
            memberIndex = indirectMapping[axisIndex][memberIndex];
        else if (indirectMapping[ axisIndex] == null) {
            System.out.println("Error: getOriginalMemberIndex No hidden members on axisIndex " + axisIndex);

        } else if( indirectMapping[ axisIndex ].length == 0 ) {
            // nothing visible on this axis
        }
        return memberIndex;
    }

    /**
     * Translates pair by pair; memberIndices must be at least as long as axisIndices, which drives
     * the loop.
     */
    private int[] getOriginalMemberIndices(int[] axisIndices, int[] memberIndices) {
        // translate the hidden indices
        int[] retArray = new int[axisIndices.length];
        for (int i = 0; i < axisIndices.length; ++i)
            retArray[i] = getOriginalMemberIndex(axisIndices[i], memberIndices[i]);
        return retArray;
    }

    /**
     * @return the schema associated with this resultset.  The schema will not include any
     *         hidden members or tuples
     */
    public ISchema getSchema() {
        // Falls back to the base schema whenever derived state has been reset, as between
        // resetHiddenMembers and the following hideMembers.
        return showSchema != null ? showSchema : super.getSchema();
    }

    /**
     * Refreshes the result set with the given slice tuples and reapplies the hidden members.
     *
     * @param sliceTuples  the slice tuples passed on to the underlying result set
     */
    public void refresh(ArrayList sliceTuples) throws DataException, BadConnectionException {
        // Derived state is cleared before the base refresh so the old map is never applied to
        // refreshed tuples, and it is rebuilt afterwards from the kept lists.
        resetHiddenMembers();
        super.refresh(sliceTuples);
        hideMembers();
    }


    /**
     * Visible cube size: an axis with a non-null map reports the map's length, any other axis
     * reports its base size. Example: base {4,3} with maps {0,2} and {0,1,2} gives {2,3}. Until
     * showSchema exists the base size is returned, which is why buildShowSchema must run before
     * buildShowCube.
     */
    public int[] getResultCubeSize() {
        if (showSchema == null)
            return super.getResultCubeSize();
        int size[] = new int[super.getResultCubeSize().length];
        for (int i = 0; i < super.getResultCubeSize().length; ++i)
            size[i] = super.getResultCubeSize()[i];
        int numShowSize[] = new int[size.length];
        for (int i = 0; i < numShowSize.length; ++i) {
            if (indirectMapping == null || i >= indirectMapping.length)
                numShowSize[i] = size[i];
            else if (indirectMapping[i] != null)
                numShowSize[i] = indirectMapping[i].length;
            else
                numShowSize[i] = size[i];
        }
        return numShowSize;
    }

    /**
     * When the visible cube is built, position is read in visible coordinates; otherwise it goes
     * straight to the base set.
     */
    public Object getValue(int[] position) throws IndexOutOfBoundsException {
        return showData != null ? getCellValue(showData, position) : super.getValue(position);
    }

    /**
     * Walks one Object[] level per coordinate, and the final element reached is the cell value;
     * fewer coordinates than levels return an inner array.
     */
    private static Object getCellValue(Object[] data, int coordinates[]) {
        Object cell = (Object)data;
        for (int i = 0; i < coordinates.length; ++i)
            cell = ((Object[])cell)[coordinates[i]];
        return cell;
    }

    /**
     * Walks all but the last coordinate into nested arrays and stores value at the last one;
     * coordinates must not be empty.
     */
    private static void setCellValue(Object data[], int coordinates[], Object value) {
        for (int i = 0; i < coordinates.length - 1; ++i)
            data = (Object[])data[coordinates[i]];
        data[coordinates[coordinates.length - 1]] = value;
    }

    /**
     * Returns the internal visible cube itself when it is built.
     */
    public Object[] getAllValues() {
        return showData != null ? showData : super.getAllValues();
    }

    /**
     * Product of the axis sizes, the number of cells to copy. Example: {2,3} gives 6; any zero
     * size gives 0, and an empty array gives 1.
     */
    private static int calculateNumberOfShowCoordinates(int showSize[]) {
        int coords = 1;
        for (int i = 0; i < showSize.length; ++i) {
            coords *= showSize[i];
        }

        return coords;
    }

    /**
     * Advances coordinate like an odometer, last axis fastest, within the sizes from
     * getResultCubeSize().
     */
    private void getNextCoordinate(int coordinate[]) {
        int axis = coordinate.length - 1;
        coordinate[axis] = coordinate[axis] + 1;
        checkForCarry(coordinate, axis);

    }

    /**
     * When an axis reaches its size it wraps to 0 and carries one into the axis before it,
     * recursively. Example: size {2,3} and coordinate {0,2} step to {0,3}, which carries to {1,0}.
     * A carry out of axis 0 prints a message and leaves axis 0 at 0.
     */
    private void checkForCarry(int coordinate[], int axis) {
        int resultSize[] = getResultCubeSize();
        if (resultSize[axis] == coordinate[axis]) {
            coordinate[axis] = 0;
            if (axis - 1 < 0) {
                System.out.println("Error: checkForCarry should never get here");
                return;
            }

            coordinate[axis - 1] = coordinate[axis - 1] + 1;
            checkForCarry(coordinate, axis - 1);
        }
    }

    /**
     * Copies each visible cell from the base cube, reading it at the original coordinate given by
     * the maps; showSchema must already be set so getResultCubeSize returns visible sizes.
     */
    private void buildShowCube() {
        int resultSize[] = getResultCubeSize();
        Object[] data = super.getAllValues();
        showData = createShowData();
        int coordinate[] = new int[resultSize.length];
        for (int i = 0; i < coordinate.length; ++i)
            coordinate[i] = 0;
        int showSize = calculateNumberOfShowCoordinates(resultSize);
        // Walks cells in row-major order and does not advance after the last cell, so no carry out
        // of axis 0 happens; with size 0 on any axis no cell is copied.
        for (int j = 0; j < showSize; ++j) {
            Object value = getCellValue(data, getOriginalCoordinate(coordinate));
            setCellValue(showData, coordinate, value);
            // get next coordinate
            if (j < showSize - 1)
                getNextCoordinate(coordinate);
        }
    }

    /**
     * Allocates nested arrays sized by the visible cube size, one level per axis; leaves hold null
     * until buildShowCube fills them.
     */
    private Object[] createShowData() {
        int resultSize[] = getResultCubeSize();
        Object[] data = new Object[resultSize[0]];
        if (resultSize.length > 1)
            allocateArray(data, resultSize[1], 1);
        return data;
    }

    /**
     * Gives each element of data a new array of the size for axis dim and recurses into the next
     * axis until the last.
     */
    private void allocateArray(Object[] data, int size, int dim) {
        int resultSize[] = getResultCubeSize();
        for (int i = 0; i < data.length; ++i) {
            data[i] = new Object[size];
            if (dim + 1 < resultSize.length)
                allocateArray((Object[])data[i], resultSize[dim + 1], dim + 1);
        }
    }

    /**
     * Maps each coordinate on a mapped axis to its original index; a coordinate not below the map
     * length, or on an axis without a map, is kept. Each map entry must be non-null, which
     * populuateIndirectMap ensures for both flagged axes.
     */
    private int[] getOriginalCoordinate(int coordinates[]) {
        int retCoordinates[] = new int[coordinates.length];
        for (int i = 0; i < retCoordinates.length; ++i) {
            if (i < indirectMapping.length) {
                if (i < coordinates.length) {

                    int newValue = coordinates[i];
                    if (newValue < indirectMapping[i].length) {
                        newValue = indirectMapping[i][newValue];
                    }
                    retCoordinates[i] = newValue;
                } else {
                    System.out.println("Trying to getOriginalCoordinate at axis: " + i + ", but coordinates array is size " + coordinates.length);
                }
            } else
                retCoordinates[i] = coordinates[i];
        }
        return retCoordinates;
    }

    /**
     * Visible to original for every axis through getOriginalMemberIndex; used where the input is a
     * visible cell address.
     */
    private int[] getOriginalCoordinates(int coordinate[]) {
        int newCoordinate[] = new int[coordinate.length];
        for (int i = 0; i < coordinate.length; ++i) {
            newCoordinate[i] = getOriginalMemberIndex(i, coordinate[i]);
        }
        return newCoordinate;
    }

    /**
     * @param axis0Position  visible position on axis 0, translated to its original index
     * @param axis1Position  visible position on axis 1, translated to its original index
     *
     * @return the actionable report names for the given member
     */
    public String[] getDrillThroughReportNames(int axis0Position,
                       int axis1Position)
        throws DataException, BadConnectionException {
        return super.getDrillThroughReportNames(getOriginalMemberIndex(0, axis0Position),
                                                getOriginalMemberIndex(1, axis1Position));
    }


    /**
     * @param reportName  The report name that will be used to perform the
     *                    drill-through, as obtained from the <em>getDrillThroughReportNames</em> method.
     * @param axis0Position  visible position on axis 0, translated to its original index
     * @param axis1Position  visible position on axis 1, translated to its original index
     * @param separateCubes Indicates that each RDBCube should be fetched separately.
     *
     * @return Returns the result set for the given drill report activity.
     */
    public RDBResultSet drillThrough(String reportName,
                     int axis0Position,
                     int axis1Position,
                     int separateCubes) throws DataException, BadConnectionException {
        return super.drillThrough(reportName,
                                  getOriginalMemberIndex(0, axis0Position),
                                  getOriginalMemberIndex(1, axis1Position),
                                  separateCubes);
    }


    /**
     * tuplePos is a visible position, translated before the base lookup.
     */
    public ITuple getRawTuple(int axisIndex, int tuplePos) {
        return super.getRawTuple(axisIndex, getOriginalMemberIndex(axisIndex, tuplePos));
    }

    /**
     * Drills down in the specified result axis on the specified member.
     *
     * @throws IndexOutOfBoundsException
     * @throws NotSupportedException
     */
    public void drillDown(int axisIndex,
                  int dimension,
                  int member)
        throws IndexOutOfBoundsException,
        BadConnectionException,
        DataException,
        NotSupportedException {
        // Parameters are checked in visible terms; member then becomes an original index for both
        // the reroot check and the base drill.
        checkParameters(axisIndex, dimension, member);
        member = getOriginalMemberIndex(axisIndex, member);

        IMDBOptions opts = getMDBOptions();

        // Reroot: process drilldown depending on the "drill-down to" mdbProperty.
        if (reRootedDimensions != null) {
            // Reroot lookup is by unique name, then by name. With roots set, a drill-down-to
            // option of 5 refuses any drill with -6515; option 4 refuses with -6520 when the
            // member equals the member resolved from the first root name, or when that name cannot
            // be resolved.
            IDimension dim = getDimension(axisIndex, dimension);
            String[] rootDimension = (String[])reRootedDimensions.get(dim.getUniqueName());
            if (rootDimension == null)
                rootDimension = (String[])reRootedDimensions.get(dim.getName());
            if (rootDimension != null && rootDimension.length > 0) {
                if (opts.getDrillDownTo() == 5)
                    throw new DataException(-6515);
                else if (opts.getDrillDownTo() == 4) {
                    IMember theMember = getMemberAt(axisIndex, dimension, member);
                    try {
                        if (theMember.equals(getMDMetaData().resolveMember(rootDimension[0], getBaseResultSet().getSourceCubes())))
                            throw new DataException(-6520);
                    } catch (NotFoundException nfe) {
                        throw new DataException(-6520);
                    }
                }
            }
        }

        // reset state prior to the drill and rehide members afterwards
        resetHiddenMembers();

        // Derived state was reset first, so the base drill works only with base indices;
        // hideMembers then reapplies the lists to the new tuples.
        super.drillDown(axisIndex, dimension, member);
        hideMembers();
    }

    /**
     * Drills up in the specified result axis on the specified member.
     *
     * @throws IndexOutOfBoundsException
     * @throws NotSupportedException
     */
    public void drillUp(int axisIndex, int dimension, int member)
        throws IndexOutOfBoundsException,
        BadConnectionException,
        DataException,
        NotSupportedException {
        // Parameters are checked in visible terms. member stays visible here because
        // drillUpNoCheck translates it itself, while getMemberAt below is given the translated
        // index.
        checkParameters(axisIndex, dimension, member);

        // Reroot: verify that we don't drillup to the rerooted dimension(s).
        IDimension dim = getDimension(axisIndex, dimension);
        // When a reroot map exists and this dimension has no root entry, the drill goes ahead
        // unchecked; without a reroot map the root checks below still run through
        // getDimensionRoot.
        if (reRootedDimensions != null && dim != null) {
            String[] rootDimension = (String[])reRootedDimensions.get(dim.getUniqueName());
            if (rootDimension == null)
                rootDimension = (String[])reRootedDimensions.get(dim.getName());
            if (rootDimension == null || rootDimension.length <= 0) {
                drillUpNoCheck(axisIndex, dimension, member);
                return;
            }
        }

        // Get a pointer to the member
        IMember memToDrill = getMemberAt(axisIndex, dimension,
                                         getOriginalMemberIndex(axisIndex, member));

        // Cleared when a root member is found above, respectively below, the drillup member
        int noRootAbove = 1;
        int noRootBelow = 1;
        IMember[] dimRoot;
        // Any failure while reading the roots is wrapped in DataException.
        try {
            assert dim != null;
            dimRoot = getDimensionRoot(dim.getUniqueName());
        } catch (Exception e) {
            throw new DataException(e);
        }
        // With roots and a resolved member, -6514 is thrown when a root equals the member before a
        // root above it is found. The drill proceeds when no root has a lower generation level, or
        // when no root at or below its level descends from it. Otherwise, or when the member is
        // null, the method returns without drilling.
        if (dimRoot != null && memToDrill != null) {
            // First, check whether any root member lies above the drillup member.
            // If none does, go ahead and make the call
            for (int i = 0; i < dimRoot.length; i++) {
                IMember currentRoot = dimRoot[i];
                if (currentRoot != null) {
                    if (currentRoot.equals(memToDrill)) {
                        throw new DataException(-6514);
                    }
                    if (currentRoot.getGenerationLevel() < memToDrill.getGenerationLevel()) {
                        noRootAbove = 0;
                        // break out of the loop
                        i = dimRoot.length;
                    }
                }
            }
            if (noRootAbove != 0) {
                drillUpNoCheck(axisIndex, dimension, member);
                return;
            }

            // Second, drill up only if no root member is a descendant of the
            // drillup member
            for (int i = 0; i < dimRoot.length; i++) {
                IMember currentRoot = dimRoot[i];
                if (currentRoot != null) {
                    if (currentRoot.getGenerationLevel() >= memToDrill.getGenerationLevel()) {
                        if (isDescendentInDimension(memToDrill, currentRoot)) {
                            noRootBelow = 0;
                            // break out of the loop
                            i = dimRoot.length;
                        }
                    }
                }
            }
            if (noRootBelow != 0) {
                drillUpNoCheck(axisIndex, dimension, member);
                return;
            }
        } else if (dimRoot == null) {
            // No roots could be found, so none sits above the drill member.
            drillUpNoCheck(axisIndex, dimension, member);
        }
    }

    /**
     * Collapses the specified member; hidden members are reset and not reapplied.
     *
     * @throws IndexOutOfBoundsException
     * @throws NotSupportedException
     */
    public void collapse(int axisIndex, int levelDepth, int member)
        throws IndexOutOfBoundsException,
        BadConnectionException,
        DataException,
        NotSupportedException {
        // Translated before the reset drops the map. Nothing is rebuilt afterwards, so getSchema
        // and getValue return base data until the next rebuild.
        int newMemberIndex = getOriginalMemberIndex(axisIndex, member);
        resetHiddenMembers();
        super.collapse(axisIndex, levelDepth, newMemberIndex);
    }

    /**
     * Checks whether the drilled down member is valid descendent of the root member.
     */
    private boolean isDescendentInDimension(IMember child, IMember root)
        throws IndexOutOfBoundsException,
        BadConnectionException,
        DataException,
        NotSupportedException {
        // Climbs from root through getParentOfMember while the parent's generation level is
        // greater than child's; it then returns true if that ancestor is child or child is among
        // the ancestor's siblings. Example: root at level 4 and child at level 2 climb to the
        // level-2 ancestor and compare it.
        IMember parent = getParentOfMember(root);
        if (parent != null && parent.getGenerationLevel() > child.getGenerationLevel()) {
            return isDescendentInDimension(child, parent);
        } else {
            assert parent != null;
            if (parent.equals(child))
                return true;
            else {
                // Siblings also need to be checked
                IMember[] sides = getSiblingsOfMember(parent);
                if (sides != null) {
                    for (int j = 0; j < sides.length; j++) {
                        IMember side = sides[j];
                        if (side != null && side.equals(child))
                            return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Drills up in the specified result axis on the specified member without the reroot checks.
     *
     * @throws IndexOutOfBoundsException
     * @throws NotSupportedException
     */
    public void drillUpNoCheck(int axisIndex,
                   int dimension,
                   int member)
        throws IndexOutOfBoundsException,
        BadConnectionException,
        DataException,
        NotSupportedException {
        // Takes a visible index, translated before the reset drops the map; the base drill-up then
        // runs and the lists are reapplied.
        int newMemberIndex = getOriginalMemberIndex(axisIndex, member);

        // reset state prior to the drill and rehide members afterwards
        resetHiddenMembers();

        super.drillUp(axisIndex, dimension, newMemberIndex);
        hideMembers();
    }

    /**
     * Determines whether the specified member is a calculated member
     *
     * @return true if the member is calculated and false otherwise
     */
    public boolean isCalculatedMember(int axisIndex, int tuplePosition, int memberPosition)
        throws IllegalArgumentException {
        // Only the tuple position is translated; memberPosition passes through unchanged.
        return super.isCalculatedMember(axisIndex, getOriginalMemberIndex(axisIndex, tuplePosition), memberPosition);
    }

    /**
     * Moves a dimension from the source axis to the destination axis.
     *
     * @param sourceAxis  Source axis coordinates
     * @param sourceMember  Source member coordinates (dimension of a given axis)
     * @param destAxis  Destination axis for the source member
     * @param destMember  Destination dimension for the source member
     *
     * @throws DataException if the coordinates are out of bounds or the pivot fails
     * @throws BadConnectionException if the connection to the data engine is lost
     * @throws NotSupportedException if the operation is not supported by the java
     *         result set or specified parameters.
     */
    public void pivot(int sourceAxis, int sourceMember,
                      int destAxis, int destMember)
        throws DataException, BadConnectionException, NotSupportedException {
        // Axes 0 to 3 and non-negative positions are accepted, and anything else raises -41022
        // before any state is touched; no index is translated here.
        if (sourceAxis < 0 || sourceAxis > 3 || sourceMember < 0
            || destAxis < 0 || destAxis > 3 || destMember < 0)
            throw new DataException(-41022);

        resetHiddenMembers();
        super.pivot(sourceAxis, sourceMember, destAxis, destMember);
        hideMembers();
        return;
    }

    /**
     * Reset before and rebuild after, since swapping axes invalidates per-axis flags and maps;
     * tuple items resolve their axis again on rebuild.
     */
    public void swapRowAndColumnAxes()
        throws DataException, BadConnectionException, NotSupportedException {
        resetHiddenMembers();
        super.swapRowAndColumnAxes();
        hideMembers();
    }

    /**
     * Only axes 0 and 1 are allowed, matching the two flagged axes, and positions must be
     * non-negative; upper bounds are not checked here.
     */
    private static void checkParameters(int axisIndex, int tuplePosition, int memberPosition)
        throws DataException {
        if (axisIndex < 0 || axisIndex > 1 ||
            tuplePosition < 0 || memberPosition < 0) {
            throw new DataException(-41022);
        }
    }

    /**
     * Applies data sorting to the Result using the sort specified.
     *
     * @param axisIndex      the axis to sort data in (-1 if no sort).
     * @param sort           the IDataSort to apply.
     *
     * @throws DataException if a cell value for the cell set is not available
     * @throws NotSupportedException if the operation is not supported by the java
     *         result set or specified parameters.
     */
    public void applyDataSort(int axisIndex,
                  IDataSort sort)
        throws DataException, NotSupportedException {
        // a null sort is passed on to clear the sort being replaced
        if (sort != null)
            sort.setTupleIndex(getOriginalMemberIndex(axisIndex, sort.getTupleIndex()));

        // reset state prior to sorting and rehide members afterwards
        resetHiddenMembers();

        // The caller's sort object now carries an original tuple index, translated in place above,
        // and the maps are cleared; the rebuild after sorting recomputes them for the new order.
        super.applyDataSort(axisIndex, sort);
        hideMembers();
    }


    /**
     * Only memberIndex goes through the visible-to-original map; tupleIndex reaches the base call
     * unchanged.
     */
    public void keepOnly(int axisIndex,
                 int tupleIndex,
                 int memberIndex)
        throws DataException, BadConnectionException, NotSupportedException {
        checkParameters(axisIndex, tupleIndex, memberIndex);
        memberIndex = getOriginalMemberIndex(axisIndex, memberIndex);

        // reset state prior to the change and rehide members afterwards
        resetHiddenMembers();

        super.keepOnly(axisIndex, tupleIndex, memberIndex);
        hideMembers();
    }

    /**
     * Every triple is checked before any state changes; as in the single form, only member indices
     * are translated.
     */
    public void keepOnly(int[] axisIndices,
                 int[] tupleIndices,
                 int[] memberIndices)
        throws DataException, BadConnectionException, NotSupportedException {
        // Check out of bounds params.
        for (int i = 0; i < axisIndices.length; i++)
            checkParameters(axisIndices[i], tupleIndices[i], memberIndices[i]);
        int[] translatedIndices = getOriginalMemberIndices(axisIndices, memberIndices);

        // reset state prior to the change and rehide members afterwards
        resetHiddenMembers();

        super.keepOnly(axisIndices, tupleIndices, translatedIndices);
        hideMembers();
    }

    /**
     * Same order as keepOnly: check, translate memberIndex only, reset, base call, rebuild.
     */
    public void removeOnly(int axisIndex,
                   int tupleIndex,
                   int memberIndex)
        throws DataException, BadConnectionException, NotSupportedException {
        checkParameters(axisIndex, tupleIndex, memberIndex);
        int newMemberIndex = getOriginalMemberIndex(axisIndex, memberIndex);

        // reset state prior to the change and rehide members afterwards
        resetHiddenMembers();

        super.removeOnly(axisIndex, tupleIndex, newMemberIndex);
        hideMembers();
    }

    /**
     * Every triple is checked before any state changes; only member indices are translated.
     */
    public void removeOnly(int[] axisIndices,
                   int[] tupleIndices,
                   int[] memberIndices)
        throws DataException, BadConnectionException, NotSupportedException {
        // Check out of bounds params.
        for (int i = 0; i < axisIndices.length; i++)
            checkParameters(axisIndices[i], tupleIndices[i], memberIndices[i]);
        int[] translatedIndices = getOriginalMemberIndices(axisIndices, memberIndices);

        // reset state prior to the change and rehide members afterwards
        resetHiddenMembers();

        super.removeOnly(axisIndices, tupleIndices, translatedIndices);
        hideMembers();
    }

    /**
     * Translates to an original index, updates the member lists and rebuilds through
     * showOnlyHiddenMembers, then lets the base set run its own showOnly with the same original
     * index. No reset happens around the base call.
     */
    public void showOnly(int axisIndex, int dimensionIndex, int memberIndex) throws IndexOutOfBoundsException, BadConnectionException, NotSupportedException {
        int[] axisIndices = new int[1];
        int[] dimensionIndices = new int[1];
        int[] memberIndices = new int[1];
        axisIndices[0] = axisIndex;
        dimensionIndices[0] = dimensionIndex;
        memberIndices[0] = memberIndex;
        int[] originalMemberIndices = getOriginalMemberIndices(axisIndices, memberIndices);
        showOnlyHiddenMembers(axisIndices, dimensionIndices, originalMemberIndices);
        super.showOnly(axisIndex, dimensionIndex, originalMemberIndices[0]);
    }

    /**
     * Same as the single form, applied to all positions at once.
     */
    public void showOnly(int[] axisIndices, int[] dimensionIndices, int[] memberIndices)
        throws IndexOutOfBoundsException, BadConnectionException, NotSupportedException {
        int[] originalMemberIndices = getOriginalMemberIndices(axisIndices, memberIndices);
        showOnlyHiddenMembers(axisIndices, dimensionIndices, originalMemberIndices);
        super.showOnly(axisIndices, dimensionIndices, originalMemberIndices);
    }

    /**
     * Same shape as showOnly, but the chosen members are added to the hidden lists, and the
     * display is rebuilt, before the base hideOnly runs.
     */
    public void hideOnly(int axisIndex, int dimensionIndex, int memberIndex) throws IndexOutOfBoundsException, BadConnectionException, NotSupportedException {
        int[] axisIndices = new int[1];
        int[] dimensionIndices = new int[1];
        int[] memberIndices = new int[1];
        axisIndices[0] = axisIndex;
        dimensionIndices[0] = dimensionIndex;
        memberIndices[0] = getOriginalMemberIndex(axisIndex, memberIndex);
        addHiddenMembers(axisIndices, dimensionIndices, memberIndices);
        super.hideOnly(axisIndex, dimensionIndex, memberIndices[0]);
    }

    public void hideOnly(int[] axisIndices, int[] dimensionIndices, int[] memberIndices)
        throws IndexOutOfBoundsException, BadConnectionException, NotSupportedException {
        int[] originalMemberIndices = getOriginalMemberIndices(axisIndices, memberIndices);
        addHiddenMembers(axisIndices, dimensionIndices, originalMemberIndices);
        super.hideOnly(axisIndices, dimensionIndices, originalMemberIndices);
    }


    /**
     * Drops the dimension's whole hidden list, then rebuilds; hidden tuple items are not touched.
     */
    public void showAll(int axisIndex, int dimensionIndex) throws IndexOutOfBoundsException, BadConnectionException, NotSupportedException {
        showAllInternal(axisIndex, dimensionIndex);
        hideMembers();
    }

    /**
     * Finds the list through the dimension in the base schema and removes it by identity, leaving
     * null when it was the only list; a dimension with no list changes nothing.
     */
    private void showAllInternal(int axisIndex, int dimensionIndex) throws IndexOutOfBoundsException {
        HiddenMemberList hiddenMemberList =
                findHiddenMemberList(super.getSchema().getAxisDescription(axisIndex).getDimensions()[dimensionIndex]);
        if (hiddenMemberList != null) {
            if (hiddenMemberLists.length == 1)
                hiddenMemberLists = null;
            else {
                HiddenMemberList[] newList = new HiddenMemberList[hiddenMemberLists.length - 1];
                int k = 0;
                for (int i = 0; i < hiddenMemberLists.length; ++i)
                    if (hiddenMemberLists[i] != hiddenMemberList)
                        newList[k++] = hiddenMemberLists[i];
                hiddenMemberLists = newList;
            }
        }
    }

    public void showAll(int[] axisIndices, int[] dimensionIndices) throws IndexOutOfBoundsException, BadConnectionException, NotSupportedException {
        for (int i = 0; i < axisIndices.length; ++i)
            showAllInternal(axisIndices[i], dimensionIndices[i]);
        hideMembers();
    }

    /**
     * Replaces all member lists with the parsed string; a null, blank or unparsable string leaves
     * an empty array, which hideMembers treats as no lists.
     */
    public void setHiddenMembers(String hiddenMembersStr) {
        hiddenMemberLists = parseMemberList(hiddenMembersStr);
        hideMembers();
    }

    /**
     * Joins each list's toString with ';', giving for example Dim1:a,b;Dim2:c, or an empty string
     * when there are no lists.
     */
    public String getHiddenMembers() {
        StringBuffer memberList = new StringBuffer(256);
        if (hiddenMemberLists != null) {
            for (int i = 0; i < hiddenMemberLists.length; ++i) {
                if (i > 0)
                    memberList.append(';');
                memberList.append(hiddenMemberLists[i].toString());
            }
        }
        return memberList.toString();
    }

    /**
     * Removes the parsed names from matching lists, ignoring lists for dimensions not stored;
     * emptied lists stay in place.
     */
    public void showMembers(String hiddenMembersStr) {
        HiddenMemberList[] hiddenMemberListToShow = parseMemberList(hiddenMembersStr);
        for (int i = 0; i < hiddenMemberListToShow.length; ++i)
            showHiddenMembers(hiddenMemberListToShow[i]);
        hideMembers();
    }

    /**
     * Merges the parsed lists into the stored ones by dimension name, ignoring case, then
     * rebuilds.
     */
    public void hideMembers(String hiddenMembersStr) {
        HiddenMemberList[] hiddenMemberListToHide = parseMemberList(hiddenMembersStr);
        for (int i = 0; i < hiddenMemberListToHide.length; ++i)
            addHiddenMembers(hiddenMemberListToHide[i]);
        hideMembers();
    }

    /**
     * An empty string clears all tuple items (showHiddenTuples(null) returns at once); any other
     * string replaces them with the parsed items. The argument must not be null.
     */
    public void setHiddenTuples(String tuples) {
        if (tuples.equals("")) {
            showHiddenTuples(null);
            hiddenTupleItems = null;
        } else
            setHiddenTuples(parseTupleList(tuples));
        hideMembers();
    }

    /**
     * Null, blank or unparsable input gives an empty array instead of an exception.
     */
    private HiddenMemberList[] parseMemberList(String hiddenMembersStr) {
        if (hiddenMembersStr == null || hiddenMembersStr.trim().length() == 0)
            return new HiddenMemberList[0];
        DimensionMemberListParser dimensionMemberListParser = new DimensionMemberListParser(hiddenMembersStr);
        try {
            dimensionMemberListParser.parse();
        } catch (InvalidPropertyException e) {
            return new HiddenMemberList[0];
        }
        return dimensionMemberListParser.getHiddenMemberList();
    }

    /**
     * Null or unparsable input gives an empty array. The parser yields parallel arrays, dimension
     * names per group and member tuples per group, and each pair becomes one HiddenTuple whose
     * axis is not yet resolved.
     */
    private HiddenTuple[] parseTupleList(String tuples) {
        if (tuples == null)
            return new HiddenTuple[0];
        TupleListParser tupleListParser = new TupleListParser(tuples);
        try {
            tupleListParser.parse();
        } catch (InvalidPropertyException e) {
            return new HiddenTuple[0];
        }
        String[][] dimensions = tupleListParser.getDimensions();
        String[][][] members = tupleListParser.getMembers();
        assert dimensions.length == members.length;
        HiddenTuple[] tupleArray = new HiddenTuple[dimensions.length];
        for (int i = 0; i < dimensions.length; ++i)
            tupleArray[i] = new HiddenTuple(dimensions[i], members[i]);
        return tupleArray;
    }

    /**
     * One item gives its toString alone; several are each wrapped in braces and joined with ", ",
     * for example {A:x}, {B:y}; no items give an empty string.
     */
    public String getHiddenTuples() {
        StringBuffer tupleList = new StringBuffer(256);
        if (hiddenTupleItems != null) {
            if (hiddenTupleItems.length > 1)
                tupleList.append('{');
            for (int i = 0; i < hiddenTupleItems.length; ++i) {
                if (i > 0)
                    tupleList.append(", {");
                tupleList.append(hiddenTupleItems[i].toString());
                if (hiddenTupleItems.length > 1)
                    tupleList.append('}');
            }

        }
        return tupleList.toString();
    }

    /**
     * Removes the parsed tuples from stored items and rebuilds, unless nothing is stored.
     */
    public void showTuples(String tupleList) {
        HiddenTuple[] hiddenTupleList = parseTupleList(tupleList);
        showHiddenTuples(hiddenTupleList);
    }

    /**
     * Hides every tuple on the matching axis except the parsed ones, replacing earlier tuples for
     * those dimensions.
     */
    public void showOnlyTuples(String tupleList) {
        HiddenTuple[] hiddenTupleList = parseTupleList(tupleList);
        showOnlyTuples(hiddenTupleList);
    }

    /**
     * Merges parsed items into stored ones by dimension prefix or appends them, then rebuilds.
     */
    public void hideTuples(String tupleList) {
        HiddenTuple[] hiddenTupleList = parseTupleList(tupleList);
        addHiddenTuples(hiddenTupleList);
        hideMembers();
    }

    /**
     * coords are visible positions, translated per axis before the base write; the rebuild
     * afterwards copies the new value into the visible cube.
     */
    public void setValue(int[] coords, Object value, Locale locale) throws DataException {
        coords = getOriginalCoordinates(coords);
        super.setValue(coords, value, locale);
        hideMembers();
    }

    /**
     * Lists the axis tuples of the base schema: tuples hidden by a member list are left out, and
     * each remaining tuple carries its current flag.
     */
    public HiddenTupleInfo[] getHiddenTupleInfo(int axisIndex) {
        ISchemaAxis axis = super.getSchema().getAxisDescription(axisIndex);
        ITuple[] allTuples = axis.getAllTuples();
        ArrayList tupleInfoList = new ArrayList();
        IDimension[] dims = axis.getDimensions();
        HiddenMemberList[] hiddenMemberLists = new HiddenMemberList[dims.length];
        for (int i = 0; i < hiddenMemberLists.length; ++i)
            hiddenMemberLists[i] = findHiddenMemberList(dims[i]);
        // useTupleArray is true when the flags cannot be used, because none are built or their
        // count differs from the axis's tuples; every tuple is then reported as not hidden.
        boolean useTupleArray = (hiddenTuples == null || hiddenTuples[axisIndex].length != allTuples.length);
        for (int i = 0; i < allTuples.length; ++i) {
            IMember[] members = allTuples[i].getMembers();
            String memberNames[] = new String[members.length];
            String memberDisplayNames[] = new String[members.length];
            boolean isMemberHidden = false;
            // Stops at the first member hidden by its dimension's list; such a tuple is not added,
            // so its partly filled name arrays are dropped.
            for (int j = 0; j < members.length && !isMemberHidden; ++j) {
                memberNames[j] = members[j].getUniqueName();
                memberDisplayNames[j] = members[j].getName();

                if (hiddenMemberLists[j] != null)
                    isMemberHidden = hiddenMemberLists[j].isMemberHidden(members[j]);
            }
            if (!isMemberHidden)
                tupleInfoList.add(new HiddenTupleInfo(memberNames, memberDisplayNames,
                                                      useTupleArray ? false : hiddenTuples[axisIndex][i]));
        }
        HiddenTupleInfo[] tupleInfos = new HiddenTupleInfo[tupleInfoList.size()];
        tupleInfoList.toArray(tupleInfos);
        return tupleInfos;
    }

    /**
     * Returns null for an axis index past the base schema. Each distinct member at dimensionIndex,
     * by exact unique name and in first-seen order, is listed once with whether its dimension's
     * list hides it.
     */
    public HiddenMemberInfo[] getHiddenMemberInfo(int axisIndex, int dimensionIndex) {
        ISchemaAxis axisDescriptions[] = super.getSchema().getAxisDescriptions();
        if (axisIndex >= axisDescriptions.length)
            return null;
        HiddenMemberList hiddenMemberList = findHiddenMemberList(axisDescriptions[axisIndex].getDimensions()[dimensionIndex]);
        ITuple[] allTuples = axisDescriptions[axisIndex].getAllTuples();
        ArrayList memberInfoList = new ArrayList();
        for (int i = 0; i < allTuples.length; ++i) {
            IMember curMember = allTuples[i].getMember(dimensionIndex);
            boolean foundDupe = false;
            for (Iterator it = memberInfoList.iterator(); it.hasNext() && !foundDupe; ) {
                HiddenMemberInfo memberInfo = (HiddenMemberInfo)it.next();
                if (curMember.getUniqueName().equals(memberInfo.getMember()))
                    foundDupe = true;
            }
            if (!foundDupe)
                memberInfoList.add(
                    new HiddenMemberInfo(curMember.getUniqueName(), curMember.getName(),
                                         hiddenMemberList != null && hiddenMemberList.isMemberHidden(curMember)));
        }
        HiddenMemberInfo[] memberInfos = new HiddenMemberInfo[memberInfoList.size()];
        memberInfoList.toArray(memberInfos);
        return memberInfos;
    }


    /**
     * True when the name holds any character from QuotableChars.
     */
    private static boolean needsQuotes(String memberName) {
        for (int i = 0; i < QuotableChars.length; ++i) {
            if (memberName.indexOf(QuotableChars[i]) >= 0)
                return true;
        }
        return false;
    }

    /**
     * Writes the name bare, or inside double quotes with each quote and backslash preceded by a
     * backslash. Example: a,b is written as "a,b" and x"y as "x\"y".
     */
    private static void addMemberToStrBuf(StringBuffer strBuf, String memberName) {
        if (!needsQuotes(memberName))
            strBuf.append(memberName);
        else {
            strBuf.append('"');
            int memberNameLen = memberName.length();
            for (int i = 0; i < memberNameLen; ++i) {
                char memberChar = memberName.charAt(i);
                if (memberChar == '"' || memberChar == '\\')
                    strBuf.append('\\');
                strBuf.append(memberChar);
            }
            strBuf.append('"');
        }
    }

    /**
     * Names hidden for one dimension. Stored names are matched against a member's name or unique
     * name, and the dimension name against a dimension's unique name or name, ignoring case in
     * both.
     */
    public static class HiddenMemberList {
        String dimensionName;
        String[] memberList;

        /**
         * A null list becomes empty, so memberList is never null.
         */
        public HiddenMemberList(String name, String[] memberList) {
            dimensionName = name;
            this.memberList = memberList;
            if (this.memberList == null)
                this.memberList = new String[0];
        }

        /**
         * Removes every stored name equal, ignoring case, to any given name, keeping the order of
         * the rest. Example: {a, B, c} with {b} leaves {a, c}.
         */
        void showMembers(String[] newlyShownMembers) {
            boolean[] remainMembers = new boolean[memberList.length];
            int removedMembers = 0;
            for (int i = 0; i < memberList.length; ++i) {
                remainMembers[i] = true;
                for (int j = 0; j < newlyShownMembers.length && remainMembers[i]; ++j)
                    if (memberList[i].equalsIgnoreCase(newlyShownMembers[j])) {
                        remainMembers[i] = false;
                        ++removedMembers;
                    }
            }
            String[] remainingList = new String[memberList.length - removedMembers];
            int k = 0;
            for (int i = 0; i < memberList.length; ++i)
                if (remainMembers[i])
                    remainingList[k++] = memberList[i];
            memberList = remainingList;
        }


        /**
         * Appends given names not already stored, ignoring case, in input order. Uniqueness is
         * checked only against stored names, so a name repeated within the input is added each
         * time.
         */
        public void addHiddenMembers(String[] newHiddenMembers) {
            boolean[] uniqueMembers = new boolean[newHiddenMembers.length];
            for (int i = 0; i < newHiddenMembers.length; ++i) {
                uniqueMembers[i] = true;
                for (int j = 0; j < memberList.length && uniqueMembers[i]; ++j)
                    if (newHiddenMembers[i].equalsIgnoreCase(memberList[j]))
                        uniqueMembers[i] = false;
            }
            int numNewUniqueMembers = 0;
            for (int i = 0; i < uniqueMembers.length; ++i)
                if (uniqueMembers[i])
                    ++numNewUniqueMembers;
            String[] newList = new String[memberList.length + numNewUniqueMembers];
            int i;
            for (i = 0; i < memberList.length; ++i)
                newList[i] = memberList[i];
            for (int j = 0; j < newHiddenMembers.length; ++j)
                if (uniqueMembers[j])
                    newList[i++] = newHiddenMembers[j];
            memberList = newList;
        }

        /**
         * True when any stored name equals the member's name or unique name, ignoring case.
         */
        public boolean isMemberHidden(IMember member) {
            for (int i = 0; i < memberList.length; ++i)
                if (memberList[i].equalsIgnoreCase(member.getName()) ||
                    memberList[i].equalsIgnoreCase(member.getUniqueName()))
                    return true;
            return false;
        }

        /**
         * Formats as dimension:name,name, quoting any part that holds a separator.
         */
        public String toString() {
            StringBuffer mbrList = new StringBuffer(256);
            addMemberToStrBuf(mbrList, dimensionName);
            mbrList.append(':');
            for (int i = 0; i < memberList.length; ++i) {
                if (i > 0)
                    mbrList.append(',');
                addMemberToStrBuf(mbrList, memberList[i]);
            }
            return mbrList.toString();
        }
    }

    /**
     * Tuples to hide for a group of dimensions, each tuple being member names in dimension order.
     * axisIndex must be resolved by setHiddenTupleAxisIndex before the item can mark flags. The
     * class is non-static, so each instance belongs to an enclosing result set.
     */
    private class HiddenTuple {

        /**
         * An array of dimension names on the axis
         */
        String dimensionNames[];


        /**
         * Member names as a list of tuples.
         *
         * The number of dimensionNames determines the fill pattern of this member.
         */
        String memberNames[][];

        /**
         * The axis index for this hidden tuple, set by setHiddenTupleAxisIndex.
         */
        int axisIndex = -1;

        /**
         * Stores both arrays as given, without copying.
         */
        HiddenTuple(String dims[], String tuples[][]) {
            dimensionNames = dims;
            memberNames = tuples;
        }

        /**
         * Parses dims:tuple;tuple, with comma-separated dimension and member names, through
         * BloxUtils. Without a ':' after the first character both fields stay null; clone passes
         * an empty string this way and then assigns the fields itself.
         */
        HiddenTuple(String tupleStr) {
            int dimIndex = tupleStr.indexOf(':');
            if (dimIndex > 0) {
                dimensionNames = BloxUtils.commaSeparatedStringToArray(tupleStr.substring(0, dimIndex));
                String[] tupleStrArray = BloxUtils.stringToArray(tupleStr.substring(dimIndex + 1), ';');
                memberNames = new String[tupleStrArray.length][];
                for (int i = 0; i < tupleStrArray.length; ++i)
                    memberNames[i] = BloxUtils.commaSeparatedStringToArray(tupleStrArray[i]);
            }
        }


        /**
         * Sets axisIndex to the axis holding all the named dimensions, or -1 if they are spread
         * over axes. Dimension names match by unique name or name, ignoring case. The index is
         * reset first, so a value from an earlier schema does not stand.
         */
        void setHiddenTupleAxisIndex(ISchema schema) {
            axisIndex = -1;
            if (dimensionNames == null) {
                return;
            }

            for (int i = 0; i < dimensionNames.length; ++i) {
                for (int j = 0; j < schema.getAxisCount(); ++j) {
                    ISchemaAxis axis = schema.getAxisDescription(j);
                    if (axis == null)
                        continue;
                    IDimension[] dims = axis.getDimensions();
                    if (dims != null) {
                        for (int k = 0; k < dims.length; ++k) {
                            if (dims[k].getUniqueName().equalsIgnoreCase(dimensionNames[i]) ||
                                dims[k].getName().equalsIgnoreCase(dimensionNames[i])) {
                                if (axisIndex == -1)
                                    axisIndex = j;
                                // A match on the same axis moves on to the next dimension of that
                                // axis; other axes are still scanned, so a name also found on a
                                // second axis ends with -1.
                                if (axisIndex == j)
                                    continue;
                                // dimensions spread over several axes
                                axisIndex = -1;
                                return;
                            }
                        }
                    }
                }
            }
        }


        /**
         * Removes only the first stored tuple equal to tuple, ignoring case per member; no match
         * changes nothing.
         */
        public void showTuples(String tuple[]) {
            for (int i = 0; memberNames != null && i < memberNames.length; ++i)
                if (sameTuple(memberNames[i], tuple)) {
                    // Copies the tuples before and after position i into an array one shorter.
                    String newMemberNames[][] = new String[memberNames.length - 1][];
                    System.arraycopy(memberNames, 0, newMemberNames, 0, i);
                    for (int j = i + 1; j < memberNames.length; ++j)
                        newMemberNames[j - 1] = memberNames[j];
                    memberNames = newMemberNames;
                    return;
                }

        }

        /**
         * Appends tuples not already stored, in input order; a null stored list counts as empty.
         * Uniqueness is checked against stored tuples only, so a tuple repeated within the input
         * is added each time.
         */
        public void addHiddenTuples(String tuples[][]) {
            ArrayList toBeAdded = new ArrayList();
            for (int i = 0; i < tuples.length; ++i) {
                if (!isTupleInList(tuples[i]))
                    toBeAdded.add(tuples[i]);
            }
            if (toBeAdded.size() == 0)
                return;

            int size = toBeAdded.size();
            if (memberNames != null)
                size += memberNames.length;
            String newMemberNames[][] = new String[size][];
            int i = 0;
            if (memberNames != null) {
                for (; i < memberNames.length; ++i)
                    newMemberNames[i] = memberNames[i];
            }
            for (Iterator it = toBeAdded.iterator(); it.hasNext(); )
                newMemberNames[i++] = (String[])it.next();
            memberNames = newMemberNames;
        }

        /**
         * False when no tuples are stored.
         */
        public boolean isTupleInList(String[] tuple) {
            if (memberNames != null) {
                for (int i = 0; i < memberNames.length; ++i)
                    if (sameTuple(memberNames[i], tuple))
                        return true;
            }
            return false;
        }

        /**
         * Matches a result tuple by each member's unique name or name; memberNames must be
         * non-null here.
         */
        public boolean isTupleInList(ITuple tuple) {
            for (int i = 0; i < memberNames.length; ++i)
                if (sameTuple(memberNames[i], tuple))
                    return true;
            return false;
        }

        /**
         * Equal when both have the same length and each pair matches ignoring case.
         */
        public boolean sameTuple(String[] tuple1, String[] tuple2) {
            if (tuple1.length != tuple2.length)
                return false;
            for (int i = 0; i < tuple1.length; ++i)
                if (tuple1[i].equalsIgnoreCase(tuple2[i]))
                    continue;
                else
                    return false;
            return true;

        }

        /**
         * Equal when the lengths match and each name equals, ignoring case, the member at the same
         * position by unique name or name, so dimension order must match the axis.
         */
        public boolean sameTuple(String tupleMembers[], ITuple tuple) {
            IMember[] members = tuple.getMembers();
            if (tupleMembers.length != members.length)
                return false;
            for (int i = 0; i < tupleMembers.length; ++i)
                if (tupleMembers[i].equalsIgnoreCase(members[i].getUniqueName()) ||
                    tupleMembers[i].equalsIgnoreCase(members[i].getName()))
                    continue;
                else
                    return false;
            return true;
        }


        /**
         * True when this item's dimension names, ignoring case, are a prefix of other's; a shorter
         * other or a null array ends in a caught exception and false. Example: (A) matches (A,B),
         * but (A,B) does not match (A).
         */
        public boolean sameDimension(HiddenTuple other) {
            try {
                for (int i = 0; i < dimensionNames.length; ++i)
                    if (dimensionNames[i].equalsIgnoreCase(other.dimensionNames[i]))
                        continue;
                    else
                        return false;
                return true;
            } catch (Exception e) {}
            return false;
        }

        /**
         * The copy shares both arrays with this item; assigning a new array to the copy's
         * memberNames, as showOnlyTuples does, leaves this item unchanged, while editing elements
         * in place affects both.
         */
        protected Object clone() {
            HiddenTuple ht = new HiddenTuple("");
            ht.dimensionNames = this.dimensionNames;
            ht.axisIndex = this.axisIndex;
            ht.memberNames = this.memberNames;
            return ht;
        }

        /**
         * Formats as dims:tuple;tuple with comma-separated, quoted-as-needed names; an item with
         * no dimension names gives an empty string.
         */
        public String toString() {
            if (dimensionNames == null)
                return "";
            StringBuffer tupleBuf = new StringBuffer(256);
            for (int i = 0; i < dimensionNames.length; ++i) {
                if (i > 0)
                    tupleBuf.append(',');
                HideShowResultSet.addMemberToStrBuf(tupleBuf, dimensionNames[i]);
            }
            tupleBuf.append(':');
            if (memberNames != null) {
                for (int i = 0; i < memberNames.length; ++i) {
                    if (i > 0)
                        tupleBuf.append(";");
                    for (int j = 0; j < memberNames[ i ].length; ++j) {
                        if (j > 0)
                            tupleBuf.append(',');
                        HideShowResultSet.addMemberToStrBuf(tupleBuf, memberNames[i][j]);
                    }
                }
            }
            return tupleBuf.toString();
        }
    }

}

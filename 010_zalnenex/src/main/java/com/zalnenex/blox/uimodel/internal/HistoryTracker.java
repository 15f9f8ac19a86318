/*
 * Records an undo history for a DataPeer by registering itself as the peer's event filter. Each
 * drill, pivot, sort, member-selection or similar event is turned into a localized action label,
 * and the peer's current query-related properties are captured as a HistoryEntry on the undo
 * stack. Undo and redo move entries between the two stacks and restore the target entry's snapshot
 * onto the peer, with tracking switched off while they run. Recording a new step empties the redo
 * stack, and the undo stack is trimmed from the bottom to the configured depth. The optional
 * listener is told after each recorded step, undo or redo.
 */
package com.zalnenex.blox.uimodel.internal;

import com.zalnenex.blox.filter.AllDataFilters;
import com.zalnenex.blox.filter.CollapseEvent;
import com.zalnenex.blox.filter.DataSortEvent;
import com.zalnenex.blox.filter.DataSortFilter;
import com.zalnenex.blox.filter.DrillDownEvent;
import com.zalnenex.blox.filter.DrillUpEvent;
import com.zalnenex.blox.filter.ExpandEvent;
import com.zalnenex.blox.filter.HideOnlyEvent;
import com.zalnenex.blox.filter.KeepOnlyEvent;
import com.zalnenex.blox.filter.MemberSelectEvent;
import com.zalnenex.blox.filter.MultipleDataFilterEvent;
import com.zalnenex.blox.filter.PivotEvent;
import com.zalnenex.blox.filter.QueryEvent;
import com.zalnenex.blox.filter.RemoveOnlyEvent;
import com.zalnenex.blox.filter.ShowAllEvent;
import com.zalnenex.blox.filter.ShowOnlyEvent;
import com.zalnenex.blox.filter.SingleDataFilterEvent;
import com.zalnenex.blox.filter.SwapAxisEvent;
import com.zalnenex.internal.data.DataPropertySet;
import com.zalnenex.internal.data.DimensionInfo;
import com.zalnenex.internal.data.peer.DataPeer;
import com.zalnenex.internal.data.peer.IExtendedResultSet;
import com.zalnenex.resource.ZalneNex;
import com.zalnenex.resource.Messages;
import com.zalnenex.server.data.IAxis;
import com.zalnenex.server.data.IMDMetaData;
import com.zalnenex.server.data.ISchema;
import com.zalnenex.server.data.ITuple;
import com.zalnenex.util.BadConnectionException;
import com.zalnenex.util.CouldNotCreateException;
import com.zalnenex.util.NotFoundException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Stack;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.InflaterInputStream;

/**
 * HistoryTracker is the component that records the operations (via the data event filter interfaces) 
 * that happen to a DataPeer so that undo and redo can be supported on those operations. A 
 * HistoryEntry represents an "undo step" being pushed onto a "history stack". For example, if the 
 * user does a drill-down operation, every query-relevant property needed to recreate the current data
 * is pushed onto the stack. On an undo that stack-entry will be popped and the properties from that
 * entry will be put onto the DataPeer, which then refreshes its result set.
 */
public class HistoryTracker implements AllDataFilters, DataSortFilter {

    private DataPeer dataPeer;

    /**
     * Both stacks keep their newest entry at the end (the top); index 0 is the oldest, which is
     * where depth trimming removes from.
     */
    private Stack undoStack = new Stack(), redoStack = new Stack();

    /**
     * May be null; every notification checks for that, and release() clears it.
     */
    private IHistoryNotify notifySink;

    // Tracking events flag and methods:
    private boolean trackDataEventsEnabled = true;

    /**
     * Replaced by the constructor argument; handleDataEvent keeps the undo stack at or below this
     * size.
     */
    private int undoDepth = 50;

    public HistoryTracker(DataPeer peer, IHistoryNotify notify, int undoDepth) {
        // Takes the locales from the peer itself, so labels follow the peer's locales.
        this(peer, notify, undoDepth, peer.getLocales());
    }

    public HistoryTracker(DataPeer dataPeer, IHistoryNotify notifySink, int undoDepth, Locale[] locales) {
        this.dataPeer = dataPeer;
        this.notifySink = notifySink;
        this.undoDepth = undoDepth;
        this.locales = locales;

        ascSort = ZalneNex.getLocalizedString(locales, "MODEL_SORT_ASCENDING");
        descSort = ZalneNex.getLocalizedString(locales, "MODEL_SORT_DESCENDING");
        unknownMsg = Messages.getLocalizedMessage(locales, -13384);
        
        // Indexed by axis number: entries 0 to 2 name those axes, and pivot() uses index 3 for any
        // higher axis number.
        AXIS_NAMES = new String[] { 
                Messages.getLocalizedMessage(locales, -13387), 
                Messages.getLocalizedMessage(locales, -13385), 
                Messages.getLocalizedMessage(locales, -13386),
                Messages.getLocalizedMessage(locales, -13384)
        };

        // From here on, the filter methods below record steps for this peer.
        dataPeer.addEventFilter(null, this);
    }

    /**
     * Detaches from the peer and drops the peer and the listener; a second call does nothing
     * because dataPeer is already null.
     */
    public void release() {
        if (dataPeer != null) {
            dataPeer.removeEventFilter(this);
            dataPeer = null;
            notifySink = null;
        }
    }

    public DataPeer getDataPeer() {
        return dataPeer;
    }

    public boolean isTrackDataEventsEnabled() {
        return trackDataEventsEnabled;
    }

    public void setTrackDataEventsEnabled(boolean trackDataEventsEnabled) {
        this.trackDataEventsEnabled = trackDataEventsEnabled;
    }

    /**
     * Records a step with a caller-given label even while tracking is off, by forcing the flag on
     * for just this call; the finally block puts back the previous value.
     */
    public void addUndoStep(String undoName) {
        boolean old = trackDataEventsEnabled;
        try {
            trackDataEventsEnabled = true;
            handleDataEvent(undoName);
        } finally {
            trackDataEventsEnabled = old;
        }
    }

    /**
     * Removes the last undo step. 
     */
    public void removeLastUndoStep() {
        // Discards the newest undo entry without touching the peer or the redo stack and without
        // notifying; on an empty stack Stack.pop throws EmptyStackException.
        undoStack.pop();
    }

    public int undoSize() {
        return undoStack.size();
    }

    public int redoSize() {
        return redoStack.size();
    }

    public void undo() throws Exception {
        // Undoes one step, the newest entry; an empty stack is a no-op.
        if (undoStack.size() > 0)
            undo((HistoryEntry) undoStack.get(undoStack.size() - 1));
    }

    public void redo() throws Exception {
        // Redoes one step, the newest redo entry; an empty stack is a no-op.
        if (redoStack.size() > 0)
            redo((HistoryEntry) redoStack.get(redoStack.size() - 1));
    }

    public Iterator iterateUndoStack() {
        // Walks from newest to oldest; see StackIterator.
        return new StackIterator(undoStack);
    }

    public Iterator iterateRedoStack() {
        return new StackIterator(redoStack);
    }

    /**
     * Undoes back to and including the given entry, which may sit below the top, and restores its
     * snapshot; an entry not on the undo stack is ignored with no notification.
     */
    public void undo(HistoryEntry entry) throws Exception {
        int index = undoStack.indexOf(entry);
        if (index == -1)
            return;

        boolean old = trackDataEventsEnabled;
        try {
            // While this flag is false, handleDataEvent returns at once, so events that reach this
            // filter during the restore add no entries and do not clear the redo stack.
            trackDataEventsEnabled = false;

            // Move the item from the undo stack to the redo stack:
            HistoryEntry current, previous = new HistoryEntry(dataPeer, null);
            // The present state is captured first and pushed onto redo with the top entry's
            // action; each further popped entry moves to redo carrying the action of the entry
            // popped after it, and the target is restored, not pushed. With undo stack A, B (B on
            // top) and undo(A): the snapshot S gets B's action, B gets A's action, both are
            // pushed, and A is restored, leaving redo as S, B.
            do {
                current = (HistoryEntry) undoStack.pop();
                previous.setAction(current.getAction());
                redoStack.push(previous);
                previous = current;

            } while (previous != entry);

            // A restore failure propagates after the flag is reset; by then the stacks have
            // already been moved and no notification is sent.
            previous.restore(dataPeer);
        } finally {
            trackDataEventsEnabled = old;
        }

        if (notifySink != null)
            notifySink.historyChanged(this);
    }

    /**
     * Mirror of undo(HistoryEntry): moves entries from the redo stack to the undo stack down to
     * the given entry and restores it; entries not on the redo stack are ignored.
     */
    public void redo(HistoryEntry entry) throws Exception {
        int index = redoStack.indexOf(entry);
        if (index == -1)
            return;

        boolean old = trackDataEventsEnabled;
        try {
            trackDataEventsEnabled = false;

            // Move the item from the redo stack to the undo stack:
            HistoryEntry current, previous = new HistoryEntry(dataPeer, null);
            // Same relabelling as in undo, so labels survive a round trip: from redo S, B, redo(B)
            // pushes a snapshot carrying A's action onto undo, the same label A had before.
            do {
                current = (HistoryEntry) redoStack.pop();
                previous.setAction(current.getAction());
                undoStack.push(previous);
                previous = current;

            } while (previous != entry);

            previous.restore(dataPeer);
        } finally {
            trackDataEventsEnabled = old;
        }

        if (notifySink != null)
            notifySink.historyChanged(this);
    }

    public void swapAxis(SwapAxisEvent event) throws Exception {
        // Each filter method only turns its event into a localized label; the state itself is read
        // from the peer in handleDataEvent.
        handleDataEvent(-13370, null);
    }

    public void query(QueryEvent event) throws Exception {
        handleDataEvent(-13371, null);
    }

    public void showAll(ShowAllEvent event) throws Exception {
        handleDataEvent(-13372, null);
    }

    public void collapse(CollapseEvent event) throws Exception {
        // The event's member name is the single message argument; a position that cannot be
        // resolved yields the unknown label.
        handleDataEvent(-13374, new Object[] { getEventMember(event) });
    }

    public void drillDown(DrillDownEvent event) throws Exception {
        handleDataEvent(-13376, new Object[] { getEventMember(event) });
    }

    public void drillUp(DrillUpEvent event) throws Exception {
        handleDataEvent(-13375, new Object[] { getEventMember(event) });
    }

    public void expand(ExpandEvent event) throws Exception {
        handleDataEvent(-13373, new Object[] { getEventMember(event) });
    }

    public void hideOnly(HideOnlyEvent event) throws Exception {
        // Multi-member events pass all member names as one comma-joined argument.
        handleDataEvent(-13379, new Object[] { getMemberList(event) });
    }

    public void keepOnly(KeepOnlyEvent event) throws Exception {
        handleDataEvent(-13377, new Object[] { getMemberList(event) });
    }

    public void removeOnly(RemoveOnlyEvent event) throws Exception {
        handleDataEvent(-13378, new Object[] { getMemberList(event) });
    }

    public void showOnly(ShowOnlyEvent event) throws Exception {
        handleDataEvent(-13380, new Object[] { getMemberList(event) });
    }

    public void dataSort(DataSortEvent event) throws Exception {

        // Only the first sort entry of the event is described.
        String axis = AXIS_NAMES[event.getAxisIndex(0)];

        // Removing a sort needs only the axis name; adding one also names the tuple and the
        // direction.
        if (!event.isRemoveDataSort()) {
            String dir = event.getAscending(0) ? ascSort : descSort;
            String tuple = getTupleName(event.getAxisIndex(0), event.getMemberIndex(0));
            handleDataEvent(-13443, new Object[] { axis, tuple, dir });
        } else {
            handleDataEvent(-13444, new Object[] { axis });
        }
    }

    /**
     * Builds a comma-separated list of the newly selected members, each resolved to its display
     * name through the result set's metadata, as the single argument of the label.
     */
    public void memberSelect(MemberSelectEvent event) {
        String[] members = event.getNewMembers();
        StringBuffer memberNames = new StringBuffer(500);

        IExtendedResultSet resultSet = dataPeer.getRawResultSet();
        IMDMetaData metaData = resultSet.getMDMetaData();

        for (int i = 0; i < members.length; i++) {
            if (memberNames.length() > 0)
                memberNames.append(", ");

            String memberName = members[i];
            String extraMsg = null;
            // Only the first matching suffix is stripped, and its label key, if any, is written with
            // the name. For "X.CHILDREN" the text becomes the localized CHILDREN_OF_ARG label
            // with the resolved name of X as its argument. ".MEMBERSET" is stripped with no label.
            for (int j = 0; j < memberSuffixes.length; j++) {
                if (memberName.endsWith(memberSuffixes[j][0])) {
                    memberName = memberName.substring(0, memberName.lastIndexOf(memberSuffixes[j][0]));
                    extraMsg = memberSuffixes[j][1];
                    break;
                }
            }

            try {
                // A failed lookup leaves the name with its suffix already stripped.
                memberName = metaData.resolveMember(memberName, resultSet.getSourceCubes(), false).getName();
            } catch (Exception e) {
                // keep the unresolved name
            }

            if (extraMsg != null)
                memberName = ZalneNex.getLocalizedString(locales, extraMsg, new Object[] { memberName });
            memberNames.append(memberName);
        }

        handleDataEvent(-13381, new Object[] { memberNames.toString() });

    }

    public void pivot(PivotEvent event) throws Exception {
        // Labels start as the unknown text, so a failed lookup still records a step.
        String byMember = unknownMsg;
        String intoAxis = unknownMsg;
        try {
            int newAxis = event.getNewAxis();
            // The moved dimension is the one at the old nest level on the old axis.
            byMember = getAxis(event.getOldAxis()).getDimensions()[event.getOldNestLevel()].getName();
            // Axis numbers above 2 all map to the last label; for example, 4 gives AXIS_NAMES[3].
            intoAxis = AXIS_NAMES[newAxis <= 2 ? newAxis : 3];
        } catch (Throwable th) {
            th.printStackTrace();
        }

        // The message id depends only on whether the target axis differs from the source axis;
        // both messages get the same two arguments.
        handleDataEvent(event.getNewAxis() != event.getOldAxis() ? -13382 : -13383,
                new Object[] { byMember, intoAxis });
    }

    /**
     * Joins the member name at each position of the event with ", "; an event of size zero gives
     * an empty string.
     */
    private String getMemberList(MultipleDataFilterEvent event) {
        StringBuffer memberNames = new StringBuffer(500);
        for (int i = 0; i < event.getSize(); i++) {
            if (memberNames.length() > 0)
                memberNames.append(", ");
            memberNames.append(getMemberName(event.getAxisIndex(i), event.getNestLevel(i), event.getMemberIndex(i)));
        }
        return memberNames.toString();
    }

    private String getEventMember(SingleDataFilterEvent event) {
        return getMemberName(event.getAxisIndex(), event.getNestLevel(), event.getMemberIndex());
    }

    /**
     * Picks the member at nestLevel within the tuple at memberIndex on the axis; a missing axis or
     * any failure, such as an out-of-range index, returns the unknown label instead of throwing.
     */
    private String getMemberName(int axisIndex, int nestLevel, int memberIndex) {
        try {
            IAxis axis = getAxis(axisIndex);
            if (axis == null)
                return unknownMsg;
            return axis.getTuple(memberIndex).getMember(nestLevel).getName();
        } catch (Throwable th) {
            th.printStackTrace();
            return unknownMsg;
        }
    }

    /**
     * Unlike getMemberName, joins the names of every member of the tuple, for example "A, B" for a
     * two-member tuple.
     */
    private String getTupleName(int axisIndex, int tupleIndex) {
        try {
            IAxis axis = getAxis(axisIndex);
            if (axis == null)
                return unknownMsg;

            StringBuffer tupleName = new StringBuffer(100);
            ITuple tuple = axis.getTuple(tupleIndex);
            for (int i = 0; i < tuple.getMemberCount(); i++) {
                if (i > 0)
                    tupleName.append(", ");
                tupleName.append(tuple.getMember(i).getName());
            }
            return tupleName.toString();
        } catch (Throwable th) {
            th.printStackTrace();
            return unknownMsg;
        }
    }

    /**
     * Returns null when there is no result set, no schema, or an index above the axis count.
     */
    private IAxis getAxis(int axisIndex) {
        IExtendedResultSet resultSet = dataPeer.getRawResultSet();
        if (resultSet == null)
            return null;

        ISchema schema = resultSet.getSchema();
        // The index just past the last axis addresses the slicer axis:
        if (schema != null && axisIndex <= schema.getAxisCount())
            return axisIndex == schema.getAxisCount() ? schema.getSlicerAxis() : schema.getAxisDescriptions()[axisIndex];
        return null;
    }

    /**
     * Formats the message with its arguments in the tracker's locales before recording it.
     */
    private void handleDataEvent(int messageId, Object[] args) {
        handleDataEvent(Messages.getLocalizedMessage(locales, messageId, args));
    }

    /**
     * Single recording path for all events: it captures the peer's state and pushes only if the
     * peer produced a query, so with no query the stacks and the listener are left alone.
     */
    private void handleDataEvent(String action) {
        if (!trackDataEventsEnabled)
            return;

        try {
            HistoryEntry entry = new HistoryEntry(dataPeer, action);
            if (!entry.hasQuery())
                return;

            // Drop the oldest entries to stay within the undo depth:
            while (undoStack.size() >= undoDepth)
                undoStack.remove(0);

            // A new step discards the redo branch right after the push; with undoDepth 50 and 50
            // entries, the loop above removed the oldest, so this push keeps 50.
            undoStack.push(entry);
            redoStack.clear();

            if (notifySink != null)
                notifySink.historyChanged(this);
        } catch (Exception e) {
            // Failures, such as the peer failing to generate its query, are printed and not
            // rethrown to the event source.
            e.printStackTrace();
        }
    }

    /**
     * Receives the tracker after each recorded step, undo or redo.
     */
    public interface IHistoryNotify {
        void historyChanged(HistoryTracker source);
    }

    ////////////////////////////////////////////////////////////////////////////
    ////////////////
    // HistoryEntry and related classes
    ////////////////
    ////////////////////////////////////////////////////////////////////////////
    ////////////////

    private String ascSort, descSort, unknownMsg;
    /**
     * Built once in the constructor from the locales, so they keep the language given at
     * construction.
     */
    private String[] AXIS_NAMES;
    private Locale[] locales;

    /**
     * Snapshot of the peer's query-related state: slicer dimensions, calculated members, sorts,
     * hidden members and tuples, the compressed query and, optionally, slicer member sets, plus a
     * display label.
     */
    static public class HistoryEntry {

        /**
         * Deflate-compressed UTF-8 query text; null when no query was supplied, which makes
         * hasQuery() false.
         */
        private byte[] compressedQueryBytes;

        private String action;

        private String[] slicer;

        private String calculatedMembers, rowSort, columnSort, hiddenMembers, hiddenTuples;

        /**
         * Maps a dimension unique name to its current member expressions; null unless
         * retainSlicerMemberSet was "true" at capture.
         */
        private HashMap slicerDimensions;

        /**
         * Reads everything from the peer at construction, so the entry holds the peer's state at
         * the moment it is built; a failure in generateQuery propagates to the caller.
         */
        public HistoryEntry(DataPeer peer, String action) throws Exception {
            this.action = action;
            slicer = peer.getSelectableSlicerDimensions();
            calculatedMembers = peer.getPropertyAsString("calculatedMembers");
            rowSort = peer.getPropertyAsString("rowSort");
            columnSort = peer.getPropertyAsString("columnSort");
            hiddenMembers = peer.getPropertyAsString("hiddenMembers");
            hiddenTuples = peer.getPropertyAsString("hiddenTuples");

            // Compress the query:
            setQuery(peer.generateQuery());

            if ("true".equals(peer.getPropertyAsString("retainSlicerMemberSet"))) {
                slicerDimensions = getSlicerCurrentMemberExpressions(peer);
            }

        }

        /**
         * Builds an entry from given values; slicerDimensions stays null, so restore leaves slicer
         * member sets alone.
         */
        public HistoryEntry(String query, String[] slicer, String calculatedMembers, String rowSort, String columnSort,
                String hiddenMembers, String hiddenTuples, String action) throws Exception {

            this.action = action;
            this.slicer = slicer;
            this.calculatedMembers = calculatedMembers;
            this.rowSort = rowSort;
            this.columnSort = columnSort;
            this.hiddenMembers = hiddenMembers;
            this.hiddenTuples = hiddenTuples;

            setQuery(query);
        }

        /**
         * Compresses with Deflate into an in-memory buffer; closing the stream before toByteArray
         * writes the final compressed block, without which the bytes would be incomplete.
         */
        private void setQuery(String query) throws Exception {
            // Compress the query:
            if (query != null) {
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                DeflaterOutputStream gos = new DeflaterOutputStream(bos);
                gos.write(query.getBytes("UTF-8"));
                gos.close();

                compressedQueryBytes = bos.toByteArray();
            }
        }

        public String getQuery() throws Exception {

            if (compressedQueryBytes == null)
                return null;

            // Inflates in 1000-byte chunks until end of stream and decodes as UTF-8, the inverse
            // of setQuery.
            InflaterInputStream igs = new InflaterInputStream(new ByteArrayInputStream(compressedQueryBytes));

            ByteArrayOutputStream query = new ByteArrayOutputStream();

            int BUFSIZE = 1000;
            byte[] buffer = new byte[BUFSIZE];
            while (true) {
                int bytesRead = igs.read(buffer);
                if (bytesRead == -1)
                    break;
                query.write(buffer, 0, bytesRead);
            }
            return new String(query.toByteArray(), "UTF-8");
        }

        public boolean hasQuery() {
            return compressedQueryBytes != null;
        }

        public String getAction() {
            return action;
        }

        public void setAction(String action) {
            this.action = action;
        }

        public String[] getSlicer() {
            return slicer;
        }

        public String getCalculatedMembers() {
            return calculatedMembers;
        }

        public String getRowSort() {
            return rowSort;
        }

        public String getColumnSort() {
            return columnSort;
        }

        public String getHiddenMembers() {
            return hiddenMembers;
        }

        public String getHiddenTuples() {
            return hiddenTuples;
        }

        /**
         * Restores the recorded state onto the given peer.
         * 
         * @param peer the target DataPeer
         * @throws Exception if a critical problem occurs.
         */
        public void restore(DataPeer peer) throws Exception {
            // Set the recorded data-related props on the peer's resolved properties:
            DataPropertySet props = (DataPropertySet) peer.getResolvedProperties();

            // Slicer, calculated members and hidden state go onto the property set, while both
            // sorts are cleared so the refreshed result set is built without them.
            props.setSelectableSlicerDimensions(slicer);
            props.setCalculatedMembers(calculatedMembers);
            props.setRowSort(null);
            props.setColumnSort(null);
            props.setHiddenMembers(hiddenMembers);
            props.setHiddenTuples(hiddenTuples);

            props.setQuery(getQuery());
            // Clearing first makes updateResultSet build from the restored query instead of
            // keeping the old result.
            peer.clearResultSet();
            peer.updateResultSet();

            // Set the sorts after state is restored to the data object:
            peer.setRowSort(rowSort);
            peer.setColumnSort(columnSort);

            // Put back the current member sets for the various selectable slicer dims
            if (slicerDimensions != null) {
                restoreSlicerCurrentMemberExpressions(peer, slicerDimensions);
            }

        }

        private void restoreSlicerCurrentMemberExpressions(DataPeer peer, HashMap slicerDims) throws Exception {
            // Scans the same axes, 2 and 3, as the capture; only dimensions present in the saved
            // map are set.
            for (int axis = 2; axis <= 3; axis++) {
                DimensionInfo[] dims = peer.getAxisDimensionInfo(axis);
                for (int i = 0; i < dims.length; i++) {
                    String[] expressions = (String[]) slicerDims.get(dims[i].getUniqueName());
                    if (expressions != null) {
                        peer.setCurrentMemberSetByExpressionsAction(dims[i], expressions);
                    }
                }
            }
        }

        /**
         * Assigns the field as well as returning it; dimensions with null or empty expressions are
         * left out.
         */
        private HashMap getSlicerCurrentMemberExpressions(DataPeer peer) throws CouldNotCreateException, NotFoundException,
                BadConnectionException {

            slicerDimensions = new HashMap();
            for (int axis = 2; axis <= 3; axis++) {
                DimensionInfo[] dims = peer.getAxisDimensionInfo(axis);
                for (int i = 0; i < dims.length; i++) {
                    String[] expressions = peer.getCurrentMemberExpressions(dims[i]);
                    if ((expressions != null) && (expressions.length > 0)) {
                        slicerDimensions.put(dims[i].getUniqueName(), expressions);
                    }
                }
            }
            return slicerDimensions;
        }
    }

    ////////////////////////////////////////////////////////////////////////////
    ////////////////
    // StackIterator and related classes
    ////////////////
    ////////////////////////////////////////////////////////////////////////////
    ////////////////
    public class StackIterator implements Iterator {

        // Iterates from the top of the stack (size-1) down to 0.
        private Stack stack;

        /**
         * Next position to return; counts down to -1.
         */
        private int index;

        /**
         * Reads the live stack rather than a copy, and the start index is fixed here; with size 3
         * it yields indexes 2, 1 and 0.
         */
        public StackIterator(Stack stack) {
            this.stack = stack;
            this.index = stack.size() - 1;
        }

        public boolean hasNext() {
            return index >= 0;
        }

        public Object next() {
            // Calling next past the end makes Stack.get throw ArrayIndexOutOfBoundsException.
            return stack.get(index--);
        }

        public void remove() {
            // no-op
        }
    }

    /**
     * Member expression suffixes and the keys of the localized labels shown in front of the member name
     * in the undo text. See the memberSelect() method for details.
     */
    static private String[][] memberSuffixes = {
            { ".CHILDREN", "CHILDREN_OF_ARG" },
            { ".SIBLINGS", "SIBLINGS_OF_ARG" }, { ".DESCENDANTS", "DESCENDANTS_OF_ARG" },
            { ".LEVEL", "LEVEL_OF_ARG" }, { ".LEAVES", "LEAVES_OF_ARG" }, { ".MEMBERSET", null }, };

}

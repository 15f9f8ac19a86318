package com.zalnenex.internal.data.peer;

import com.zalnenex.blox.data.calculation.Calculation;
import com.zalnenex.blox.data.rdb.RDBResultSet;
import com.zalnenex.internal.common.LogicalHeading;
import com.zalnenex.internal.data.DimensionInfo;
import com.zalnenex.internal.data.HiddenMemberInfo;
import com.zalnenex.internal.data.HiddenTupleInfo;
import com.zalnenex.internal.data.IMDBOptions;
import com.zalnenex.internal.data.MemberInfo;
import com.zalnenex.internal.data.MergedHeaderInfo;
import com.zalnenex.internal.util.BloxUtils;
import com.zalnenex.resource.ZalneNex;
import com.zalnenex.resource.Messages;
import com.zalnenex.server.data.AbstractResultSet;
import com.zalnenex.server.data.ChildrenOf;
import com.zalnenex.server.data.DescendantsOf;
import com.zalnenex.server.data.GenerationOf;
import com.zalnenex.server.data.IAxis;
import com.zalnenex.server.data.ICube;
import com.zalnenex.server.data.IDataSort;
import com.zalnenex.server.data.IDimension;
import com.zalnenex.server.data.IFilter;
import com.zalnenex.server.data.IGeneration;
import com.zalnenex.server.data.IHierarchy;
import com.zalnenex.server.data.IMDMetaData;
import com.zalnenex.server.data.IMDQuery;
import com.zalnenex.server.data.IMember;
import com.zalnenex.server.data.IMemberExpression;
import com.zalnenex.server.data.IMemberSet;
import com.zalnenex.server.data.IQuery;
import com.zalnenex.server.data.IQueryAxis;
import com.zalnenex.server.data.IResultSet;
import com.zalnenex.server.data.ISchema;
import com.zalnenex.server.data.ISchemaAxis;
import com.zalnenex.server.data.ISlicerAxis;
import com.zalnenex.server.data.ITuple;
import com.zalnenex.server.data.LeavesOf;
import com.zalnenex.server.data.Member;
import com.zalnenex.server.data.MemberSet;
import com.zalnenex.server.data.SiblingsOf;
import com.zalnenex.server.data.SlicerAxis;
import com.zalnenex.server.data.Tuple;
import com.zalnenex.server.data.mdxquery.MDXQueryModel;
import com.zalnenex.server.data.odbo.ODBOMetaData;
import com.zalnenex.util.BadConnectionException;
import com.zalnenex.util.CantLockDataBaseException;
import com.zalnenex.util.CouldNotCreateException;
import com.zalnenex.util.DataException;
import com.zalnenex.util.InvalidPropertyException;
import com.zalnenex.util.Message;
import com.zalnenex.util.MutableString;
import com.zalnenex.util.NotAuthorizedException;
import com.zalnenex.util.NotAvailableException;
import com.zalnenex.util.NotFoundException;
import com.zalnenex.util.NotSupportedException;
import com.zalnenex.util.ObjectComparator;
import com.zalnenex.util.PropertyMap;
import com.zalnenex.util.TextFormat;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Axis ids follow one convention throughout: -1 is the slicer, 0 and 1 are schema axes of the
 * wrapped result set, 2 is the page virtual axis and 3 the warehouse virtual axis; ids 2 and 3
 * never reach the wrapped result set directly and are first mapped to a slicer position.
 */
class ExtendedResultSet implements IExtendedResultSet {

    /**
     * The wrapped result set; replaced only by setResultSet, and almost every public method either
     * reads its schema or delegates to it.
     */
    private IResultSet resultSet;
    /**
     * Metadata used for member resolution and navigation; getChildren checks it for null and
     * throws NotAvailableException, while most other member methods dereference it directly.
     */
    private IMDMetaData metaData;

    /**
     * Ordered identifiers of the slicer dimensions shown on the page axis (id 2); the position of
     * an identifier here is the index callers use, and mapVirtualAxisIndexToSlicerAxisIndex turns
     * it into the slicer position.
     */
    private Vector pageDimensions;
    /**
     * Same as pageDimensions for the warehouse axis (id 3); createVirtualAxes appends here every
     * slicer dimension that is on neither list, so by default all slicer dimensions start out
     * warehoused.
     */
    private Vector warehouseDimensions;

    /**
     * Source tag passed to each Message created here for tracing.
     */
    private String messageString;
    /**
     * Created once per instance; clearCache empties it but never replaces it.
     */
    private IDimensionCache iDimensionCache = new IDimensionCache();

    /**
     * Maps a dimension unique name or display name to an array of root member unique names; only
     * element 0 is used, and it is read when an ExtendedDimension is first created, by pivot and
     * by getMemberExpressions.
     */
    public Map reRootedDimensions;
	/**
	 * Prefix and suffix passed to IMember.getDisplayName by getIMemberDisplayName; both stay null
	 * until setMemberNamePruneDelimiters is called.
	 */
	private String memberNameRemovePrefix;
	private String memberNameRemoveSuffix;
    /**
     * Set to true by setResultSet, pivot, executeNewQuery, the drill calls, applyFilters, keepOnly
     * and removeOnly; nothing here sets it back after construction.
     */
    private boolean hasDataChanged;
    /**
     * Turned on by dataPropertyChanged and setMDXForDimensions and cleared by each
     * refresh(boolean, ...) call whether or not a refresh ran.
     */
    private boolean needsRefresh = false;
    /**
     * Also passed as the axis id in getUniqueIdentifierForResultSetDimension(NOT_FOUND, ii): its
     * value -1 is the slicer axis id, so those calls ask for slicer dimension identifiers.
     */
    private static final int NOT_FOUND = -1;
    /**
     * Names of dimensions the end user merged; stays null until setMergedDimensions, and
     * getMergedDimensionsWithMultHier returns null while it is null.
     */
    private String mergedDimensions[] = null;
    /**
     * Member tree text is written as a script block assigning one single-quoted string whose
     * elements are separated by "|"; an empty tree is written as the empty quoted string.
     */
    private static final String JS_OPEN_TAG = "<SCRIPT LANGUAGE=\"JavaScript\">\r\n";
    private static final String JS_CLOSE_TAG = "\r\n</SCRIPT>";
    private static final String JS_DELIMITER = "|";
    private static final String JS_EMPTY_ARRAY_STR = "''";
    private static final String JS_ARRAY_STR_OPEN = "'";
    private static final String JS_ARRAY_STR_CLOSE = "'";
    /**
     * Heading found to have moved by findDimensionToInsertAfter; kept between calls and read by
     * mergedUnusedHeadings when it repositions the moved heading.
     */
    private String dimensionMoved = null;
    /**
     * Unused headings from the previous mergedUnusedHeadings call, compared against the current
     * ones to detect a single moved heading; null before the first call.
     */
    private String[] previousUnusedHeadings;
	/**
	 * Read by getCurrentMemberExpressions(IDimension, ...) when it resolves stored expressions;
	 * methods that take a strictMemberMode parameter use their parameter instead, which shadows
	 * this field.
	 */
	private boolean strictMemberMode = true;
    /**
     * Scratch buffer for sbAppendInt; 20 chars exceed the 11 needed for the longest int, sign
     * included.
     */
    private char[] numConvertBuf = new char[20];

    /**
     * metaData and messageString are assigned before setResultSet because createVirtualAxes, run
     * from there, already resolves slicer identifiers and may log with messageString.
     */
    ExtendedResultSet(IResultSet resultSet, IMDMetaData metaData, String messageString) {
        this.metaData = metaData;
        this.messageString = messageString;
        setResultSet(resultSet);
        // setResultSet marks the data as changed; a freshly constructed wrapper reports no change,
        // so the flag is reset afterwards.
        hasDataChanged = false;
    }

    /**
     * Keeps the existing page and warehouse lists so the user's arrangement survives a new result
     * set; createVirtualAxes then drops identifiers that left the slicer and warehouses new ones.
     * The dimension cache is not cleared here.
     */
    void setResultSet(IResultSet resultSet) {
        this.resultSet = resultSet;
        // The lists are created only on the first call; later calls reuse them.
        if (pageDimensions == null)
            pageDimensions = new Vector();
        if (warehouseDimensions == null)
            warehouseDimensions = new Vector();
        createVirtualAxes();
        hasDataChanged = true;
        needsRefresh = false;
    }

    public void clearCache() {
        iDimensionCache.clear();
    }

    public void setMemberNamePruneDelimiters(String prefix, String suffix) {
    	memberNameRemovePrefix = prefix;
    	memberNameRemoveSuffix = suffix;
    }

    /**
     * Reconciles both virtual lists with the current slicer. The clones serve as "not yet seen"
     * lists: each slicer identifier found in a clone is removed from that clone and keeps its
     * place in the real list, and an identifier found in neither is appended to
     * warehouseDimensions. Whatever is left in the clones after the loop has left the slicer and
     * is removed from the real lists. Example: page [A], warehouse [B, C], slicer now A, C, D:
     * leftovers are page [] and warehouse [B], D is appended, giving page [A] and warehouse [C,
     * D].
     */
    private void createVirtualAxes() {
        ISlicerAxis slicerAxis = resultSet.getSchema().getSlicerAxis();
        // Without a slicer axis both lists are left as they are.
        if (slicerAxis == null)
            return;
        Vector pageDims = (Vector) pageDimensions.clone();
        Vector warehouseDims = (Vector) warehouseDimensions.clone();
        int count = slicerAxis.getNestedDimensionCount();
        for (int ii = 0; ii < count; ii++) {
            String dimId =
            getUniqueIdentifierForResultSetDimension(NOT_FOUND , ii);
            // An identifier that could not be read (lookup logged and returned null) is placed on
            // neither list.
            if (dimId == null)
                continue;
            // removeElement reports whether the identifier was present, so a dimension already on
            // the page keeps its place and is not also warehoused.
            if (pageDims.removeElement(dimId))
                continue;
            if (warehouseDims.removeElement(dimId))
                continue;
            warehouseDimensions.addElement(dimId);
        }

        // Identifiers still in the page clone were not seen on the slicer and are dropped from the
        // page.
        for (Enumeration e = pageDims.elements(); e.hasMoreElements(); )
            pageDimensions.removeElement(e.nextElement());

        for (Enumeration e = warehouseDims.elements(); e.hasMoreElements(); )
            warehouseDimensions.removeElement(e.nextElement());
    }

    public boolean hasDataChanged() {
        return hasDataChanged;
    }

    /**
     * useAliases clears the dimension cache so display-name keys and dimension state are rebuilt
     * on next use. The return value only says whether the property is one of those in
     * listenersNeedUpdating; needsRefresh accumulates with OR, so a later unrelated property
     * cannot switch it off before a refresh.
     */
    public boolean dataPropertyChanged(String propertyName) {
        if (propertyName.equalsIgnoreCase("useAliases")) {
            this.clearCache();
        }
        boolean changed = false;
        if(listenersNeedUpdating(propertyName)) {
            changed = true;
        }
        needsRefresh = needsRefresh || changed;
        return changed;
    }

    /**
     * Case-insensitive check against a fixed list of ten property names; any other name returns
     * false, and a null name throws NullPointerException on the first equalsIgnoreCase call.
     */
    public static boolean listenersNeedUpdating(String propertyName) {
         if (propertyName.equalsIgnoreCase("suppressMissing")
         ||  propertyName.equalsIgnoreCase("suppressMissingRows")
         ||  propertyName.equalsIgnoreCase("suppressMissingColumns")
         ||  propertyName.equalsIgnoreCase("suppressZeros")
         ||  propertyName.equalsIgnoreCase("suppressDuplicates")
         ||  propertyName.equalsIgnoreCase("suppressNoAccess")
         ||  propertyName.equalsIgnoreCase("useAliases")
         ||  propertyName.equalsIgnoreCase("aliasTable")
         ||  propertyName.equalsIgnoreCase("internalSortEnabled")
         ||  propertyName.equalsIgnoreCase("parentFirst"))
             return true;
         return false;
    }

    public IMDMetaData getMDMetaData() {
        return metaData;
    }

    /**
     * Id 2 selects the page list and every other id the warehouse list. When the slicer is
     * missing, both lists are replaced with empty ones as a side effect and an empty array is
     * returned. The result follows the order of the virtual list, not the slicer order, and list
     * entries without a matching slicer identifier are left out.
     */
    private IDimension[] getDimensionInVirtualAxis(int virtualAxisId) {
        Vector selectedHeadingNames = new Vector();
        ISlicerAxis slicerAxis = resultSet.getSchema().getSlicerAxis();
        if (slicerAxis == null) {
            pageDimensions = new Vector();
            warehouseDimensions = new Vector();
        } else {
            Vector dimensionIds = (virtualAxisId == 2)?
                pageDimensions: warehouseDimensions;
            IDimension[] dimensions = slicerAxis.getDimensions();
            int count = slicerAxis.getNestedDimensionCount();
            // Slicer identifiers are read once into an array so the nested loop below does not
            // query the result set per comparison.
            String dimIds[] = new String[count];
            for (int ii = 0; ii < count; ii++) {
                dimIds[ii] = getUniqueIdentifierForResultSetDimension
                    (NOT_FOUND , ii);
            }
            for (Enumeration e = dimensionIds.elements(); e.hasMoreElements(); ) {
                String id = (String) e.nextElement();
                for (int ii = 0; ii < count; ii++) {
                    String dimId = dimIds[ii];
                    if (dimId == null) continue;
                    if (dimId.equals(id)) {
                        // The first slicer position with the same identifier supplies the
                        // IDimension, taken from the same position in the slicer's dimension
                        // array.
                        selectedHeadingNames.addElement(dimensions[ii]);
                        break;
                    }
                }
            }
        }
        IDimension[] ret = new IDimension[selectedHeadingNames.size()];
        selectedHeadingNames.copyInto(ret);
        return ret;
    }

    /**
     * Matches by display name first over all dimensions, and only if none matches, by unique name,
     * both ignoring case. Example: dimensions [Time, Product] and "product" give 1 in the first
     * pass; "[Product]" gives 1 in the second pass if that is Product's unique name. A null name
     * or array returns -1 without logging.
     */
    private int getDimensionIndex(String dimensionDisplayName,
                                  IDimension[] dimensions) {
        if (dimensionDisplayName == null || dimensions == null) return NOT_FOUND;
        int ii;
        for (ii = 0; ii < dimensions.length; ii++) {
            if (dimensionDisplayName.equalsIgnoreCase(dimensions[ii].getName())) {
                break;
            }
        }

        // A loop that finds nothing leaves ii equal to the array length, which serves as the
        // not-found signal for the next pass.
        if (ii == dimensions.length) {
            for (ii = 0; ii < dimensions.length; ii++) {
                if (dimensionDisplayName.equalsIgnoreCase(dimensions[ii].getUniqueName())) {
                    break;
                }
            }
        }

        // On failure the searched names are logged at debug level, with "null" standing for
        // missing entries, before -1 is returned.
        if (ii == dimensions.length) {
            StringBuffer dimensionsString = new StringBuffer();
            for (int jj = 0; jj < dimensions.length; jj ++) {
                dimensionsString.append((dimensions[jj] != null)?
                                         dimensions[jj].getName(): "null");
                if (jj != dimensions.length - 1) {
                    dimensionsString.append(", ");
                }
            }
            new Message(Message.DEBUG, messageString,
                "Error in getDimensionIndex. Dimension " +
                dimensionDisplayName + " not found in dimensions " +
                dimensionsString).sendTrace();


            return NOT_FOUND;
        }
        return ii;
    }

    public boolean setDimensionsOnPageAxis(String[] displayNames) {
        return setSelectableSlicerDimensions (displayNames);
    }

    /**
     * Each name is resolved to a slicer identifier; names that are unknown or not on the slicer
     * are skipped and make the result false, but the resolved ones are still applied. The page
     * list is replaced by the resolved identifiers in the given order and each is removed from the
     * warehouse; createVirtualAxes then appends the former page dimensions, now on neither list,
     * to the end of the warehouse. Example: page [A], call with ["B"]: page becomes [B], B leaves
     * the warehouse and A is appended to it.
     */
    public boolean setSelectableSlicerDimensions(String[] displayNames) {
        /* Note: Get the slicer axis dimensions.
         * Check if the new specified dimension names are the names of dimensions
         * on the slicer axis.  If they are, set the dimensions in the page virtual axis
         * (and thereby taking it out of the others warehouse virtual axis).
         */
        boolean ret = true;
        int n = displayNames.length;
        Vector pD = new Vector();
        for ( int ii = 0; ii < n; ii++) {
            String dimId = getUniqueIdForDimensionOnSlicerAxis (displayNames[ii]);
            if (dimId == null) {
                continue;
            }
            pD.addElement(dimId);
        }
        if (pD.size() != n) {
            ret = false;
        }
        pageDimensions = new Vector();
        for (Enumeration e = pD.elements(); e.hasMoreElements(); ) {
        	   String dId = (String) e.nextElement();
           pageDimensions.addElement(dId);
           if(warehouseDimensions.contains(dId)){
		   warehouseDimensions.removeElement(dId);
	   }
        }
        createVirtualAxes();
        return ret;
    }

    public void setMergedDimensions(String mergedDimensions[]) {
            this.mergedDimensions =mergedDimensions;
    }

    public String[] getMergedDimensions() {
            return mergedDimensions;
    }

    /**
     * Finds which merged dimensions have several hierarchies among the warehoused dimensions. Each
     * merged name is put in two forms, bracketed ("[Product]") and bare ("Product"), and the
     * warehouse is scanned in order: an exact unique-name or name match stops the scan without
     * adding, while a name or unique name that merely starts with the merged name adds the bare
     * name and stops. Example: merged "Product" and a warehoused unique name "[Product].[Manager]"
     * add "Product". Returns null when nothing is merged or nothing qualifies.
     */
    public String[] getMergedDimensionsWithMultHier() {

        String[] selectedRows = mergedDimensions;
        IDimension unusedDims[] = this.getWarehousedDimensions();
        if(selectedRows == null || unusedDims == null)
            return null;
        Vector dimensionsWithMultHier = new Vector();
        for (int ii=0; ii<selectedRows.length; ii++){
            String currName = selectedRows[ii];
            String clickedDimName = null;
            String currUniqueName = null;

            // Merged names must be non-empty, since charAt(0) is read before any length check.
            int strLength = currName.length();
            //get unique name to compare to unused dimensions unique names
            if ((currName.charAt(0) == '[')&& (currName.charAt(strLength-1) == ']')){
                currUniqueName = currName;
                clickedDimName = currName.substring(1, strLength-1);
            }
            else {
                currUniqueName = "[" + currName + "]";
                clickedDimName = currName;
            }

            for (int jj=0; jj < unusedDims.length; jj++) {
                IDimension unusedDim = unusedDims[jj];
                // Entries lacking a dimension, unique name or name are logged and skipped rather
                // than compared.
                if (unusedDim == null || unusedDim.getUniqueName() == null ||  unusedDim.getName() == null){
                    new Message(Message.DEBUG, this.getClass().getName(), "Error in setRawResultSet, " + jj + "th unusedDims contains a null").sendTrace();
                    continue;
                }
                // Whichever of an exact match or a prefix match comes first in warehouse order
                // decides for this merged name.
                if (unusedDim.getUniqueName().equalsIgnoreCase(currUniqueName) || (unusedDim.getName().equals(clickedDimName)))
                    break;
                else if (unusedDim.getName().startsWith(clickedDimName) || (unusedDim.getUniqueName().startsWith(currUniqueName))){
                    dimensionsWithMultHier.addElement(clickedDimName);
                    break;
                }
            }
        }

        if (dimensionsWithMultHier.size() == 0)
            return null;
        else
            return (String[])dimensionsWithMultHier.toArray(new String[dimensionsWithMultHier.size()]);
    }

    /*
     * Merges the unused headings of the result set with the dimensions
     * merged by the end user (clickedDimensions).
     * 3 types of display names in input:
     * 1. physical names ->
     *  1a. single hierarchy
     *  1b. multiple hierarchies on selected logical dim
     * 2. logical names with multiple hierarchies
     * 3. logical names
     * For case 1b - we only want to show one name - the logical name.
     * For case (1b, 2) - we want to take this into account when deciding where
     *  on the screen to place the merged dimension
     */
    public String[] mergedUnusedHeadings(Vector displayNames, String[] unusedHeadings, String[] clickedDimensions, String[] unusedRows, String[] unusedColumns, String[] unusedPage, int[] altAxisIndex) {
        // Each unused heading is tested against every clicked dimension that is a prefix of it,
        // and the last such match decides. For a match, the count of that dimension's other
        // hierarchies on rows, columns and page selects the case: 0 adds the heading under the
        // logical name, 1 drops it, 2 or more shows it under its own name. A heading with no
        // deciding match is added as its own heading. Positions come from altAxisIndex when it has
        // an entry for the heading's index, otherwise the index itself.
        for (int ii=0; ii < unusedHeadings.length; ii++){
                String newDimToAdd = unusedHeadings[ii];
                boolean foundLogicalMatch = false;
                //Look thru separate dimensions on rows for match
                if (clickedDimensions != null) {
                    for (int jj=0; jj < clickedDimensions.length; jj++){
                            String endUserMergedDimension = clickedDimensions[jj];
                            if (newDimToAdd.startsWith(endUserMergedDimension)) {
                                    foundLogicalMatch = true;
                                    int numOfOtherHiersOnAxis = numOfTimesAnAxisContainsMultiHierOfMergedDim(endUserMergedDimension, unusedRows, unusedColumns, unusedPage);
                                    // The logical heading is looked up through
                                    // LogicalHeading.equals with the clicked name, so hierarchies
                                    // of one dimension gather on one heading.
                                    LogicalHeading dimInDisplayNames = getLogicalHeadingWithDisplayName(endUserMergedDimension, displayNames);
                                    // Example: clicked "Product", unused headings ["Product.Main",
                                    // "Product.Alt"] and no Product hierarchy on any axis: count
                                    // 0, so the first heading creates LogicalHeading(0,
                                    // "Product.Main", "Product") and the second is added to it
                                    // with position 1.
                                    switch (numOfOtherHiersOnAxis){
                                        case(0):
                                            //if dimension has not yet been added...
                                             if (dimInDisplayNames==null) {
                                                //use the position in the alt axis when one is given
                                                int pos = (altAxisIndex != null && ii < altAxisIndex.length)? altAxisIndex[ii]: ii;
                                                displayNames.addElement(new LogicalHeading(pos, newDimToAdd, endUserMergedDimension));
                                            }
                                            else {
                                                //add physical name to existing dimension
                           		    int pos = (altAxisIndex != null && ii < altAxisIndex.length)? altAxisIndex[ii]: ii;
                                                dimInDisplayNames.addPhysicalDimensionNameAndIndex(newDimToAdd, pos );
                                             }
                                            break;
                                        // One hierarchy of the merged dimension is already on an
                                        // axis: foundLogicalMatch stays true, so the heading is
                                        // neither grouped nor added on its own.
                                        case(1):
                                            break;
                                        // Two or more hierarchies on the axes: clearing the flag
                                        // lets the heading be added under its own physical name
                                        // below.
                                        default:
                                            foundLogicalMatch = false;
                                    }
                            }
                    }
                }
                if (!foundLogicalMatch) {
                    //use the position in the alt axis when one is given
                    int pos = (altAxisIndex != null && ii < altAxisIndex.length)? altAxisIndex[ii]: ii;
                    displayNames.addElement(new LogicalHeading(pos, newDimToAdd, newDimToAdd));
                }
        }

        //fix position of dimension moved
        String dimensionBeforeDimMoved = null;
        // Move detection needs the headings from the previous call, so the first call never
        // repositions anything.
        if (this.previousUnusedHeadings != null) {
            dimensionBeforeDimMoved = findDimensionToInsertAfter(this.previousUnusedHeadings,
                    unusedHeadings, clickedDimensions);
        }
        if (dimensionBeforeDimMoved != null) {
            // The anchor's index is taken before the moved heading is removed, and repositioning
            // runs only when the anchor is found past the first position and a moved heading is
            // known.
            int index = findIndexofEndUserMergedInsertion(displayNames, dimensionBeforeDimMoved);
            if (index > 0 && dimensionMoved != null) {
                //delete and re-insert
                for (int ii=0; ii < displayNames.size(); ii++) {
                    LogicalHeading displayHeading = (LogicalHeading) displayNames.elementAt(ii);
                    // The moved heading is found either as a heading of its own or as a physical
                    // name inside a logical heading; it is reinserted right after the anchor, or
                    // appended when that slot is past the end, with the moved hierarchy marked as
                    // current.
                    if (displayHeading.equals(dimensionMoved) || displayHeading.containsPhysicalName(dimensionMoved)) {
                        displayNames.removeElementAt(ii);
                        if ((index + 1) < displayNames.size()) {
                            displayHeading.setCurrentHierarchy(dimensionMoved);
                            displayNames.insertElementAt(displayHeading, index + 1);
                        } else {
                            displayHeading.setCurrentHierarchy(dimensionMoved);
                            displayNames.addElement(displayHeading);
                        }
                        break;
                    }
                }
            }
        }

        //convert to string array
        String[] retVal = new String[displayNames.size()];
        for (int ii = 0; ii < retVal.length; ii++) {
            Object currHeading = displayNames.elementAt(ii);
            retVal[ii] = ((LogicalHeading) currHeading).getDisplayHeading();
        }

        // Stored for the next call's move detection.
        if (unusedHeadings != null )
            this.previousUnusedHeadings = unusedHeadings;
        return retVal;
    }


    /**
     * Returns the index of the first heading whose display text equals the name or that contains
     * it as a physical name, or -1.
     */
    private int findIndexofEndUserMergedInsertion(Vector displayNames, String currentLogicDim) {
        if (displayNames != null) {
            for (int ii=0; ii < displayNames.size(); ii++) {
                LogicalHeading displayHeading = (LogicalHeading) displayNames.elementAt(ii);
                if (displayHeading.getDisplayHeading().equals(currentLogicDim) || displayHeading.containsPhysicalName(currentLogicDim))
                    return ii;
            }
        }
        return NOT_FOUND;
    }

    /**
     * Compares the two heading lists position by position up to the first difference and
     * recognises two single-move patterns. If prev[i+1] equals curr[i], prev[i] moved later and
     * the anchor is its left neighbour in the current list; if prev[i] equals curr[i+1], curr[i]
     * moved earlier and the anchor is curr[i-1]. Any other difference returns null. Example: prev
     * [A, B, C], curr [A, C, B]: i is 1, prev[2] equals curr[1], so B moved, is found at 2, and
     * the anchor is C. The anchor is returned only when the moved heading is a hierarchy of a
     * merged dimension.
     */
    private String findDimensionToInsertAfter(String[] prevUnusedHeadings, String[] currUnusedHeadings, String[] clickedDimensions) {
        // A shorter current list means a heading left the unused list, and no anchor is computed.
        if (prevUnusedHeadings.length > currUnusedHeadings.length) //case not handled for moving along with a pivot
            return null;
        int i=0;
        String nextDimension = null;
        for (; i< prevUnusedHeadings.length; i++) {
            if (!prevUnusedHeadings[i].equals(currUnusedHeadings[i])) {
                //check up one on heading
                if ((i+1) < prevUnusedHeadings.length) {
                    if (prevUnusedHeadings[i+1].equals(currUnusedHeadings[i])) {
                        //found dimension moved
                        dimensionMoved = prevUnusedHeadings[i];
                        //assume only one dimension moved
                        for (int jj = i; jj<currUnusedHeadings.length; jj++) {
                            if (dimensionMoved.equals(currUnusedHeadings[jj])) {
                                // A heading that moved to the very front has no left neighbour, so
                                // the anchor stays null.
                                if (jj != 0) {
                                    //found the dim to insert dimensionMoved after, break now
                                    nextDimension = currUnusedHeadings[jj-1];

                                }
                                break;
                            }
                        }
                    } else if(prevUnusedHeadings[i].equals(currUnusedHeadings[i+1])) {
                        dimensionMoved = currUnusedHeadings[i];
                        if (i != 0)
                            nextDimension = currUnusedHeadings[i-1];
                    } else {
                        return null;
                    }
                } else {
                    return null;
                }
                break;
            }
        }

        //only a hierarchy of a merged dimension is repositioned
        if (dimensionMoved != null && clickedDimensions != null) {
            for (int jj=0; jj<clickedDimensions.length; jj++) {
                // The moved heading must start with a clicked name without being equal to it,
                // meaning it is one hierarchy of a merged dimension.
                if (dimensionMoved.startsWith(clickedDimensions[jj]) && (!dimensionMoved.equals(clickedDimensions[jj])))
                    return nextDimension;
            }
        }
        return null;
    }

    /*
     * Description: This method returns a count of times the display
     * name of a merged dimension appears as a prefix of any of the physical
     * names on any of row, column, and page axes.
     * For example, a dimension(Product) with two hierachies (App Hier, Manager Hier)
     * put on an axis (e.g., "row") will return a count of 2.
     */
    private int numOfTimesAnAxisContainsMultiHierOfMergedDim(String mergedDisplayName, String rowSet[], String columnSet[], String pageSet[]){
            int count = 0;
            for (int ii=0; ii < rowSet.length; ii++) {
                    if (rowSet[ii].startsWith(mergedDisplayName) && !rowSet[ii].equals(mergedDisplayName))
                            count ++;
            }
            for (int ii=0; ii < columnSet.length; ii++) {
                    if (columnSet[ii].startsWith(mergedDisplayName) && !columnSet[ii].equals(mergedDisplayName))
                            count ++;
            }
            for (int ii=0; ii < pageSet.length; ii++) {
                    if (pageSet[ii].startsWith(mergedDisplayName) && !pageSet[ii].equals(mergedDisplayName))
                            count ++;
            }
            return count;
    }

    /**
     * Comparison goes through LogicalHeading.equals with a String; null when no heading matches.
     */
    private LogicalHeading getLogicalHeadingWithDisplayName(String displayName, Vector displayNames) {
            for (int ii=0; ii < displayNames.size(); ii++) {
                    LogicalHeading currElem = (LogicalHeading) displayNames.elementAt(ii);
                    if (currElem.equals(displayName))
                            return currElem;
            }
            return null;
    }


    /**
     * Resolves the name through the dimension cache, then finds that dimension on the slicer by
     * equals and returns the result-set identifier for its slicer position. Returns null for an
     * unknown name (the NotFoundException is swallowed), a missing slicer or a dimension that is
     * not on the slicer.
     */
    private String getUniqueIdForDimensionOnSlicerAxis (String name) {
        /* Check if the dimension with name is a dimension on the slicer axis.
         * Return it's UniqueIdentifier, if it is, else return null.
         */
        String dimensionId = null;
        try {
            IDimension d = getIDimension(name);
            if (d == null)
                return dimensionId;
            ISlicerAxis slicerAxis = resultSet.getSchema().getSlicerAxis();
            if (slicerAxis == null)
                return dimensionId;
            IDimension slicerAxisDims[] = slicerAxis.getDimensions();
            int n = slicerAxisDims.length;
            for (int ii = 0; ii < n; ii++) {
                if (slicerAxisDims[ii].equals(d)) {
                    dimensionId = getUniqueIdentifierForResultSetDimension (NOT_FOUND, ii);
                    break;
                }
            }
        }
        catch (NotFoundException e) {}
        return dimensionId;
    }

    /**
     * Takes the leading dimension part of a physical name: text before the first "].[", else
     * before the first ".", else before the first "]", with a leading "[" dropped. Indexes come
     * from the original string, so offset shifts them onto the shortened one. Example:
     * "[Product].[Manager]" has "].[" at 8, and substring(0, 7) of "Product].[Manager]" is
     * "Product". The name is returned only if it is a merged dimension with several hierarchies,
     * otherwise null; the input must be non-empty.
     */
    public String getLogicalDimensionName(String physDisplayName) {
        String newPhysName = physDisplayName;
        int offset = 0;
        if (physDisplayName.charAt(0) == '[') {
            newPhysName = physDisplayName.substring(1);
            offset = 1;
        }

        int k = physDisplayName.indexOf("].[");
        if (k > 0) {
            return checkIfPartOfMultHier(newPhysName.substring(0, k-offset));
        }
        int j = physDisplayName.indexOf(".");
        if (j > 0) {
            return checkIfPartOfMultHier(newPhysName.substring(0, j-offset));
        }
        int i = physDisplayName.indexOf("]");
        if (i > 0) {
                return checkIfPartOfMultHier(newPhysName.substring(0, i-offset));
        }
        return null;
    }

    /**
     * Recomputes the merged multi-hierarchy list on every call and returns the given name only on
     * an exact match, else null.
     */
    private String checkIfPartOfMultHier(String logDispName) {
        String[] currentlyMergedDims = getMergedDimensionsWithMultHier();
        if (currentlyMergedDims == null)
            return null;
        for (int ii = 0; ii < currentlyMergedDims.length; ii++) {
                String name = currentlyMergedDims[ii];
                if (name.equals(logDispName))
                    return logDispName;
        }
        return null;
    }

    /**
     * A logical name that is not a merged multi-hierarchy dimension in either bracketed or bare
     * form is treated as one dimension, and any failure there returns null. Otherwise the roots of
     * every cached dimension whose unique name starts with "[name]" are collected and kept sorted
     * by unique name with a locale-aware comparator; the strict less-than test places a new root
     * after equal ones. Example: roots "[P].[B]" then "[P].[A]" end up ordered A, B. Dimensions
     * whose roots cannot be read are skipped.
     */
    public MemberInfo[] getDimensionRootsForLogicalDimension(String logicalDisplayName, Locale locale) {
        IDimension[] dims = getDimensions();
        Vector rootNodes = new Vector();
        String prefix = "[" + logicalDisplayName + "]";

        //a dimension with a single hierarchy returns its own roots
        if ((checkIfPartOfMultHier(prefix) == null) && (checkIfPartOfMultHier(logicalDisplayName) == null)) {
            try {
                return getDimensionRoots(logicalDisplayName);
            }
            catch (Exception e) {
                return null;
            }
        }

        //two or more hierarchies: collect the roots of all of them, sorted by unique name
        Comparator comp =  ObjectComparator.getStringComparator(locale);
        for (int ii=0; ii<dims.length; ii++) {
            IDimension currDim = dims[ii];
            if (currDim.getUniqueName().startsWith(prefix)) {
                try {
                    MemberInfo[] mems = getDimensionRoots(currDim.getUniqueName());
                    for (int jj = 0; jj<mems.length; jj++) {
                        boolean memIsPlaced = false;
                        for (int kk=0; kk<rootNodes.size(); kk++) {
                            String rootUniqueName = ((MemberInfo)rootNodes.elementAt(kk)).getUniqueName();
                            if (comp.compare(mems[jj].getUniqueName(), rootUniqueName) < 0) {
                                rootNodes.insertElementAt(mems[jj], kk);
                                memIsPlaced = true;
                                break;
                            }
                        }
                        if (!memIsPlaced) {
                            rootNodes.addElement(mems[jj]);
                        }
                    }
                }
                catch (Exception e) {
                }
            }
        }
        return (MemberInfo[])rootNodes.toArray(new MemberInfo[rootNodes.size()]);

    }

    /**
     * Builds a nested table of MemberInfo keys. If the prefix equals the member's display name,
     * the member is the logical dimension: each synthetic hierarchy root maps to the result of
     * recursing with that root's unique name as prefix. Otherwise the member's dimension is found
     * from its unique name; if the member is that dimension itself, each real root maps to its
     * full descendant table, else the member's own descendant table is returned.
     */
    public Hashtable getAllDescendentsInLogicalDimension(String prefix, MemberInfo member, Locale locale) throws BadConnectionException, NotFoundException, CouldNotCreateException{
        Hashtable children = new Hashtable();
        //if this is a logical request
        if(prefix.equals(member.getDisplayName())) {
            //insert children based on dimension type
            MemberInfo[] roots = getFakeDimensionRootsForLogicalDimension(prefix, locale);
            for (int ii=0; ii<roots.length; ii++) {
                MemberInfo rootMember =roots[ii];
                children.put(rootMember, getAllDescendentsInLogicalDimension(rootMember.getUniqueName(), rootMember, locale));
            }
        }
        else { //this is a particular merged hier on which a level request was made
            DimensionInfo dimInf=this.findDimensionInfo(member.getUniqueName());
            if (dimInf.getUniqueName().equals(member.getUniqueName())) {
                MemberInfo roots[] = this.getDimensionRoots(dimInf.getUniqueName());
                for (int ii=0; ii<roots.length; ii++)
                    children.put(roots[ii], this.getAllDescendents(dimInf.getUniqueName(), roots[ii].getUniqueName()));
            }
            else {
                children = this.getAllDescendents(dimInf.getUniqueName(), member.getUniqueName());
            }
        }
        return children;
    }

    /**
     * The dimension name is the unique name's prefix through the second bracket pair when "].[" is
     * present, else through the first "]". Example: "[Product].[Mgr].[Shoes]" gives k 8 and k2 14,
     * so "[Product].[Mgr]" is looked up. Any lookup failure returns null instead of throwing, and
     * a name without "]" also returns null.
     */
    public DimensionInfo findDimensionInfo(String memberUniqueName) throws BadConnectionException, NotFoundException, CouldNotCreateException{
        int k = memberUniqueName.indexOf("].[");
        if (k > 0) {
            int k2 = memberUniqueName.indexOf("]", k+1);
            if (k2 >  0) {
                String dimName = memberUniqueName.substring(0, k2+1);
                try {
                    return getDimensionInfo(dimName);
                }
                catch (Exception e) {
                    return null;
                }


            }
        }
        else {
            int i = memberUniqueName.indexOf("]");
            if (i > 0) {
                String dimName = memberUniqueName.substring(0, i+1);//"[location]"
                try {
                    return getDimensionInfo(dimName);
                }
                catch (Exception e) {
                    return null;
                }
            }
        }
        return null;
    }

    /**
     * Builds one synthetic MemberInfo per cached dimension whose unique name starts with "[name]",
     * using that dimension's unique name and name, level 1 and, as child count, the number of its
     * roots; each is flagged as a logical member and inserted in unique-name order as in
     * getDimensionRootsForLogicalDimension. Dimensions whose roots cannot be read are skipped.
     */
    public MemberInfo[] getFakeDimensionRootsForLogicalDimension(String logicalDisplayName, Locale locale) {
        IDimension[] dims = getDimensions();
        Vector rootNodes = new Vector();
        String prefix = "[" + logicalDisplayName + "]";


        Comparator comp =  ObjectComparator.getStringComparator(locale);
        for (int ii=0; ii<dims.length; ii++) {
            IDimension currDim = dims[ii];
            if (!currDim.getUniqueName().startsWith(prefix))
                continue;
            try {
                    MemberInfo fakeRoot = new MemberInfo(currDim.getUniqueName(), currDim.getName(),1 , getDimensionRoots(currDim.getUniqueName()).length);
                    fakeRoot.setLogicalMember(true);
                    boolean memIsPlaced = false;
                    for (int kk=0; kk<rootNodes.size(); kk++) {
                        String rootUniqueName = ((MemberInfo)rootNodes.elementAt(kk)).getUniqueName();
                        if (comp.compare(fakeRoot.getUniqueName(), rootUniqueName) < 0) {
                            rootNodes.insertElementAt(fakeRoot, kk);
                            memIsPlaced = true;
                            break;
                        }
                    }
                    if (!memIsPlaced) {
                        rootNodes.addElement(fakeRoot);
                    }

            }
            catch (Exception e) {
            }
        }

        return (MemberInfo[])rootNodes.toArray(new MemberInfo[rootNodes.size()]);
    }


    /**
     * Id 3 selects the warehouse list in getDimensionInVirtualAxis.
     */
    public IDimension[] getWarehousedDimensions() {
        return getDimensionInVirtualAxis (3);
    }

    public IDimension[] getPageDimensions() {
        return getDimensionInVirtualAxis(2);
    }

    public IDimension[] getDimensions(int axisId) {
        return getDimensionsRaw(axisId);
    }

    /**
     * No reordering is applied, so a dimension index is returned unchanged.
     */
    public int getRawDimensionIndex(int axisId, int dimensionIndex) {
        return dimensionIndex;
    }


    /**
     * Ids 3 and 2 are checked before the schema axis count, so they always resolve to the virtual
     * axes; -1 gives the slicer's dimensions or null without a slicer; an id at or past the axis
     * count gives an empty array; other ids read the schema axis description, or give null when it
     * is missing.
     */
    public IDimension[] getDimensionsRaw(int axisId) {
        IDimension dims[] = null;
        if (axisId == 3) {
            dims= getWarehousedDimensions();
        }
        else if (axisId == 2) {
            dims= getPageDimensions();
        }
        else if (axisId == -1) {
            ISlicerAxis slicerAxis = resultSet.getSchema().getSlicerAxis();
            if (slicerAxis != null)
                dims= slicerAxis.getDimensions();
        }
        else if (resultSet.getSchema().getAxisCount() <= axisId) {
            dims= new IDimension[0];
        }
        else {
            IAxis axis = resultSet.getSchema().getAxisDescription(axisId);
            if (axis != null)
                dims= axis.getDimensions();
        }
        if(dims == null)
            return null;

        return dims;
    }


    /**
     * The cached union of slicer, axis 1 and axis 0 dimensions, in that order; it is built on
     * first use and kept until clearCache.
     */
    public IDimension[] getDimensions() {
         return iDimensionCache.getDimensions();
    }


    /**
     * Accepts a display name or unique name and throws NotFoundException when neither matches.
     */
    public IDimension getIDimension(String displayName) throws NotFoundException {
        return iDimensionCache.get(displayName);
    }

    /**
     * Unresolvable names are logged and skipped, so the result can be shorter than the input and
     * positions need not line up.
     */
    public String[] getResolvedDimensionNames(String displayName[], boolean unique) {
        if (displayName == null)
            return null;
        Vector v = new Vector();
        for (int ii = 0; ii < displayName.length; ii++) {
            try {
                IDimension d = getIDimension(displayName[ii]);
                if (d != null)
                    v.addElement(unique?d.getUniqueName():d.getName());
            }catch (NotFoundException e) {
            new Message(Message.DEBUG, messageString, e).sendTrace();
            }
        }
        String out[] = new String[v.size()];
        v.copyInto(out);
        return out;
    }

    public IDimension getDimension(int axisId, int dimensionIndex) {
        return getDimensionInternal (axisId, dimensionIndex);
    }

    /**
     * Returns null when the axis has no dimensions or the index is past the end; a negative index
     * is not guarded.
     */
    private IDimension getDimensionInternal(int axisId, int dimensionIndex) {
        IDimension d = null;
        IDimension dimensions[] = getDimensionsRaw(axisId);
        if (dimensions == null || dimensions.length <= dimensionIndex)
            return d;
        else
            d = dimensions[dimensionIndex];
        return d;
    }

    /**
     * Goes through the dimension's display name, so the DimensionInfo comes from the same cached
     * ExtendedDimension as a lookup by name.
     */
    public DimensionInfo getDimensionInfo(int axisId, int dimensionIndex)
    throws CouldNotCreateException, NotFoundException{
        DimensionInfo dInfo = null;
        IDimension d = getDimension(axisId, dimensionIndex);
        if (d == null) {
            return dInfo;
        }
        return getDimensionInfo(d.getName());
    }

    /**
     * The id may be a display name or unique name; the DimensionInfo is created once per
     * ExtendedDimension and then reused.
     */
    public DimensionInfo getDimensionInfo(String id)
    throws CouldNotCreateException, NotFoundException{
        DimensionInfo dInfo = null;
        ExtendedDimension extendedDimension = iDimensionCache.getExtendedDimension(id);
        if (extendedDimension == null)
            return dInfo;
        dInfo = extendedDimension.getDimensionInfo();
        return dInfo;
    }

    public String[] getDimensionDisplayNames(int axisId) {
        return getDimensionDisplayNames(getDimensions(axisId));
    }

    /**
     * The slicer has one tuple, and its members are read by slicer position; for each dimension of
     * the virtual axis, its position is mapped to a slicer position and that member's pruned
     * display name is taken. Returns null without a slicer.
     */
    public String[] getSelectedMembersInVirtualAxis(int virtualAxisId) {
        ISlicerAxis slicerAxis = resultSet.getSchema().getSlicerAxis();
        if (slicerAxis == null)
            return null;
        IMember iMembers[] = slicerAxis.getTuple(0).getMembers();
        IDimension[] dimensions = getDimensions(virtualAxisId);
        String[] selectedMembersNames = new String[dimensions.length];
        for (int ii = 0; ii < dimensions.length; ii++) {
            selectedMembersNames [ii] = getIMemberDisplayName
                (iMembers[mapVirtualAxisIndexToSlicerAxisIndex
                  (virtualAxisId, ii)]);
        }
        return selectedMembersNames;
    }

    /**
     * Same mapping as getSelectedMembersInVirtualAxis, returning the IMember objects instead of
     * display names.
     */
    public IMember[] getSelectedMemberObjectsInVirtualAxis(int virtualAxisId) {
        ISlicerAxis slicerAxis = resultSet.getSchema().getSlicerAxis();
        if (slicerAxis == null)
            return null;
        IMember allSelectedMembers[] = slicerAxis.getTuple(0).getMembers();
        IDimension[] dimensions = getDimensions(virtualAxisId);
        IMember[] selectedMembers = new IMember[dimensions.length];
        for (int ii = 0; ii < dimensions.length; ii++) {
            selectedMembers [ii] = allSelectedMembers[mapVirtualAxisIndexToSlicerAxisIndex
                  (virtualAxisId, ii)];
        }
        return selectedMembers;
    }

    public String[] getWarehouseDimensionSelections() {
        return getSelectedMembersInVirtualAxis(3);
    }

    public String[] getPageDimensionSelections() {
        return getSelectedMembersInVirtualAxis(2);
    }

    public MemberInfo[] getPageDimensionSelectedMembers() {
        return getMemberInfos(getSelectedMemberObjectsInVirtualAxis(
                              2), false);
    }

    public MemberInfo[] getOtherDimensionSelectedMembers() {
        return getMemberInfos(getSelectedMemberObjectsInVirtualAxis(
                              3), false);
   }

    /**
     * The dimension is found among the slicer dimensions by name or unique name, and the slicer
     * tuple's member at that position supplies the name. Returns null when the dimension is not on
     * the slicer or there is no slicer; the assertion requires the tuple to cover the position.
     */
    public String getSelectedMemberName(String dimensionName, boolean displayName) {
        String name = null;
        int dimensionIndex = getDimensionIndex(dimensionName, getDimensions(-1));
        if (dimensionIndex == NOT_FOUND)
            return name;
        ISlicerAxis slicerAxis = resultSet.getSchema().getSlicerAxis();
        if (slicerAxis == null)
            return name;
        ITuple tuple = slicerAxis.getTuple(0);
        Message.assertTrue(tuple.getMemberCount() > dimensionIndex);
        name = (displayName)?tuple.getMember(dimensionIndex).getName():
                   tuple.getMember(dimensionIndex).getUniqueName();
        return name;
    }

    /**
     * A null array gives null; otherwise names are returned in the same order.
     */
    public String[] getDimensionDisplayNames(IDimension[] dimensions) {
        String[] displayNames = null;
        if (dimensions != null) {
            displayNames = new String[dimensions.length];
            for (int ii = 0; ii < dimensions.length; ii++) {
                displayNames[ii] = dimensions[ii].getName();
            }
        }
        return displayNames;
    }

    /**
     * The prune delimiters are null until set, in which case they are passed to getDisplayName as
     * null.
     */
    public String getIMemberDisplayName(IMember mem)
    {
    	return mem.getDisplayName(memberNameRemovePrefix, memberNameRemoveSuffix);
    }


    /**
     * Returns the member expressions of the dimension's member set on the slicer, or an empty
     * array when the dimension is not on the slicer; matching follows the rules of dimensionIndex.
     */
    IMemberExpression[] getSlicerMemberExpression(IDimension dimension) {
        IMemberExpression allSlicerExpressions[] = null;
        ISlicerAxis slicerAxisDescription = getSchema().getSlicerAxis();
        int dimensionIndex = dimensionIndex(slicerAxisDescription, dimension);
        if (dimensionIndex != NOT_FOUND) {
            allSlicerExpressions = slicerAxisDescription.getMemberSet(dimensionIndex).getMemberExpressions();
        } else {
            allSlicerExpressions = new IMemberExpression[0];
        }
        return allSlicerExpressions;
    }

    /**
     * Searches schema axes in order and takes the member expressions of the first axis holding the
     * dimension; null axis entries are skipped, and an empty array means the dimension is on no
     * schema axis.
     */
    IMemberExpression[] getNonSlicerMemberExpressions(IDimension dimension) {
        IMemberExpression allNonSlicerExpressions[] = null;
        int nonSlicerDimensionIndex = NOT_FOUND;
        // Get Description of all axes
        ISchemaAxis[] axes = resultSet.getSchema().getAxisDescriptions();
        if (axes != null) {
            for (int i = 0; i < axes.length; i++) {
                if (axes[i] == null) {
                    continue;
                }
                nonSlicerDimensionIndex = dimensionIndex(axes[i], dimension);
                if (nonSlicerDimensionIndex != NOT_FOUND) {
                    allNonSlicerExpressions = axes[i].getMemberSet(nonSlicerDimensionIndex).getMemberExpressions();
                    break;
                }
             }
         }
        if (nonSlicerDimensionIndex == NOT_FOUND) {
            allNonSlicerExpressions = new IMemberExpression[0];
        }
        return allNonSlicerExpressions;
     }

     /**
      * Builds a synchronized query, replaces the member at the dimension's slicer position with
      * the given member and installs a new slicer axis from the changed tuple and the same
      * dimensions. Nothing is executed here. Returns null when the dimension is not on the query's
      * slicer or the query cannot be created, the latter logged as verbose.
      */
     IMDQuery setSlicerMemberForNewQuery(IDimension dimension, IMember member) {
         IMDQuery mdQuery = null;
         int dimensionIndex = NOT_FOUND;
         try {
             mdQuery = generateSyncronizedMDQuery();
             ISlicerAxis slicerAxisDescription = mdQuery.getSlicerAxis();
             dimensionIndex = dimensionIndex(slicerAxisDescription, dimension);
             if (dimensionIndex != NOT_FOUND) {
                 // Slicer axis has exactly one tuple
                 Message.assertTrue(slicerAxisDescription.getTupleCount() == 1);
                 // set the member at the specified dimensionIndex to "member"
                 IMember[] members = slicerAxisDescription.getTuple(0).getMembers();
                 members[dimensionIndex] = member;
                 Tuple tuple = new Tuple(members);
                 SlicerAxis newSlicerAxis = new SlicerAxis(tuple, slicerAxisDescription.getDimensions());
                 mdQuery.setSlicerAxis(newSlicerAxis);
             }
            if (dimensionIndex == NOT_FOUND) {
                mdQuery = null;
            }
         }
         catch ( CouldNotCreateException e ) {
             mdQuery = null;
             new Message(Message.VERBOSE, messageString, e).send();
         }

         return mdQuery;
     }

     /**
      * Builds a synchronized query and replaces the member set of the first query axis holding the
      * dimension with a new MemberSet of the given expressions. Returns null when no axis holds it
      * or the query cannot be created. The wrapped result set is cast to AbstractResultSet to drop
      * its optimized query for this dimension, so it must be of that type.
      */
     IMDQuery setMemberExpressionsForNewQuery(IDimension dimension, IMemberExpression memberExpressions[] ) {

         IMDQuery mdQuery = null;
         int dimensionIndex = NOT_FOUND;
         try {
             mdQuery = generateSyncronizedMDQuery();

    	     // Loop through axes description and find my dimensionIndex
                IQueryAxis[] axes = mdQuery.getAxisDescriptions();

                for ( int i = 0; i < axes.length; i++ ) {
                        if ( axes[i] == null ) {
                                continue;
                        }
                        dimensionIndex = dimensionIndex(axes[i], dimension);
                        if ( dimensionIndex != NOT_FOUND ) {
                             IMemberSet memberSets[] = axes[i].getMemberSets();
                             memberSets[dimensionIndex] = new MemberSet(memberExpressions);
                             axes[i].setMemberSets(memberSets);
				break;
                         }
                }
				if ( dimensionIndex == NOT_FOUND ) {
						mdQuery = null;
				}

            // a new ResultSet is expected after this
            ((AbstractResultSet)resultSet).clearOptimizedDimensionQuery(dimension.getUniqueName());
         }
         catch ( CouldNotCreateException e ) {
                 mdQuery = null;
                 new Message(Message.VERBOSE, messageString, e).send();
         }

         return mdQuery;
     }

    /**
     * Only dimensions from a cube with the same name are considered; with ODBO metadata they match
     * on display name, otherwise on unique name. Returns the first matching position, or -1.
     */
    private int dimensionIndex(IAxis axis, IDimension dimension) {

        int index = NOT_FOUND;

        String theCube = dimension.getCube().getName();
        String theDimension = dimension.getName();
        String theUniqueName = dimension.getUniqueName();

        IDimension[] dims = axis.getDimensions();
        for (int i = 0; i < dims.length; i++) {
            IDimension d = dims[i];
            if (!theCube.equals(d.getCube().getName())) {
                continue;
            }
            if (metaData instanceof ODBOMetaData) {
                if (theDimension.equals(d.getName())) {
                    index = i;
                    break;
                }
            } else {
                if (theUniqueName.equals(d.getUniqueName())) {
                    index = i;
                    break;
                }
            }
        }
        return index;
    }


    /**
     * Takes the identifier at the given position of the page list (id 2) or warehouse list (any
     * other id) and returns the slicer position with the same identifier. Example: page ["d3"] and
     * slicer identifiers [d1, d2, d3] give 2 for (2, 0). Returns -1, with a debug message, when
     * there is no slicer or no match; a position past the list throws from elementAt.
     */
    public int mapVirtualAxisIndexToSlicerAxisIndex(int virtualAxisId, int dimensionIndex) {
        // See which dimension Id corresponds to i
        ISlicerAxis slicerAxis = resultSet.getSchema().getSlicerAxis();
        if (slicerAxis == null)
            return NOT_FOUND;

        Vector virtualAxisArray = (virtualAxisId == 2)? pageDimensions: warehouseDimensions;
        String id = (String) virtualAxisArray.elementAt(dimensionIndex);

        int slicerAxisDimensionsCount = slicerAxis.getNestedDimensionCount();
        // Look for the dimensionId in slicer axis
        for (int ii = 0 ; ii < slicerAxisDimensionsCount; ii++) {
            String dimId = getUniqueIdentifierForResultSetDimension(NOT_FOUND , ii);
            if (dimId == null) {
                continue;
            }
            if (dimId.equals(id)) {
                return ii;
            }
        }
        new Message(Message.DEBUG, messageString, "No mapping for (" + virtualAxisId +" , " + dimensionIndex + ") in mapVirtualAxisIndexToSlicerAxisIndex with dimensionId: " + id).send();
        return NOT_FOUND;
    }


    /**
     * Pivots using virtual axes where given. Example: pivot(0, 1, 3, 0) moves the second dimension
     * of axis 0 to warehouse position 0 by calling the wrapped pivot(0, 1, -1, 0), then inserting
     * that dimension's identifier at warehouse position 0.
     */
    public void pivot(int axisSrc, int dimIndexSrc, int axisDest, int dimIndexDest)
    throws IndexOutOfBoundsException, BadConnectionException, DataException, NotSupportedException {
        int axisSrcLocal = axisSrc;
        int dimIndexSrcLocal = dimIndexSrc;
        int axisDestLocal = axisDest;
        int dimIndexDestLocal = dimIndexDest;
        // the page (2) and warehouse (3) axes are virtual views of the slicer axis
        boolean mapIt1 = axisSrc == 2
        || axisSrc == 3;
        boolean mapIt2 = axisDest == 2
        || axisDest == 3;
        String pivotedDimStr = null;
        // A virtual source becomes the slicer (-1) at the slicer position of the identifier named
        // by the virtual index.
        if (mapIt1) {
            axisSrcLocal = -1;
            dimIndexSrcLocal = mapVirtualAxisIndexToSlicerAxisIndex
            (axisSrc, dimIndexSrc);
        }

        // A virtual destination also becomes the slicer. When the source is virtual too, the
        // destination takes the source's slicer position, so the local coordinates coincide;
        // otherwise dimIndexDest is passed on unchanged and the source dimension's name is kept to
        // re-insert its identifier after the pivot.
        if (mapIt2) {
            axisDestLocal = -1;
            if (mapIt1)
                dimIndexDestLocal = dimIndexSrcLocal;
            else {
                IDimension dim = getDimensionInternal (axisSrc, dimIndexSrc);
                // For a re-rooted dimension, its first configured root is written into the wrapped
                // result set's _forcePivotSelectedMemberName field before the pivot runs; this
                // cast also needs an AbstractResultSet.
                if (reRootedDimensions != null) {
                    String roots[] = (String[]) reRootedDimensions.get
                    (dim.getUniqueName());
                    if (roots == null) {
                        roots = (String[]) reRootedDimensions.get
                        (dim.getName());
                    }
                    if (roots != null && roots.length > 0){
                        ((AbstractResultSet)resultSet)._forcePivotSelectedMemberName = roots[0];
                    }
                }
                pivotedDimStr = dim.getName();
            }

		}
        // Both axes virtual, or identical local coordinates: the query is not touched, and only
        // the page and warehouse lists change. The identifier is removed from the source list and
        // inserted at dimIndexDest in the destination list; in that choice id 2 means page and any
        // other id means warehouse. Example: pivot(2, 0, 3, 1) moves page[0] to warehouse position
        // 1.
        if ((mapIt1 && mapIt2)
        || (axisSrcLocal == axisDestLocal && dimIndexSrcLocal == dimIndexDestLocal)) {
            // only the virtual axes change, the query itself stays as it is
            if (axisSrc != axisDest || dimIndexSrc != dimIndexDest) {
                Vector srcHeadingNames = (axisSrc == 2)? pageDimensions: warehouseDimensions;
                Vector destHeadingNames = (axisDest == 2)? pageDimensions: warehouseDimensions;
                Object dimId = srcHeadingNames.elementAt(dimIndexSrc);
                srcHeadingNames.removeElementAt(dimIndexSrc);
                destHeadingNames.insertElementAt(dimId, dimIndexDest);
            }
        } else {
            // A real pivot on the wrapped result set, logged before (message -41017 with the four
            // local coordinates) and after (elapsed milliseconds).
            long start = System.currentTimeMillis();
            Messages.sendMessage(2, messageString,
                -41017,
                new Object[]{(axisSrcLocal + ""), (dimIndexSrcLocal + ""),
                (axisDestLocal + ""), (dimIndexDestLocal + "")});
            resultSet.pivot(axisSrcLocal, dimIndexSrcLocal,
                axisDestLocal, dimIndexDestLocal);

            // The identifier must be inserted at the requested virtual position before
            // createVirtualAxes runs; otherwise the reconciliation would treat it as new and
            // append it to the end of the warehouse, even for a page destination.
            if (mapIt2) {
                Vector selectedHeadingNames = (axisDest == 2)?
                    pageDimensions: warehouseDimensions;
                String newDimId = getUniqueIdForDimensionOnSlicerAxis(pivotedDimStr);
                if (newDimId != null){
                    selectedHeadingNames.insertElementAt(newDimId, dimIndexDest);
                }
            }
            // Reconciles the lists with the slicer as changed by the pivot, dropping dimensions
            // that left it.
            this.createVirtualAxes();
            String elapsedTime = Long.toString(System.currentTimeMillis() - start);
            Message msg = new Message(Message.DEBUG, messageString,
                "... completed pivot (" + elapsedTime + ") millis");
            msg.send();
        }
        hasDataChanged = true;
    }

    public IResultSet getBaseResultSet() {
        return resultSet;
    }

    public ISchema getSchema() {
        return resultSet.getSchema();
    }

    public ICube[] getSourceCubes() {
        return resultSet.getSourceCubes();
    }

    public boolean isUseOptimiziedDrillDown() {
        return resultSet.isUseOptimiziedDrillDown();
    }

    public void setUseOptimiziedDrillDown(boolean useOptDrillDown) {
        resultSet.setUseOptimiziedDrillDown(useOptDrillDown);
    }

    public boolean getIsParentFirst() {
        return resultSet.getIsParentFirst();
    }

    public int[] getResultCubeSize() {
        return resultSet.getResultCubeSize();
    }

    public Object getValue(int indexes[]) throws IndexOutOfBoundsException {
        return resultSet.getValue(indexes);
    }

    public Object[] getAllValues() {
        return resultSet.getAllValues();
    }

    public String[] getAvailableSyncronizedQueryTypes() {
        return resultSet.getAvailableSyncronizedQueryTypes();
    }

    public IQuery generateSyncronizedQuery(String queryType, ArrayList warnings)
    throws CouldNotCreateException {
        return resultSet.generateSyncronizedQuery(queryType,warnings);
    }

    public void setMDXQueryModel(MDXQueryModel model) throws DataException {
        resultSet.setMDXQueryModel(model);
    }

    public MDXQueryModel generateMDXQueryModel() throws CouldNotCreateException {
        return resultSet.generateMDXQueryModel();
    }

    public void setForceSymmetricQueryForAxis(boolean setting) {
        resultSet.setForceSymmetricQueryForAxis(setting);
    }

    public boolean isForceSymmetricQueryForAxis() {
        return resultSet.isForceSymmetricQueryForAxis();
    }

    /**
     * Asks for the "MDQuery" query type with no warnings list; the cast requires the wrapped
     * result set to return an IMDQuery for that type.
     */
    public IMDQuery generateSyncronizedMDQuery() throws CouldNotCreateException {
        return (IMDQuery) generateSyncronizedQuery("MDQuery" , null);
    }

    /**
     * Always refreshes, regardless of needsRefresh.
     */
    public void refresh(ArrayList warnings) throws DataException, BadConnectionException {
        refresh(true,warnings);
    }

    /**
     * Refreshes when forced or when a property change is pending; needsRefresh is cleared either
     * way, and the result tells whether the wrapped refresh ran.
     */
    public boolean refresh(boolean force,ArrayList warnings) throws DataException, BadConnectionException {

        boolean refreshed = false;
        if(force || needsRefresh){
            resultSet.refresh(warnings);
            refreshed = true;
        }
        needsRefresh = false;
        return refreshed;
    }

    /**
     * Delegates and marks the data as changed; the drill, filter, keepOnly and removeOnly calls
     * below follow the same pattern.
     */
    public void executeNewQuery(IQuery newQuery,ArrayList warnings) throws DataException, BadConnectionException {
        resultSet.executeNewQuery(newQuery,warnings);
        hasDataChanged = true;
    }

    public void drillDown(int drillType, int axisId, int tupleIndex)
    throws IndexOutOfBoundsException, BadConnectionException, DataException, NotSupportedException {
        resultSet.drillDown(drillType, axisId, tupleIndex);
        hasDataChanged = true;
    }

    public void drillUp(int drillType, int axisId, int tupleIndex)
    throws IndexOutOfBoundsException, BadConnectionException, DataException, NotSupportedException {
        resultSet.drillUp(drillType, axisId, tupleIndex);
        hasDataChanged = true;
    }

    public void collapse(int drillType, int axisId, int tupleIndex)
    throws IndexOutOfBoundsException, BadConnectionException, DataException, NotSupportedException {
        resultSet.collapse(drillType, axisId, tupleIndex);
        hasDataChanged = true;

    }

    public void swapRowAndColumnAxes()
    throws DataException, BadConnectionException, NotSupportedException {
        resultSet.swapRowAndColumnAxes();
        hasDataChanged = true;
    }

    /**
     * Sorting is delegated without setting hasDataChanged.
     */
    public void applyDataSort(int axisId, IDataSort sortSettings)
    throws DataException, NotSupportedException {
        resultSet.applyDataSort(axisId, sortSettings);
    }

    public IDataSort getDataSort(int axisId) {
        return resultSet.getDataSort(axisId);
    }

    public void setSortingAllowed(boolean isSortingAllowed) {
        resultSet.setSortingAllowed(isSortingAllowed);
    }

    public boolean isSortingAllowed() {
        return resultSet.isSortingAllowed();
    }

    public void applyFilters(IFilter[] filterArray)
    throws DataException, NotSupportedException {
        resultSet.applyFilters(filterArray);
        hasDataChanged = true;
    }

    public IFilter[] getFilters() {
        return resultSet.getFilters();
    }

    public void keepOnly(int drillType, int axisId, int tupleIndex)
    throws IndexOutOfBoundsException, BadConnectionException, DataException, NotSupportedException {
        resultSet.keepOnly(drillType, axisId, tupleIndex);
        hasDataChanged = true;
    }

    public void keepOnly(int drillTypes[], int axisIds[], int tupleIndices[])
    throws IndexOutOfBoundsException, BadConnectionException, DataException, NotSupportedException {
        resultSet.keepOnly(drillTypes, axisIds, tupleIndices);
        hasDataChanged = true;
    }

    public void removeOnly(int drillType, int axisId, int tupleIndex)
    throws IndexOutOfBoundsException, BadConnectionException, DataException, NotSupportedException {
        resultSet.removeOnly(drillType, axisId, tupleIndex);
        hasDataChanged = true;
    }

    public void removeOnly(int drillTypes[], int axisIds[], int tupleIndices[])
    throws IndexOutOfBoundsException, BadConnectionException, DataException, NotSupportedException {
        resultSet.removeOnly(drillTypes, axisIds, tupleIndices);
        hasDataChanged = true;
    }

    /**
     * The show, hide and showAll calls delegate without touching hasDataChanged.
     */
    public void showOnly(int drillType, int axisId, int tupleIndex)
    throws IndexOutOfBoundsException, BadConnectionException, NotSupportedException{
        resultSet.showOnly(drillType, axisId, tupleIndex);
    }

    public void showOnly(int drillTypes[], int axisIds[], int tupleIndices[])
    throws IndexOutOfBoundsException, BadConnectionException, NotSupportedException {
        resultSet.showOnly(drillTypes, axisIds, tupleIndices);
    }

    public void hideOnly(int drillType,int axisId,int tupleIndex)
    throws IndexOutOfBoundsException, BadConnectionException, NotSupportedException {
        resultSet.hideOnly(drillType, axisId, tupleIndex);
    }

    public void hideOnly(int drillTypes[],int axisIds[],int tupleIndices[])
    throws IndexOutOfBoundsException, BadConnectionException, NotSupportedException {
        resultSet.hideOnly(drillTypes, axisIds, tupleIndices);
    }

    public void showAll(int axisId, int tupleIndex)
    throws IndexOutOfBoundsException, BadConnectionException, NotSupportedException {
        resultSet.showAll(axisId, tupleIndex);
    }

    public void showAll(int _axisIds[], int _tupleIndices[])
    throws IndexOutOfBoundsException, BadConnectionException, NotSupportedException {
        resultSet.showAll(_axisIds, _tupleIndices);
    }

    public void lockCurrentDataSet()
    throws DataException, NotAuthorizedException, CantLockDataBaseException, BadConnectionException, NotSupportedException{
        resultSet.lockCurrentDataSet();
    }

    public RDBResultSet drillThrough(String reportName, int axisId, int dimensionIndex, int tupleIndex)
    throws DataException, BadConnectionException {
        return resultSet.drillThrough(reportName, axisId, dimensionIndex, tupleIndex);
    }

    public String[] getDrillThroughReportNames(int axisId, int tupleIndex) throws BadConnectionException, DataException {
        return resultSet.getDrillThroughReportNames(axisId, tupleIndex);
    }

    /**
     * Write-back and lock calls are plain delegations and do not change either flag.
     */
    public void setValue(int indexes[],Object newData,Locale locale) throws DataException {
        resultSet.setValue(indexes, newData, locale);
    }

    public void commitData() throws DataException, BadConnectionException, NotSupportedException {
        resultSet.commitData();
    }

    public void unlockAll() throws DataException, BadConnectionException, NotSupportedException {
        resultSet.unlockAll();
    }

    public void executeDBCalcCommand(String cmdString)
    throws DataException,BadConnectionException, NotSupportedException {
        resultSet.executeDBCalcCommand(cmdString);
    }

    public boolean isFunctionSupported(int funcType) {
        return resultSet.isFunctionSupported(funcType);
    }

    public void executeNamedDBCalcScript(String scriptName)
    throws DataException, BadConnectionException, NotSupportedException {
        resultSet.executeNamedDBCalcScript(scriptName);
    }

    public String getNamedDBCalcScriptContents(String scriptName)
    throws DataException, BadConnectionException, NotSupportedException {
        return resultSet.getNamedDBCalcScriptContents(scriptName);
    }


    /**
     * Asks the wrapped result set for a dimension identifier; an out-of-range index, DataException
     * or BadConnectionException is logged at debug level and gives null, which callers treat as
     * "skip this dimension".
     */
    public String getUniqueIdentifierForResultSetDimension(int axisId, int dimensionIndex) {
        String id = null;
        try {
            id = resultSet.getUniqueIdentifierForResultSetDimension(axisId, dimensionIndex);
        } catch (IndexOutOfBoundsException ex1) {
            new Message(Message.DEBUG, messageString,
            "Invalid parameters sent to getUniqueIdentifierForResultSetDimension (out of range)").send();
        } catch (DataException ex2) {
            new Message(Message.DEBUG, messageString, ex2).sendTrace();
        } catch (BadConnectionException ex3) {
            new Message(Message.DEBUG, messageString, ex3).sendTrace();
        }
        return id;
    }

    /**
     * NotFoundException gives null rather than an empty array; BadConnectionException propagates.
     * The same holds for the parent and sibling lookups below.
     */
    public IMember[] getChildrenOfMember(IMember parent)
    throws BadConnectionException {
        IMember children[] = null;
        try {
            children = metaData.getChildrenOfMember(parent);
        } catch (NotFoundException ex) {
        }
        return children;
    }

    protected IMember getParentOfMember(IMember member)
    throws BadConnectionException {
        IMember parent = null;
        try {
            parent = metaData.getParentOfMember(member);
        } catch (NotFoundException ex) {
        }
        return parent;
    }

    protected IMember[] getSiblingsOfMember(IMember member)
    throws BadConnectionException {
        IMember siblings[] = null;
        try {
            siblings = metaData.getSiblingsOfMember(member);
        } catch (NotFoundException ex) {
        }
        return siblings;
    }


    /**
     * Builds the full subtree under the root by recursion: the member is resolved strictly, its
     * children are fetched once and sized into the new MemberInfo, and each child is replaced by
     * its own subtree. Every descendant costs one metadata children query, so depth and size are
     * bounded only by the hierarchy.
     */
    public MemberInfo getMemberTree(String dimensionName, MemberInfo rootMember) throws BadConnectionException, CouldNotCreateException, NotFoundException{
        IMember iMember = getIMember(rootMember.getUniqueName(),true);

        if (iMember == null)
            throw new NotFoundException(-5058, new Object[]{rootMember.getUniqueName()});

         MemberInfo[] children = getMemberInfos(getChildrenOfMember(iMember),false);
         MemberInfo memInfo = new MemberInfo(iMember.getUniqueName(), iMember.getName(),iMember.getGenerationLevel(), children.length);

        for (int ii=0; ii<children.length; ii++) {
            children[ii]=getMemberTree(dimensionName, children[ii]);
        }
        memInfo.setChildren(children);
        return memInfo;
    }



    /**
     * Resolves the unique name strictly and starts the subtree from a MemberInfo built from the
     * resolved member.
     */
    public MemberInfo getMemberTree(String dimensionName, String uniqueName)
    throws CouldNotCreateException, BadConnectionException, NotFoundException{
         IMember iMember = getIMember(uniqueName, true);
         MemberInfo rootMember = new MemberInfo(iMember.getUniqueName(), iMember.getName(),iMember.getGenerationLevel());
         return getMemberTree(dimensionName, rootMember);
    }

    public MemberInfo[] getChildrenOfMember(String dimensionName, String uniqueName) throws BadConnectionException, NotFoundException, CouldNotCreateException {
        IMember iMember = getIMember(uniqueName, true);
        if (iMember == null)
             throw new NotFoundException(-5058, new Object[]{uniqueName});
         return getMemberInfos(getChildrenOfMember(iMember), false);
    }


    /**
     * Returns null for a member without a parent; the dimension name is not used in the lookup.
     */
    public MemberInfo getParentOfMember(String dimensionName, String uniqueName) throws BadConnectionException, NotFoundException, CouldNotCreateException {
        IMember iMember = getIMember(uniqueName, true);
        if (iMember == null)
             throw new NotFoundException(-5058, new Object[]{uniqueName});
         IMember parent = getParentOfMember(iMember);
         return (parent == null) ? null : getMemberInfo(parent, NOT_FOUND);
    }


    public MemberInfo[] getSiblingsOfMember(String dimensionName, String uniqueName) throws BadConnectionException, NotFoundException, CouldNotCreateException {
        IMember iMember = getIMember(uniqueName, true);
        if (iMember == null)
             throw new NotFoundException(-5058, new Object[]{uniqueName});
         return getMemberInfos(getSiblingsOfMember(iMember), false);
    }

    /**
     * Roots come from the ExtendedDimension, so a re-rooted dimension returns its new root; each
     * MemberInfo carries a child count, -1 when the count lookup fails.
     */
    public MemberInfo[] getDimensionRoots(String dimensionDisplayName)
    throws CouldNotCreateException, NotFoundException, BadConnectionException {
        ExtendedDimension eD = iDimensionCache.getExtendedDimension(dimensionDisplayName);
        return getMemberInfos(eD.getRoots(), true);
    }

    /**
     * Uses pruned display names of the current roots, joined by BloxUtils.buildString.
     */
    public String getDimensionRootNames(String dimensionDisplayName)
    throws InvalidPropertyException, CouldNotCreateException, NotFoundException, BadConnectionException{
        ExtendedDimension eD = iDimensionCache.getExtendedDimension(dimensionDisplayName);
        IMember roots[] = eD.getRoots();
        String rootsName[] = new String[roots.length];
        for (int ii=0; ii<rootsName.length; ii++) {
        		rootsName[ii]=getIMemberDisplayName(roots[ii]);
        }
        return BloxUtils.buildString(rootsName);
    }

    /**
     * An empty root name restores the original roots; any other name is resolved strictly, and a
     * null result raises InvalidPropertyException. Returns the dimension's cached DimensionInfo
     * afterwards.
     */
    public DimensionInfo setDimensionRoot(String dimensionDisplayName, String rootUniqueName)
    throws Exception {
        ExtendedDimension eD = iDimensionCache.getExtendedDimension(dimensionDisplayName);
        if (rootUniqueName.equals("")) {
            eD.resetRoot();
        } else {
            IMember rootMember = getIMember(rootUniqueName, true);
            if (rootMember == null) {
                throw new InvalidPropertyException(-5052 ,
                new Object[]{rootUniqueName, dimensionDisplayName});
            }
            eD.setRoot(rootMember);
        }
        return getDimensionInfo(dimensionDisplayName);
    }

    /*
     * rootNames is keyed on dimension unique name (or name) and holds an array of root names
     */
    public void setDimensionRoots(Map rootNames) {
        // Replaces the map only; dimensions already in the cache keep their roots, because the map
        // is applied when an ExtendedDimension is first created, so a clearCache is needed for
        // existing dimensions to pick it up.
        reRootedDimensions = rootNames;
    }

    /**
     * Fails with NotAvailableException when there is no metadata; children come with child counts.
     */
    public MemberInfo[] getChildren(String dimensionName, String parentNodeId)
    throws NotFoundException, BadConnectionException, NotAvailableException, CouldNotCreateException{
        if (metaData == null) {
            throw new NotAvailableException(-417);
        }


        IMember parentNode = getIMember(parentNodeId,true);
        return getMemberInfos( metaData.getChildrenOfMember(parentNode), true );
    }

    public IMember[] getChildren(IMember parentNode) throws NotFoundException, BadConnectionException, NotAvailableException, CouldNotCreateException {
        if (metaData == null) {
            throw new NotAvailableException(-417);
           }

        return metaData.getChildrenOfMember( parentNode );
    }

    /**
     * The dimension name is not used; the member is resolved strictly from its unique name.
     */
    public IMember findMember(String dimensionName, String memberUniqueName) throws NotFoundException, BadConnectionException, CouldNotCreateException{
        return getIMember(memberUniqueName,true);
    }

    /**
     * Turns textual expressions into expression objects by their suffix: ".MEMBERSET" and unknown
     * suffixes give the member itself, ".CHILDREN", ".DESCENDANTS", ".SIBLINGS" and ".LEAVES" give
     * the matching wrapper, and ".LEVEL" gives the member's generation. For a re-rooted dimension,
     * ".LEVEL" falls back to the member, and so does ".SIBLINGS" when it names the new root or
     * resolution fails. Names are resolved with the given strictness, so non-strict mode may yield
     * placeholder members.
     */
    public IMemberExpression[] getMemberExpressions(String dimensionDisplayName, String memberExpressions[], boolean strictMemberMode)
    throws NotFoundException, BadConnectionException, CouldNotCreateException {
		boolean rerooted = false;
        IDimension d = getIDimension(dimensionDisplayName);
        if (d == null || memberExpressions == null)
            throw new IllegalArgumentException();

		// roots stays an empty array unless the map has an entry, and is read only when rerooted
		// is true.
		String[] roots = new String[0];
        if (reRootedDimensions != null) {
            roots = (String[]) reRootedDimensions.get(d.getUniqueName());
            if (roots == null) {
                roots = (String[]) reRootedDimensions.get(d.getName());
            }
                    if (roots != null && roots.length > 0)
				rerooted = true;
        }

        Vector allExpressions = new Vector();
        for (int ii=0; ii<memberExpressions.length; ii++) {
           String expression = memberExpressions[ii];
           String memberName = null;
           String qualifierString = null;
           // Because each suffix is a suffix, lastIndexOf finds the occurrence at the end, and the
           // member name is everything before it.
           if (expression.endsWith(".MEMBERSET")) {
              memberName = expression.substring(0, expression.lastIndexOf(".MEMBERSET"));
              qualifierString = ".MEMBERSET";
           } else if (expression.endsWith(".LEVEL")) {
              memberName = expression.substring(0, expression.lastIndexOf(".LEVEL"));
              if(rerooted) qualifierString = null;
              else qualifierString = ".LEVEL";
           } else if (expression.endsWith(".CHILDREN")) {
              memberName = expression.substring(0, expression.lastIndexOf(".CHILDREN"));
              qualifierString = ".CHILDREN";
           } else if (expression.endsWith(".SIBLINGS")) {
              memberName = expression.substring(0, expression.lastIndexOf(".SIBLINGS"));
              qualifierString = ".SIBLINGS";
              if (rerooted) {
                  IMember m = null;
                  IMember root = null;
                  try {
                    ICube cubes[] =  getBaseResultSet().getSourceCubes();
                    m = metaData.resolveMember(memberName, cubes);
                    // The first configured root is resolved against the result set's source cubes
                    // to compare it with the member.
                    root = metaData.resolveMember(roots[0], cubes);
                    if (m.equals(root))
                        qualifierString = null;
                  } catch (DataException e) {
                      qualifierString = null;
                  }
              }
           } else if (expression.endsWith(".DESCENDANTS")) {
              memberName = expression.substring(0, expression.lastIndexOf(".DESCENDANTS"));
              qualifierString = ".DESCENDANTS";
           } else if (expression.endsWith(".LEAVES")) {
              memberName = expression.substring(0, expression.lastIndexOf(".LEAVES"));
              qualifierString = ".LEAVES";
           } else {
              memberName = expression;
           }
           IMember member = getIMember(memberName ,strictMemberMode);
           Object	px;
           // The qualifier is compared by identity; this holds because it is only ever assigned
           // from these same string literals, which Java interns, or left null.
           if ( qualifierString == ".CHILDREN")
           		px = new ChildrenOf(member);
           else if ( qualifierString == ".DESCENDANTS")
           		px = new DescendantsOf(member);
           else if ( qualifierString == ".SIBLINGS")
           		px = new SiblingsOf(member);
           else if ( qualifierString == ".LEVEL") {
           		// Generation levels count from 1 while the generations array starts at 0: a member
           		// at generation 3 selects generations[2] of its hierarchy.
           		int level =  member.getGenerationLevel()-1;
           		IHierarchy hierarchy = metaData.getHierarchyOfMember(member);
           		IGeneration[] generations = metaData.getGenerations(hierarchy);
           		px = new GenerationOf(generations[level]);
           }
           else if ( qualifierString == ".LEAVES")
           		px = new LeavesOf(member);
           else
           		px = member;
           allExpressions.addElement(px);
         }

         IMemberExpression ret[] = new IMemberExpression[allExpressions.size()];
         allExpressions.copyInto(ret);
         return ret;
    }

    /**
     * Resolves the dimension and member strictly and lets the ExtendedDimension assemble the
     * related members, returned without child counts.
     */
    public MemberInfo[] getRelatedMembers(String dimensionDisplayName, String memberUniqueName
    , boolean ancestors, boolean parent, boolean siblings, boolean children, boolean self)
    throws CouldNotCreateException, NotFoundException, BadConnectionException{

        IDimension dimension= getIDimension(dimensionDisplayName);
        ExtendedDimension extendedDimension = iDimensionCache.getExtendedDimension(dimension);

        return getMemberInfos(extendedDimension.getRelatedMembers(getIMember(memberUniqueName, true),
        ancestors, parent, siblings, children, self), false);

    }

    /**
     * The argument is resolved strictly as a member name, and that member's generation level is
     * returned.
     */
    public int getGeneration(String dimensionName)
    throws NotFoundException, BadConnectionException, CouldNotCreateException{
        return getIMember(dimensionName,true).getGenerationLevel();
    }


    public MemberInfo[] getMembers(MemberSet memberSet)
    throws NotFoundException, BadConnectionException{
        return getMemberInfos(metaData.getMembers(memberSet),false);
    }

    public String[] getCurrentMemberSetExpressions(IDimension dimension) throws CouldNotCreateException{
        return iDimensionCache.getExtendedDimension(dimension).getCurrentMemberSetExpressions();
    }

    /**
     * Stores the array as given on the dimension's cached state and returns the same array.
     */
    public String[] setCurrentMemberSetExpressions(IDimension dimension, String expressions[]) throws CouldNotCreateException{
        iDimensionCache.getExtendedDimension(dimension).setCurrentMemberSetExpressions(expressions);
        return expressions;
    }

    public String[] getCurrentMemberExpressions(String dimensionDisplayName, Vector displayNames) throws CouldNotCreateException, NotFoundException, BadConnectionException{
        return getCurrentMemberExpressions(dimensionDisplayName, displayNames, false);
    }

    public String[] getCurrentMemberExpressions(String dimensionDisplayName, Vector displayNames,boolean isERP) throws CouldNotCreateException, NotFoundException, BadConnectionException{

        IDimension dimension= getIDimension(dimensionDisplayName);
        if (dimension == null)
        	throw new NotFoundException(-41018, new Object[]{dimensionDisplayName});

        return getCurrentMemberExpressions(dimension, displayNames, isERP);
    }

    public boolean isStrictMemberMode() {
        return strictMemberMode;
    }

    public void setStrictMemberMode(boolean strictMemberMode) {
        this.strictMemberMode = strictMemberMode;
    }

    /*
     * Returns the current member expressions of the dimension. The non-slicer
     * expressions are used when present; otherwise the stored expressions
     * (if more than one) or the slicer expressions.
     */
    public String[] getCurrentMemberExpressions(IDimension dimension, Vector displayNames, boolean isERP) throws CouldNotCreateException, NotFoundException, BadConnectionException{
        // Sources in order: member expressions of a schema axis holding the dimension; else the
        // stored expressions, used only when there is more than one; else the slicer's
        // expressions. The chosen expressions are converted to strings, stored back and returned;
        // stored expressions are returned as they are.
        IMemberExpression nonSlicerExpressions[] = getNonSlicerMemberExpressions(dimension);
        boolean continueForShow = false;
        if (nonSlicerExpressions.length == 0)
            continueForShow = true;
        String[] allCurrentMembers;
        if (continueForShow) {
            // A single stored expression is not returned here; the code goes on to read the slicer
            // instead.
            if ((allCurrentMembers = getCurrentMemberSetExpressions(dimension)) != null && allCurrentMembers.length > 1) {
                if (displayNames != null) {
                    for (int jj = 0; jj < allCurrentMembers.length; jj++) {
                        String displayMemberStr = allCurrentMembers[jj];
                        String displayMemberUniqueName = null;
                        // Suffixes are stripped to find the member whose pruned display name is
                        // added; unresolved members are skipped.
                        if (displayMemberStr.endsWith(".MEMBERSET")) {
                            displayMemberUniqueName = displayMemberStr.substring(0, displayMemberStr.lastIndexOf(".MEMBERSET"));
                        } else if (displayMemberStr.endsWith(".CHILDREN")) {
                            displayMemberUniqueName = displayMemberStr.substring(0, displayMemberStr.lastIndexOf(".CHILDREN"));
                        } else if (displayMemberStr.endsWith(".SIBLINGS")) {
                            displayMemberUniqueName = displayMemberStr.substring(0, displayMemberStr.lastIndexOf(".SIBLINGS"));
                        } else if (displayMemberStr.endsWith(".DESCENDANTS")) {
                            displayMemberUniqueName = displayMemberStr.substring(0, displayMemberStr.lastIndexOf(".DESCENDANTS"));
                        } else {
                            displayMemberUniqueName = displayMemberStr;
                        }
                        IMember member = getIMember(displayMemberUniqueName,strictMemberMode);
                        if(member == null) {
                            new Message(Message.DEBUG, "",  -5058, new Object[]{displayMemberUniqueName});
                        }
                        if (member != null) {
                        	displayMemberStr = getIMemberDisplayName(member);
                            displayNames.addElement(displayMemberStr);
                        }
                    }
                }
                return allCurrentMembers;
            }

            // With no schema-axis expressions, the dimension is expected on the slicer, which the
            // assertion requires to yield at least one expression.
            nonSlicerExpressions = getSlicerMemberExpression(dimension);
            Message.assertTrue(nonSlicerExpressions.length > 0);
        }

        // Expression objects become strings with the suffixes used by getMemberExpressions;
        // expressions of kinds not tested here add nothing to either list.
        Vector currentMembers = new Vector();
        for (int ii = 0; ii < nonSlicerExpressions.length; ii++) {
            IMemberExpression memberExpression = nonSlicerExpressions[ii];
            IMember member = null;
            String uniqueName = null;
            if (memberExpression instanceof ChildrenOf) {
                member = ((ChildrenOf)memberExpression).getArgumentMember();
                uniqueName = member.getUniqueName() + ".CHILDREN";
                currentMembers.add(uniqueName);
            } else if (memberExpression instanceof DescendantsOf) {
                member = ((DescendantsOf)memberExpression).getArgumentMember();
                uniqueName = member.getUniqueName() + ".DESCENDANTS";
                currentMembers.add(uniqueName);
            } else if (memberExpression instanceof SiblingsOf) {
                member = ((SiblingsOf)memberExpression).getArgumentMember();
                uniqueName = member.getUniqueName() + ".SIBLINGS";
                currentMembers.add(uniqueName);
            } else if (memberExpression instanceof IMember) {
                member = (IMember)memberExpression;
                int type = member.getType();
                // In ERP mode (isERP), ODBO calculated members are left out of both the returned
                // list and displayNames.
                if (!isERP || type != IMember.ODBO_CALCULATED_MEMBER) {
                    uniqueName = member.getUniqueName();
                    currentMembers.add(uniqueName);
                }
            }

            if (displayNames != null && member != null && (!isERP || member.getType() != IMember.ODBO_CALCULATED_MEMBER) ) {
                String name = getIMemberDisplayName(member);
                displayNames.addElement(name);
            }
        }
        allCurrentMembers = new String[currentMembers.size()];
        currentMembers.copyInto(allCurrentMembers);
        // Storing the result makes it available as the stored expressions for later calls,
        // getPropertiesToSave and initRoots.
        setCurrentMemberSetExpressions(dimension, allCurrentMembers);
        return allCurrentMembers;
    }

    /**
     * Parses the expressions with the given strictness and expands the resulting member set
     * through metadata, without child counts.
     */
    public MemberInfo[] getMembers(String dimensionDisplayName,String expressions[],boolean strictMemberMode)
    throws NotFoundException, BadConnectionException, CouldNotCreateException{

        IMemberExpression memberExpressions[] = getMemberExpressions(dimensionDisplayName,expressions,strictMemberMode);

        return getMembers(new MemberSet(memberExpressions));

    }

    public MemberInfo[] getMembers(String dimensionDisplayName,String expressions[])
    throws NotFoundException, BadConnectionException, CouldNotCreateException{

        //By default, uses strict mode
        return getMembers(dimensionDisplayName,expressions,true);
    }


    /**
     * Builds a nested table mapping each child to the table of its own descendants; a leaf or a
     * null member gives an empty table. The recursion visits the whole subtree with one metadata
     * children query per member.
     */
    Hashtable getAllDescendantsOfMember(IMember m) throws BadConnectionException{
        Hashtable children = null;
        if (m != null) {
            IMember t[] = getChildrenOfMember(m);
            if (t != null && t.length > 0) {
                children = new Hashtable();
                for (int ii=0; ii<t.length; ii++) {
                    children.put(t[ii], this.getAllDescendantsOfMember(t[ii]));
                }
            }
        }
        return (children != null)?children:new Hashtable();
    }

    /**
     * The member is resolved strictly, and the IMember table is converted into a MemberInfo table
     * with child count -1.
     */
    public Hashtable getAllDescendents(String dimensionDisplayName,String uniqueName)
    throws BadConnectionException, NotFoundException, CouldNotCreateException {
        IMember m = getIMember(uniqueName, true);
        Hashtable children = null;
        if (m != null)
            children = getAllDescendantsOfMember(m);
        return getMemberInfos(children);
    }

    //Without strict member mode, a placeholder member is built for names that cannot be resolved
    private IMember getIMember(String memberInfoUniqueName, boolean strictMemberMode)
    throws NotFoundException, BadConnectionException, CouldNotCreateException{


        // Names with this prefix are turned into a Member directly, without any metadata lookup.
        if(memberInfoUniqueName.startsWith("ABXCalc_")){
            //dummy member
            return new Member(memberInfoUniqueName,memberInfoUniqueName, 0, true, null, 3);
        }

        // A resolution miss is rethrown only in strict mode; in non-strict mode it falls through
        // to build a placeholder. A DataException is rethrown as NotFoundException in both modes.
        try {
            return metaData.resolveMember(memberInfoUniqueName, resultSet.getSourceCubes(),false);
        }
        catch (NotFoundException ex) {
            if (strictMemberMode) {
                throw new NotFoundException(-5058, new Object[] {memberInfoUniqueName}, ex);
            }
        }
        catch (DataException ex) {
            throw new NotFoundException(-5058, new Object[]{memberInfoUniqueName}, ex);
        }

        //Unable to find member matching memberInfoUniqueName
        int i = memberInfoUniqueName.lastIndexOf(".&[");
        int prefix = 0;
        if (i > 0) {
            prefix = 3;
        }
        else {
            i = memberInfoUniqueName.lastIndexOf(".[");
            if (i > 0) {
                prefix = 2;
            }

        }
        int k = memberInfoUniqueName.lastIndexOf("]");

        String[][] f = {{".CHILDREN", "CHILDREN_OF_ARG"},
                {".DESCENDANTS", "DESCENDANTS_OF_ARG"},
                {".LEVEL", "LEVEL_OF_ARG"},
                {".LEAVES", "LEAVES_OF_ARG"},
                {".SIBLINGS", "SIBLINGS_OF_ARG"}};

        // A name containing one of the five suffixes gets a localized default string for that
        // suffix's key, formatted with the segment between the start mark and the last "]".
        // Example: "[Geo].[East].CHILDREN" has ".[" at 5 and "]" at 11, so "East" is passed with
        // the CHILDREN_OF_ARG key.
        for (int jj = 0; jj < f.length; jj++) {
            if (memberInfoUniqueName.indexOf(f[jj][0]) >= 0) {
                int j = ((i<0)?0:(i+prefix));
                int m = (k < 0)?memberInfoUniqueName.indexOf(f[jj][0]):k;
                String displayName = ZalneNex.getDefaultString(f[jj][1],
                new String[]{memberInfoUniqueName.substring(j, m)});
                return new Member(displayName, memberInfoUniqueName, 0, false, null, 2);
            }
        }
        // Without a suffix the text runs from the start mark to the final character, dropped as
        // the closing bracket. Example: "[Geo].&[7]" has ".&[" at 5, giving substring(8, 9), which
        // is "7".
        if (i>=0) {
            String displayName = memberInfoUniqueName.substring(i+prefix, memberInfoUniqueName.length()-1);
            return new Member(displayName, memberInfoUniqueName, 0, false, null, 1);
        }

        // With neither marker, the whole name serves as both display and unique name.
        return new Member(memberInfoUniqueName, memberInfoUniqueName, 0, false, null, 1);
    }


    public MemberInfo getMemberInfo(IMember m, int childrenCount) {
        return new MemberInfo(m.getUniqueName(), getIMemberDisplayName(m), m.getGenerationLevel(), childrenCount);
    }

    /**
     * Returns false when metadata or the result set is missing; conjunction chooses resolveMember
     * over findMember, and a NotFoundException counts as absent.
     */
    public boolean memberExists(String memberName,boolean conjunction) throws BadConnectionException, DataException {
        IMember m = null;
		if ((metaData == null) | (resultSet == null))
			return false;
        try {
          if (conjunction)
            m = metaData.resolveMember(memberName,resultSet.getSourceCubes());
          else
            m = metaData.findMember( memberName, resultSet.getSourceCubes());
        }
        catch (NotFoundException ex) {
        }
        return (m != null);
    }

    /**
     * A null array gives an empty result. With counts requested, each member costs one metadata
     * child-count call, and a failed call leaves -1; without them every count is -1.
     */
    public MemberInfo[] getMemberInfos(IMember[] ii,boolean includeChildernCount) {
        if (ii == null)
            ii =  new IMember[0];
        MemberInfo value[] = new MemberInfo[ii.length];
        for (int jj = 0; jj < value.length; jj++) {
            int childrenCount = -1;

            if (includeChildernCount)
                try {
                    childrenCount = metaData.getChildCount(ii[jj]);
                }catch (Exception e){
                    //leave to be -1
                }
            value[jj] = getMemberInfo(ii[jj],childrenCount);

        }
        return value;
    }

    /**
     * Converts each key to a MemberInfo with count -1 and recurses into its subtable, so the shape
     * of the table is kept.
     */
    private Hashtable getMemberInfos(Hashtable hm) {
        Hashtable children = new Hashtable();
        if (hm != null) {
            for (Enumeration e = hm.keys(); e.hasMoreElements();) {
                IMember member = (IMember) e.nextElement();
                Hashtable newHm = (Hashtable) hm.get(member);
                children.put(getMemberInfo(member, -1), getMemberInfos(newHm));
            }
        }
        return children;
    }


    /* Static Functions */

    public static Vector getDimensionNames(IMDMetaData meta, String cubeName, boolean dimensionDisplayNames)
    throws BadConnectionException, NotFoundException {
        // An empty or null cube name lists dimensions of all cubes, so the same name can appear
        // once per cube; a cube name selects only the first cube matching it ignoring case and
        // throws NotFoundException if none matches. Calculated attribute dimensions are always
        // left out, and missing metadata throws BadConnectionException.
        Vector names = new Vector();
        boolean isFoundMatchCube = false;
        boolean selectByCube = true;

        if (cubeName == null || cubeName.length() <= 0) {
            selectByCube = false;
        }

        if (meta != null) {

            ICube[] cubes = meta.getCubes();
            if (cubes != null) {
                for (int ii = 0; ii < cubes.length; ii++) {
                    if (selectByCube && !cubes[ii].getName().equalsIgnoreCase(cubeName)) {
                        continue;
                    }
                    IDimension[] dims = meta.getDimensions(cubes[ii]);
                    for (int i = 0; i < dims.length; i++) {
                        if (dims[i].getType() != IDimension.CALC_ATTR_DIMENSION) {
                            names.addElement(dimensionDisplayNames?dims[i].getName():dims[i].getUniqueName());
                        }
                    }
                    if (selectByCube) {
                        isFoundMatchCube = true;
                        break;
                    }
                }
            }
        } else {
            throw new BadConnectionException(-5063);
        }
        if (selectByCube && !isFoundMatchCube) {
            throw new NotFoundException(-243, new Object[]{cubeName});
        }
        return names;
    }

    public static Vector getRootMembersOfDimension(IMDMetaData meta, String dimensionName,boolean displayName)
    throws BadConnectionException, NotFoundException, CouldNotCreateException{
        // An unknown dimension is reported as an error message and gives null rather than an
        // exception.
        if (meta != null) {
            IDimension dimension = getIDimension(meta, dimensionName);
            if (dimension == null) {
                new Message(Message.ERROR, "",
                "getRootMembersOfDimension(): Cannot find the specified dimension " + dimensionName).send();
                return null;
            }
            IMember roots[] = meta.getRootMembersOfDimension(dimension);
            Vector v = new Vector();
            for (int ii=0; ii<roots.length; ii++) {
                String name = (displayName)?roots[ii].getName():roots[ii].getUniqueName();
                v.addElement(name);
            }
            return v;
        } else {
            throw new BadConnectionException(-5063);
        }
    }

    public static String getParentOfMember(IMDMetaData meta, String memberName, boolean displayName, ICube[] cubes,
        String rollupPrunePrefixRegex, String rollupPruneSuffixRegex)
    throws BadConnectionException, NotFoundException, CouldNotCreateException, DataException {
        if (meta != null) {
            // The member is resolved in the given cubes, or in all cubes when none are given; the
            // display name of the parent uses the rollup prune regexes, and a member without a
            // parent gives null.
            IMember parent = meta.getParentOfMember(getIMember(meta, memberName, cubes));
            String name = null;
            if (parent != null)
                name = displayName?parent.getDisplayName(rollupPrunePrefixRegex, rollupPruneSuffixRegex):parent.getUniqueName();
            return name;
        } else {
            throw new BadConnectionException(-5063);
        }

    }

    public static Vector getSiblingsOfMember(IMDMetaData meta, String memberName, boolean displayName)
    throws BadConnectionException, NotFoundException, CouldNotCreateException, DataException {

        Vector names = new Vector();
        if (meta != null) {
            // The member is resolved across all cubes, and names keep metadata order.
            IMember[] members = meta.getSiblingsOfMember(getIMember(meta, memberName));
            for (int ii = 0; ii < members.length; ii++) {
                names.addElement(displayName?members[ii].getName():members[ii].getUniqueName());
            }
        } else {
             throw new BadConnectionException(-5063);
        }
        return names;
    }

    public static Vector getChildrenOfMember(IMDMetaData meta, String memberName,boolean displayName)
    throws BadConnectionException, NotFoundException, CouldNotCreateException, DataException{

        Vector names = new Vector();
        if (meta != null) {
            IMember[] members = meta.getChildrenOfMember(getIMember(meta, memberName));
            for (int ii = 0; ii < members.length; ii++) {
                names.addElement(displayName?members[ii].getName():members[ii].getUniqueName());
            }
        } else {
             throw new BadConnectionException(-5063);
        }
        return names;

    }

    public static boolean getIsLeaf(IMDMetaData meta, String memberName)
    throws BadConnectionException, NotFoundException, CouldNotCreateException, DataException {
        IMember m;
        boolean isLeaf = false;
        // A member that resolves to null reports false.
        if (meta != null) {
            m = getIMember(meta, memberName);
            if (m!=null) {
                isLeaf = m.getIsLeaf();
            }
        } else {
            throw new BadConnectionException(-5063);
        }
        return isLeaf;
    }

    public static Vector getMembersInBottomGeneration(IMDMetaData meta, String dimensionName, boolean displayName)
    throws BadConnectionException, NotFoundException, CouldNotCreateException, DataException {
        if (meta != null) {

            Vector names = new Vector();
            IDimension dimension = getIDimension(meta, dimensionName);

            if (dimension == null) {
                new Message(Message.ERROR, "",
                "getMembersInBottomGeneration(): Cannot find the specified dimension " + dimensionName).send();
                return null;
            }
            // For each hierarchy in turn, the members of its last generation are added, so names
            // from several hierarchies are concatenated in hierarchy order.
            IHierarchy hiers[] = meta.getHierarchies(dimension);
            for (int jj = 0; jj < hiers.length; jj++) {
                IGeneration generations[] = meta.getGenerations(hiers[jj]);
                IMember[] members = meta.getMembers(generations[generations.length - 1]);
                if ( members != null ) {
                    for (int ii = 0; ii < members.length; ii++) {
                        names.addElement(displayName?members[ii].getName():members[ii].getUniqueName());
                    }
                }
             }

           return names;
        } else {
            throw new BadConnectionException(-5063);
        }
    }


    public static Vector getLeafDescendantsOfMember(IMDMetaData meta, String memberName,boolean displayName)
    throws BadConnectionException, NotFoundException, CouldNotCreateException, DataException {
        if (meta != null) {
            Vector names = new Vector();
            IMember[] members = meta.getLeafDescendantsOfMember(getIMember(meta, memberName));
            if (members != null) {
                for (int ii = 0; ii < members.length; ii++) {
                    names.addElement(displayName?members[ii].getName():members[ii].getUniqueName());
                }
            }
            return names;
        } else {
            throw new BadConnectionException(-5063);
        }
    }

    /**
     * The member is resolved across all cubes, and its generation level is returned.
     */
    public static int getGenerationOfMember(IMDMetaData meta, String memberName)
    throws BadConnectionException, NotFoundException, CouldNotCreateException, DataException {
        if (meta != null) {
            IMember member =  getIMember(meta, memberName);
            return member.getGenerationLevel();
        } else
            throw new BadConnectionException(-5063);
    }

    public static String getDimensionOfMember(IMDMetaData meta, String memberName, boolean displayName)
    throws BadConnectionException, NotFoundException, CouldNotCreateException, DataException {
        if (meta != null) {
            // Returns the display name or the unique name of the dimension that holds the member.
            IDimension dim = meta.getDimensionOfMember(getIMember(meta, memberName));
            return displayName?dim.getName():dim.getUniqueName();
        } else
            throw new BadConnectionException(-5063);
    }


    public static Vector getAllDescendantsOfMember(IMDMetaData meta, String memberName,boolean displayName)
    throws BadConnectionException, NotFoundException, CouldNotCreateException, DataException {
        if (meta != null) {
            Vector names = new Vector();
            IMember[] members = meta.getDescendantsOfMember(getIMember(meta, memberName));
            if (members != null) {
                for (int ii = 0; ii < members.length; ii++) {
                    names.addElement(displayName?members[ii].getName():members[ii].getUniqueName());
                }
            }
            return names;
        } else {
            throw new BadConnectionException(-5063);
        }
    }


    /**
     * Scans every cube's dimensions: a display name match, ignoring case, returns at once, while
     * the first unique name match is kept as a fallback for when no display name matches. Example:
     * "[Time]" returns the dimension with that unique name only if no dimension is named "[Time]".
     * Null when nothing matches or there is no metadata.
     */
    private static IDimension getIDimension(IMDMetaData meta, String dimensionDisplayName)
    throws BadConnectionException, NotFoundException{
        IDimension uniqueNameMatch = null;
        if (meta != null) {

            ICube[] cubes = meta.getCubes();
            if (cubes != null) {
                for (int ii = 0; ii < cubes.length; ii++) {
                    IDimension[] dims = meta.getDimensions(cubes[ii]);
                    for (int i = 0; i < dims.length; i++) {
                        if (dims[i].getName().equalsIgnoreCase(dimensionDisplayName))
                             return dims[i];
                        else if (uniqueNameMatch == null && dims[i].getUniqueName().equalsIgnoreCase(dimensionDisplayName)) {
                            uniqueNameMatch = dims[i];
                        }
                    }
                }
            }
        }

        return uniqueNameMatch;
    }



    private static IMember getIMember(IMDMetaData meta, String memberName) throws BadConnectionException, NotFoundException, DataException {
        return getIMember(meta, memberName, null);
    }


    /**
     * A null name gives null without a lookup; without cubes, all cubes of the metadata are
     * searched.
     */
    private static IMember getIMember(IMDMetaData meta, String memberName, ICube cubes[])
    throws BadConnectionException, NotFoundException, DataException{
        IMember member = null;
        if (memberName != null) {
            if (cubes != null)
                member = meta.resolveMember(memberName, cubes);
            else
                member = meta.resolveMember(memberName, meta.getCubes());
        }
        return member;
    }

	/**
	 * Options exist only on an AbstractResultSet; any other wrapped result set gives null.
	 */
	protected IMDBOptions getMDBOptions()
	{
		return (this.resultSet instanceof AbstractResultSet)? ((AbstractResultSet)this.resultSet).getMDBOptions(): null;
	}

    /**
     * Saves, under each cached dimension's display name, its stored member-set expressions joined
     * by BloxUtils.buildString; dimensions without stored expressions are skipped, and failures
     * are logged and skipped.
     */
    public PropertyMap getPropertiesToSave() {
      IDimension[] dims = getDimensions();
      PropertyMap pm = new PropertyMap();
      if (dims != null) {
        for (int i=0; i<dims.length; i++) {
          try {
            String[] members = getCurrentMemberSetExpressions(dims[i]);
            if ((members != null) && (members.length > 0)) {
              pm.put(dims[i].getName(), BloxUtils.buildString(members, true));
            }
          }
          catch (Exception ex) {
            new Message(Message.DEBUG, messageString, -5066).sendTrace();
            new Message(Message.DEBUG, messageString, ex).sendTrace();
          }
        }
      }
      return pm;
    }

    /**
     * Each value is split on commas and stored as that dimension's member-set expressions; unknown
     * names and other failures are logged at debug level and skipped.
     */
    public void restoreProperties(PropertyMap pm) {
      if (pm != null) {
        Iterator it = pm.keySet().iterator();
        while (it.hasNext()) {
          String dimName = (String)it.next();
          try {
            IDimension dim = getIDimension(dimName);
            if (dim != null) {
              String s = pm.getProperty(dimName);
              setCurrentMemberSetExpressions(dim, BloxUtils.stringToArray(s, ','));
            }
          }
          catch (Exception ex) {
            new Message(Message.DEBUG, messageString, -5067).sendTrace();
          }
        }
      }
    }


    /**
     * Writes "var name = '...'" in a script block, where each current member becomes one element
     * and elements are separated by "|". Expressions are read in ERP mode and without display
     * names; an empty list falls back to the names of the dimension's roots. Any exception
     * replaces the whole output with an assignment of the empty quoted string.
     */
    public String getCurrentMembersAsJSArray(int axisId, int dimensionIndex, int position,	String varName) {
        StringBuffer ret = new StringBuffer(200);
        ret.append(JS_OPEN_TAG);
        try {
            IDimension dimension = getDimension(axisId, dimensionIndex);
            String expressions[] =
            getCurrentMemberExpressions(dimension, null, true);
            //no current expressions: use the names of the dimension roots
            if (expressions.length == 0) {

                ExtendedDimension extendedDimension = iDimensionCache.getExtendedDimension(dimension.getName());
                IMember roots[] = extendedDimension.getRoots();
                expressions = new String[roots.length];
                for (int ii = 0; ii < roots.length; ii++) {
                    expressions[ii] = roots[ii].getName();
                }

            }
            if (expressions != null) {
                ret.append("var ").append(varName).append(" = ")
                .append(JS_ARRAY_STR_OPEN);

                for (int ii = 0; ii < expressions.length; ii++) {
                    // Non-strict resolution turns unknown names into placeholders instead of
                    // failing the whole array.
                    IMember imem = getIMember(expressions[ii], false);
                    if (imem != null) {
                    	// Generation 0 members are written as root elements with no parent and
                    	// child count 0 without further metadata calls; other members cost a
                    	// parent query and a children query each.
                    	if (imem.getGenerationLevel() == 0) {
								changeMemberToElement(ret, imem, null , 0);
						} 
                    	else {
								changeMemberToElement(ret, imem,  metaData.getParentOfMember(imem), metaData.getChildrenOfMember(imem).length);
                        }

                        if ( ((ii+1) < expressions.length))
                            ret.append(JS_DELIMITER);
                    }
                }
                ret.append(JS_ARRAY_STR_CLOSE);
            }
        } catch (Exception e) {
            new Message(Message.WARNING, messageString,
            e).sendTrace();
            ret = new StringBuffer(200);
            ret.append(JS_OPEN_TAG);
            ret.append("var ").append(varName).append(" = ").append(JS_EMPTY_ARRAY_STR);
        }
        ret.append(JS_CLOSE_TAG);
        return ret.toString();

    }

    /**
     * Splits the comma-separated names, resolves them non-strictly in the dimension at the given
     * axis position, and writes a JavaScript array literal of escaped, quoted display names. Any
     * failure writes an empty array literal instead.
     */
    public String getPreviewMembersAsJSArray(int axisId, int dimensionIndex, String previewMembers, String varName) {
        StringBuffer sb = new StringBuffer("<SCRIPT LANGUAGE=\"JAVASCRIPT\">");
        MemberInfo previewMembersInfo[];
        try {
            StringTokenizer tokens = new StringTokenizer(previewMembers, ",");
            String memberNames[] = new String[tokens.countTokens()];
            for (int ii = 0; ii < memberNames.length; ii++) {
                memberNames[ii] = tokens.nextToken();
            }
            previewMembersInfo = getMembers
                (getDimensionInfo(axisId, dimensionIndex).getUniqueName(), memberNames, false);
            sb.append("var ").append(varName).append(" = [");
            for (int ii = 0; ii < previewMembersInfo.length; ii++) {
                sb.append("\"").append(jsEscape(previewMembersInfo[ii].getDisplayName())).append("\"");
                  if (ii != (previewMembersInfo.length -1))
                        sb.append(",");
            }
            sb.append("]; ");
        } catch (Exception e) {
            new Message(Message.WARNING, messageString, e).sendTrace();
            sb = new StringBuffer(200);
            sb.append("<SCRIPT LANGUAGE=\"JAVASCRIPT\"> var ").append(varName).append(" = [];");
        }
          sb.append("</SCRIPT>");
        return sb.toString();
    }



    /**
     * The start member comes from getDimensionExplorerMember; a null start writes the empty quoted
     * string.
     */
    public String getInitialMemberTreeAsJSArray(int axisId,	int dimensionIndex,	int trailingBookmarks,
        int leadingBookmarks, int pageSize, int maxLevelDown, boolean full, String varName){
        StringBuffer ret = new StringBuffer(2000);
        getMemberTreeAsJSArray(ret, getDimensionExplorerMember(axisId, dimensionIndex),
            leadingBookmarks, pageSize, maxLevelDown, full, varName);
        return ret.toString();
    }

    /**
     * The pivot member is resolved non-strictly; if resolution throws, it is logged at debug level
     * and an empty string, not a script block, is returned.
     */
    public String getMemberTreeAsJSArray(String pivotId, int trailingBookmarks,
        int pageSize, int maxLevelDown, boolean full, String varName) {
        StringBuffer ret = new StringBuffer(2000);
        try {
            IMember member = getIMember(pivotId,false);
            getMemberTreeAsJSArray(ret,member, trailingBookmarks, pageSize,maxLevelDown, full, varName);
        } catch (Exception e) {
            new Message(Message.DEBUG, "", e).send();
        }
        return ret.toString();
    }

/**
 * With full false, or an unknown dimension, the tree starts at the member itself; with full true
 * it starts from every root of the member's dimension.
 */
private void getMemberTreeAsJSArray(StringBuffer ret, IMember member,
int trailingBookmarks,int pageSize, int maxLevelDown, boolean full, String varName) {

    ret.append(JS_OPEN_TAG).append("var ").append(varName).append(" = ");
    if (member == null) {
        ret.append(JS_EMPTY_ARRAY_STR)
        .append(JS_CLOSE_TAG);
        return;
    }
    try {
        IDimension dim = null;
        try {
            dim = this.metaData.getDimensionOfMember(member);

        }
        catch (Exception e) {
            //the dimension may still be read from the unique name
            String memberUniqueName = member.getUniqueName();
            // If the dimension lookup fails and a full tree is wanted, the dimension name is taken
            // from the first bracketed segment of the unique name and its roots are written
            // instead.
            int k = memberUniqueName.indexOf("]");
            if (full && memberUniqueName.startsWith("[") && (k >= 0)) {
                String dimensionName = memberUniqueName.substring(1, k);
                MemberInfo[] root = this.getDimensionRoots(dimensionName);
                getMemberTreeAsJSArrayFromMemberInfo(ret,root, trailingBookmarks, pageSize,maxLevelDown,varName);
                ret.append(JS_CLOSE_TAG);
                return;

            } else {
                ret.append(JS_EMPTY_ARRAY_STR);
            }

        }
        if (!full || dim == null) {
            ret.append(JS_ARRAY_STR_OPEN);
            createJavaScriptMemberArray(ret, member.getUniqueName(), trailingBookmarks, pageSize, maxLevelDown);
            ret.append(JS_ARRAY_STR_CLOSE);

        } else {
            MemberInfo[] root = this.getDimensionRoots(dim.getUniqueName());
            getMemberTreeAsJSArrayFromMemberInfo(ret,root, trailingBookmarks, pageSize,maxLevelDown,varName);
            ret.append(";");
        }

    } catch (Exception e) {
        new Message(Message.WARNING, messageString, e).sendTrace();
        ret.append(JS_EMPTY_ARRAY_STR);
    }
    ret.append(JS_CLOSE_TAG);

}


    /**
     * Every root is expanded into its own run of elements, and the runs are joined with "|" inside
     * one quoted string; a null root array writes the empty quoted string.
     */
    public void getMemberTreeAsJSArrayFromMemberInfo(StringBuffer ret, MemberInfo[] root,
        int trailingBookmarks,int pageSize, int maxLevelDown,  String varName) {
        try {
            if (root == null) {
                ret.append(JS_EMPTY_ARRAY_STR);
            } else {
                ret.append(JS_ARRAY_STR_OPEN);
                    for (int ii=0; ii<root.length; ii++) {
                    createJavaScriptMemberArray(ret, root[ii].getUniqueName(), trailingBookmarks, pageSize, maxLevelDown);
                    if ((ii+1) < root.length)
                         ret.append(JS_DELIMITER);
                    }
                ret.append(JS_ARRAY_STR_CLOSE);
            }
        } catch (Exception e) {
            new Message(Message.WARNING, messageString, e).sendTrace();
        }
    }

    /**
     * Argument order matters: trailingBookmarks becomes the depth limit, pageSize the total
     * element budget and maxLevelDown the number of children taken per parent. If any of the three
     * is below 1, only the root is written, with no parent and child count 0.
     */
    private void createJavaScriptMemberArray(StringBuffer ret, String rootMemberUniqueName, int trailingBookmarks,
        int pageSize, int maxLevelDown)
    throws BadConnectionException, NotFoundException, DataException, CouldNotCreateException{
        if (rootMemberUniqueName == null) {
            return;
        }
        IMember root = getIMember(rootMemberUniqueName,false);
        if ( root != null) {
            if (pageSize >= 1 && trailingBookmarks >= 1 && maxLevelDown >= 1) {
                try {
                     createMemberArrayHierarchy(ret, 0, trailingBookmarks, 0, pageSize, maxLevelDown, null, new IMember[] {root});
                } catch (Exception e) {
                    new Message(Message.WARNING, messageString, e).sendTrace();
                }
            } else {
                changeMemberToElement(ret,root, null,0);
            }
        }
    }

    /**
     * Writes elements depth-first, parent before children, stopping at depth topLevels, taking at
     * most nodesPerRow children of each parent and at most totalNodes elements overall;
     * memberCount is returned so the budget is shared across the recursion. Example: limits 2, 3
     * and 2, root R with children A, B, C: writes R (count 2, capped), then A and B, and stops at
     * C with 3 elements.
     */
    private int createMemberArrayHierarchy(StringBuffer ret, int currLevel, int topLevels, int memberCount, int totalNodes,
    int nodesPerRow, IMember parent, IMember[] currNodes)
    throws NotFoundException, BadConnectionException {
        if (currLevel >= topLevels || currNodes == null || currNodes.length == 0) {
            return memberCount;
        }

        for (int ii = 0; (ii < currNodes.length) && (ii < nodesPerRow) && (memberCount < totalNodes); ii++) {
            // Every element except the very first is preceded by the delimiter, which keeps the
            // string a flat "|"-separated list.
            if (currLevel > 0 || ii > 0) {
               ret.append(JS_DELIMITER);
            }
            // Children are fetched even at the deepest level, since their number goes into the
            // parent's element.
            IMember[] children = metaData.getChildrenOfMember(currNodes[ii]);

            changeMemberToElement(ret, currNodes[ii],parent,((children.length>nodesPerRow)?nodesPerRow:children.length));
            memberCount++;
            memberCount = createMemberArrayHierarchy(ret, currLevel + 1, topLevels, memberCount,
                totalNodes, nodesPerRow, currNodes[ii], children);
        }
        return memberCount;
    }

        /**
         * Returns the text between the last "[" and the closing "]" for bracketed names, else the
         * input unchanged. Example: "[Geo].[East]" gives "East".
         */
        private String unIdent(String unIdt) {
            String exIdt = unIdt;
            try {
                if (unIdt.startsWith("[") && unIdt.endsWith("]")) {
                    exIdt = unIdt.substring(unIdt.lastIndexOf("[")+1, unIdt.length()-1);
                }
            } catch (Exception e) {
            }
            return exIdt;
        }


    //Element: [GenerationLevel, DisplayName, UniqueName, ChildCount, ParentUniqueName]
    private void changeMemberToElement(StringBuffer sb, IMember imem, IMember parent, int childCount) {
        if (imem == null) {
            sb.append("[]");
        } else {
            // Commas inside the escaped unique and display names are replaced by "~!_", since the
            // element's fields are comma-separated; the display name is taken without pruning.
            MutableString un = new MutableString();
        	un.append(jsEscape(imem.getUniqueName()));
			un.replace(",", "~!_");
			MutableString dn = new MutableString();
            dn.append(jsEscape(unIdent(imem.getDisplayName(null, null))));
            dn.replace(",", "~!_");
            sb.append("[");
            sbAppendInt(sb, imem.getGenerationLevel());
            sb.append(",\"").append(dn).append("\",\"").append(un).append("\",");
            sbAppendInt(sb, childCount);
            // Top-level elements carry "ROOT" as parent; the parent's unique name is escaped but
            // its commas are kept.
            sb.append(",\"").append((parent==null)?"ROOT":jsEscape(parent.getUniqueName())).append("\"]");
        }
    }

    private static String jsEscape(String s) {
        if (s == null)
            return s;
        StringBuffer b = new StringBuffer(s.length() + 16);
        for (int ii = 0; ii < s.length(); ii++) {
            char c = s.charAt(ii);
            switch (c) {
                case '\\': b.append("\\\\"); break;
                case '\'': b.append("\\'"); break;
                case '"': b.append("\\\""); break;
                case '<': b.append("\\x3C"); break;
                case '>': b.append("\\x3E"); break;
                case '\r': b.append("\\r"); break;
                case '\n': b.append("\\n"); break;
                default:
                    if (c < 0x20 || c == 0x2028 || c == 0x2029) {
                        String hex = Integer.toHexString(c);
                        b.append("\\u");
                        for (int jj = hex.length(); jj < 4; jj++)
                            b.append('0');
                        b.append(hex);
                    } else {
                        b.append(c);
                    }
            }
        }
        return b.toString();
    }

    /**
     * Writes the decimal digits through the shared buffer, so no intermediate String is created
     * for each number.
     */
    private void sbAppendInt(StringBuffer sb, int i) {
        int len = TextFormat.intToChars(i, numConvertBuf);
        sb.append(numConvertBuf, 0, len);
    }

	/**
	 * Virtual axes are first mapped to the slicer. On the slicer, the first root of the
	 * dimension's ExtendedDimension is returned, so a re-rooted dimension yields its new root; on
	 * a schema axis, the member at dimensionIndex of the first tuple that has one. Returns null
	 * when nothing is found or an exception is logged.
	 */
	protected IMember getDimensionExplorerMember(int axisId, int dimensionIndex)
	{
		boolean mapIt = (axisId == 2)
			|| (axisId == 3);
			
		if (mapIt) {
			dimensionIndex = mapVirtualAxisIndexToSlicerAxisIndex(axisId, dimensionIndex);
			axisId = -1;
		}
		try {
			ISchema schema = resultSet.getSchema();
			if (axisId == -1) {
				ISlicerAxis slicerAxis = schema.getSlicerAxis();
				if (slicerAxis != null) {
				IDimension[] dims = slicerAxis.getDimensions();
					if (dims != null && dimensionIndex < dims.length) {
						IDimension d = dims[dimensionIndex];
						//the explorer member for the slicer axis is the dimension root
						ExtendedDimension edim = iDimensionCache.getExtendedDimension(d.getName());
						IMember roots[] = edim.getRoots();
						return roots[0];
                    }
					else
						new Message(Message.ERROR, "Cannot determine the Dimension Name", "getDimensionExplorerMember");
				}
				else
					new Message(Message.ERROR, "Cannot determine SlicerAxis", "getDimensionExplorerMember");
			}
			else {
				ISchemaAxis axis = schema.getAxisDescription(axisId);
				if (axis != null) {
					ITuple tuples[] = axis.getAllTuples();
					if (tuples == null) {
						new Message(Message.ERROR, "No tuples", "getDimensionExplorerMember");
					}
					else {
						for (int ii = 0; ii<tuples.length; ii++){
							IMember t = tuples[ii].getMember(dimensionIndex);
							if (t != null) return t;
							new Message(Message.ERROR, "Not enough IMembers in the tuple", "getDimensionExplorerMember");
						}
					}
				}
				else 
					new Message(Message.ERROR, "Cannot determine axis", "getDimensionExplorerMember");
			}
		}
		catch (Exception e) {
            new Message(Message.WARNING, e.toString(), e).sendTrace();
		}
		return null;
	}
	
	
	    /**
	     * Returns the current roots, honoring any re-rooting.
	     */
	    public IMember[] getDimensionRoot(String dimensionDisplayName)
		throws InvalidPropertyException, CouldNotCreateException, NotFoundException, BadConnectionException{
			ExtendedDimension eD = iDimensionCache.getExtendedDimension(dimensionDisplayName);
			return eD.getRoots();
		}

    /**
     * This wrapper reports no calculated members, and the hidden-info, merged-header and
     * calculation getters below return null.
     */
    public boolean isCalculatedMember(int axisId, int tupleIndex) {
		return false;
    }


    public boolean isCalculatedMember(int axisId, int tupleIndex, int dimensionIndex) {
		return false;
    }

    public HiddenTupleInfo[] getHiddenTupleInfo(int axisId) {
		return null;
   	}

   	public HiddenMemberInfo[] getHiddenMemberInfo(int axisId, int number) {
		return null;
   	}


   	public MergedHeaderInfo getMergedHeaderInfo() {
		return null;
   	}
   	public Calculation[] getCalculations() {
		return null;
   	}
    /**
     * Reads the tuple straight from the schema axis without any virtual-axis mapping.
     */
    public ITuple getRawTuple(int axisId, int tupleIndex) {
		return getSchema().getAxisDescription(axisId).getTuple(tupleIndex);
    }
	
	  /**
	   * A non-null map schedules a refresh on the next refresh(false, ...) call; the map is
	   * forwarded either way.
	   */
	  public void setMDXForDimensions(HashMap map) {
        // flag for an update on the next refresh
		 if (resultSet != null && map != null) {
			 needsRefresh = true;
		 }
		 resultSet.setMDXForDimensions(map);
	 }

    public HashMap getMDXForDimensions() {
	  if (resultSet != null) 
		  return resultSet.getMDXForDimensions();
	  else
		  return null;
    }


    /**
     * Caches dimensions by exact display name and exact unique name and holds one
     * ExtendedDimension per dimension. The dimension array stays null until the first lookup or
     * listing fills all maps, and only clear resets it; setResultSet and pivot do not.
     */
    private class IDimensionCache {

        Map displayNameMap = new HashMap();
        Map uniqueNameMap = new HashMap();
        Map extendedDimensionMap = new HashMap();
        IDimension dimensions[];

        public IDimensionCache() {
        }

        /**
         * Lookup order: exact display name, exact unique name, then a scan of display names
         * ignoring case; the scan has no break, so if several keys differ only in case, the one
         * the HashMap iterates last wins.
         */
        public IDimension get(String name) throws NotFoundException {
            if (dimensions == null) {
                getDimensions();
            }


            IDimension iDimension = (IDimension)displayNameMap.get(name);
            if (iDimension == null)
              iDimension = (IDimension)uniqueNameMap.get(name);

            /* check display names ignoring case */
           if (iDimension == null) {
              for (Iterator names = displayNameMap.keySet().iterator(); names.hasNext();) {
                String scannedName = (String)names.next();
                if (scannedName.equalsIgnoreCase(name)) {
                  iDimension = (IDimension)displayNameMap.get(scannedName);
                }
              }
            }

            if (iDimension == null)
                throw new NotFoundException(-5059, new Object[]{name});
            return iDimension;
        }

        /**
         * A duplicate name or unique name is reported and then overwritten, so the later dimension
         * wins.
         */
        public void put(IDimension iDimension) {
                if (displayNameMap.get(iDimension.getName()) != null) {
                        new Message (Message.INTERNAL, messageString, "Multiple entries in the displayNameMap for dimension: " + iDimension.getName()).send(); 
                }
                if (uniqueNameMap.get(iDimension.getUniqueName()) != null) {
                        new Message (Message.INTERNAL, messageString, "Multiple entries in the uniqueNameMap for dimension: " + iDimension.getName()).send(); 
                }


            displayNameMap.put(iDimension.getName(), iDimension);
            uniqueNameMap.put(iDimension.getUniqueName(), iDimension);
        }

        /**
         * Besides the lookup maps, this discards every ExtendedDimension, so stored member-set
         * expressions and explicit re-rootings are lost; re-rooting from reRootedDimensions is
         * applied again when a dimension is next used.
         */
        public void clear() {
            displayNameMap.clear();
            uniqueNameMap.clear();
            dimensions = null;
            extendedDimensionMap.clear();
        }


        /**
         * Adds the axis's dimensions to the list and registers each of them in the lookup maps.
         */
        private void getDimensions(int axisId, Vector v) {
            IDimension dims[] = ExtendedResultSet.this.getDimensionsRaw(axisId);
            if (dims != null) {
                for (int ii = 0; ii < dims.length; ii++){
                    v.addElement(dims[ii]);
                    put(dims[ii]);
                }
            }
        }

        /**
         * The fill order (slicer, axis 1, axis 0) fixes the order of getDimensions and decides
         * which duplicate wins in the maps.
         */
        public IDimension[] getDimensions() {
            if (dimensions == null) {
                Vector v = new Vector();
                getDimensions(-1,v);
                getDimensions(1,v);
                getDimensions(0,v);
                dimensions = new IDimension[v.size()];
                v.copyInto(dimensions);
            }
            return dimensions;
        }

		private ExtendedDimension getExtendedDimension(String dimensionDisplayName) throws CouldNotCreateException, NotFoundException{
				IDimension dimension = get(dimensionDisplayName);
				return getExtendedDimension(dimension);
		}
        /**
         * ExtendedDimensions are keyed by the IDimension object and created once each; a
         * configured re-rooting is applied at creation.
         */
        private ExtendedDimension getExtendedDimension(IDimension dimension) throws CouldNotCreateException {
            if (dimension == null)
                throw new IllegalArgumentException();
            ExtendedDimension extendedDimension= (ExtendedDimension) extendedDimensionMap.get(dimension);
            if (extendedDimension == null) {
                extendedDimension = new ExtendedDimension(dimension);
                // The new entry is stored before re-rooting because setDimensionRoot looks the
                // dimension up again by name; it must find this entry rather than create a second
                // one and loop.
                extendedDimensionMap.put(dimension, extendedDimension);

                if (reRootedDimensions != null) {
                    String roots[] = (String[]) reRootedDimensions.get(dimension.getUniqueName());
                    if (roots == null) {
                        roots = (String[]) reRootedDimensions.get(dimension.getName());
                    }
                    if (roots != null && roots.length > 0) {

                        try {
                            // A failed re-rooting is logged, and the dimension keeps its original
                            // roots.
                            setDimensionRoot(dimension.getName(), roots[0]);
                        }
                        catch (Exception e) {
                          new Message(Message.DEBUG, messageString, e).sendTrace();
                        }

                        if (roots.length > 1) {
				    new Message(Message.DEBUG, messageString, "Multiple roots specified for dimension " + dimension.getUniqueName() +"; only the first will be used").send(); 
			}
                    }
                }
            }
            return extendedDimension;
        }
    }


    /**
     * Per-dimension state: roots is filled lazily by initRoots, actualRoot holds the original
     * roots while a re-rooting is in force, and the stored member-set expressions live here.
     */
    private class ExtendedDimension {


        private IDimension dimension;
        private DimensionInfo dimensionInfo;
        private IMember roots[];
        private IMember actualRoot[];
        private transient String currentMemberSetExpressions[];
        /**
         * Cached hash code, with -1 meaning not yet computed.
         */
        private int hashCode = -1;


        ExtendedDimension(IDimension iDimension) throws CouldNotCreateException {
            dimension = iDimension;
        }

        //returns the first expression member that is not a calculated inline member
        private IMember getAnIMember(String dimensionDisplayName, String expressions[])
        throws BadConnectionException, CouldNotCreateException{
            IMember member = null;
            // The loop keeps the last member it resolved. If every expression is a
            // ZALNENEX_CALCULATED_MEMBER, the last one is returned. If the last lookup throws, the
            // member from the previous iteration is returned, which may be null.
            for (int ii=0; ii<expressions.length; ii++) {
                try {
                    member = ExtendedResultSet.this.getIMember(expressions[ii],false);
                    if (member.getType() != IMember.ZALNENEX_CALCULATED_MEMBER) {
                        break;
                    }
                }
                catch (NotFoundException e) {
                        if ((ii+1) == expressions.length)
                                            return member;
                }
            }
            return member;
        }

        /**
         * Roots are computed once. The dimension's current member expressions supply a
         * representative member: for an ODBO calculated member the dimension's root members are
         * used, otherwise the members of the first generation of the member's hierarchy. Each
         * failure along the way is logged, and the final assertion requires roots to have been
         * set.
         */
        private void initRoots()
        throws NotFoundException, BadConnectionException,CouldNotCreateException{
            if (roots != null) {
                Message.assertTrue(roots != null);
                return;
            }

            String dimensionDisplayName = dimension.getName();
            // Reading the current expressions may also store them on this same ExtendedDimension
            // as a side effect.
            String memberExpressions[] = ExtendedResultSet.this.getCurrentMemberExpressions(dimensionDisplayName, null);
            if (memberExpressions != null && memberExpressions.length >0) {
                IMDMetaData md;
                if ((md = ExtendedResultSet.this.getMDMetaData()) != null) {
                    IMember member = getAnIMember(dimensionDisplayName,memberExpressions);
                    if (member != null) {
                        if (member.getType() == IMember.ODBO_CALCULATED_MEMBER) {
                            roots = md.getRootMembersOfDimension(dimension);
                        } else {
                            // The hierarchy is read from the Member field, so the representative
                            // member must be a Member instance.
                            IHierarchy hier = ((Member)member).hierarchy;
                            if (hier != null) {
                                IGeneration[] generations = md.getGenerations(hier);
                                if (generations != null && generations.length > 0) {
                                    roots = md.getMembers(generations[0]);
                                }else
                                new Message (Message.INTERNAL, messageString ,"ERROR: Null generation in initRoots for dimension " +  dimensionDisplayName).send(); 
                                
                            }
                            else
                                new Message (Message.INTERNAL, messageString ,"ERROR: Null hierachy in initRoots for dimension " +  dimensionDisplayName).send(); 
                        }

                    } else {
                        new Message (Message.INTERNAL, messageString ,"ERROR: Null member in initRoots for dimension " +  dimensionDisplayName).send(); 
                    }
                } else {
                    new Message (Message.INTERNAL, messageString ,"ERROR: No selected member in initRoots for dimension " +  dimensionDisplayName).send(); 
                }

            }
            Message.assertTrue(roots != null);
            return;
        }



        String getUniqueName() {
        	return dimension.getUniqueName();
        }

        String getDisplayName() {
        	return dimension.getName();
        }

        /**
         * Result order: ancestors from the top down (or just the parent), then the member, its
         * children and its siblings; then the original root in front when it was asked about, then
         * any root not yet listed. At the current root, parent and siblings are suppressed.
         * Example: roots [R] and M a child of R, with ancestors and self: the walk stops at R,
         * giving [R, M].
         */
        IMember[] getRelatedMembers(IMember member, 
                    boolean hasAncestors,
                    boolean hasParent,
                    boolean hasSiblings,
                    boolean hasChildren,
                    boolean hasSelf)
        throws NotFoundException, BadConnectionException,CouldNotCreateException{
            initRoots();
            Vector trimmedValue = new Vector();
            IMember origRoot = null;
            IMember currMember = member;

            //a request for the original root of a re-rooted dimension is answered from the new root
            if (actualRoot != null && member.equals(actualRoot[0])) {
                origRoot = member;
                currMember = roots[0];
            }

            if (currMember.equals(roots[0])) {
                hasParent = false;
                hasSiblings = false;
            }

            if (hasAncestors) {
                Vector prevVector = new Vector();
                IMember prevMember = currMember;
                // The walk stops at the current root, so ancestors above a re-rooted top are not
                // listed.
                while (!prevMember.equals(roots[0]) && (prevMember=getParentOfMember(prevMember)) != null) {
                    prevVector.addElement(prevMember);
                }
                for (int jj=prevVector.size()-1; jj>=0; jj--) {
                    trimmedValue.addElement(prevVector.elementAt(jj));
                }
            }
            else if (hasParent) {
                IMember parent = getParentOfMember(currMember);
                if (parent != null) {
                    trimmedValue.addElement(parent);
                }
            }
            if (hasSelf) {
                trimmedValue.addElement(currMember);
            }
            if (hasChildren) {
                IMember[] children = getChildrenOfMember(currMember);
                if (children != null) {
                    for (int ii=0; ii<children.length; ii++) {
                        trimmedValue.addElement(children[ii]);
                    }
                }
            }
            if (hasSiblings) {
                IMember[] siblings = getSiblingsOfMember(currMember);
                if (siblings != null) {
                    for (int ii=0; ii<siblings.length; ii++) {
                        trimmedValue.addElement(siblings[ii]);
                    }
                }
            }
            if (origRoot != null && !trimmedValue.contains(origRoot)) {
                trimmedValue.insertElementAt(origRoot, 0);
            }
            if (roots != null) {
                for (int ii=0; ii<roots.length; ii++) {
                    if (!trimmedValue.contains(roots[ii])) {
                        trimmedValue.addElement(roots[ii]);
                    }
                }
            }

            IMember mems[] = new IMember[trimmedValue.size()];
            trimmedValue.copyInto(mems);
            return mems;
        }


        /**
         * initRoots runs first so the original roots exist when they are saved. Only the first
         * re-rooting saves them into actualRoot; later ones keep the saved originals. Example:
         * original [A, B], setRoot(C) then setRoot(D) leaves roots [D] and actualRoot [A, B].
         * Setting the same object as the single current root changes nothing.
         */
        public void setRoot(IMember member)
        throws NotFoundException, BadConnectionException,CouldNotCreateException{
                if (member != null) {
                    initRoots();
                    if ((roots.length == 1) && (member == roots[0])) {;//equal to current root
                    }
                    else {
                        if (actualRoot == null) {
                            actualRoot = roots;
                        }
                        roots = new IMember[1];
                        roots[0] = member;
                    }
                }
        }

        /**
         * Does nothing unless a re-rooting is in force; otherwise the saved original roots return
         * and actualRoot is cleared.
         */
        public void resetRoot() {
            if (actualRoot != null) {
                roots = actualRoot;
                actualRoot = null;
            }
        }


        public IMember[] getRoots()
        throws CouldNotCreateException, NotFoundException, BadConnectionException {
            initRoots();
            return roots;
        }

            public void setCurrentMemberSetExpressions(String expressions[]) {
                    this.currentMemberSetExpressions = expressions;
            }


        public String[] getCurrentMemberSetExpressions(){
            return currentMemberSetExpressions;
        }

        public IDimension getIDimension() {
            return dimension;
        }

        public DimensionInfo getDimensionInfo(){
            if (dimensionInfo == null) {
                dimensionInfo  = new DimensionInfo(dimension.getUniqueName(), dimension.getName());
            }
            return dimensionInfo;
       }

       /**
        * Computed once from the lower-cased unique name.
        */
       public int hashCode() {
        if (hashCode == -1)
            hashCode = this.getUniqueName().toLowerCase().hashCode();
        return hashCode;
       }

       /**
        * Compares display names ignoring case.
        */
       public boolean equals(ExtendedDimension eDim) {
               boolean isEqual = false;
               if (this.getDisplayName().equalsIgnoreCase(eDim.getDisplayName()))
                   isEqual = true;
            return isEqual;
       }


       /**
        * Compares the unique name with the string ignoring case.
        */
       public boolean equals(String dimName) {
               boolean isEqual = false;
               if (this.getUniqueName().equalsIgnoreCase(dimName))
                   isEqual = true;
            return isEqual;
       }

       /**
        * ExtendedDimension arguments compare by display name, strings by unique name, and any
        * other object by its toString against the unique name.
        */
       public boolean equals(Object obj) {
               if (obj instanceof ExtendedDimension)
                       return this.equals((ExtendedDimension)obj);
               if (obj instanceof String)
                       return this.equals((String)obj);
            return this.equals(obj.toString());
       }
    }
}

/*
 * Turns an extended result set into the series-by-group grid that a chart draws. setRawResultSet
 * caches dimensions and members, records each axis's dimension and member names, finds the
 * measures dimension and builds one name list per dimension, then calls updateResultSet. That
 * method takes the MDB loader when the MDBAvailable flag is set and the RDB loader otherwise. Each
 * loader fills dataPoint, seriesSource and groupSource, labels, headings and axis titles, which
 * the getters then return. Display-name getters rewrite tab-joined unique names through the two
 * caches. Both loads hold the lock array, and most getters read fields that only a load sets, so
 * setRawResultSet must run first.
 */
package com.zalnenex.internal.chart.peer;

import com.zalnenex.chartadapters.ChartAdapterFactory;
import com.zalnenex.internal.chart.ChartAxisSource;
import com.zalnenex.internal.chart.ChartDataPointImpl;
import com.zalnenex.internal.chart.ChartPropertySet;
import com.zalnenex.internal.chart.ChartType;
import com.zalnenex.internal.chart.ChartUtils;
import com.zalnenex.internal.chart.ChartUtils.DataRowColumn;
import com.zalnenex.internal.chart.ChartUtils.DimensionAxis;
import com.zalnenex.internal.chart.ChartUtils.NameList;
import com.zalnenex.internal.chart.DataValueLocation;
import com.zalnenex.internal.common.BloxPropertySet;
import com.zalnenex.internal.common.peer.IPeerResultSet;
import com.zalnenex.internal.data.MemberInfo;
import com.zalnenex.internal.data.peer.IExtendedResultSet;
import com.zalnenex.internal.event.DataEvent;
import com.zalnenex.internal.util.BloxUtils;
import com.zalnenex.server.data.IDimension;
import com.zalnenex.server.data.IMember;
import com.zalnenex.server.data.IMemberExpression;
import com.zalnenex.server.data.IMemberSet;
import com.zalnenex.server.data.ISchema;
import com.zalnenex.server.data.ISchemaAxis;
import com.zalnenex.server.data.ISlicerAxis;
import com.zalnenex.server.data.ITuple;
import com.zalnenex.util.BadConnectionException;
import com.zalnenex.util.DataException;
import com.zalnenex.util.InvalidPropertyException;
import com.zalnenex.util.NotFoundException;
import com.zalnenex.util.NotSupportedException;
import com.zalnenex.util.PropertyMap;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.TreeSet;
import java.util.Vector;

public class ChartPeerResultSet implements IPeerResultSet {
   /**
    * Source of every value and metadata lookup; replaced on each setRawResultSet call.
    */
   private transient IExtendedResultSet resultSet;
   /**
    * Schema axis 1. It is null when the schema has fewer than two axes, and the loaders then treat
    * rows as a single null tuple.
    */
   private transient ISchemaAxis rowAxis;
   /**
    * Schema axis 0. It is null when the schema has no axes.
    */
   private transient ISchemaAxis columnAxis;
   private transient ISchema schema;
   /**
    * Zero-length array used only as the monitor for setRawResultSet and updateResultSet, so two
    * loads never interleave on this object.
    */
   private transient int[] lock = new int[0];

   /**
    * Maps a member's unique name to its IMember. addFilterDimensions fills it, and the
    * display-name and unique-name lookups read it; setRawResultSet replaces it with a new empty
    * table.
    */
   private Hashtable iMemberCache;
   /**
    * Maps a dimension's unique name to its IDimension. It is filled from the axes and from the
    * measures search, and rebuilt on each setRawResultSet.
    */
   private Hashtable iDimensionCache;

   // values from the result set:
   private transient TotalFilterDef[] totalFilters;

   /**
    * One heading per series; when several dimensions or columns form the legend, their names are
    * joined with tabs.
    */
   private String[] rowHeadings;
   private String[] columnHeadings;
   private String rowTitle;
   private String columnTitle;
   private int rowDimensionCount;
   private int columnDimensionCount;
   private String[] rowDimensionNames;
   private String[] columnDimensionNames;
   /**
    * One code per row dimension, set by setAxesPlacements. A 3 makes the dimension a filter list
    * and lets removeFilterItems drop non-selected tuples; -1 marks the data value dimension of a
    * multi-value chart.
    */
   private int[] rowPlacement;
   private int[] columnPlacement;
   /**
    * Per series, 0 for the first y axis and 1 for the second; the loaders set it, and
    * getYSeriesIndex fills zeros when it is still null.
    */
   private int[] ySeriesIndex;
   /**
    * Raw cell value and position per [series][group]; only the MDB loader fills it, and getValue
    * and getActualIndex read it.
    */
   private DataRowColumn[][] data;

   /**
    * One NameList per filter dimension or filter column, each with its current selection;
    * setCurrentSelection writes selections back to the properties from here.
    */
   private NameList[] filterList;
   /**
    * Maps an index in the display view of the filters (lists with more than one name) back to an
    * index in filterList; rebuilt on every getNameListDisplayNames call.
    */
   private transient int[] filterMap;
   /**
    * Set when an item count or index passes maxChartItems; the loader then returns at once and
    * leaves the grids partly filled.
    */
   private transient boolean tooMuchData = false;
   private transient boolean notEnoughData = false;
   /**
    * Set by makeAbsolute(Object) when it flips a negative number; together with makeAbsolute it
    * makes updateResultSet fetch the absolute warning.
    */
   private transient boolean hasNegatives = false;
   private transient boolean makeAbsolute = false;
   /**
    * Chart values indexed [series][group]; cells with no data stay null.
    */
   private ChartDataPointImpl[][] dataPoint;
   private ChartAxisSource[][] groupSource; // columnSource or rowSource, depends on populating function
   private ChartAxisSource[][] seriesSource;
   private String[] groupLabels; // columnLabels or rowLabels
   private String[] seriesLabels; // rowLabels or columnLabels
   /**
    * Five titles in the order o1, o2, y1, y2, x1; a title given in the properties wins, and each
    * null slot gets a title derived by the loader.
    */
   private String[] axisTitles;
   private String y1AxisTitle;
   private String y2AxisTitle;
   /**
    * Unique name of the measures dimension, or "" when the result has none.
    */
   private String measuresDimension;
   private String absoluteWarning;
   /**
    * True when row or column selections narrowed the MDB load.
    */
   private boolean selectionSubset = false;
   /**
    * Unique names of the measures members in first-seen order, collected by the MDB loader.
    */
   private String[] measuresNames;
   /**
    * Number of values each data point holds for the chart type, taken from
    * ChartUtils.getDataValueNumber; it sizes each point's value array.
    */
   private int valuesPerMarker;
   /**
    * Parsed data value location property. The MDB loader sets it to null when the property is
    * absent.
    */
   private transient DataValueLocation dvlObject;
   /**
    * Axis and dimension of the measures dimension when that dimension lies on an axis; null when
    * it is on the slicer or absent.
    */
   private transient DimensionAxis yAxisSource;
   /**
    * Y1 and y2 member lists from the properties, mapped to unique member names; entries that
    * cannot be resolved are null.
    */
   private transient String[] y1Axis;
   private transient String[] y2Axis;
   /**
    * -1 when the measures dimension is on the slicer or missing, otherwise its axis number;
    * measuresDim is its index within that axis.
    */
   private transient int measuresAxis;
   private transient int measuresDim;

   private transient ISlicerAxis slicer;

   private transient ChartType chartType;

   /**
    * NameLists per dimension: column-axis dimensions first, then row-axis ones (rows only on the
    * MDB path). setAxesPlacements relies on this order when it offsets row indexes by the column
    * count.
    */
   private transient ArrayList filterDimensions;
   /**
    * Row-axis dimensions first, then column-axis ones; this order differs from filterDimensions.
    */
   private String[] dimensionNames;
   private String[][] memberNames;

   /**
    * Per column and row tuple, whether it still contributes to the chart; each MDB filter step can
    * only turn entries false.
    */
   private transient boolean[] columnInclude;
   private transient boolean[] rowInclude;

   /**
    * Dimensions whose member combinations form the series (legend) and the groups (x axis);
    * MemberSource keys are built from them.
    */
   private DimensionAxis[] legendSource;
   private DimensionAxis[] xAxisSource;
   /**
    * Generation level per [axis][tuple][dimension], with axis 0 for columns and 1 for rows; filled
    * by getAllIncludedItems.
    */
   private int[][][] generationLevel;
   /**
    * Highest and lowest generation level seen per dimension on each axis; the totals filters keep
    * tuples whose level, measured from the bottom, equals a target.
    */
   private int[] topRowGeneration;
   private int[] topColumnGeneration;
   private int[] bottomRowGeneration;
   private int[] bottomColumnGeneration;

   private transient ChartPropertySet properties;

   /**
    * Limit on series and group indexes and on distinct items; going past it sets tooMuchData.
    */
   private transient int maxChartItems;

   /**
    * Supplies the locales used to fetch the absolute warning text.
    */
   private ChartPeer peer = null;

   ///////////////////////////////////////////
   // Constructor
   public ChartPeerResultSet(ChartPeer peerIn) {
      peer = peerIn;
   }

   ///////////////////////////////////////////
   // Public implementation
   
   // caches members by their unique name
   private void addToIMemberCache(IMember m) {
      // A null member, or a cache not yet created, is ignored; a later member with the same unique
      // name replaces the earlier one.
      if ((m != null) && (iMemberCache != null))
         iMemberCache.put(m.getUniqueName(), m);
   }

   private void addToIDimensionCache(IDimension d) {
      if ((d != null) && (iDimensionCache != null))
         iDimensionCache.put(d.getUniqueName(), d);
   }

   /**
    * Splits a tab-joined name. Each part becomes the dimension's name when the dimension cache
    * holds it, otherwise the member's display name when the member cache holds it, otherwise it
    * stays as is; the parts are then joined with tabs again. Example: a cached dimension part D
    * and an unknown part X give the name of D, a tab, then X. An empty input returns "" without a
    * lookup.
    */
   public String getDisplayName(String dim) {
      if ("".equals(dim))
         return "";
      
      String[] parts = BloxUtils.stringToArray(dim, "\t", false);
      for (int i=0; i<parts.length; i++) {
      	IDimension idm = (IDimension) iDimensionCache.get(parts[i]);
      	if (idm != null) {
            parts[i] = idm.getName();
      	} else {
      		IMember m = (IMember) iMemberCache.get(parts[i]);
      		if (m != null)
      			parts[i] = resultSet.getIMemberDisplayName(m);
      	}
      }
      return addTabs(parts);
   }

   public IExtendedResultSet getExtendedResultSet() {
   	return this.resultSet;
   }
   
   /**
    * A null array gives an empty array; each entry goes through getDisplayName.
    */
   public String[] getDisplayNames(String[] dims) {
   	int l = 0;
   	if (dims != null) {
   		l = dims.length;
   	}
   	String[] displayNames = new String[l];
   	for (int i=0; i<l; i++) {
   		displayNames[i] = getDisplayName(dims[i]);
      }
   	return displayNames;
   }

   /**
    * Like getDisplayName, but it checks only the member cache, so dimension names pass through
    * unchanged.
    */
   public String getMemberDisplayName(String dim) {
      if ("".equals(dim))
         return "";
      String[] parts = BloxUtils.stringToArray(dim, "\t", false);
      for (int i=0; i<parts.length; i++) {
         IMember im = (IMember) iMemberCache.get(parts[i]);
         if (im != null) {
            parts[i] = resultSet.getIMemberDisplayName(im);
         }
      }
      return addTabs(parts);
   }
   
   /**
    * Checks only the dimension cache; member names pass through unchanged.
    */
   public String getDimensionDisplayName(String dim) {
      if ("".equals(dim))
         return "";
      String[] parts = BloxUtils.stringToArray(dim, "\t", false);
      for (int i=0; i<parts.length; i++) {
         IDimension idm = (IDimension) iDimensionCache.get(parts[i]);
         if (idm != null)
            parts[i] = idm.getName();
      }
      return addTabs(parts);
   }

   /**
    * Reads the axis from the result set's current schema on each call, not from the cached rowAxis
    * or columnAxis.
    */
   public IDimension[] getDimensions(int axis){
   	return resultSet.getSchema().getAxisDescription(axis).getDimensions();
   }

   /**
    * Resolves the data value location's dimension name against the metadata of the result's source
    * cubes and returns its unique name; returns null when no location is set.
    */
   public String getDataValueDimensionName() throws DataException, NotFoundException, BadConnectionException{
   	if (dvlObject == null)
   		return null;
   	
   	String dimName = dvlObject.getDimension();
   	return getExtendedResultSet().getMDMetaData().resolveDimension(dimName, 
   			getExtendedResultSet().getBaseResultSet().getSourceCubes()).getUniqueName(); 
   }
   
   /**
    * Resolves each data value location member through the metadata of the source cubes, keeping
    * their order; returns null when no location is set.
    */
   public String[] getDataValueMemberNames() throws DataException, NotFoundException, BadConnectionException{
   	if (dvlObject == null)
   		return null;
   	
   	String[] members = dvlObject.getMembers();
   	String[] memberUniqueNames = new String[members.length];
   	for(int i=0; i < members.length; i++){
   		String memberName = members[i];
   		IMember m = getExtendedResultSet().getMDMetaData().resolveMember(memberName, 
   				getExtendedResultSet().getBaseResultSet().getSourceCubes());
   		memberUniqueNames[i]=m.getUniqueName();
   	}
   	
   	return memberUniqueNames;
   }
   
   /**
    * Reverse of the tab split in the display-name methods: parts are joined with a single tab and
    * nothing trails.
    */
   private String addTabs(String[] parts) {
      StringBuffer name = new StringBuffer();
      for (int i=0; i<parts.length; i++) {
         if (i > 0)
            name.append('\t');
         name.append(parts[i]);
      }
      return name.toString();
   }

   /**
    * Builds a display copy of each list, with a translated title and member names and the same
    * selection index. Lists holding fewer than two names are dropped, and filterMap records each
    * survivor's original index. Example: three lists where the middle one has a single name give
    * two lists and filterMap {0, 2}. Every call rewrites filterMap.
    */
   private NameList[] getNameListDisplayNames(NameList[] in) {
      int l = 0;
      if (in != null)
         l = in.length;
      NameList[] out = new NameList[l];
      for (int i=0; i<l; i++) {
         NameList iter = in[i];
         String newTitle = getDimensionDisplayName(iter.getTitle());
         NameList dimList = new NameList(newTitle);
         String[] names = iter.getNames();
         for (int j=0; j<names.length; j++) {
            String newName = getMemberDisplayName(names[j]);
            dimList.add(newName);
         }
         dimList.setSelection(iter.getSelection());
         if (dimList.getNames().length > 1)
            out[i] = dimList;
      }
      int count = 0;
      for (int i=0; i<out.length; i++)
         if (out[i] != null)
            count++;
      filterMap = new int[count];
      for (int i=0; i<count; i++)
         filterMap[i] = i;
      if (count != out.length) {
         NameList[] out2 = new NameList[count];
         int counter = 0;
         for (int i=0; i<out.length; i++)
            if (out[i] != null) {
               filterMap[counter] = i;
               out2[counter++] = out[i];
            }
         out = out2;
      }
      return out;
   }

   /**
    * Looks up the flags stored by setRawResultSet; an unknown feature or an invalid property value
    * gives false.
    */
   public boolean isSupported(String feature) {
      try {
         return supportedFunctions.getPropertyAsBoolean(feature, false);
      } catch (InvalidPropertyException ipe) {
         return false;
      }
   }

   public int getValuesPerMarker() {
      return valuesPerMarker;
   }

   /**
    * No bounds check, and a cell with no data returns null.
    */
   public ChartDataPointImpl getDataPoint(int series, int group) {
      return dataPoint[series][group];
   }

   public ChartAxisSource[][] getGroupSource(){
   	return groupSource;
   }
   
   public ChartAxisSource[][] getSeriesSource(){
   	return seriesSource;
   }
   
   public String[] getAxisTitles() {
      return axisTitles;
   }

   /**
    * Uses the first row's length; every row has the same length because the loaders allocate the
    * grid as a rectangle.
    */
   public int getGroupCount() {
      if ((dataPoint == null) || (dataPoint.length == 0))
         return 0;
      return dataPoint[0].length;
   }

   public int getSeriesCount() {
      if (dataPoint == null)
         return 0;
      return dataPoint.length;
   }

   /**
    * An index past the end gives ""; a negative index throws ArrayIndexOutOfBoundsException.
    */
   public String getGroupLabel(int i) {
      if (i >= groupLabels.length)
         return "";
      return groupLabels[i];
   }

   public String getSeriesLabel(int i) {
      if (i >= seriesLabels.length)
         return "";
      return seriesLabels[i];
   }

   /**
    * Each call rebuilds the display lists and filterMap from filterList.
    */
   public NameList[] getFilterListDisplayNames() {
      return getNameListDisplayNames(filterList);
   }

   private String[] getMemberDisplayNames(String[] names) {
      int length = 0;
      if (names != null)
         length = names.length;
      String[] displayNames = new String[length];
      for (int i=0; i<length; i++) {
         displayNames[i] = getMemberDisplayName(names[i]);
      }
      return displayNames;
   }

   /**
    * Tries an exact key match on unique names first, then a case-insensitive match on the cached
    * dimensions' short names. It takes the first hit in Hashtable enumeration order, which is
    * unspecified when two dimensions share a name, and returns null when nothing matches.
    */
   private String getUniqueDimensionName(String name) {
      Object dim = null;
      dim = iDimensionCache.get(name);
      if (dim == null) {
         Enumeration dimEnumeration = iDimensionCache.elements();
         while (dimEnumeration.hasMoreElements()) {
            IDimension debugDim = (IDimension) dimEnumeration.nextElement();
            String dimName = debugDim.getName();
            if (dimName.equalsIgnoreCase(name)) {
               dim = debugDim;
               break;
            }
         }
      }
      String ret = null;
      if (dim != null)
         ret = ((IDimension)dim).getUniqueName();
      return ret;
   }

   /**
    * Null input gives null output; entries that cannot be resolved become null, and inList never
    * matches a null entry.
    */
   private String[] mapToUniqueDimensionNames(String[] in) {
      String[] out = null;
      if (in != null) {
         out = new String[in.length];
         for (int i=0; i<in.length; i++)
            out[i] = getUniqueDimensionName(in[i]);
      }
      return out;
   }

   /**
    * Same two-step lookup as getUniqueDimensionName, applied to the member cache: exact unique
    * name first, then a case-insensitive short name.
    */
   private String getUniqueMemberName(String name) {
      Object dim = null;
      dim = iMemberCache.get(name);
      if (dim == null) {
         Enumeration dimEnumeration = iMemberCache.elements();
         while (dimEnumeration.hasMoreElements()) {
            IMember debugDim = (IMember) dimEnumeration.nextElement();
            String dimName = debugDim.getName();
            if (dimName.equalsIgnoreCase(name)) {
               dim = debugDim;
               break;
            }
         }
      }
      String ret = null;
      if (dim != null)
         ret = ((IMember) dim).getUniqueName();

      return ret;
   }

   /**
    * Null input gives null; entries that cannot be resolved become null.
    */
   private String[] mapToUniqueMemberNames(String[] in) {
      String[] out = null;
      if (in != null) {
         out = new String[in.length];
         for (int i=0; i<in.length; i++)
            out[i] = getUniqueMemberName(in[i]);
      }
      return out;
   }

   public void setProperties(BloxPropertySet properties) {
      // The cast fails with ClassCastException unless a ChartPropertySet is passed.
      this.properties = (ChartPropertySet) properties;
   }

   /**
    * Feature flags keyed by name, built in setRawResultSet and read by isSupported.
    */
   private PropertyMap supportedFunctions;
   /**
    * Loads a new result: it resets caches and flags, records axes, dimension and member names,
    * finds the measures dimension, builds the filter name lists, and finally calls updateResultSet
    * to build the chart data.
    */
   public void setRawResultSet(IExtendedResultSet rs, DataEvent de) throws Exception {
      synchronized (lock) {
         // Without properties set beforehand, a default property set with all chart adapter
         // descriptors is used.
         if (properties == null) {
            properties = new ChartPropertySet();
            properties.setChartPackagesInfo(ChartAdapterFactory.getAllDescriptors());
         }
         maxChartItems = properties.getMaxChartItems();
         // Fresh caches, so names from an earlier result no longer resolve.
         iMemberCache = new Hashtable();
         iDimensionCache = new Hashtable();
         resultSet = rs;
         supportedFunctions = new PropertyMap();
         // Stores the result set's support for four function codes under the names that
         // isSupported reads; the MDBAvailable flag later chooses between the MDB and RDB paths.
         supportedFunctions.put("drillAvailable",rs.isFunctionSupported(1));
         supportedFunctions.put("pivotAvailable",rs.isFunctionSupported(2));
         supportedFunctions.put("keepRemoveAvailable",rs.isFunctionSupported(5));
         supportedFunctions.put("MDBAvailable",rs.isFunctionSupported(9));
         schema = resultSet.getSchema();
         // Only zero, one or two axes are charted; any other count throws NotSupportedException.
         int numAxes = schema.getAxisCount();
         if ((numAxes < 0) || (numAxes > 2))
            throw new NotSupportedException(-5057, new Object[]{new Integer(numAxes)});

         if (numAxes > 0)
            columnAxis = schema.getAxisDescription(0);
         else 
            columnAxis = null;
         if (numAxes > 1)
            rowAxis = schema.getAxisDescription(1);
         else
            rowAxis = null;
         // Dimension counts are 0 for a missing axis.
         columnDimensionCount = (columnAxis == null) ? 0 : columnAxis.getDimensions().length;
         rowDimensionCount = (rowAxis == null) ? 0 : rowAxis.getDimensions().length;
         int count = ((columnAxis == null) ? 0 : columnAxis.getDimensions().length) + 
               ((rowAxis == null) ? 0 : rowAxis.getDimensions().length);
         dimensionNames = new String[count];
         memberNames = new String[count][];
         int index = 0;
         // Row dimensions fill dimensionNames first. The index into sets equals i here because
         // rows start at 0.
         if (rowAxis != null) {
            IDimension[] dims = rowAxis.getDimensions();
            IMemberSet[] sets = rowAxis.getMemberSets();
            for (int i=0; i<dims.length; i++) {
               dimensionNames[index] = dims[i].getName();
               IMemberExpression[] members = sets[index].getMemberExpressions();
               memberNames[index] = new String[members.length];
               for (int j=0; j<members.length; j++)
                  memberNames[index][j] = members[j].toString();
               index++;
            }
         }
         if (columnAxis != null) {
            IDimension[] dims = columnAxis.getDimensions();
            IMemberSet[] sets = columnAxis.getMemberSets();
            for (int i=0; i<dims.length; i++) {
               dimensionNames[index] = dims[i].getName();
               IMemberExpression[] members = sets[i].getMemberExpressions();
               memberNames[index] = new String[members.length];
               for (int j=0; j<members.length; j++)
                  memberNames[index][j] = members[j].toString();
               index++;
            }
         }
         // Sized to the dimension counts; setAxesPlacements fills them on the MDB path.
         rowPlacement = new int[rowDimensionCount];
         columnPlacement = new int[columnDimensionCount];
         filterDimensions = new ArrayList();
         // Must run before addFilterDimensions and before the loaders, which read measuresAxis and
         // measuresDim.
         setMeasuresDimension();
         // Result-cube size along the columns; it limits how many column tuples contribute names
         // to the filter lists.
         int depth = resultSet.getResultCubeSize()[0];
         columnDimensionNames = resultSet.getDimensionDisplayNames(0);
         // A missing name array becomes a single empty name so index 0 stays readable.
         if (columnDimensionNames == null) {
            columnDimensionNames = new String[1];
            columnDimensionNames[0] = "";
         }
         if (columnAxis != null) {
            addFilterDimensions(columnAxis, depth);
         }
         // The row depth is 0 when the result has fewer than two axes.
         depth = (numAxes >= 2) ? resultSet.getResultCubeSize()[1] : 0;
         rowDimensionNames = resultSet.getDimensionDisplayNames(1);
         if (rowDimensionNames == null) {
            rowDimensionNames = new String[1];
            rowDimensionNames[0] = "";
         }
         // Row-axis filter lists are built only on the MDB path; on the RDB path the rows are
         // records.
         if ((rowAxis != null) && isSupported("MDBAvailable")) {
            addFilterDimensions(rowAxis, depth);
         }
         // Builds the chart grid; this runs inside the lock already held here.
         updateResultSet();
      }
   }

   /**
    * Finds the measures dimension, which is the first MEASURES_DIMENSION. The slicer is searched
    * first and marks the dimension as off-axis with measuresAxis -1. After that, axis 0 and then
    * axis 1 are searched. When none is found, the name is "" and both indices are -1.
    */
   private void setMeasuresDimension() {
      // Searches the slicer first, then each axis in order; the first measures-type dimension
      // found wins and is added to the dimension cache.
      int axisCount = schema.getAxisCount();
      slicer = schema.getSlicerAxis();
      if (slicer != null) {
         IDimension[] id = slicer.getDimensions();
         for (int i=0; i<id.length; i++) {
            if (id[i].getType() == IDimension.MEASURES_DIMENSION) {
               measuresAxis = -1;
               measuresDimension = id[i].getUniqueName();
               this.addToIDimensionCache(id[i]);
               return;
            }
         }
      }
      for (int i=0; i<axisCount; i++) {
         // The result set may return null for an axis; the loop condition stops at once in that
         // case.
         IDimension[] id = resultSet.getDimensions(i);
         for (int j=0; (id != null) && (j<id.length); j++) {
            if (id[j].getType() == IDimension.MEASURES_DIMENSION) {
               measuresDimension = id[j].getUniqueName();
               this.addToIDimensionCache(id[j]);
               measuresAxis = i;
               measuresDim = j;
               return;
            }
         }
      }
      // A value left over from an earlier load is cleared when the new result has no measures
      // dimension.
      {
         measuresDimension = "";
         measuresAxis = -1;
         measuresDim = -1;
      }
   }

   public int getRowPlacement(int index) {
      return rowPlacement[index];
   }

   public int getColumnPlacement(int index) {
      return columnPlacement[index];
   }

   public String getRowDimensionName(int index) {
      return rowDimensionNames[index];
   }

   public String[] getRowDimensionNames() {
      return rowDimensionNames;
   }

   public String getColumnDimensionName(int index) {
      return columnDimensionNames[index];
   }

   public String[] getColumnDimensionNames() {
      return columnDimensionNames;
   }

   public String[] getDimensionNames() {
      return dimensionNames;
   }

   public String[][] getMemberNames() {
      return memberNames;
   }

   /**
    * Past the end or a null entry gives "".
    */
   public String getRowHeading(int i) {
      return (i >= rowHeadings.length) ? "" : (rowHeadings[i] == null ? "" : rowHeadings[i]);
   }

   public String[] getRowHeadingList() {
      return getMemberDisplayNames(rowHeadings);
   }

   public String[] getColumnHeadingList() {
      return getMemberDisplayNames(columnHeadings);
   }

   /**
    * rowCol 1 returns the stored row, any other value the column. data is only filled by the MDB
    * loader.
    */
   public int getActualIndex(int group, int series, int rowCol) {
      return (rowCol == 1) ?
            data[group][series].getRow() : data[group][series].getColumn();
   }

   /**
    * Splits the column heading on commas.
    */
   public String[] getColumnDimensionMembersFor(int i) {
      return BloxUtils.stringToArray(columnHeadings[i], ",", false);
   }

   public DimensionAxis[] getLegendItemAxes() {
      return legendSource;
   }

   public DimensionAxis[] getXAxisItemAxes() {
      return xAxisSource;
   }

   /**
    * Built lazily with zeros, sized to the current series count, only when no loader has set it.
    */
   public int[] getYSeriesIndex() {
      if (ySeriesIndex == null) {
         ySeriesIndex = new int[getSeriesCount()];
         for (int i=0; i<ySeriesIndex.length; i++)
            ySeriesIndex[i] = 0;
      }
      return ySeriesIndex;
   }

   /**
    * A null heading gives ""; out-of-range indexes throw.
    */
   public String getColumnHeading(int i) {
      return columnHeadings[i] == null ? "" : columnHeadings[i];
   }

   public String getRowTitle() {
      return rowTitle;
   }

   public String getColumnTitle() {
      return columnTitle;
   }

   public int getRowCount() {
      return rowHeadings.length;
   }

   public int getColumnCount() {
      return columnHeadings.length;
   }

   public String getAbsoluteWarning() {
      return absoluteWarning;
   }

   public String getY1AxisTitle() {
      return y1AxisTitle;
   }

   public String getY2AxisTitle() {
      return y2AxisTitle;
   }

   public String getMeasuresTitle() {
      // Translates the measures dimension's unique name through the dimension cache; an empty name
      // gives "".
      return getDimensionDisplayName(measuresDimension);
   }

   public String[] getMeasuresNames() {
      // Display names of the collected measures members, in the order first seen.
      return getMemberDisplayNames(measuresNames);
   }

   /**
    * On the MDB path it returns the raw cell from data; otherwise it returns the first value of
    * the data point. An empty cell gives null either way.
    */
   public Object getValue(int i, int j) {
      if (isSupported("MDBAvailable")) {
         DataRowColumn drc = data[i][j];
         if (drc == null) return null;
         return drc.getData();
      }
      else {
         ChartDataPointImpl dp = dataPoint[i][j];
         if (dp == null) return null;
         return dp.getValue(0);
      }
   }

   public int getColumnDimensionCount() {
      return columnDimensionCount;
   }

   public int getRowDimensionCount() {
      return rowDimensionCount;
   }

   public boolean isSelectionSubset() {
      return selectionSubset;
   }

   public String getDimensionFromSourceDetails(ChartAxisSource details) {
      // Axis 1 reads the row axis and any other axis reads the column axis; the dimension index
      // comes from the source details.
      if (details.getAxis() == 1)
         return rowAxis.getDimensions()[details.getDimension()].getUniqueName();
      else
         return columnAxis.getDimensions()[details.getDimension()].getUniqueName();
   }

   ///////////////////////////////////////////
   // Private implementation

   // This function is used effectively to load the result set.  Sets the instance variables.

   public void updateResultSet() {
      // Re-reads the item limit, the absolute flag and the chart type on each call, so property
      // changes take effect when this runs again. The absolute warning is set only when negatives
      // were flipped.
      synchronized (lock) {
         maxChartItems = properties.getMaxChartItems();
         makeAbsolute = properties.getChartAbsolute();
         chartType = new ChartType(properties.getChartType(), false);
         if (isSupported("MDBAvailable"))
            updateMDBResultSet();
         else updateRDBResultSet();
         this.absoluteWarning = ((hasNegatives) && (makeAbsolute)) ? properties.getAbsoluteWarning(peer.getLocales()) : "";
      }
   }

   private boolean isOldStyle() {
      // Old style means rows on the x axis or a non-empty row header column; the RDB loader then
      // builds series from rows and groups from columns.
      return properties.hasRowsOnXAxis() ||
            ((properties.getRowHeaderColumn() != null) && !properties.getRowHeaderColumn().equalsIgnoreCase(""));
   }


   /**
    * Scans column j down the rows; the first non-null value decides, and a column that is null
    * throughout counts as non-numeric.
    */
   public boolean isNumericColumn(int j){
     int rc = resultSet.getResultCubeSize()[1];
	   int[] xy = {0,0};
	   xy[0]=j;
	   for (int i=0; i<rc; i++) {
           xy[1] = i;
           Object o = resultSet.getValue(xy);
           if (o != null) return (o instanceof Number);
         }
      return false;
   }
   /**
    * Builds the grid from a flat table. Columns are picked by name for legend, x, y1, y2 and
    * filters, rows that fail the filter selections are skipped, a value goes to the cell of its
    * legend and x values, and numbers that land in the same cell are summed.
    */
   private void updateRDBResultSet() {
      tooMuchData = false;
      int type = properties.getChartType();
      boolean oldStyle = isOldStyle();
      valuesPerMarker = ChartUtils.getDataValueNumber(type);
      tooMuchData = false;
      int[] rowsToDisplay = null;
      // Semicolon-separated row numbers; an entry that does not parse becomes -1, which matches no
      // row, so it selects nothing.
      String rowSelectionsStr = properties.getRowSelections();

      if (rowSelectionsStr != null) {
         String[] rowSelections = BloxUtils.stringToArray(rowSelectionsStr, ';');

         rowsToDisplay = new int[rowSelections.length];
         for (int i=0; i<rowSelections.length; i++) {
            try {
               int rowToDisplay = (new Integer(rowSelections[i])).intValue();
               rowsToDisplay[i] = rowToDisplay;
            } catch (Exception e) {
               rowsToDisplay[i] = -1;
            }
         }
      }

      String dvl = properties.getDataValueLocation();
      String[] filters = getAxesDimensions(properties.getFilter());
      String[] legend = getAxesDimensions(properties.getLegend());
      String[] x1axis = getAxesDimensions(properties.getXAxis());
      String[] y1axis = getAxesDimensions(properties.getY1Axis());
      String[] y2axis = getAxesDimensions(properties.getY2Axis());
      boolean aggInstances = properties.isAggregateIdenticalInstances();
      int[] y_indices = new int[valuesPerMarker];
      
      int yCount = 1; //hold the number of different y values displayed

      // A dual-axis chart without a data value location gets one built from the first y1 and y2
      // names, for example "Columns:A,B" for y1 A and y2 B.
      boolean dualAxis = ChartUtils.isDualAxis(type);
      if ((dvl == null) && (dualAxis) && (y1axis.length > 0)) {
         dvl = "Columns:" + y1axis[0];
         if (y2axis.length > 0)
            dvl += "," + y2axis[0];
      }
      // Without a location, axes are derived from the columns: the last numeric column becomes y1,
      // the first non-numeric column the legend, and the last later non-numeric column the x axis.
      // Example: Region text, Product text, Amount number gives legend Region, x Product, y
      // Amount.
      if (dvl == null) {
         int cols = resultSet.getResultCubeSize()[0];
         int nameIndex = 0;
         int dimIndex = 0; 
         for (int i=0; i<cols; i++) {
            String colName = resultSet.getSchema().getAxisDescription(0).getTuple(i).getMember(0).getName();
            if ( isNumericColumn(i) ) {
               y1axis = new String[]{colName};
               y_indices[0] = getRDBColumnIndex(colName);
            }else{
               // the first non numeric column feeds the legend, later ones the x axis
               if (nameIndex != 0) {
                  x1axis = new String[]{colName};
                  dimIndex =1;
               } else if (dimIndex == 0)  {
                  legend = new String[]{colName};
                  nameIndex =1;
               }
            }
         }
         
      } else {
         // The location's members name the value columns.
         DataValueLocation dataValueLocation = new DataValueLocation(dvl);
         dvlObject = dataValueLocation;
         String[] y2axisDs = dataValueLocation.getMembers();
         String rowHeaderCol = properties.getRowHeaderColumn();
         // Old style: the location's members become the x columns and the row header column the
         // legend, unless those were set explicitly.
         if (oldStyle) {
            if (x1axis == null || x1axis.length == 0)
               x1axis = y2axisDs;
            if (legend == null || legend.length == 0) {
               legend = new String[]{rowHeaderCol};
            }
         } else {
            // With y1 set or no location members, a dual-axis chart with several members keeps its
            // y lists and reads every member; otherwise the members replace y1. Multi-value charts
            // take only the first member as y1, dual-axis charts split the first two members
            // between y1 and y2, and in every other case all members go on y1. yCount becomes the
            // number of y values per row.
            if ((y1axis != null && y1axis.length != 0) || (y2axisDs == null) || (y2axisDs.length <= 0)) {
               if (ChartUtils.isDualAxis(type) && (y2axisDs.length > 1)) {
                  y_indices = new int[y2axisDs.length];
                  yCount = y_indices.length;
               } else {
                  y1axis = y2axisDs;
                  y_indices = new int[y2axisDs.length];
                  yCount = y1axis.length;
               }
            } else if (ChartUtils.getDataValueNumber(type) > 1) {
               y1axis = new String[]{y2axisDs[0]};
            } else if (ChartUtils.isDualAxis(type) && (y2axisDs.length > 1)) {
               y1axis = new String[]{y2axisDs[0]};
               y2axis = new String[]{y2axisDs[1]};
               y_indices = new int[2];
               yCount = 2;
            } else {
               y1axis = y2axisDs;
               y_indices = new int[y2axisDs.length];
               yCount = y1axis.length;
            }
         }
         // Slots past the member count get -1, and removeMissingIndices then drops them together
         // with unknown columns.
         for (int i=0; i<y_indices.length; i++)
            y_indices[i] = (i < y2axisDs.length) ? getRDBColumnIndex(y2axisDs[i]) : -1;
      }
      y_indices = removeMissingIndices(y_indices);
      // Histograms never merge identical x values.
      if (ChartUtils.isHistogram(type))
         aggInstances = false;
      axisTitles = new String[5]; // o1, o2, y1, y2, x1
      axisTitles[0] = properties.getO1AxisTitle();
      axisTitles[1] = properties.getO2AxisTitle();
      axisTitles[2] = properties.getY1AxisTitle();
      axisTitles[3] = properties.getY2AxisTitle();
      axisTitles[4] = properties.getX1AxisTitle();
      String[] filterInclude = null;
      // Single-series charts also treat the x columns as filters, so one x value is chosen at a
      // time.
      if (ChartUtils.isSingleSeriesOnly(properties.getChartType()) && (x1axis.length > 0)) {
         String[] oldFilter = filters;
         filterInclude = new String[oldFilter.length + x1axis.length];
         System.arraycopy(oldFilter, 0, filterInclude, 0, oldFilter.length);
         System.arraycopy(x1axis, 0, filterInclude, oldFilter.length, x1axis.length);
      } else filterInclude = filters;
      // Collects the names whose column resolved, in the same order that removeMissingIndices
      // keeps their indexes.
      Vector foundFilters = new Vector();
      int[] filters_indices = new int[filterInclude.length];
      for (int i=0; i<filters_indices.length; i++) {
         filters_indices[i] = getRDBColumnIndex(filterInclude[i]);
         if (filters_indices[i] >= 0)
            foundFilters.addElement(filterInclude[i]);
      }
      filters_indices = removeMissingIndices(filters_indices);
      filterInclude = new String[foundFilters.size()];
      foundFilters.copyInto(filterInclude);

      // Saved selections are applied by position to the new filter lists.
      String[] filter_selections = properties.getCurrentDimensionsSelections();
      filterList = new ChartUtils.NameList[filterInclude.length];
      for (int i=0; i<filterList.length; i++) {
         filterList[i] = new NameList(filterInclude[i]);
         // filterInclude only holds columns that were found, so it stays parallel to
         // filters_indices.
         String[] names = getRDBItems(new int[]{filters_indices[i]}, null, true, rowsToDisplay);
         for (int j=0; j<names.length; j++)
            filterList[i].add(names[j]);
         if ((filter_selections != null) && (filter_selections.length > i))
            filterList[i].setSelection(filter_selections[i]);
      }
      int[] legend_indices = new int[legend.length];
      for (int i=0; i<legend_indices.length; i++)
         legend_indices[i] = getRDBColumnIndex(legend[i]);
      legend_indices = removeMissingIndices(legend_indices);
      int[] x_indices = new int[x1axis.length];
      for (int i=0; i<x_indices.length; i++)
         x_indices[i] = getRDBColumnIndex(x1axis[i]);
      x_indices = removeMissingIndices(x_indices);

      int[] y1_indices = new int[y1axis.length];
      for (int i=0; i<y1_indices.length; i++)
         y1_indices[i] = getRDBColumnIndex(y1axis[i]);
      y1_indices = removeMissingIndices(y1_indices);

      int[] y2_indices = new int[y2axis.length];
      for (int i=0; i<y2_indices.length; i++)
         y2_indices[i] = getRDBColumnIndex(y2axis[i]);
      y2_indices = removeMissingIndices(y2_indices);
      // Old style leaves the axis titles empty; otherwise each title is the column names joined
      // with spaces.
      if (oldStyle) {
         rowTitle = "";
         columnTitle = "";
         y1AxisTitle = "";
         y2AxisTitle = "";
      } else {
         rowTitle = getRDBAxisTitle(legend_indices);
         columnTitle = getRDBAxisTitle(x_indices);
         y1AxisTitle = getRDBAxisTitle(y1_indices);
         y2AxisTitle = getRDBAxisTitle(y2_indices);
      }

      // Y1 names followed by y2 names; they label the split series and, when empty in new style,
      // mean there is nothing to plot.
      String[] y1y2For = new String[y1axis.length + y2axis.length];
      System.arraycopy(y1axis, 0, y1y2For, 0, y1axis.length);
      System.arraycopy(y2axis, 0, y1y2For, y1axis.length, y2axis.length);

      // The new style without y columns gives an empty chart and returns before labels and sources
      // are built.
      if (!oldStyle && (y1y2For.length == 0)) {
         columnHeadings = new String[0];
         rowHeadings = new String[0];
         dataPoint = new ChartDataPointImpl[0][0];
         return;
      }

      String rowVar = "";
      // Multi-value charts use the first location member as the x1 title fallback and the second
      // as the y1 title.
      if ((valuesPerMarker > 1) && (dvlObject != null)) {
         String[] members = dvlObject.getMembers();
         rowVar = (members == null || members.length <= 0) ? "" : members[0];
         if (members.length > 1)
            y1AxisTitle = members[1];
      }

      if (axisTitles[0] == null)
         axisTitles[0] = columnTitle;
      if (axisTitles[1] == null)
         axisTitles[1] = rowTitle;
      if (axisTitles[2] == null)
         axisTitles[2] = y1AxisTitle;
      if (axisTitles[3] == null)
         axisTitles[3] = y2AxisTitle;
      if (axisTitles[4] == null)
         axisTitles[4] = rowVar;

      if (oldStyle) {
         // Old style keeps duplicate legend values, one series per matching row; a lone empty
         // heading ends the load with no grid.
         rowHeadings = getRDBItems(legend_indices, filters_indices, false, rowsToDisplay);
         if ((rowHeadings.length == 1) && rowHeadings[0].equals(""))
            return;
         columnHeadings = x1axis;
      } else {
         rowHeadings = getRDBItems(legend_indices, filters_indices, true, rowsToDisplay);
         // The new style keeps distinct legend values. X values are distinct only when identical
         // instances are aggregated, otherwise each matching row gets its own group.
         columnHeadings = getRDBItems(x_indices, filters_indices, aggInstances, rowsToDisplay);
      }

      // Tabs in multi-column headings become spaces for display.
      seriesLabels = new String[rowHeadings.length];
      for (int i=0; i<seriesLabels.length; i++)
         seriesLabels[i] = rowHeadings[i].replace('\t', ' ');

      groupLabels = new String[columnHeadings.length];
      for (int i=0; i<groupLabels.length; i++)
         groupLabels[i] = columnHeadings[i].replace('\t', ' ');
      
      
      // Without legend columns but with y columns on a single-valued chart, each series gets one
      // source slot per y column.
      if ( legend_indices.length==0 && y1_indices.length >0 && valuesPerMarker==1) {
    	  seriesSource = new ChartAxisSource[seriesLabels.length][y1y2For.length];
      }else
    	  seriesSource = new ChartAxisSource[seriesLabels.length][valuesPerMarker];

      
      groupSource = new ChartAxisSource[groupLabels.length][valuesPerMarker];
      
      dataPoint = new ChartDataPointImpl[rowHeadings.length][columnHeadings.length];
      int depth = resultSet.getResultCubeSize()[1];
      int[] xy = {0,0};
      int rowIndex = 0; // keeps track of rowHeading indices
      // Walks every row of the table; the running rowIndex counts only the rows that are accepted.
      for (int i=0; i<depth; i++) {
         xy[1] = i;
         // Rows outside the selection list are skipped.
         if (rowsToDisplay != null) {
            boolean match = false;
            for (int j=0; j<rowsToDisplay.length; j++)
               if (i == rowsToDisplay[j]) {
                  match = true;
                  break;
               }
            if (!match)
               continue;
         }
         // Only rows whose filter columns equal the current selections are charted.
         if (doesRDBFilterMatch(filters_indices, filterList, xy)) {
            // Room for every value of every y column of this row.
            Object[] pointValues = new Object[valuesPerMarker * yCount];
            // Old style: each accepted row is one series, and each x column is one group that
            // holds that cell.
            if (oldStyle) {
               for (int j=0; j<groupSource.length; j++) {
                  xy[0] = x_indices[j];
                  dataPoint[rowIndex][j] = new ChartDataPointImpl(new Object[]{resultSet.getValue(xy)}, i, x_indices[j]);
               }
               rowIndex++;
            } else {
               // The series is found by the row's legend value; the group is found by x value when
               // aggregating, otherwise by the running counter.
               String legendName = getRDBItem(legend_indices, xy);
               String columnName = getRDBItem(x_indices, xy);
               int addIndex = findRDBIndex(legendName, rowHeadings);
               int columnIndex = !aggInstances ? rowIndex++ : findRDBIndex(columnName, columnHeadings);
               // An empty x value places the row in group 0.
               if (columnName.equals("")) columnIndex = 0;
               int maxIndex = columnIndex;
               // Without legend columns, the series takes the first y column's name and every row
               // lands in series 0.
               if ((legend_indices.length==0) && (y1_indices.length >0)) {
            	   legendName = resultSet.getSchema().getAxisDescription(0).getTuple(y1_indices[0]).getMember(0).getName();
            	   addIndex = 0;
               }
                 // An index past maxChartItems stops the load with tooMuchData and keeps what was
                 // filled so far.
                 if ((addIndex > maxChartItems) || (maxIndex > maxChartItems)) {
                    tooMuchData = true;
                    return;
                 }
               for (int j=0; j<y_indices.length; j++) {
                  if (y_indices[j] >= 0) {
                     // Without a legend, each y column gets its own series source slot j.
                     // Otherwise slot j/yCount is used; for example, with yCount 2 both j 0 and 1
                     // write slot 0.
                     if ((legend_indices.length==0) && (y1_indices.length >0)) {
                    	 if ((valuesPerMarker <= 1) && !dualAxis)
                    		 legendName = resultSet.getSchema().getAxisDescription(0).getTuple(y1_indices[j]).getMember(0).getName();
                    	 else 
                    		 legendName = resultSet.getSchema().getAxisDescription(0).getTuple(y_indices[j]).getMember(0).getName();
                    	 seriesSource[addIndex][j] = new ChartAxisSource(legendName,legendName,0,0,y_indices[j],-1,true);
                    }else
                    	 seriesSource[addIndex][j/yCount] = new ChartAxisSource(legendName, legendName,0,0,y_indices[0],-1,true);
                    
                    // The group source keeps row i as its position.
                    groupSource[maxIndex][j/yCount] = new ChartAxisSource(columnName, columnName,0,0,i,-1,true);
                     xy[0] = y_indices[j];

                     Object value = resultSet.getValue(xy);

                     // A cell that already holds a point adds numbers together. Example: an
                     // earlier value 5 and this row's 3 give 8.0 as a Double, while a non-numeric
                     // value replaces the earlier one.
                     if (dataPoint[addIndex][maxIndex] != null) {
                        Object previousValue = dataPoint[addIndex][maxIndex].getValue(j);

                        if ((previousValue != null) && (previousValue instanceof Number) && (value instanceof Number))
                           value = new Double(((Number) previousValue).doubleValue() + ((Number) value).doubleValue());
                     }
                     pointValues[j] = value;
                  }
               }
               // Replaces the cell's point with this row's values and records row i and the group
               // index.
               dataPoint[addIndex][maxIndex] = new ChartDataPointImpl(pointValues, i, maxIndex);
            }
         }
      }
      // Rows on the x axis in old style: labels, sources, headings and the grid are swapped so
      // rows become groups. Example: 2 series by 3 groups becomes 3 by 2.
      if (oldStyle && properties.hasRowsOnXAxis()) {
         int rows = seriesLabels.length;
         int columns = groupLabels.length;
         String[] tmp = seriesLabels;
         seriesLabels = groupLabels;
         groupLabels = tmp;
         ChartDataPointImpl[][] newDP = new ChartDataPointImpl[columns][rows];
         for (int i=0; i<columns; i++)
            for (int j=0; j<rows; j++)
               newDP[i][j] = dataPoint[j][i];
         ChartAxisSource[][] tmpAS = seriesSource;
         seriesSource = groupSource;
         groupSource = tmpAS;
         dataPoint = newDP;
         tmp = rowHeadings; 
         rowHeadings = columnHeadings;
         columnHeadings = tmp;
         legend_indices = x_indices;
      }
      // Several y values per row: each series is split into yCount series. Series i with y value j
      // becomes index i*yCount+j, is labelled with the series name and the y name, and goes on
      // axis 1 when j is past the y1 names. Example: series East with y1 Sales and y2 Cost gives
      // East Sales on axis 0 and East Cost on axis 1, and each new point keeps only value j.
      if (yCount > 1) {
    	 ChartAxisSource[][] newSource = new ChartAxisSource[seriesSource.length * yCount][valuesPerMarker];
    	 String[] newSeriesLabels = new String[seriesSource.length * yCount];
         ChartDataPointImpl[][] newDP = new ChartDataPointImpl[seriesSource.length * yCount][dataPoint[0].length];
         String[] newRowHeadings = new String[seriesSource.length * yCount];
         ySeriesIndex = new int[seriesSource.length * yCount];
         
         for (int i=0; i<seriesSource.length; i++){
            // stores the series and the different measure present in it
        	 for (int j = 0; j < yCount; j++) {
        		 int ind = i*yCount + j;
        		 if ((legend_indices.length==0) && (y1_indices.length >0)) {
        			 // one source per y value of the series
        			 ChartAxisSource[] src = {seriesSource[i][j]};
        			 newSource[ind] = src;
        		 }else
        			 newSource[ind] = seriesSource[i];
        		 newSeriesLabels[ind] = seriesLabels[i] + " " + y1y2For[j];
        		 newRowHeadings[ind] = rowHeadings[i] + "\t" + y1y2For[j];
        		 ySeriesIndex[ind] = (j < y1axis.length)?0:1;
        		 for (int k=0; k< groupSource.length; k++){
        			 ChartDataPointImpl tmpPoint = dataPoint[i][k];
        			 if (tmpPoint != null)
        				 newDP[ind][k] =  new ChartDataPointImpl( new Object[]{tmpPoint.getValue(j)},
        					 tmpPoint.getSeriesIndex(), tmpPoint.getGroupIndex()); 
        		 }
        	 }
         }
         seriesSource = newSource;
         seriesLabels = newSeriesLabels;
         dataPoint = newDP;
         rowHeadings = newRowHeadings;
      } else {
         // A single y value per row: a series whose label equals a y2 name, ignoring case, goes on
         // the second axis.
         ySeriesIndex = new int[seriesLabels.length];
         for (int i=0; i<seriesLabels.length; i++) {
            ySeriesIndex[i] = 0;
            for (int j=0; j<y2axis.length; j++)
               if (y2axis[j].equalsIgnoreCase(seriesLabels[i]))
                  ySeriesIndex[i] = 1;
         }
      }
   }

   /**
    * Every filter column's value, as a string, must equal its list's selected name exactly, and a
    * null value fails. An empty filter array matches any row. The method overwrites xy[0], so
    * callers set it again before reading a value.
    */
   private boolean doesRDBFilterMatch(int[] filters, NameList[] nameList2, int[] xy) {
      for (int i=0; i<filters.length; i++) {
         xy[0] = filters[i];
         Object o = resultSet.getValue(xy);
         // a missing value never matches a filter selection
         if (o == null) return false;
         if (!o.toString().equals(nameList2[i].getSelectedName())) return false;
      }
      return true;
   }

   /**
    * Exact, case-sensitive match; returns the first position found, or -1.
    */
   private int findRDBIndex(String bigger, String[] smaller) {
      for (int i=0; i<smaller.length; i++) {
         if (smaller[i].equals(bigger)) {
            return i;
         }
      }
      return -1;
   }

   /**
    * Joins the names of the given columns with spaces; empty indexes give "".
    */
   private String getRDBAxisTitle(int[] indices) {
      ITuple[] tuples = resultSet.getSchema().getAxisDescription(0).getAllTuples();
      StringBuffer sb = new StringBuffer();
      for (int i=0; i<indices.length; i++) {
         if (i > 0)
            sb.append(" ");
         sb.append(tuples[indices[i]].getMember(0).getName());
      }
      return sb.toString();
   }

   /**
    * Collects each displayed row's joined value for the given columns, optionally only where the
    * filters match. Empty names are skipped, and duplicates are skipped when noAggregate is true.
    * Example: values A, B, A give [A, B] with true and [A, B, A] with false. When nothing is
    * collected, the result is a single "".
    */
   private String[] getRDBItems(int[] indices, int[] filters_indices, boolean noAggregate, int[] rowsToDisplay) {
      Vector v = new Vector();
      int depth = resultSet.getResultCubeSize()[1];
      int[] xy = {0,0};
      for (int i=0; i<depth; i++) {
         if (rowsToDisplay != null) {
            boolean match = false;
            for (int j=0; j<rowsToDisplay.length; j++)
               if (i == rowsToDisplay[j]) {
                  match = true;
                  break;
               }
            if (!match)
               continue;
         }
         xy[1] = i;
         // check to see if filters should allow this row through
         if ((filters_indices == null) || doesRDBFilterMatch(filters_indices, filterList, xy)) {
            String name = getRDBItem(indices, xy);
            if (noAggregate && v.contains(name))
               continue;
            if (!name.equals(""))
               v.addElement(name);
         }
      }
      if (v.size() == 0)
         v.addElement(new String());
      String[] out = new String[v.size()];
      v.copyInto(out);
      return out;
   }

   /**
    * Joins the row's values for the given columns with tabs, writing null as nothing; empty
    * indexes give "". The method overwrites xy[0].
    */
   private String getRDBItem(int[] indices, int[] xy) {
      StringBuffer sb = new StringBuffer();
      for (int i=0; i<indices.length; i++) {
         xy[0] = indices[i];
         Object o = resultSet.getValue(xy);
         if (i > 0)
            sb.append('\t');
         if (o != null)
            sb.append(o);
      }
      return sb.toString();
   }

   /**
    * Matches the name, ignoring case, against each column tuple's first member by unique name or
    * name; returns the first column found, or -1.
    */
   private int getRDBColumnIndex(String name) {
      ITuple[] tuples = resultSet.getSchema().getAxisDescription(0).getAllTuples();
      for (int i=0; i<tuples.length; i++) {
         IMember m = tuples[i].getMember(0);
         if (name.equalsIgnoreCase(m.getUniqueName()) || name.equalsIgnoreCase(m.getName())) {
            return i;
         }
      }
      return -1;
   }

   /** removeMissingIndices checks the given list of indices for values < 0 meaning they couldn't be found.  An array without those entries
    * is returned. */
   private int[] removeMissingIndices(int[] in) {
      // When nothing is missing, the input array itself is returned; otherwise a new array keeps
      // the valid indexes in their order.
      int count = 0;
      for (int i=0; i<in.length; i++)
         if (in[i] >= 0) count++;
      if (count == in.length)
         return in;
      int[] out = new int[count];
      int index = 0;
      for (int i=0; i<in.length; i++) {
         if (in[i] >= 0)
            out[index++] = in[i];
      }
      return out;
   }

   /**
    * Builds the grid from a cube. Tuples are included or excluded by selection, filter, totals
    * level and y members; distinct legend and x member combinations become series and groups; then
    * each included cell's value goes to its series and group.
    */
   private void updateMDBResultSet() {

      tooMuchData = false;
      int type = properties.getChartType();
      valuesPerMarker = ChartUtils.getDataValueNumber(type);

      // Must run after valuesPerMarker is set, and it sets the placements, sources, yAxisSource
      // and filterList that the steps below use.
      setAxesPlacements();

      // The title order matches the RDB loader.
      axisTitles = new String[5]; // o1, o2, y1, y2, x1
      axisTitles[0] = properties.getO1AxisTitle();
      axisTitles[1] = properties.getO2AxisTitle();
      axisTitles[2] = properties.getY1AxisTitle();
      axisTitles[3] = properties.getY2AxisTitle();
      axisTitles[4] = properties.getX1AxisTitle();
      tooMuchData = false;
      totalFilters = null;
      // generation levels per axis, tuple and dimension
      generationLevel = new int[2][][];// column, row
      // A missing axis is treated as one null tuple so the nested loops still run once; tuple
      // reads check for null.
      ITuple[] rowTuples = (rowAxis == null) ? new ITuple[1] : rowAxis.getAllTuples();
      ITuple[] columnTuples = (columnAxis == null) ? new ITuple[1] : columnAxis.getAllTuples();

      // columnInclude is a array of values that represents whether a column is included in the 
      // resulting chart.  columns in remove selections or in row totals are excluded
      columnInclude = getAllIncludedItems(columnAxis, columnTuples.length, columnDimensionCount, 0);
      rowInclude = getAllIncludedItems(rowAxis, rowTuples.length, rowDimensionCount, 1);
      int columnDimensionsCount = (columnAxis == null) ? 0 : columnAxis.getDimensions().length;

      String rowSelectionsStr = properties.getRowSelections();
      String columnSelectionsStr = properties.getColumnSelections();

      // restrict the included rows and columns to the selections, if any
      selectionSubset = false;
      // Row and column selections narrow the included tuples; either one marks the chart as a
      // selection subset.
      if (rowSelectionsStr != null) {
         setFromSelections(rowSelectionsStr, rowInclude, rowAxis);
         selectionSubset = true;
      }
      if (columnSelectionsStr != null) {
         setFromSelections(columnSelectionsStr, columnInclude, columnAxis);
         selectionSubset = true;
      }

      NameList[] filterDims = new NameList[filterDimensions.size()];
      filterDimensions.toArray(filterDims);

      // Row dimensions are offset by the column dimension count because filterDimensions holds
      // column dimensions first.
      removeFilterItems(columnInclude, filterDims, columnTuples, columnPlacement, 0);
      removeFilterItems(rowInclude, filterDims, rowTuples, rowPlacement, columnDimensionsCount);

      // Totals filter 1 keeps only tuples at the top generation of each non-filter dimension.
      // Example: bottom 1 and top 3 keep the tuples at level 3, that is a relative level of 2.
      if (properties.getTotalsFilter() == 1) {
         for (int i=0; i<rowDimensionCount; i++)
            if ((rowPlacement[i] != 3) && (rowPlacement[i] >= 0))
               setForGenerationRows(topRowGeneration[i] - bottomRowGeneration[i], i, rowInclude);
         for (int i=0; i<columnDimensionCount; i++)
            if ((topColumnGeneration != null) && (columnPlacement[i] != 3) && (columnPlacement[i] >= 0))
               setForGenerationColumns(topColumnGeneration[i] - bottomColumnGeneration[i], i, columnInclude);
      } else if (properties.getTotalsFilter() == 2) {
         // Totals filter 2 clamps each dimension's configured level into the range bottom to top
         // and keeps tuples at that level; the measures dimension is left out. Example: bottom 1,
         // top 4 and a configured 6 give level 4, a relative level of 3.
         for (int i=0; i<rowDimensionCount; i++)
            if ((rowPlacement[i] != 3) && (rowPlacement[i] >= 0) && !((measuresAxis == 1) && (measuresDim == i))) {
               int rowLevel = properties.getRowLevel(i);
               if (rowLevel > topRowGeneration[i])
                  rowLevel = topRowGeneration[i];
               if (rowLevel < bottomRowGeneration[i])
                  rowLevel = bottomRowGeneration[i];
               setForGenerationRows(rowLevel - bottomRowGeneration[i], i, rowInclude);
            }
         for (int i=0; i<columnDimensionCount; i++)
            if ((columnPlacement[i] != 3) && (columnPlacement[i] >= 0) && !((measuresAxis == 0) && (measuresDim == i))) {
               int columnLevel = properties.getColumnLevel(i);
               if (columnLevel > topColumnGeneration[i])
                  columnLevel = topColumnGeneration[i];
               if (columnLevel < bottomColumnGeneration[i])
                  columnLevel = bottomColumnGeneration[i];
               setForGenerationColumns(columnLevel - bottomColumnGeneration[i], i, columnInclude);
            }
      }
      y1Axis = getAxesDimensions(properties.getY1Axis());
      y2Axis = getAxesDimensions(properties.getY2Axis());
      // Y lists are translated to unique member names through the member cache, so they compare
      // with the tuples' unique names.
      y1Axis = mapToUniqueMemberNames(y1Axis);
      y2Axis = mapToUniqueMemberNames(y2Axis);

      int dvlAxis = -1;
      int dvlDim = -1;
      String[] dvConnectMembers = null;
      String dvl = properties.getDataValueLocation();
      dvlObject = (dvl == null) ? null : new DataValueLocation(dvl);
      // The location's dimension is searched on axis 0 first, then axis 1. Y1 and y2 title
      // fallbacks use the second member, and the x1 fallback uses the first.
      if (dvl != null) {
         dvlDim = findDimension(dvlObject, resultSet.getDimensions(0));
         if (dvlDim < 0) {
            dvlDim = findDimension(dvlObject, resultSet.getDimensions(1));
            dvlAxis = 1;
         } else
            dvlAxis = 0;
         dvConnectMembers = dvlObject.getMembers();
         if (axisTitles[2] == null)
            axisTitles[2] = (dvConnectMembers.length > 1)
                  ? getDisplayName(dvConnectMembers[1]).replace('\t', ' ')
                  : "";
         if (axisTitles[3] == null)
            axisTitles[3] = (dvConnectMembers.length > 1)
                  ? getDisplayName(dvConnectMembers[1]).replace('\t', ' ')
                  : "";
         if (axisTitles[4] == null)
            axisTitles[4] = (dvConnectMembers.length > 0)
                  ? getDisplayName(dvConnectMembers[0]).replace('\t', ' ')
                  : "";

      }

      // Y1 members followed by y2 members. Multi-value charts use the location members instead,
      // and a member's position there picks its value slot.
      int ySize = ((y1Axis == null) ? 0 : y1Axis.length) + ((y2Axis == null) ? 0 : y2Axis.length);
      int yMemberIndex = 0;
      String[] yMembers = new String[ySize];
      if ((y1Axis != null) && (y1Axis.length > 0)) {
         for (int i=0; i<y1Axis.length; i++)
            yMembers[yMemberIndex++] = y1Axis[i];
      }
      if ((y2Axis != null) && (y2Axis.length > 0)) {
         for (int i=0; i<y2Axis.length; i++)
            yMembers[yMemberIndex++] = y2Axis[i];
      }
      if ((valuesPerMarker > 1) && (dvConnectMembers != null))
         yMembers = dvConnectMembers;

      /************************************************************************************
       This code keeps only the included rows or columns whose member on the y axis
       dimension is one of the y members.
       ***********************************************************************************/
      if ((yAxisSource != null) && (yMembers != null) && (yMembers.length > 0)) {
         // Keeps only the included tuples whose member on the measures dimension is one of the y
         // members, matched by unique name or name.
         if (yAxisSource.axis == 1)
            setForYAxisSplit(rowInclude, rowTuples, yMembers);
         else
            setForYAxisSplit(columnInclude, columnTuples, yMembers);
      }

      /************************************************************************************
       This code sets up the x,y values of the data points
       ***********************************************************************************/
      Hashtable rowHash = new Hashtable();
      // Distinct legend combinations in first-seen order become the series, and rowHash maps each
      // combination to its series index.
      MemberSource[] legendItems = getMDBItems(rowTuples, columnTuples, legendSource, rowHash);
      if (tooMuchData)
         return;
      rowHeadings = makeHeadings(legendItems);
      if (tooMuchData)
         return;
      Hashtable columnHash = new Hashtable();
      MemberSource[] xItems = getMDBItems(rowTuples, columnTuples, xAxisSource, columnHash);
      columnHeadings = makeHeadings(xItems);

      // At least one series and one group, so a chart without legend or x dimensions still has one
      // cell.
      int depth = (rowHeadings.length == 0) ? 1 : rowHeadings.length;
      int width = (columnHeadings.length == 0) ? 1 : columnHeadings.length;
      boolean dualAxis = false;
      // A measures dimension on an axis plus any y1 or y2 member means dual axis. When the only
      // legend dimension is the measures dimension (as DimensionAxis.equals decides), the series
      // count is the number of y members.
      if (yAxisSource != null) {
         if (((y1Axis != null) && (y1Axis.length > 0)) ||
               ((y2Axis != null) && (y2Axis.length > 0)))
            dualAxis = true;
         if (dualAxis && (legendSource.length == 1) && legendSource[0].equals(yAxisSource))
            depth = ((y1Axis == null) ? 0 : y1Axis.length) +
                  ((y2Axis == null) ? 0 : y2Axis.length);
      }
      // Without a measures axis, y2 members still switch on dual axis when no measures names are
      // known.
      if (!dualAxis && (y2Axis != null) && (y2Axis.length > 0)){
    	  String[] measures;
    	  if (resultSet == null)
    		  measures = null;
    	  else measures = getMeasuresNames();
    	  if (measures == null || measures.length==0) 
    		  dualAxis = true;
      }
      ySeriesIndex = new int[depth];
      dataPoint = new ChartDataPointImpl[depth][width];
      data = new DataRowColumn[depth][width];
      // The number of source slots per series and group follows the member count of the first
      // legend and x item.
      seriesSource = new ChartAxisSource[depth][legendItems.length > 0? legendItems[0].members.length:0];
      groupSource = new ChartAxisSource[width][xItems.length > 0? xItems[0].members.length:0];
      
      int rowLength = rowTuples.length;
      int columnLength = columnTuples.length;
      Vector measureDims = new Vector();
      Vector y1Members = new Vector();
      Vector y2Members = new Vector();
      int yChoice;
      int yValueIndex = 0;

      for (int h = 0; h < rowLength; h++) {
         // With measures on rows, each row's measures member is collected once, in first-seen
         // order.
         if ((measuresAxis == 1)) {
            IMember measureMember = (rowTuples[h] == null) ? null : rowTuples[h].getMember(measuresDim);
            String name = (measureMember == null) ? "" : measureMember.getUniqueName();
            if (measureDims.indexOf(name) < 0)
               measureDims.add(name);
         }
         // Skips excluded rows; the length check guards a row array shorter than the tuple list.
         if ((rowInclude.length > h) && (rowInclude[h])) {
            StringBuffer sb1 = null;
            StringBuffer sb2 = null;
            yChoice = 0;

            // For each row dimension, a multi-value location on rows sets the value slot from the
            // member's position. Membership in y1 or y2 then sets yChoice to 0 or 1: on the
            // measures dimension y1 wins, on other dimensions a y2 match after a y1 match wins.
            for (int i1 = 0; i1 < rowDimensionCount; i1++) {
               IMember m = (rowTuples[h] == null) ? null : rowTuples[h].getMember(i1);
               if ((dvlAxis == 1) && (dvlDim == i1) && (valuesPerMarker > 1)) {
                  yValueIndex = getMultiValueIndex(yMembers, m);
               }
               String name = (m == null) ? "" : m.getUniqueName();
               if ((yAxisSource != null) && ((yAxisSource.axis == 1) && (yAxisSource.dimension == i1))) {
                  if (dualAxis) {
                     if (inList(y1Axis, name)) {
                        if (y1Members.indexOf(name) < 0)
                           y1Members.addElement(name);
                        yChoice = 0;
                     } else if (inList(y2Axis, name)) {
                        if (y2Members.indexOf(name) < 0)
                           y2Members.addElement(name);
                        yChoice = 1;
                     }
                  }
               } else
                  if (dualAxis) {
                     if (inList(y1Axis, name)) {
                        if (y1Members.indexOf(name) < 0)
                           y1Members.addElement(name);
                        yChoice = 0;
                     }
                     if (inList(y2Axis, name)) {
                        if (y2Members.indexOf(name) < 0)
                           y2Members.addElement(name);
                        yChoice = 1;
                     }
                  }
            }
            // sb1 stays null, so both buffers start empty, and the setLength calls below reset
            // them to that empty length for each column.
            sb2 = new StringBuffer((sb1 == null) ? 100 : sb1.length());
            if (sb1 != null)
               sb2.append(sb1);
            StringBuffer tmpFilterSB = new StringBuffer((sb1 == null) ? 100 : sb1.length());
            if (sb2 != null)
               tmpFilterSB.append(sb2);
            int n1 = sb2.length();
            int m = tmpFilterSB.length();

            for (int i = 0; i < columnLength; i++) {
               // With measures on columns, the members are collected during the first row only.
               if ((h == 0) && (measuresAxis == 0)) {
                  IMember measureMember = (columnTuples[i] == null) ? null : columnTuples[i].getMember(measuresDim);
                  String name = (measureMember == null) ? "" : measureMember.getUniqueName();
                  if (measureDims.indexOf(name) < 0)
                     measureDims.add(name);
               }
               sb2.setLength(n1);
               tmpFilterSB.setLength(m);

               // For each included column, the same value-slot and yChoice rules run on the column
               // dimensions.
               if (columnInclude[i]) {
                  for (int j = 0; j < columnDimensionCount; j++) {
                     IMember mess = (columnTuples[i] == null) ? null : columnTuples[i].getMember(j);
                     if ((dvlAxis == 0) && (dvlDim == j) && (valuesPerMarker > 1)) {
                        yValueIndex = getMultiValueIndex(yMembers, mess);
                     }
                     String name = (mess == null) ? "" : mess.getUniqueName();
                     if ((yAxisSource != null) && ((yAxisSource.axis == 0) && (yAxisSource.dimension == j))) {
                        if (dualAxis) {
                           if (inList(y1Axis, name)) {
                              if (y1Members.indexOf(name) < 0)
                                 y1Members.addElement(name);
                              yChoice = 0;
                           } else if (inList(y2Axis, name)) {
                              if (y2Members.indexOf(name) < 0)
                                 y2Members.addElement(name);
                              yChoice = 1;
                           }
                        }
                     } else
                        if (dualAxis) {
                           if (inList(y1Axis, name)) {
                              if (y1Members.indexOf(name) < 0)
                                 y1Members.addElement(name);
                              yChoice = 0;
                           } else if (inList(y2Axis, name)) {
                              if (y2Members.indexOf(name) < 0)
                                 y2Members.addElement(name);
                              yChoice = 1;
                           }
                        }
                  }
                  // Cells are addressed as {column, row}, or as {column} when there is one axis.
                  // makeAbsolute may flip negatives, null becomes "", and non-numbers become
                  // strings.
                  if ((sb2 != null) && (tmpFilterSB != null))
                     try {
                        Object o;
                        if (schema.getAxisCount() > 1)
                            o = makeAbsolute(resultSet.getValue(new int[]{i,h}));
                        else o = makeAbsolute(resultSet.getValue(new int[]{i}));
                           if (o == null)
                              o = "";
                           if (!(o instanceof Number))
                              o = o.toString();

                           /*****************
                            * gets the members corresponding to each axis for the correct row and column and then finds
                            * their position in the horizontal or vertical dimensions
                            *****************/
                           MemberSource legendSrcInfo = getMembers(legendSource, rowTuples[h], columnTuples[i]);
                           
                           // The row and column tuples give the legend and x member combinations;
                           // findMDBItem turns each into its index and returns 0 for a combination
                           // the hash lacks.
                           MemberSource xAxisSrcInfo  = getMembers(xAxisSource, rowTuples[h], columnTuples[i]);
                           int legendIndex = findMDBItem(legendSrcInfo, rowHash);
                           int xIndex = findMDBItem(xAxisSrcInfo, columnHash);

                           if ((legendIndex > maxChartItems) || (xIndex > maxChartItems)) {
                              tooMuchData = true;
                              return;
                           }

                           // The series takes the last y axis choice made for any of its cells.
                           ySeriesIndex[legendIndex] = yChoice;
                           // The first value for a cell creates a point with valuesPerMarker slots
                           // and puts the value in slot yValueIndex; later values for the same
                           // cell fill their own slots. Label-in-data charts keep the x display
                           // name in the last slot.
                           if (dataPoint[legendIndex][xIndex] == null) {
                              Object[] os = new Object[valuesPerMarker];
                              os[yValueIndex] = o;
                              dataPoint[legendIndex][xIndex] = new ChartDataPointImpl(os, legendIndex, xIndex);
                              // the x member's display name is kept as the last value of the data point
                              if (ChartUtils.isLabelInData(type))
                                 os[valuesPerMarker-1] = xAxisSrcInfo.getDisplayName();
                           } else {
                              dataPoint[legendIndex][xIndex].setValue(yValueIndex, o);
                           }
                           // data keeps only the last raw value for the cell.
                           data[legendIndex][xIndex] = new DataRowColumn(o, legendIndex, xIndex);
                           
                           // Sources are rebuilt for each cell. Each slot records its dimension
                           // and the tuple position: h for row-axis dimensions and i for
                           // column-axis ones. Null legend members leave their slot empty.
                           seriesSource[legendIndex] = new ChartAxisSource[legendSrcInfo.members.length];
                           for(int it=0; it < legendSrcInfo.members.length; it++){
                        	   if(legendSrcInfo.members[it]!=null){
                        		   seriesSource[legendIndex][it] = new ChartAxisSource(legendSrcInfo.members[it].getName(),legendSrcInfo.members[it].getUniqueName(),legendSource[it].axis,legendSource[it].dimension,(legendSource[it].axis ==1)?h:i,legendSrcInfo.members[it].getGenerationLevel(),legendSrcInfo.members[it].getIsLeaf());
                        	   }
                           }
                           
                           groupSource[xIndex] = new ChartAxisSource[xAxisSrcInfo.members.length];
                           for(int it=0; it < xAxisSrcInfo.members.length; it++){
                        	   groupSource[xIndex][it] = new ChartAxisSource(xAxisSrcInfo.members[it].getName(),xAxisSrcInfo.members[it].getUniqueName(),xAxisSource[it].axis,xAxisSource[it].dimension,(xAxisSource[it].axis ==1)?h:i,xAxisSrcInfo.members[it].getGenerationLevel(),xAxisSrcInfo.members[it].getIsLeaf());
                           }
                           
                     } catch (IndexOutOfBoundsException e) {
                     }
                  else columnInclude[i] = false;
               }
            }
         }
      }
      // Copied out in first-seen order.
      measuresNames = new String[measureDims.size()];
      for (int i=0; i<measureDims.size(); i++)
         measuresNames[i] = (String) measureDims.get(i);

      // Y titles are the display names of the collected y1 and y2 members, joined with commas.
      y1AxisTitle = vectorToString(y1Members);
      y2AxisTitle = vectorToString(y2Members);
      
      // With no y1 member seen, the title comes from the measures filter or from the slicer.
      if("".equals(y1AxisTitle))
    	  setDefaultY1AxisTitle();

      seriesLabels = new String[rowHeadings.length];
      for (int i=0; i<seriesLabels.length; i++)
         seriesLabels[i] = rowHeadings[i].replace('\t', ' ');
      
      // without legend items, the single series is labelled with the data value members
      if(seriesLabels.length == 0 && dvlObject!=null){
    	  // Without legend items, the single series gets the location's members joined with " vs
    	  // ".
    	  seriesLabels = new String[1];
    	  seriesLabels[0] = getCombinedDisplayName(dvlObject);
      }
      groupLabels = new String[columnHeadings.length];
      for (int i=0; i<groupLabels.length; i++)
         groupLabels[i] = columnHeadings[i].replace('\t', ' ');

      // Null title slots fall back to the x and legend dimension titles and the collected y
      // titles, translated for display.
      if (axisTitles[0] == null)
         axisTitles[0] = getDimensionDisplayName(columnTitle);
      if (axisTitles[1] == null)
         axisTitles[1] = getDimensionDisplayName(rowTitle);
      if (axisTitles[2] == null)
         axisTitles[2] = getDisplayName(y1AxisTitle);
      if (axisTitles[3] == null)
         axisTitles[3] = getDisplayName(y2AxisTitle);
      if (axisTitles[4] == null)
         axisTitles[4] = "";
   }
   
   /**
    * For every filter-placed dimension, a tuple whose unique member name differs from that
    * filter's selected name is excluded; offset moves row dimensions past the column lists.
    */
   private void removeFilterItems(boolean[] includeArray, NameList[] filterDims, ITuple[] tuples, int[] placements, int offset) {
      for (int i = 0; i < includeArray.length; i++)
         for (int j = 0; j < placements.length; j++)
            if ((placements[j] == 3) && !filterDims[j+offset].getSelectedName().equals(tuples[i].getUniqueMemberName(j)))
               includeArray[i] = false;
   }

   /**
    * Only entries still included are tested; they stay included when the member on the measures
    * dimension matches a y member by unique name or name, ignoring case.
    */
   private void setForYAxisSplit(boolean[] include, ITuple[] tuples, String[] y) {
      for (int i=0; i<include.length; i++) {
         if (include[i])
            include[i] = inList(y, tuples[i].getMember(yAxisSource.dimension).getUniqueName())
                  || inList(y, tuples[i].getMember(yAxisSource.dimension).getName() );
      }
   }

   /**
    * Position of the member in the list by name or unique name, ignoring case; a member not in the
    * list uses slot 0.
    */
   private int getMultiValueIndex(String[] list, IMember x) {
      for (int h = 0; h < list.length; h++)
         if (list[h].equalsIgnoreCase(x.getName()) || list[h].equalsIgnoreCase(x.getUniqueName()))
            return h;
      return 0;
   }
   /**
    * Axis-1 dimensions read the row tuple and axis-0 dimensions the column tuple when it exists;
    * any other case leaves the slot null.
    */
   private MemberSource getMembers(DimensionAxis[] source, ITuple row, ITuple col) {
	  IMember[] members = new IMember[source.length];
	  for (int i=0; i<members.length; i++) {
		  if  (source[i].axis == 1)
			  members[i] = row.getMember(source[i].dimension);
		  else if (source[i].axis == 0 && col != null)
			  members[i] = col.getMember(source[i].dimension);
	  }
      return new MemberSource(members);
   }

   /**
    * An empty combination, a null first member, a missing key or any exception gives index 0;
    * otherwise the index stored by getMDBItems is returned.
    */
   private int findMDBItem(MemberSource x, Hashtable hash) {
      try {
         Object o = x.members.length == 0 || x.members[0] == null ? null : hash.get(x);
         if (o == null) return 0;
         return ((Integer) o).intValue();
      } catch (Exception e) {
         return 0;
      }
   }

   /**
    * All dimensions on rows: one item per distinct combination over the included rows. All on
    * columns: the same over included, non-null columns. Mixed axes: one item per row and column
    * pair whose cell is numeric and whose members pass the y-member checks. Each new item's index
    * goes into table. More than maxChartItems items sets tooMuchData and returns an empty array,
    * and an empty dimension list also gives an empty array.
    */
   private MemberSource[] getMDBItems(ITuple[] rows, ITuple[] columns, DimensionAxis[] items, Hashtable table) {
      Vector v = new Vector();
      boolean sameAxis = true;
      for (int i = 1; i < items.length; i++)
         if (items[i].axis != items[0].axis)
            sameAxis = false;
      if ((sameAxis) && (items.length > 0)) {
         if (items[0].axis == 1)
            for (int i = 0; i < rows.length; i++) {
               if (rowInclude[i]) {
                  IMember[] members = new IMember[items.length];
                  for (int j = 0; j < members.length; j++)
                     members[j] = rows[i].getMember(items[j].dimension);
                  MemberSource ar = new MemberSource(members);
                  if (v.indexOf(ar) < 0) {
                     table.put(ar, new Integer(v.size()));
                     v.addElement(ar);
                     if (v.size() > maxChartItems) {
                        tooMuchData = true;
                        return new MemberSource[0];
                     }
                  }
               }
            }
         else if (items[0].axis == 0)
            for (int i = 0; i < columns.length; i++) {
               if (columnInclude[i] && (columns[i] != null)) {
                  IMember[] members = new IMember[items.length];
                  for (int j = 0; j < members.length; j++)
                     members[j] = columns[i].getMember(items[j].dimension);
                  MemberSource ar = new MemberSource(members);
                  if (v.indexOf(ar) < 0) {
                     table.put(ar, new Integer(v.size()));
                     v.addElement(ar);
                     if (v.size() > maxChartItems) {
                        tooMuchData = true;
                        return new MemberSource[0];
                     }
                  }
               }
            }
      } else if (items.length > 1) {
         int[] pos = new int[2];
         for (int i = 0; i < rows.length; i++) {
            if (rowInclude[i])
               if ((yAxisSource == null) || (yAxisSource.axis != 1) || isInList(rows[i].getMember(yAxisSource.dimension), y1Axis) || isInList(rows[i].getMember(yAxisSource.dimension), y2Axis)) {
                  pos[1] = i;
                  for (int j = 0; j < columns.length; j++) {
                     if (columnInclude[j]) {
                        pos[0] = j;
                        // Only numeric cells create items; with measures on columns and y members
                        // given, the column's measures member must be one of them.
                        if (resultSet.getValue(pos) instanceof Number)
                           if ((yAxisSource == null) || (yAxisSource.axis != 0) || (y1Axis.length + y2Axis.length <= 0) || isInList(columns[j].getMember(yAxisSource.dimension), y1Axis) || isInList(columns[j].getMember(yAxisSource.dimension), y2Axis)) {
                              IMember[] members = new IMember[items.length];
                              for (int k = 0; k < items.length; k++) {
                                 members[k] = (items[k].axis == 1) ?
                                       rows[i].getMember(items[k].dimension) :
                                       columns[j].getMember(items[k].dimension);
                              }
                              MemberSource ar = new MemberSource(members);
                              if (v.indexOf(ar) < 0) {
                                 table.put(ar, new Integer(v.size()));
                                 v.addElement(ar);
                                 if (v.size() > maxChartItems) {
                                    tooMuchData = true;
                                    return new MemberSource[0];
                                 }
                              }
                           }
                     }
                  }
               }
         }
      }
      MemberSource[] out = new MemberSource[v.size()];
      v.copyInto(out);
      return out;
   }

   /**
    * Raw location members joined with " vs "; for example, members A and B give "A vs B".
    */
   private String getCombinedDisplayName(DataValueLocation dvlObj) {
       StringBuffer combinedName = new StringBuffer(100);
       for (int i=0; i<dvlObj.getMembers().length; i++)
          combinedName.append((i > 0) ? " vs " : "").append(dvlObj.getMembers()[i]);
       return combinedName.toString();
    }
   
   /**
    * Case-insensitive match on name or unique name; the list must not be null.
    */
   private boolean isInList(IMember im, String[] list) {
      for (int i = 0; i < list.length; i++)
         if (list[i].equalsIgnoreCase(im.getName()) || list[i].equalsIgnoreCase(im.getUniqueName()))
            return true;
      return false;
   }

   /**
    * One display name per item, with the members of a multi-member item joined with tabs.
    */
   private String[] makeHeadings(MemberSource[] items) {
      String[] out = new String[items.length];
      for (int i=0; i<items.length; i++)
         out[i] = items[i].getDisplayName();
      return out;
   }

   /**
    * Applies only when absolute charts are on. A negative number becomes a positive Double and
    * sets hasNegatives; for example -4 becomes 4.0. Zero, positives and non-numbers pass through
    * unchanged.
    */
   private Object makeAbsolute(Object o) {
      if (makeAbsolute) {
         if (o != null && o instanceof Number) {
            double val = ((Number) o).doubleValue();
            if (val < 0) {
               o = new Double(val * -1);
               hasNegatives = true;
            }
         }
      }
      return o;
   }

   /**
    * Case-insensitive match on name or unique name; returns the first index found, or -1, and -1
    * also when either input is null.
    */
   private int findDimension(DataValueLocation dvlObj, IDimension[] dims) {
      String dvlDim = dvlObj.getDimension();
      if (dvlDim != null && dims != null) {
         for (int i=0; i<dims.length; i++) {
            if (dvlDim.equalsIgnoreCase(dims[i].getName()) || dvlDim.equalsIgnoreCase(dims[i].getUniqueName())) {
               return i;
            }
         }
      }
      return -1;
   }

   private void setDefaultY1AxisTitle() {
      // try to find from filter present on measure dimension
      for (int i=0; i<filterList.length; i++) {
         // The first filter titled with the measures dimension gives the title through its
         // selected member, unless that selection is the dimension itself; the search stops there
         // either way.
         if (filterList[i].getTitle() == measuresDimension) {
            if (!filterList[i].getSelectedName().equalsIgnoreCase(measuresDimension))
               y1AxisTitle = filterList[i].getSelectedName();
            return;
         }
      }

      // otherwise, attempt to find selection from Page dimension and filter
      // from Dimensions
      
      if (slicer != null) {
         // Otherwise the slicer's measures dimension is looked up among page dimensions and other
         // warehoused dimensions by object identity. A later match overrides an earlier one, so a
         // warehoused selection beats a page selection.
         IDimension[] sliceMembers = slicer.getDimensions();
         IDimension[] pageDim = resultSet.getPageDimensions();
         String[] pageLabels = resultSet.getPageDimensionSelections();
         MemberInfo[] whDims = resultSet.getOtherDimensionSelectedMembers();
         IDimension[] otherDim = resultSet.getWarehousedDimensions();
         for (int i=0; (y1AxisTitle == "") && (i<sliceMembers.length); i++) {
            if (sliceMembers[i].getType() == IDimension.MEASURES_DIMENSION) {
               for (int j=0; (pageDim != null) && (pageLabels != null) && (j<pageDim.length); j++) {
                  if (pageDim[j] == sliceMembers[i])
                     y1AxisTitle = pageLabels[j];
               }
               for (int j=0; (otherDim != null) && (whDims != null) && (j<otherDim.length); j++) {
                  if (otherDim[j] == sliceMembers[i])
                     y1AxisTitle = whDims[j].getDisplayName();
               }
            }
         }
      }
   }

   private String[] getAxesDimensions(String axis) {
      // Comma-separated list with quotes removed.
      return BloxUtils.stringToArray(axis, ",", true);
   }

   /**
    * Null list or null item gives false; entries match ignoring case.
    */
   private boolean inList(String[] list, String item) {
      if ((list == null) || (item == null))
         return false;
      for (int i=0; i<list.length; i++)
         if (item.equalsIgnoreCase(list[i]))
            return true;
      return false;
   }

   /**
    * Places each axis dimension on the legend, the x axis, among the filters, or marks it as the
    * data value dimension. It then builds filterList and applies the saved selections, and sets
    * legendSource, xAxisSource and the legend and x titles.
    */
   private void setAxesPlacements() {
      boolean autoplace = properties.getAutoAxesPlacement();
      boolean singleSeries = ChartUtils.isSingleSeriesOnly(properties.getChartType());
      // Chart type 510 follows the old-style placement rules.
      boolean oldStyle = (properties.getChartType() == 510);
      // With automatic placement, the filter, legend and x properties are ignored and the rules
      // below decide.
      String[] filters = getAxesDimensions(autoplace ? null : properties.getFilter());
      String[] legend = getAxesDimensions(autoplace ? null : properties.getLegend());
      String[] xaxis = getAxesDimensions(autoplace ? null : properties.getXAxis());
      String[] y1axis = getAxesDimensions(properties.getY1Axis());
      String[] y2axis = getAxesDimensions(properties.getY2Axis());
      String dvl = properties.getDataValueLocation();
      DataValueLocation dvlObj = null;
      int dvlDim = -1;
      int dvlAxis = -1;
      if (dvl != null) {
         dvlObj = new DataValueLocation(dvl);
         dvlDim = findDimension(dvlObj, resultSet.getDimensions(0));
         if (dvlDim < 0) {
            dvlDim = findDimension(dvlObj, resultSet.getDimensions(1));
            dvlAxis = 1;
         } else
            dvlAxis = 0;
         // Multi-value charts clear the y lists because the location dimension supplies the
         // values.
         if (valuesPerMarker > 1) {
            y1axis = new String[0];
            y2axis = new String[0];
         }
      }

      yAxisSource = null;
      if (measuresAxis >= 0)
         yAxisSource = new DimensionAxis(measuresDim, measuresAxis);

      filters = mapToUniqueDimensionNames(filters);
      legend = mapToUniqueDimensionNames(legend);
      xaxis = mapToUniqueDimensionNames(xaxis);
      y1axis = mapToUniqueMemberNames(y1axis);
      y2axis = mapToUniqueMemberNames(y2axis);

      // oneY is 0 when exactly one y member is given; the measures dimension is then kept out of
      // the legend.
      int differentYs = y1axis.length + y2axis.length;
      int oneY = (differentYs == 1) ? 0 : 1;
      Vector xValues = new Vector();
      Vector legendValues = new Vector();
      IDimension[] rowDims = (rowAxis == null) ? null : rowAxis.getDimensions();
      int rowAxisCode = (rowAxis == null) ? 0 : 1;
      // Row rules, in order: the location dimension of a multi-value chart becomes a filter. A
      // legend dimension goes on the legend, or becomes a filter in old style. An x dimension goes
      // on the x axis, or for single-series charts becomes a filter (legend in old style). A
      // listed filter becomes a filter. An unlisted non-last, non-measures dimension becomes a
      // filter. A scatter chart with no x dimension yet puts it on x. Anything else goes on the
      // legend.
      for (int i = 0; i < rowDimensionCount; i++) {
         String dimensionName = (rowDims == null) ? "" : rowDims[i].getUniqueName();
         if (rowDims != null)
            addToIDimensionCache(rowDims[i]);
         if ((valuesPerMarker > 1) && (dvlAxis == rowAxisCode) && (dvlDim == i)) {
            rowPlacement[i] = 3;
         } else if (inList(legend, dimensionName)) {
            if (oldStyle) {
               rowPlacement[i] = 3;
            } else {
               rowPlacement[i] = 2;
               if (!((oneY == 0) && (i == measuresDim) && (rowAxisCode == measuresAxis)))
                  legendValues.addElement(new DimensionAxis(i, rowAxisCode));
            }
         } else if (inList(xaxis, dimensionName)) {
            if (singleSeries) {
               if (oldStyle) {
                  rowPlacement[i] = 2;
                  legendValues.addElement(new DimensionAxis(i, rowAxisCode));
               } else
                  rowPlacement[i] = 3;
            } else {
               rowPlacement[i] = 0;
               xValues.addElement(new DimensionAxis(i, rowAxisCode));
            }
         } else if (inList(filters, dimensionName))
            rowPlacement[i] = 3;
         else
            if ((i < (rowDimensionCount-1)) && !((rowAxisCode == measuresAxis) && (i == measuresDim))) {
               rowPlacement[i] = 3;
               // Type 511 also puts filter-placed default dimensions on the x axis.
               if (properties.getChartType() == 511)
                  xValues.addElement(new DimensionAxis(i, rowAxisCode));
            } else if (chartType.getBaseType() == ChartType.BASE_SCATTER && xValues.size() == 0 && !((rowAxisCode == measuresAxis) && (i == measuresDim))) {
            	// For table, place it always!
                rowPlacement[i] = 0;
                xValues.addElement(new DimensionAxis(i, rowAxisCode));
            } else {
               rowPlacement[i] = 2;
               if (!((oneY == 0) && (i == measuresDim) && (rowAxisCode == measuresAxis)))
                  legendValues.addElement(new DimensionAxis(i, rowAxisCode));
            }
      }

      IDimension[] columnDimensions = (columnAxis == null) ? null : columnAxis.getDimensions();
      // Column rules mirror the row rules. The exception is the last unlisted dimension:
      // single-series charts put it on the legend when the legend is empty, else make it a filter;
      // a measures dimension with several y members goes on the legend when the legend is empty or
      // x already has a dimension; any other goes on x.
      for (int i = 0; i < columnDimensionCount; i++) {
         String dimensionName = (columnDimensions == null) ? null : columnDimensions[i].getUniqueName();
         if (columnDimensions != null)
            addToIDimensionCache(columnDimensions[i]);
         if ((valuesPerMarker > 1) && (dvlAxis == 0) && (dvlDim == i)) {
            columnPlacement[i] = 3;
         } else if (dimensionName == null) {
            if (legendValues.size() > 0) {
               columnPlacement[i] = (singleSeries && (legendValues.size() > 1)) ? 3 : 0;
            } else
               columnPlacement[i] = 2;
         } else if (inList(legend, dimensionName)) {
            if (oldStyle) {
               columnPlacement[i] = 3;
            } else {
               columnPlacement[i] = 2;
               if (!((oneY == 0) && (i == measuresDim) && (0 == measuresAxis)))
                  legendValues.addElement(new DimensionAxis(i, 0));
            }
         } else if (inList(xaxis, dimensionName)) {
            if (singleSeries) {
               if (oldStyle) {
                  columnPlacement[i] = 2;
                  legendValues.addElement(new DimensionAxis(i, 0));
               } else
                  columnPlacement[i] = 3;
            } else {
               columnPlacement[i] = 0;
               xValues.addElement(new DimensionAxis(i, 0));
            }
         } else if (inList(filters, dimensionName))
            columnPlacement[i] = 3;
         else if (i < (columnDimensionCount-1))
            columnPlacement[i] = 3;
         else
            if (singleSeries) {
               if (legendValues.size() == 0)
                  columnPlacement[i] = 2;
               else {
                  columnPlacement[i] = 3;
                  if (properties.getChartType() == 511)
                     xValues.addElement(new DimensionAxis(i, 0));
               }
            } else if ((oneY != 0) && (columnDimensions[i].getType() == IDimension.MEASURES_DIMENSION) && ((legendValues.size() == 0) || (xValues.size() > 0))) {
               columnPlacement[i] = 2;
               legendValues.addElement(new DimensionAxis(i, 0));
            } else {
               columnPlacement[i] = 0;
               xValues.addElement(new DimensionAxis(i, 0));
            }
      }

      // Multi-value charts mark every dimension matching the location's dimension name with -1 on
      // both axes, overriding the placement above.
      if (ChartUtils.getDataValueNumber(properties.getChartType()) > 1) {
         String datapointIn = (dvlObj == null) ? null : dvlObj.getDimension();
         if (datapointIn != null) {
            if (columnAxis != null) {
               IDimension[] colDims = columnAxis.getDimensions();
               for (int i=0; i<colDims.length; i++)
                  if (datapointIn.equalsIgnoreCase(colDims[i].getName()) || datapointIn.equalsIgnoreCase(colDims[i].getUniqueName()))
                     columnPlacement[i] = -1;
            }
            if (rowAxis != null) {
               IDimension[] rowDimsTr = rowAxis.getDimensions();
               for (int i=0; i<rowDimsTr.length; i++)
                  if (datapointIn.equalsIgnoreCase(rowDimsTr[i].getName()) || datapointIn.equalsIgnoreCase(rowDimsTr[i].getUniqueName()))
                     rowPlacement[i] = -1;
            }
         }
      }
      if ((yAxisSource == null) && (measuresAxis >= 0))
         yAxisSource = new DimensionAxis(measuresDim, measuresAxis);

      // aliases set based on placement
      Vector filtervec = new Vector();
      // Filter lists come from row dimensions first, then column ones; rows are offset by the
      // column count in filterDimensions.
      int colCount = (columnAxis == null) ? 0 : columnAxis.getDimensions().length;
      for (int i=0; i<rowDimensionCount; i++)
         if (rowPlacement[i] == 3)
            filtervec.addElement(filterDimensions.get(colCount + i));
      for (int i=0; i<columnDimensionCount; i++)
         if (columnPlacement[i] == 3)
            filtervec.addElement(filterDimensions.get(i));

      filterList = new NameList[filtervec.size()];
      filtervec.copyInto(filterList);

      
      int i;
      // With no saved selections, the lists' current ones are used. Otherwise each saved selection
      // is applied by position, and one that a list rejects is tried on the other lists. The
      // selections actually in effect are then written back.
      String[] selected = properties.getCurrentDimensionsSelections();
      if (selected == null) {
         selected = new String[filterList.length];
         for (i=0; i<selected.length; i++)
            selected[i] = filterList[i].getSelectedName();
      } else {
         for (i=0; (i<selected.length) && (i<filterList.length); i++) {
            if (!filterList[i].setSelection(selected[i])) {
               for (int j=0; j<filterList.length; j++) {
                  if ((j != i) && filterList[j].setSelection(selected[i])) {
                     break;
                  }
               }
            }
         }
      }
      selected = new String[filterList.length];
      for (i=0; i<filterList.length; i++) {
         selected[i] = filterList[i].getSelectedName();
      }

      properties.setCurrentDimensionsSelections(selected);

      // Sources and titles are set last, from the collected placement vectors.
      legendSource = new DimensionAxis[legendValues.size()];
      legendValues.copyInto(legendSource);
      rowTitle = makeTitle(legendSource);
      xAxisSource = new DimensionAxis[xValues.size()];
      xValues.copyInto(xAxisSource);
      columnTitle = makeTitle(xAxisSource);
   }

   /**
    * Dimension names joined with ", "; entries whose axis is not in the schema add only the
    * separator.
    */
   private String makeTitle(DimensionAxis[] axes) {
      ISchemaAxis[] s = resultSet.getSchema().getAxisDescriptions();
      StringBuffer sb = new StringBuffer();
      for (int i=0; i<axes.length; i++) {
         if (i > 0)
            sb.append(", ");
         if (axes[i].axis < s.length)
            sb.append(s[axes[i].axis].getDimensions()[axes[i].dimension].getName());
      }
      return sb.toString();
   }

   /**
    * Display names of the entries joined with ", "; null or empty gives "".
    */
   private String vectorToString(Vector v) {
      if ((v == null) || (v.size() == 0))
         return "";
      String[] names = new String[v.size()];
      v.copyInto(names);
      String[] displayNames = getDisplayNames(names);
      StringBuffer sb = new StringBuffer();

      for (int i=0; i<displayNames.length; i++) {
         if (i > 0)
            sb.append(", ");
         sb.append(displayNames[i]);
      }
      return sb.toString();
   }

   /**
    * Semicolons separate tuples and commas their members. An included entry stays included only
    * when its tuple matches a listed one; a null axis changes nothing.
    */
   private void setFromSelections(String sel, boolean[] columnInclude, ISchemaAxis axis) {
      String[] selTuples = stringToArray(sel, ";", false);
      Object[] tuples = new Object[selTuples.length];
      for (int i=0; i<selTuples.length; i++)
         tuples[i] = stringToArray(selTuples[i], ",", true);
      for (int i=0; (axis != null) && (i<columnInclude.length); i++) {
         if (!columnInclude[i])
            continue;
         if (!isTupleInList(axis.getTuple(i), tuples))
            columnInclude[i] = false;
      }
   }

   /**
    * Splits on the separator while honouring double quotes: separators inside quotes are kept,
    * text outside quotes is trimmed, and empty fields are dropped. Example: a, "b,c" ,d split on
    * commas with quotes removed gives a, b,c and d.
    */
   private String[] stringToArray(String s, String separator, boolean removeQuotes) {
      Vector v = new Vector();
      String tokens = separator + "\"";
      StringTokenizer st;
      boolean inQuotes = false;
      String field = "";
      if (s != null) {
         st = new StringTokenizer(s, tokens, true);
         while (st.hasMoreTokens()) {
            String token = st.nextToken();
            if (!inQuotes) {
               if (token.equals("\"")) {
                  inQuotes = true;
                  if (!removeQuotes)
                     field += token;
               } else
                  if (token.equals(separator)) {
                     if (field.length() > 0)
                        v.add(field);
                     field = "";
                  } else
                     field += token.trim();
            } else {
               if (token.equals("\"")) {
                  inQuotes = false;
                  if (!removeQuotes)
                     field += token;
               } else
                  field += token;
            }
         }
      }
      if (field.length() > 0)
         v.add(field);
      String[] out = new String[v.size()];
      v.copyInto(out);
      return out;
   }

   /**
    * True when the tuple matches any of the member lists.
    */
   private boolean isTupleInList(ITuple tup, Object[] vals) {
      for (int i=0; i<vals.length; i++)
         if (isTupleEquals(tup, (String[]) vals[i])) {
            return true;
         }
      return false;
   }

   /**
    * Compares members up to the shorter length by name or unique name, case-sensitive, so a
    * shorter list works as a prefix and an empty list matches any tuple.
    */
   private boolean isTupleEquals(ITuple tup, String[] vals) {
      for (int i=0; (i<tup.getMemberCount()) && (i<vals.length); i++) {
         IMember im = tup.getMember(i);
         if (im.getName().equals(vals[i]) || im.getUniqueName().equals(vals[i]))
            continue;
         return false;
      }
      return true;
   }

   /**
    * Keeps included rows whose level in dimension i, counted from the bottom, equals gen.
    */
   private void setForGenerationRows(int gen, int i, boolean[] rowInclude) {
      for (int j=0; j<rowInclude.length; j++) {
         if (!rowInclude[j]) continue;
         if ((generationLevel[1][j][i] - bottomRowGeneration[i]) != gen)
            rowInclude[j] = false;
      }
   }

   /**
    * Column counterpart of setForGenerationRows, using column levels and the column bottom.
    */
   private void setForGenerationColumns(int gen, int i, boolean[] columnInclude) {
      for (int j=0; j<columnInclude.length; j++) {
         if (!columnInclude[j]) continue;
         if ((generationLevel[0][j][i] - bottomColumnGeneration[i]) != gen)
            columnInclude[j] = false;
      }
   }

   public int getTopRowGeneration(int i) {
      return topRowGeneration[i];
   }

   public int getTopColumnGeneration(int i) {
      return topColumnGeneration[i];
   }

   public int getBottomRowGeneration(int i) {
      return bottomRowGeneration[i];
   }

   public int getBottomColumnGeneration(int i) {
      return bottomColumnGeneration[i];
   }

   /*
    Marks every row or column as included and records the generation level
    of each member, along with the top and bottom generation per dimension.
    */

   private boolean[] getAllIncludedItems(ISchemaAxis axis, int arrayLen, int dims, int axisNum) {
      // Bottom starts at -1, meaning no level seen yet. With totals filter 0 no levels are
      // recorded, so every level stays 0 and the top and bottom stay 0 and -1.
      boolean[] include = new boolean[arrayLen];
      int[] topForDimension = new int[dims];
      int[] bottomForDimension = new int[dims];
      for (int i=0; i<dims; i++) {
         topForDimension[i] = 0;
         bottomForDimension[i] = -1;
      }

      ITuple[] allTuples = (axis == null) ? null : axis.getAllTuples();
      generationLevel[axisNum] = new int[arrayLen][dims];
      int totalFilter = properties.getTotalsFilter();

      for (int i=0; i<arrayLen; i++) {
         IMember[] memArray = (allTuples == null) ? null : allTuples[i].getMembersNoCopy();
         include[i] = true;
         if (totalFilter == 0) continue;
         for (int j=0; j<dims; j++) {
            // Negative levels count as 0.
            if ((axisNum == measuresAxis) && (j == measuresDim))
               continue; // measures should not participate in this;
            int dimKeepLevel = (memArray == null) ? 0 : memArray[j].getGenerationLevel();
            if (dimKeepLevel < 0)
               dimKeepLevel = 0; 
            generationLevel[axisNum][i][j] = dimKeepLevel;
            if (dimKeepLevel > topForDimension[j])
               topForDimension[j] = dimKeepLevel;
            if ((bottomForDimension[j] < 0) || (dimKeepLevel < bottomForDimension[j]))
               bottomForDimension[j] = dimKeepLevel;
         }
      }
      // Results go to the row fields when the axis is the row axis, otherwise to the column
      // fields.
      if (axis == rowAxis) {
         topRowGeneration = new int[dims];
         bottomRowGeneration = new int[dims];
         for (int i=0; i<dims; i++) {
            topRowGeneration[i] = topForDimension[i];
            bottomRowGeneration[i] = bottomForDimension[i];
         }
      } else {
         topColumnGeneration = new int[dims];
         bottomColumnGeneration = new int[dims];
         for (int i=0; i<dims; i++) {
            topColumnGeneration[i] = topForDimension[i];
            bottomColumnGeneration[i] = bottomForDimension[i];
         }
      }
      return include;
   }

   /**
    * One list per dimension, holding the distinct member unique names in tuple order over at most
    * depth tuples; every dimension and member seen is cached for display lookups.
    */
   private void addFilterDimensions(ISchemaAxis a, int depth) {
      if (a == null) {
         return;
      }
      TreeSet set = new TreeSet();
      for (int i = 0; i < a.getDimensions().length; i++) {
         ChartUtils.NameList dimList = new ChartUtils.NameList(a.getDimensions()[i].getUniqueName());
         addToIDimensionCache(a.getDimensions()[i]);
         filterDimensions.add(dimList);
         set.clear();
         for (int j = 0; (j < depth) && (j < a.getTupleCount()); j++) {
            IMember m = a.getTuple(j).getMember(i);
            String name = m.getUniqueName();
            addToIMemberCache(m);
            if (!set.contains(name)) {
               dimList.add(name);
               set.add(name);
            }
         }
      }
   }

   /**
    * The count and the getters below work on the display view, which drops lists with fewer than
    * two names, and each call also rebuilds filterMap.
    */
   public int getFilterCount() {
      return getFilterListDisplayNames().length;
   }

   public String getFilterTitle(int index) {
      NameList[] curList = getFilterListDisplayNames();
      return (index >= curList.length) || (index < 0) ? null : curList[index].getTitle();
   }

   public String[] getFilterNames(int index) {
      NameList[] curList = getFilterListDisplayNames();
      return (index >= curList.length) || (index < 0) ? null : curList[index].getNames();
   }

   public int getSelectionIndex(int index) {
      NameList[] curList = getFilterListDisplayNames();
      return (index >= curList.length) || (index < 0) ? -1 : curList[index].getSelection();
   }

   public String getSelectedName(int index) {
      NameList[] curList = getFilterListDisplayNames();
      return (index >= curList.length) || (index < 0) ? null : curList[index].getSelectedName();
   }

   /**
    * The index is in the display view and is mapped through filterMap, so a display call must have
    * run first. All selections are then stored in the properties.
    */
   public void setCurrentSelection(int newValue, int index) {
      if (index < filterList.length) {
         filterList[filterMap[index]].setSelection(newValue);
         String[] selections = new String[filterList.length];
         for (int i=0; i<selections.length; i++)
            selections[i] = filterList[i].getSelectedName();
         properties.setCurrentDimensionsSelections(selections);
      }
   }

   public boolean isTooMuchData() {
      return tooMuchData;
   }

   public boolean isNotEnoughData() {
      return notEnoughData;
   }

   /**
    * Cached until the next MDB load. One entry per row dimension, then per column dimension, that
    * is neither filter-placed nor the measures dimension and spans more than one generation level.
    */
   public TotalFilterDef[] getTotalFilters() {
      if (totalFilters != null)
         return totalFilters;
      ArrayList filters = new ArrayList();
      for (int i=0; i<rowDimensionCount; i++) {
         if ((rowPlacement[i] == 3) || ((measuresAxis == 1) && (measuresDim == i)))
            continue;
         int bg = getBottomRowGeneration(i);
         if ((getTopRowGeneration(i) - bg) > 0)
            filters.add(new TotalFilterDef(this, 1, i));
      }
      for (int k=0; k<columnDimensionCount; k++) {
         if ((columnPlacement[k] == 3) || ((measuresAxis == 0) && (measuresDim == k)))
            continue;
         int bg = getBottomColumnGeneration(k);
         if ((getTopColumnGeneration(k) - bg) > 0)
            filters.add(new TotalFilterDef(this, 0, k));
      }
      totalFilters = new TotalFilterDef[filters.size()];
      filters.toArray(totalFilters);
      return totalFilters;
   }

   /**
    * Changes the array in place and returns the same array; null entries are left as they are.
    */
   public static String[] replaceTabs(String[] s) {
      int count = s.length;
      for (int i=0; i<count; i++)
         if (s[i] != null)
            s[i] = s[i].replace('\t', ' ');
      return s;
   }
   
   /**
    * Key for one combination of members in rowHash and columnHash; equality and hashing go member
    * by member.
    */
   private class MemberSource {
      
      IMember[] members;
      MemberSource(IMember[] members){
    	this.members = members;
      }
      
      /**
       * The first member uses the result set's display name and the rest their plain names, joined
       * with tabs.
       */
      public String getDisplayName(){
    	  if (members.length == 1) {
    		  return resultSet.getIMemberDisplayName(members[0]);
    	  } else{
    		  StringBuffer sb = new StringBuffer(resultSet.getIMemberDisplayName(members[0]));
    		  for (int i=1; i<members.length; i++){
    			  sb.append('\t');
    			  sb.append(members[i].getName());
    		  }
    		  return sb.toString();
    	  }
      }
      
	  /**
	   * Compares members position by position over this object's length.
	   */
	  public boolean equals(Object o){
		  IMember[] otherMembers = ((MemberSource)o).members;
		  for (int i = 0; i < this.members.length; i++) {
			  if (!this.members[i].equals(otherMembers[i])) return false;
		  }
		  return true;
	  }
		
	  /**
	   * Sums i*17 plus each member's hash; for example, two members give h0 + 17 + h1, which
	   * agrees with equals for the same members.
	   */
	  public int hashCode() {
		int hc = 0;
		for (int i = 0; i < members.length; i++)
			hc += i*17+members[i].hashCode();
		return hc;
	  }
	 
   }
   
}

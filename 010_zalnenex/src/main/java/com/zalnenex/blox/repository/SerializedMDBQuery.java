/*
 * Wraps a runtime MDQuery held by a bookmark in editable snapshot objects (Axis, Tuple, Member,
 * Dimension), lets callers rename members in them, and rebuilds a fresh MDQuery from those
 * snapshots before persisting. The snapshot objects are built lazily on first access and then
 * cached, so member edits made through replaceMembers stay in the cached Tuple vectors, and
 * update() reads them back from there. update() reapplies the stored data sorts and filters,
 * converts the slicer and primary axes into server-side query objects, and swaps the result in as
 * the query. save() runs update() and then the inherited internalSave(), so generateQuery reflects
 * member edits only after update() has run.
 */
package com.zalnenex.blox.repository;

import com.zalnenex.blox.RepositoryIOException;
import com.zalnenex.blox.data.mdb.TupleMember;
import com.zalnenex.internal.common.peer.BookmarkImpl;
import com.zalnenex.server.data.IAxis;
import com.zalnenex.server.data.ICube;
import com.zalnenex.server.data.IDataSort;
import com.zalnenex.server.data.IDimension;
import com.zalnenex.server.data.IFilter;
import com.zalnenex.server.data.IHierarchy;
import com.zalnenex.server.data.IMember;
import com.zalnenex.server.data.IQueryAxis;
import com.zalnenex.server.data.ISlicerAxis;
import com.zalnenex.server.data.ITuple;
import com.zalnenex.server.data.MDQuery;
import com.zalnenex.server.data.QueryAxis;
import com.zalnenex.server.data.SlicerAxis;
import com.zalnenex.server.data.essbase.EssbaseQueryGenerator;
import com.zalnenex.util.Message;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Serialized form of a multidimensional query held by a bookmark. Exposes the
 * query's axes, tuples, members and dimensions and rebuilds the runtime query
 * from them before saving.
 * @see Bookmark
 * @see BookmarkProperties
 */
public class SerializedMDBQuery extends SerializedQuery{

    /**
     * Cache of primary axis wrappers, null until the first getAxes call; replaceMembers and update
     * both work on this same cached array, which is how edits reach the rebuilt query.
     */
    private Axis [] axes = null;
    /**
     * Cached slicer wrapper; stays null while the query has no slicer, so getSlicerAxis asks the
     * query again on each call until one exists.
     */
    private Axis slicerAxis = null;
    /**
     * Taken from the query once in the constructor and not changed by update(), so the size of the
     * axes array stays fixed for this object's lifetime.
     */
    private int axesCount;

    /**
     * Sorts for axis indexes 0 and 1, captured at construction so update() can set them on the
     * freshly built MDQuery.
     */
    private IDataSort[] dataSort = new IDataSort[2];
    /**
     * Filters captured at construction and passed unchanged to each rebuilt query in update().
     */
    private IFilter[] filters;

    public static final int COLUMN_AXIS = 0;
    public static final int ROW_AXIS = 1;
    public static final int PAGE_AXIS = 2;
    public static final int SLICER_AXIS = 2;
    
    
    
    /**
     * Captures the axis count, both data sorts and the filters up front, because update() later
     * replaces deserializedQuery with a new MDQuery and needs these values to carry them over.
     */
    public SerializedMDBQuery(MDQuery query,BookmarkImpl parent){
        deserializedQuery = query;
        axesCount  = query.getAxisCount();
        parentBookmark = parent;
        dataSort[0] = query.getDataSort(0);
        dataSort[1] = query.getDataSort(1);
        filters = query.getFilters();
    }
   
    /**
     * Get the query text
     * @return query text
     */
    public String generateQuery(){
        // Delegates with prefixCube false, so dimension and member names are generated without the
        // cube name in front.
        return generateQuery(false);
    }
    
    /**
     * Get the query text.
     *
     * @return query text.
     * @param prefixCube flag indicating whether to prefix the cube name to each fully qualified dimension/member.
     */
    public String generateQuery(boolean prefixCube){
        // Builds a new generator on every call from the current deserializedQuery, so the text
        // reflects member edits only after update() has replaced that query.
        return getQueryGenerator().generateQuery(prefixCube);
    }
    
    /**
     * Get the EssbaseQueryGenerator for this query
     * @return query generator
     */
    public EssbaseReportSpec getQueryGenerator()
    {
        // Only axis descriptions 0 and 1 plus the slicer are handed to the generator; any further
        // primary axis is not part of the generated text.
        return new EssbaseQueryGenerator(
            ((MDQuery)deserializedQuery).getAxisDescription(0),
            ((MDQuery)deserializedQuery).getAxisDescription(1),
            ((MDQuery)deserializedQuery).getSlicerAxis());
    }
    /**
     * Returns the number of axes in the data (primary axes). This method
     * does not include the slicer axis as an additional axis.
     *
     * @return the number of axes defined in the data
     */
    public int getAxisCount(){
        return axesCount;
    }
    
    /**
     * Returns an array of primary axes within the data. This method
     * does not include the slicer axis within this array.
     *
     * @return an array containing all of primary axes
     */
    public Axis[] getAxes(){
        // Builds the wrappers once; later calls return the same array and the same Axis objects,
        // so edits made through them are kept.
        if(axes == null){
            axes = new Axis[axesCount];
            for(int i = 0; i < axesCount ; i++){
                IQueryAxis queryAxis =((MDQuery)deserializedQuery).getAxisDescription(i);
                // A query may have no description for an axis index; that slot stays null, and
                // callers such as replaceMembers and createAxes check for it.
                if(queryAxis == null) {
                    axes[i] = null;
                }
                else {
                    axes[i]= new Axis(queryAxis);
                }
            }
        }
        return axes;
    }
    
     /**
     * Returns the column (first) axis.
     *
     * @return the column (first) axis.
     */
    public Axis getColumnAxis(){
        // Indexes the cached array at 0; the result is null when the query has no description for
        // the column axis.
        return getAxes()[COLUMN_AXIS];
    }
    
    /**
     * Returns the row (second) axis.
     *
     * @return the row (second) axis.
     */
    public Axis getRowAxis(){
        // Same as the column axis but at index 1, so a query with a single axis has no row slot in
        // the array.
        return getAxes()[ROW_AXIS];
    }

    /**
     * Returns the slicer axis.
     *
     * @return the slicer axis.
     */
    public Axis getSlicerAxis(){
        // Built and cached on first success; while the query has no slicer this returns null
        // without caching anything.
        if(slicerAxis == null){
            ISlicerAxis iaxis = ((MDQuery)deserializedQuery).getSlicerAxis();
            if (iaxis != null) {
                slicerAxis = new Axis(iaxis);
            }
        }    
        return slicerAxis;    
    }
    
    /**
     * Replaces members within query.
     *
     * @param originalUniqueName the original unique name of the member being replaced.
     * @param replaceUniqueName the unique name of the member that is replacing the original.
     * @param replaceName the name of the member that is replacing the original.
     * @return the number of replacements.
     */
    public int replaceMembers(String originalUniqueName,String replaceUniqueName, String replaceName) {
    
        // Counts every matching occurrence across column, row and slicer tuples; for example, a
        // member found in two column tuples and one slicer tuple gives 3.
        int replacedMembers = 0;
        Axis columnAxis = getColumnAxis();
        Axis rowAxis = getRowAxis();
        Axis slicerAxis = getSlicerAxis();
        // Each axis is null-checked before its tuples are read, so a query lacking a row axis or
        // slicer is simply skipped for that axis.
        Tuple [] columnTuples = columnAxis != null ? columnAxis.getTuples() : null;
        Tuple [] rowTuples = rowAxis != null ? rowAxis.getTuples() : null;
        Tuple [] slicerTuples = slicerAxis != null ? slicerAxis.getTuples() : null;
       
        if (columnTuples != null) {
            for(int i =0 ; i <columnTuples.length;i++) {
                // getMembers returns a fresh array, but its elements are the cached Member
                // objects, so the setters below change the tuple in place.
                Member [] members = columnTuples[i].getMembers();
                for(int j = 0; j < members.length; j++) {
                    if (members[j].getUniqueName().equals(originalUniqueName)) {
                        Member newMember = members[j];
                        // Only the display name and unique name change; generation level, leaf
                        // flag, type and hierarchy keep their original values.
                        newMember.setName(replaceName);
                        newMember.setUniqueName(replaceUniqueName);
                        replacedMembers++;
                    } 
                }
            }
        }
        
        // Same scan as for the column tuples, applied to the row axis.
        if (rowTuples != null) {
            for(int i =0 ; i <rowTuples.length;i++) {
                Member [] members = rowTuples[i].getMembers();
                for(int j = 0; j < members.length; j++) {
                    if (members[j].getUniqueName().equals(originalUniqueName)) {
                        Member newMember = members[j];
                        newMember.setName(replaceName);
                        newMember.setUniqueName(replaceUniqueName);
                        replacedMembers++;
                    } 
                }
            }
        }
        // Same scan as for the column tuples, applied to the slicer tuples.
        if (slicerTuples != null) {
            for(int i =0 ; i <slicerTuples.length;i++) {
                Member [] members = slicerTuples[i].getMembers();
                for(int j = 0; j < members.length; j++) {
                    if (members[j].getUniqueName().equals(originalUniqueName)) {
                        Member newMember = members[j];
                        newMember.setName(replaceName);
                        newMember.setUniqueName(replaceUniqueName);
                        replacedMembers++;
                    } 
                }
            }
        }
    
        return replacedMembers;
    }

    /**
     * Replaces member within query.
     *
     * @param originalUniqueName the original unique name of the member being replaced.
     * @param newMember the TupleMember that replaces the original member.
     * @return the number of replacements.
     */
    public int replaceMembers(String originalUniqueName, TupleMember newMember) {
        // Unlike the name-only overload, this copies the generation level and leaf flag from the
        // TupleMember too; type and hierarchy are left unchanged.
        int replacedMembers = 0;
        //find the instance of the member in query and switch its settings
        Axis columnAxis = getColumnAxis();
        Axis rowAxis = getRowAxis();
        Axis slicerAxis = getSlicerAxis();
        Tuple [] columnTuples = columnAxis != null ? columnAxis.getTuples() : null;
        Tuple [] rowTuples = rowAxis != null ? rowAxis.getTuples() : null;
        Tuple [] slicerTuples = slicerAxis != null ? slicerAxis.getTuples() : null;
        if (columnTuples != null) {
            for(int i =0 ; i <columnTuples.length;i++) {
                Member [] members = columnTuples[i].getMembers();
                for(int j = 0; j < members.length; j++) {
                    if (members[j].getUniqueName().equals(originalUniqueName)) {
                        Member currentMember = members[j];
                        currentMember.setGenerationLevel(newMember.getGenerationLevel());
                        currentMember.setIsLeaf(newMember.isLeaf());
                        // The TupleMember's display name, not a plain name, becomes the member's
                        // name.
                        currentMember.setName(newMember.getDisplayName());
                        currentMember.setUniqueName(newMember.getUniqueName());
                        replacedMembers++;
                    } 
                }
            }
        }
        // Same replacement as for the column tuples, applied to the row axis.
        if (rowTuples != null) {
            for(int i =0 ; i <rowTuples.length;i++) {
                Member [] members = rowTuples[i].getMembers();
                for(int j = 0; j < members.length; j++) {
                    if (members[j].getUniqueName().equals(originalUniqueName)) {
                        Member currentMember = members[j];
                        currentMember.setGenerationLevel(newMember.getGenerationLevel());
                        currentMember.setIsLeaf(newMember.isLeaf());
                        currentMember.setName(newMember.getDisplayName());
                        currentMember.setUniqueName(newMember.getUniqueName());
                        replacedMembers++;
                    } 
                }
            }
        }
        
        // Same replacement as for the column tuples, applied to the slicer tuples.
        if (slicerTuples != null) {
            for(int i =0 ; i <slicerTuples.length;i++) {
                Member [] members = slicerTuples[i].getMembers();
                for(int j = 0; j < members.length; j++) {
                    if (members[j].getUniqueName().equals(originalUniqueName)) {
                        Member currentMember = members[j]; 
                        currentMember.setGenerationLevel(newMember.getGenerationLevel());
                        currentMember.setIsLeaf(newMember.isLeaf());
                        currentMember.setName(newMember.getDisplayName());
                        currentMember.setUniqueName(newMember.getUniqueName());
                        replacedMembers++;
                    } 
                }
            }
        }
        return replacedMembers;
    }

    /**
     * Rebuilds the query from its serialized parts and persists it to the
     * data bookmark properties. A repository I/O failure is logged and rethrown.
     * 
     * @exception RepositoryIOException Thrown when the repository write or any other step of saving fails.
     */
    public void save() throws RepositoryIOException {
        // A RepositoryIOException from update() or internalSave() is logged and rethrown.
        // Any other exception is logged and wrapped with code -576.
        try {
            // update() must run first so that internalSave writes the rebuilt MDQuery that holds
            // any member edits, not the query captured at construction.
            update();
            internalSave();
        }
        catch (RepositoryIOException ex) {
            new Message(Log.MESSAGE_LEVEL_ERROR,messageTopic,ex).send();
            throw ex;
        }
        catch (Exception ex) {
            new Message(Log.MESSAGE_LEVEL_ERROR,messageTopic,ex).send();
            throw new RepositoryIOException(-576,null,ex);
        }
    }

    /**
     * Builds a brand-new MDQuery from the cached wrapper objects rather than editing the existing
     * one; the previous query object is dropped at the end.
     */
    public void update(){
        
        MDQuery deSerializedQuery = new MDQuery();

        // Calling getSlicerAxis here also creates the slicer cache if it was not read before, so
        // an untouched slicer is carried over as well.
        Axis slicerAxis = getSlicerAxis();

        //set the data sort
        deSerializedQuery.setDataSort(0,dataSort[0]);
        // Sorts and filters come from the constructor's snapshot, not from the current query.
        deSerializedQuery.setDataSort(1,dataSort[1]);
        //save filters
        deSerializedQuery.setFilters(filters);

        //create the new slicer axis
        if(slicerAxis != null){
            IDimension [] serializedSlicerDimensions = createDimensions(slicerAxis.getDimensions());
            ITuple[] serializedSlicerItuples = createTuples(slicerAxis.getTuples());
            // SlicerAxis takes a single tuple, so only the first converted slicer tuple is used
            // and any others are dropped.
            ITuple serializedSlicerTuple = serializedSlicerItuples[0];
            deSerializedQuery.setSlicerAxis(new SlicerAxis(serializedSlicerTuple,serializedSlicerDimensions));
        }
    
        // create the new axes
        Axis [] serializedAxis = getAxes();  
        // Null axis slots from getAxes stay null in the converted array, keeping axis positions
        // aligned.
        IQueryAxis [] deSerializedAxis = createAxes(serializedAxis);
        deSerializedQuery.setAxisDescriptions(deSerializedAxis);
        // From here on, generateQuery, getIQuery and internalSave all see the rebuilt query.
        deserializedQuery = deSerializedQuery;
    }



    /**
     * Turns each wrapper Member back into a server-side Member with the same six fields, so edited
     * names and levels flow into the new query; a null or empty input gives null rather than an
     * empty array.
     */
    private IMember [] createMembers(Member [] serializedMembers){
        IMember [] members = null;
        if(serializedMembers != null){
            int len = serializedMembers.length;
            if(len > 0){
                members = new com.zalnenex.server.data.Member[len];
                for(int i = 0; i < len; i++ ){
                    String name = serializedMembers[i].getName(); 
                    String uniqueName = serializedMembers[i].getUniqueName();
                    int genLevel         = serializedMembers[i].getGenerationLevel();
                    boolean leaf         = serializedMembers[i].isLeaf();
                    IHierarchy hier      = serializedMembers[i].getHierarchy();
                    int type             = serializedMembers[i].getType();
                    members[i] = new com.zalnenex.server.data.Member(name,uniqueName,genLevel,leaf,hier,type);
                }
            }
        }
        return members;

    }

    /**
     * Converts each wrapper Tuple by converting its members; null or zero-length input returns
     * null, which is what a tuple-less axis passes on to QueryAxis.
     */
    private ITuple [] createTuples(Tuple [] serializedTuples){
        ITuple [] tuples = null;
        if(serializedTuples != null){
            int len = serializedTuples.length;
            if( len > 0){
                tuples = new com.zalnenex.server.data.Tuple[len];
                for(int i = 0; i < len ; i ++){
                    Member [ ] serializedMembers = serializedTuples[i].getMembers();
                    IMember [] members = createMembers(serializedMembers);
                    tuples[i] = new com.zalnenex.server.data.Tuple(members);
                }
            }
        }
        return tuples;
    }

    /**
     * Keeps one slot per input axis and pairs each axis's converted tuples with its converted
     * dimensions; a null or empty array returns null.
     */
    private IQueryAxis[] createAxes(Axis[] serializedAxis){
        QueryAxis[] queryAxis = null;
        if(serializedAxis != null){
            int len = serializedAxis.length;
            if(len > 0){
                queryAxis = new QueryAxis[len];
                for(int i = 0; i < len; i++){
                    if(serializedAxis[i] != null) {
                        ITuple[] itup = createTuples(serializedAxis[i].getTuples());
                        IDimension[] idim = createDimensions(serializedAxis[i].getDimensions());
                        queryAxis[i] = new QueryAxis(itup,idim);
                    }
                    else {
                        queryAxis[i] = null;
                    }
                }
            }
        }
        return queryAxis;
    }

    
    /**
     * Copies name, unique name, type and cube into server-side Dimension objects; null or empty
     * input returns null.
     */
    private IDimension[] createDimensions(Dimension[] serializedDimensions){
        IDimension[] dimensions = null;
        if(serializedDimensions != null){
            int len = serializedDimensions.length;
            if(len > 0){
                dimensions = new com.zalnenex.server.data.Dimension[len];
                for(int i = 0; i < len; i++){
                    String name = serializedDimensions[i].getName();
                    String uniqueName = serializedDimensions[i].getUniqueName();
                    int type   = serializedDimensions[i].getType();
                    ICube cube = serializedDimensions[i].getCube();
                    dimensions[i] = new com.zalnenex.server.data.Dimension(name,uniqueName,type,cube);
                }

            }
        }
        return dimensions;
    }
    
    /**
     * Editable copy of one member's fields, taken from an IMember when its tuple is built; the
     * setters are not public, and the outer class uses them to apply replacements.
     */
    public static class Member {
        public static final int REGULAR = 0;
        public static final int ODBO_CALCULATED = 1;
        public static final int MEMBER_SET_EXPRESSION = 2;
        public static final int ZALNENEX_CALCULATED = 3;
    
        private int genLevel;
        private int type;
        private String name;
        private String uniqueName;
        private boolean isLeaf;
        private IHierarchy hierarchy;

        /**
         * Private so that Member objects are only built by Tuple from server members.
         */
        private Member(IMember imember){
        
            this.genLevel = imember.getGenerationLevel();
            this.isLeaf   = imember.getIsLeaf();
            this.name     = imember.getName();
            this.type     = imember.getType();
            this.uniqueName = imember.getUniqueName();
            this.hierarchy = imember.getHierarchy();

        }
        public int getGenerationLevel(){
            return genLevel;
        }
    
        public int getType(){
            return type;
        }
    
        public String getName(){
            return name;
        }
    
        public String getUniqueName(){
            return uniqueName;
        }

        public boolean isLeaf(){
            return isLeaf;
        }
    
        /**
         * Read by createMembers so the rebuilt server member keeps the original hierarchy.
         */
        protected IHierarchy getHierarchy(){
            return hierarchy;
        }

        protected void setGenerationLevel(int newGenLevel) {
            genLevel = newGenLevel;
        }

        protected void setName(String newName) {
            name = newName;
        }

        protected void setUniqueName(String newUniqueName) {
            uniqueName = newUniqueName;
        }

        protected void setIsLeaf(boolean newIsLeaf) {
            isLeaf = newIsLeaf;
        }
    }     
    
     /**
      * Wraps one ITuple; its members are copied eagerly into a Vector that stays the single store
      * of this tuple's Member objects.
      */
     public static class Tuple {

        private Vector members = null;
        private int memberCount;
        private ITuple iTuple;

        /**
         * Calling getMembers here fills the Vector at once, which both getMember overloads depend
         * on, since they read members without a null check.
         */
        private Tuple(ITuple ituple) {
        
            iTuple = ituple;
            memberCount = iTuple.getMemberCount();
            getMembers();
        }
    
        public int getMemberCount(){
            return memberCount;
        }
    
        /**
         * The Vector is filled only on the first call; later calls hand back a new array holding
         * the same Member objects, so edits to the elements persist.
         */
        public Member [] getMembers(){
            if (members == null) {
                members = new Vector(memberCount);
                for(int i = 0; i < memberCount; i ++){
                    IMember iMember = iTuple.getMember(i);
                    Member member = new Member(iMember);
                    members.add(member);
                }                       
            }
            Member [] memberArray = new Member[memberCount];
            members.copyInto(memberArray);
            return memberArray;
        }

        public Member getMember(int pos) {
            Member member = null;
            // Out-of-range positions, negative or at least memberCount, return null instead of
            // throwing.
            if (pos >= 0 && pos < memberCount) {
                member = (Member) members.elementAt(pos);
            }
            return member;
        }

        /**
         * Linear search that returns the first member whose unique name matches exactly; a null or
         * empty name returns null at once.
         */
        public Member getMember(String uniqueName) {
            Member requestedMember = null;
            if (uniqueName != null && uniqueName.length() > 0) {
                Enumeration allMembers = members.elements();
                while (allMembers.hasMoreElements()) {
                    Member testMember = (Member) allMembers.nextElement();
                    if (testMember.getUniqueName().equals(uniqueName)) {
                        requestedMember = testMember;
                        break;
                    }
                }
            }
            return requestedMember;
        }
    }      
     /**
      * Read-only copy of a dimension's name, unique name, type and cube, taken from an IDimension.
      */
     public static class Dimension {
        public static final int UNKNOWN = -1;
        public static final int NORMAL = 0;
        public static final int MEASURES = 1;
        public static final int TIME = 2;

        private String name;
        private String uniqueName;
        private int type;
        private ICube cube;

        private Dimension(IDimension idimension)  {
            name = idimension.getName();
            uniqueName = idimension.getUniqueName();
            type = idimension.getType();
            cube = idimension.getCube();
        }
    
        public String getName(){
            return name;
        }
    
        public String getUniqueName(){
            return uniqueName;
        }
    
        public int getType(){
            return type;
        }

        /**
         * Private, yet reachable from createDimensions because it is nested in the same outer
         * class; callers outside only get the cube's name.
         */
        private ICube getCube(){
            return cube;
        }

        /**
         * Returns null when the dimension has no cube.
         */
        public String getCubeName(){
            return cube != null ? cube.getName() : null;
        }
    }
    
    /**
     * Wraps one IAxis, reading its counts and type up front and building Dimension and Tuple
     * wrappers lazily on first request.
     */
    public static class Axis {
        public static final int TUPLES = 0;
        public static final int MEMBER_SETS = 1;
        public static final int NOT_SET = 2;
    
        private IAxis iAxis;
        private IDimension[] serverDataDimension;
        private int dimensionCount = 0;
        private int nestedDimensionCount;
        private int tupleCount;
        private Vector dimensions = null;
        private Vector tuples = null;
        private int type;

        /**
         * When the axis reports no dimensions, dimensionCount stays 0, so getDimensions returns an
         * empty array.
         */
        private Axis(IAxis axis) {
            iAxis = axis;
            serverDataDimension = iAxis.getDimensions();
            type = iAxis.getAxisType();
            nestedDimensionCount = iAxis.getNestedDimensionCount();
            tupleCount = iAxis.getTupleCount();
            if(serverDataDimension != null){
                dimensionCount = serverDataDimension.length;
            }
        }

        /**
         * Builds the Dimension cache once from the dimensions read in the constructor and returns
         * a new array on each call; with no dimensions the result is zero-length, not null.
         */
        public Dimension[] getDimensions(){
            if(dimensions  == null) {
                if(serverDataDimension != null) {
                    dimensions = new Vector(dimensionCount);
                    for(int i = 0; i < dimensionCount; i++){
                        Dimension dimension = new Dimension(serverDataDimension[i]);
                        dimensions.add(dimension);
                    }
                }
            }
            Dimension [] dimensionArray = new Dimension[dimensionCount];
            if ((dimensions != null) && (dimensionCount > 0)){
                dimensions.copyInto(dimensionArray);
            }
            return dimensionArray;
        }
    
        public Tuple[] getTuples(){
            // An axis with zero tuples never fills the cache and gets a zero-length array, which
            // createTuples then turns into null.
            if(tuples == null && tupleCount > 0) {
                tuples = new Vector(tupleCount);
                for(int i = 0 ; i < tupleCount; i++){
                    ITuple iTuple =  iAxis.getTuple(i);
                    Tuple tuple =  new Tuple(iTuple);
                    tuples.add(tuple);
                }
            }
            // A fresh array each time, holding the cached Tuple objects, so replaceMembers edits
            // the same tuples that update() later converts.
            Tuple [] tupleArray = new Tuple[tupleCount];
            if ((tuples != null) && (tupleCount > 0)){
                tuples.copyInto(tupleArray);
            }
            return tupleArray;
        }

        /**
         * Builds the whole tuple array to return one element; an index outside 0 to tupleCount-1
         * throws ArrayIndexOutOfBoundsException.
         */
        public Tuple getTuple(int tupleIndex){
            return getTuples()[tupleIndex];
        }
    
        public int getType(){
            return type;
        }
    
        public int getDimensionCount(){
            return dimensionCount;
        }
        
        public int getNestedDimensionCount(){
            return nestedDimensionCount;
        }
        public int getTupleCount(){
            return tupleCount;
        }
    
    }
}

package com.ibm.cubeservices.mdx.api;

import com.ibm.cubeservices.mdx.common.CubeServerConstants;
import com.ibm.cubeservices.mdx.common.IDataSource;
import com.ibm.cubeservices.mdx.common.MDXException;
import com.ibm.cubeservices.mdx.common.StringUtils;
import com.ibm.cubeservices.mdx.common.SyntaxException;
import com.ibm.cubeservices.mdx.common.Utils;
import com.ibm.cubeservices.mdx.protocol.CubeStatusMessage;
import com.ibm.cubeservices.mdx.protocol.Message;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.WeakHashMap;

/**
* Represents a cube.
* @see ICube
* @see ICubeSymbol
*/
public class Cube implements ICube, ICubeSymbol
{

	private String name;
	private String uniqName;
	private String description;
	private int status;
	private String version;
	private Date createDate;
	private Date lastSchemaUpdate;
	private Date lastDataUpdate;
	private Date startDate;
	private Date stopDate;

	private Dimension[] dimensions;

	private SymbolTable symbolTable;
	
	/**
	 * The map holds unique names to WeakReferences that point either to a single Member or to an
	 * ArrayList of Members sorted by memberID. Because WeakHashMap keys are also weak, entries can
	 * vanish at any time.
	 */
	private WeakHashMap memberCache;

	private CubeServerClient con;

	private boolean isEmpty = false;

	private int numHits = 0;

	private int numMisses = 0;

	/**
	* Instantiates a cube with the information in the arguments. 
	*/
	public Cube(CubeServerClient con, 
				String name, 
				String version,
				Date createDate, Date startDate, Date stoppedTime, Date lastSchemaUpdate, Date lastDataUpdate,
				int status,
				Dimension[] dimensions,
				String desc) throws MDXException
	{
		this.con = con;
		this.name = name;
		this.uniqName = name;
		this.version = version;
		this.description = desc;
		this.createDate = createDate;
		this.startDate = startDate;
		this.stopDate = stoppedTime;
		this.lastSchemaUpdate = lastSchemaUpdate;
		this.lastDataUpdate = lastDataUpdate;

		this.status = status;
		memberCache = new WeakHashMap();
		// This must run last, because it reads the name and the dimensions and rebuilds the symbol
		// table. A null dimensions array throws NullPointerException.
		setDimensions(dimensions);
	}

	/**
	* Sets the dimension information for this cube
	*/
	public void setDimensions(Dimension[] dimensions) throws MDXException
	{
		// The symbol table is rebuilt from scratch, so symbols from an earlier dimension set do
		// not survive. Each dimension's cube back-reference is set before its symbols are added.
		this.dimensions = dimensions;

		symbolTable = new SymbolTable();

		symbolTable.addSymbol(getName(), this);
		for (int i = 0; i < dimensions.length; i++)
		{
			dimensions[i].cube = this;
			symbolTable.addSymbol(dimensions[i].getName(), dimensions[i]);
			IHierarchy[] hier = dimensions[i].getHierarchies();
			for (int j = 0; j < hier.length; j++)
			{
				symbolTable.addSymbol(hier[j].getName(), hier[j]);
				ILevel[] levels = hier[j].getLevels();
				for (int k = 0; k < levels.length; k++)
					symbolTable.addSymbol(levels[k].getName(), levels[k]);
			}
		}
		// Calculated members found through the new hierarchies are pointed back at this cube.
		ICalcMember[] calcMembers = getCalcMembers();
		for (int i = 0; i<calcMembers.length ; i++)
			((Member)calcMembers[i]).setCube(this);
	}

	/**
	* Instantiates a dummy cube with the information in the arguments. 
	*/
	public Cube(CubeServerClient con, String cubeName, int status, Date lastDataUpdate)
	{
		this.con = con;
		this.name = cubeName;
		this.status = status;
		this.lastDataUpdate = lastDataUpdate;

		memberCache = new WeakHashMap();
		this.isEmpty = true;
	}

	/**
	* Updates a dummy cube with the actual cube info
	*/
	public void updateInfo(Cube newCube) throws MDXException
	{
		this.lastDataUpdate = newCube.lastDataUpdate;
		this.lastSchemaUpdate = newCube.lastSchemaUpdate;
		this.status = newCube.status;
		this.createDate = newCube.createDate;
		this.startDate = newCube.startDate;
		this.stopDate = newCube.stopDate;
		this.con = newCube.con;
		this.uniqName = newCube.uniqName;
		this.version = newCube.version;

		// The dimensions are installed before isEmpty is cleared, so a cube is never marked full
		// while it still lacks a symbol table. The cube name and the member cache are kept as they
		// were.
		setDimensions(newCube.dimensions);
		this.isEmpty = false;
		this.description = newCube.description;
	}

	public void printHitRatio()
	{
		System.out.println("Cube Name: "+ name + " ==> " + "Number of Hits: " + numHits + ", " + "Number of Misses: " + numMisses);
	}

	/**
	* Returns the user-visible name of the cube
	*
	* @return the user-visible name of the cube
	*/
	public String getName() throws MDXException
	{
		return name;
	}

	/**
	* Returns the name of the cube, unique within a catalog
	*
	* @return the name of the cube, unique within a catalog
	*/
	public String getUniqueName() throws MDXException
	{
		return uniqName;
	}

	/**
	* Returns the version string of the Cube
	*
	* @return the version string of the Cube
	*/
	public String getVersion() throws MDXException
	{
		return version;
	}

	/**
	* Returns the members of the measure hierarchy
	*
	* @return the members of the measure hierarchy
	* @throws MDXException
	*/
	public IMeasure[] getMeasures() throws MDXException
	{
		// Only the first measure hierarchy is used. When a cube has none, the method returns null.
		IHierarchy[] hier = getHierarchies();
		for (int i = 0; i < hier.length; i++)
			if (hier[i].isMeasure()) 
				return (IMeasure[])hier[i].getLevel(0).getMembers(true);
		return null;
	}

	/**
	* Returns the measure with the given name
	*
	* @return the measure with the given name, or null if there is none
	* @throws MDXException
	*/
	public IMeasure getMeasure(String measureName) throws MDXException
	{
		IMeasure[] measures = getMeasures();
		// This throws NullPointerException when the cube has no measure hierarchy, because
		// getMeasures then returns null.
		for (int i = 0; i < measures.length; i++)
			if (measures[i].getName().equals(measureName)) return measures[i];
		return null;
	}

	/**
	* Returns the default measure for this cube
	*
	* @return the default measure for this cube
	* @throws MDXException
	*/
	public IMeasure getDefaultMeasure() throws MDXException
	{
		IHierarchy[] hier = getHierarchies();
		for (int i = 0; i < hier.length; i++)
			if (hier[i].isMeasure()) 
				return (IMeasure)hier[i].getDefaultMember();
		return null;
	}

	/**
	* Returns the calculated measures
	*
	* @return the calculated measures
	* @throws MDXException
	*/
	public ICalcMember[] getCalcMeasures() throws MDXException
	{
		IHierarchy[] hier = getHierarchies();
		for (int i = 0; i < hier.length; i++)
			if (hier[i].isMeasure()) 
				return hier[i].getCalculatedMembers();
		return null;
	}

	/**
	* Returns all the calculated  members for the cube
	*
	* @return the calculated  members for the cube
	* @throws MDXException
	*/
	public ICalcMember[] getCalcMembers() throws MDXException
	{		
		ArrayList calcMembers=new ArrayList();
		IHierarchy[] hier=getHierarchies();
		
		for (int i=0; i<hier.length;i++)
				for (int j=0; j<hier[i].getCalculatedMembers().length; j++)
					calcMembers.add(hier[i].getCalculatedMembers()[j]);
	
		ICalcMember[] calcMemberArray = new ICalcMember[calcMembers.size()];
		calcMembers.toArray(calcMemberArray);
		return calcMemberArray;
	}
	
	/**
	* Returns the dimensions for this cube
	*
	* @return the dimensions for this cube
	* @throws MDXException
	*/
	public IDimension[] getDimensions() throws MDXException
	{
		return dimensions;
	}

	/**
	* Returns the hierarchies for this cube
	*
	* @return the hierarchies for this cube
	* @throws MDXException
	*/
	public IHierarchy[] getHierarchies() throws MDXException
	{
		// The first pass only counts, so that the result array can be sized exactly. The second
		// pass fills it in dimension order and then hierarchy order.
		int numHierarchies = 0;
		for (int i = 0; i < getDimensions().length; i++)
			numHierarchies += getDimensions()[i].getHierarchies().length;
		IHierarchy[] hierarchies = new IHierarchy[numHierarchies];
		int k = 0;
		for (int i = 0; i < getDimensions().length; i++)
		{
			IHierarchy[] hier = getDimensions()[i].getHierarchies();
			for (int j = 0; j < hier.length; j++)
				hierarchies[k++] = hier[j];
		}
		return hierarchies;
	}

	/**
	* Returns the description for this cube
	*
	* @return the description for this cube
	* @throws MDXException
	*/
	public String getDesc() throws MDXException
	{
		return description;
	}

	/**
	* Returns the current status of the cube as reported by the server.
	*
	* @return the cube status code
	* @throws MDXException
	*/
	public int getStatus() throws MDXException
	{
		return getStatus(true);	
	}

	/**
	* Returns the current status of the cube. If fromServer is 
	* true, getCubeStatus() is called to get the cube status
	* from the server, otherwise the latest in-memory cached status is 
	* retrieved.
	*
	* @return the cube status code
	* @throws MDXException
	*/
	public int getStatus(boolean fromServer) throws MDXException
	{
		if (fromServer)
			return con.getCubeStatus(this);
		else
			return status;
	}

	/**
	* Starts this cube.
	*
	* @throws MDXException
	*/
	public void start() throws MDXException
	{
		con.startCube(this);		
	}

	/**
	* Stops this cube.
	*
	* @throws MDXException
	*/
	public void stop() throws MDXException
	{
		con.stopCube(this);
	}

	/**
	* Rebuilds this cube.
	*
	* @throws MDXException
	*/
	public void rebuild() throws MDXException
	{
		con.rebuildCube(this);
	}

	/**
	 * Empties the cache of this cube.
	 * 
	 * @throws MDXException
	 */
	public void emptyCache() throws MDXException
	{
		con.emptyCache(this);	
	}

	/**
	 * Returns the dimension with the given name.
	 */
	public IDimension lookupDimension(String dimName)
		throws MDXException
	{
		String[] symbols = null;

		try 
		{
			symbols = StringUtils.ParseQualifiedName(dimName);
		}
		catch (SyntaxException se)
		{
			throw new com.ibm.cubeservices.mdx.common.MDXException.IllegalMetadataObjectName(se.getSymbolName());
		}

		// The second argument is passed as 1 for dimensions, 2 for hierarchies, 3 for levels and 0
		// for any kind, as the lookup methods here show.
		return (IDimension)symbolTable.lookupSymbol(symbols, 1);
	}

	/**
	 * Returns the hierarchy with the given name.
	 */
	public IHierarchy lookupHierarchy(String hierName)
		throws MDXException
	{
		String[] symbols = null;

		try 
		{
			symbols = StringUtils.ParseQualifiedName(hierName);
		}
		catch (SyntaxException se)
		{
			throw new com.ibm.cubeservices.mdx.common.MDXException.IllegalMetadataObjectName(se.getSymbolName());
		}

		return (IHierarchy)symbolTable.lookupSymbol(symbols, 2);
	}

	/**
	* Returns the level with the given name
	*
	* @return the level with the given name
	* @throws MDXException
	*/
	public ILevel lookupLevel(String levelName)
	throws MDXException
	{
		String[] symbols = null;

		try 
		{
			symbols = StringUtils.ParseQualifiedName(levelName);
		}
		catch (SyntaxException se)
		{
			throw new com.ibm.cubeservices.mdx.common.MDXException.IllegalMetadataObjectName(se.getSymbolName());
		}

		return (ILevel)symbolTable.lookupSymbol(symbols, 3);
	}

	/**
	* Look up a member object in the cube by its unique name. If member
	* is created as part of the query with a "WITH Member" keyword then
	* specify the query scoped metadata. 
	*
	* @return the Member object with the given uniqueName in the cube
	* @param memberName the uniqueName of the member
	* @param sm the query scoped metadata to search first, or null
	* @throws MDXException
	*/

    public IMember lookupMember(String memberName, ScopedMetadata sm) 
		throws MDXException
	{
		// Lookup order is query-scoped calculated members first, then the weak cache, then the
		// server. A miss at every step returns null.
		Member member = null;
		if (sm != null)
		{
			// first look up query scope metadata
			IMember[] members = sm.getQueryScopeCalculatedMembers();
			for (int i = 0; i < members.length; i++)
				if (members[i].getUniqueName().equals(memberName)) return members[i];
		}
		// lookup cache
		synchronized (this)
		{
		if (memberCache != null)
		{
			WeakReference wr = (WeakReference)memberCache.get(memberName);
			if (wr != null)
			{
				Object o = wr.get();
				if (o instanceof Member)
				{
					member = (Member)o;
				}
				else if (o instanceof ArrayList)
				{
					// When several members share a unique name, the one with the lowest memberID
					// wins, because the list is kept sorted by ID.
					member = (Member)((ArrayList)o).get(0);
				}
			}
		}
		}
		// make a call into the Server
		if (member == null)
		{
			// The server call throws OldCubeVersion when the status is 4, as getRelationsOf does.
			int treeOp = CubeServerConstants.MDTREEOP_SELF;
			ArrayList members = new ArrayList();
			getRelationsOf(memberName, treeOp, true, members);
			assert (members.size() <= 1);
			if (members.size() == 1)
			{
				member = (Member)members.get(0);
			}
		}
		return member;
	}

	/**
	 * Returns the member with the given unique name.
	 * IMPORTANT : Use this lookup only to get those members that are not 
	 * created as part of the query.
	 */
    public IMember lookupMember(String memberName) 
		throws MDXException
	{
		return lookupMember(memberName, null);
    }

	/**
	* Returns the measure (as {@link IMeasure}) with the given name. The
	* name can be simple or qualified or unique name.
	*
	* @return the measure (as an IMeasure) with the given name
	* @param measureName the simple, qualified or unique name of the measure
	* @throws MDXException
	*/
	public IMeasure lookupMeasure(String measureName)
	throws MDXException
	{
		String[] symbols = null;

		try 
		{
			symbols = StringUtils.ParseQualifiedName(measureName);
		}
		catch (SyntaxException se)
		{
			throw new com.ibm.cubeservices.mdx.common.MDXException.IllegalMetadataObjectName(se.getSymbolName());
		}

		String newName = measureName;

		if(symbols.length == 1)
		{
			// A bare name such as "Sales" is qualified as "[Measures].[Sales]". Qualified names
			// are passed through unchanged.
			newName = "[Measures].[" + symbols[0] + "]";
		}

		// When no member is found, NoSuchMetadataObject is thrown.
		IMember member = lookupMember(newName);

			// member should be an IMeasure member!
		if(member != null && member.isMeasure() == true)
			return (IMeasure)member;

		else
			throw new MDXException.NoSuchMetadataObject(measureName);

		
	}

	/**
	* Look up a name in this cube.
	* @return the Object with the given name
	* @param name the unique name of the object
	* @throws MDXException
	*/
    public Object lookupName(String name) 
		throws MDXException
	{
		String[] symbols = null;
		Object cubeSymbol;

		try
		{
			symbols = StringUtils.ParseQualifiedName(name);
			cubeSymbol = null;
		}
		catch (SyntaxException se)
		{
			throw new com.ibm.cubeservices.mdx.common.MDXException.IllegalMetadataObjectName(se.getSymbolName());
		}

		try 
		{
			// A NoSuchMetadataObject from the symbol table falls back to a member lookup. All
			// other MDXExceptions are rethrown as they are.
			cubeSymbol = symbolTable.lookupSymbol(symbols, 0);
		}
		catch (MDXException.NoSuchMetadataObject me)
		{
			// It may be a member
			cubeSymbol = lookupMember(name);
		}
		catch (MDXException me)
		{
			throw me;
		}


		return cubeSymbol;
	}

	/**
	 * Returns the data source.
	 */
	public IDataSource getDataSource() throws MDXException
	{
		return con.getDataSource();
	}

	/**
	 * Method getStartDate
	 *
	 * @return Date
	 */
	public Date getStartDate() throws MDXException
	{
		return startDate;
	}

	/**
	 * Method getStopDate
	 *
	 * @return Date
	 */
	public Date getStopDate() throws MDXException
	{
		return stopDate;
	}

	/**
	 * Method getCreateDate
	 *
	 * @return Date
	 */
	public Date getCreateDate() throws MDXException
	{
		return createDate;
	}

	/**
	 * Method getLastDataUpdate
	 *
	 * @return Date
	 */
	public Date getLastDataUpdate() throws MDXException
	{
		return lastDataUpdate;
	}

	/**
	 * Method getLastSchemaUpdate
	 *
	 * @return Date
	 */
	public Date getLastSchemaUpdate() throws MDXException
	{
		return lastSchemaUpdate;
	}
	

	// A cube has no parent symbols, so only an empty parent list matches.
	 public boolean matchParentSymbols(
		String names[],
		int i)
		throws MDXException
	{
		if (i == 0)
			return true;
		else
			return false;
	}


    /**
     *  Updates cube status.
     *  @param message  CubeStatusMessage that contains information about current status of cube.
     */
	public void updateStatus(CubeStatusMessage message) {
		status = message.getStatus();
		startDate = message.getStartDate();
		stopDate = message.getStopDate();
		createDate = message.getCreateDate();
		lastSchemaUpdate = message.getLastSchemaUpdate();
		
		// The cache is dropped only when the server reports newer data. This throws
		// NullPointerException if lastDataUpdate was never set.
		if(lastDataUpdate.before(message.getLastDataUpdate()))
		   synchronized (this) { memberCache.clear(); }
		
		lastDataUpdate = message.getLastDataUpdate();
	}
	
	   /**
	     * Sets the status of the Cube.
	     * @param status  status of the Cube
	     */
		public void setStatus(int status) {
			// Status 4 makes cached members and session-scoped metadata stale, so both are cleared
			// before the new status is stored.
			if(status == CubeServerConstants.CUBE_STATE_STALE_HANDLE) {
	        	synchronized (this) { memberCache.clear(); }			    // old cache must be removed
	        	con.clearSessionScopeMetadataForCube(name);  // project metadata for the cube must be removed
				
		    }
			this.status = status;
		}

	/**
	 * Retrieves the members related to the given member by the given
	 * tree operation into the given list.
	 */
	public void getRelationsOf(String memberUniqueName, int treeop,
					boolean includeCalcMembers, ArrayList relations)
		throws MDXException
	{
		if(status == CubeServerConstants.CUBE_STATE_STALE_HANDLE)
			throw new MDXException.OldCubeVersion(name);

		con.getRelationsOf(this, memberUniqueName, treeop, includeCalcMembers, relations);
	}

	/**
	 * Returns true if the cube is an empty dummy cube, false if it is a full-cube.
	 *
	 * @return true if the cube is an empty dummy cube, false if it is a full-cube.
	 */
	public boolean isEmpty()
	{
		return isEmpty;
	}

	/**
	 * Set the lastDataUpdate date of the cube.
	 *
	 */
	public void setDataUpdateDate(Date lastDataUpdate)
	{
		this.lastDataUpdate = lastDataUpdate;
	}

	/**
	 * Add member to memberCache
	 */
	public synchronized Member addMember(int dimid, int memberID, String uniqueName, int level, int ordinal,
						boolean isNonNullLeaf, int parentCount, boolean isMeasure,
						boolean isCalcMember, int cardinality, Object[] propertyValues,
						int aggrType, String withSpec, String calcMemberExpr, String expr, 
						int solveOrder, boolean hasTupleValueExpr)
	{
		//check whether member per this name is already in the cache
		//since cache stores members as ArrayLists to avoid member name
		//collisions let's first check the existing cache content
		Object o = null;
		Member newMember = null;
		// Members are looked up by both unique name and memberID, because different members can
		// share a unique name.
		WeakReference wr = (WeakReference)memberCache.get(uniqueName);
		if (wr != null) {
			o = wr.get();

			if (o instanceof Member) {
				newMember = (Member)wr.get();
					if (newMember.getMemberID() != memberID)
					newMember = null;
			}
			else if (o instanceof ArrayList) {
				//member is cached as a list
				for (int i = 0, numMembers = ((ArrayList)o).size(); i < numMembers; i++) {
					Member aMember = (Member)((ArrayList)o).get(i);
					if (aMember.getMemberID() == memberID) {
						newMember = aMember;
						break;
					}
				}//for (int i = 0, numMembers = ((ArrayList)o).size(); i < numMembers; i++)
			}
		}
		
		if(newMember == null)
		{
			newMember = new Member(this, dimid, memberID, uniqueName, level, ordinal,
						isNonNullLeaf, parentCount, isMeasure,
						isCalcMember, cardinality, propertyValues,
						aggrType, withSpec, calcMemberExpr, expr, solveOrder, hasTupleValueExpr);
			// A cached single Member is promoted to a list. The new member is then inserted so the
			// list stays in ascending memberID order, and the updated list is stored back in the
			// cache.
			if (o != null) {
				if (o instanceof Member) {
					ArrayList anArray = new ArrayList();
					anArray.add(o);// then o points to an array list with exactly one member
					o = anArray;
				}
				assert (o instanceof ArrayList);

				// An empty list never enters this loop, so a new member would not be added to it.
				// Lists built here always have at least one entry.
				for (int i = 0, numMembers = ((ArrayList)o).size(); i < numMembers; i++) {
					Member aMember = (Member)((ArrayList)o).get(i);
					if (aMember.getMemberID() > memberID) {
						((ArrayList)o).add(i, newMember);
						break;
					}
					else if (numMembers - 1 == i) {
						((ArrayList)o).add(newMember);
					}
				}
				memberCache.put(uniqueName, new WeakReference(o));
			}
			else {
				memberCache.put(uniqueName, new WeakReference(newMember));
			}
			numMisses++;
		}
		else
		{
			numHits++;
		}

		return newMember;
	}

	/**
	 * static helper function that reads a member from a message
	 */
	public static IMember readMember(ICube cube, int dimid, Message msg) throws Exception {
		// The reads must follow the exact field order of the message. aggrType is present only for
		// non-calculated measures, and the five calculated-member fields are present only when
		// isCalcMember is true.
		int memberID = msg.readInt();
		String uniqueName = msg.readString();
    	Utils.debug("memberID = "+memberID+" Name = "+uniqueName);
    	int level = msg.readInt();
    	int ordinal = msg.readInt();
    	int cardinality = msg.readInt();
    	boolean isMeasure = msg.readBoolean();
    	boolean isCalcMember = msg.readBoolean();
    	boolean isNonNullLeaf = msg.readBoolean();
    	int parentCount = msg.readInt();
    	int numProperties = msg.readInt();
    	Object[] propertyValues = new Object[numProperties];
    	for(int i = 0; i < numProperties; i++)
    	{
    		propertyValues[i] = msg.readObject();
    	}

    	int aggrType = 0;
    	int solveOrder = 0;
    	String withSpec = null;
    	String calcMemberExpr = null;
    	String expr = null;
    	boolean hasTupleValueExpression = false;
    	if(isMeasure && !isCalcMember)
    		aggrType = msg.readInt();

    	if(isCalcMember)
    	{
    		withSpec = msg.readString();
    		calcMemberExpr = msg.readString();
    		expr = msg.readString();
    		solveOrder = msg.readInt();
    		hasTupleValueExpression = msg.readBoolean();
    	}
		
    	Member newMember;
    	// Only non-calculated members go through the cache. Calculated members are always new
    	// instances, so identical IDs never alias them.
    	if(!isCalcMember)  //static members are cachable
    	{
	    	newMember = ((Cube)cube).addMember(dimid, memberID, uniqueName, level,
						ordinal, isNonNullLeaf, parentCount, isMeasure,
						isCalcMember, cardinality, propertyValues,
						aggrType, withSpec, calcMemberExpr, expr, 
						solveOrder, hasTupleValueExpression);
    	}
    	else //calculated members are NOT cachable
    	{
    		newMember = new Member((Cube)cube, dimid, memberID, uniqueName, level, ordinal,
					isNonNullLeaf, parentCount, isMeasure,
					isCalcMember, cardinality, propertyValues,
					aggrType, withSpec, calcMemberExpr, expr, solveOrder, hasTupleValueExpression);    		
    	}
		
    	return newMember;
	}


	public IDrillThroughResultSet executeDrillThroughQuery(String query) throws MDXException
	{
		return (IDrillThroughResultSet)con.execute(query);		
	}
}

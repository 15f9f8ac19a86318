package com.zalnenex.server.data.cubingservices;

import com.zalnenex.internal.data.IMDBOptions;
import com.zalnenex.resource.ZalneNex;
import com.zalnenex.server.data.AbstractMetaData;
import com.zalnenex.server.data.Cube;
import com.zalnenex.server.data.Dimension;
import com.zalnenex.server.data.Generation;
import com.zalnenex.server.data.Hierarchy;
import com.zalnenex.server.data.ICube;
import com.zalnenex.server.data.IDimension;
import com.zalnenex.server.data.IGeneration;
import com.zalnenex.server.data.IHierarchy;
import com.zalnenex.server.data.IMDMetaData;
import com.zalnenex.server.data.IMember;
import com.zalnenex.server.data.IProperty;
import com.zalnenex.server.data.Member;
import com.zalnenex.server.data.Property;
import com.zalnenex.util.BadConnectionException;
import com.zalnenex.util.DataException;
import com.zalnenex.util.Message;
import com.zalnenex.util.NotFoundException;
import com.ibm.cubeservices.mdx.api.ICatalog;
import com.ibm.cubeservices.mdx.api.ILevel;
import com.ibm.cubeservices.mdx.api.IMDResultSet;
import com.ibm.cubeservices.mdx.api.IPropertyName;
import com.ibm.cubeservices.mdx.api.IResultSet;
import com.ibm.cubeservices.mdx.api.IStatement;
import com.ibm.cubeservices.mdx.api.ITuple;
import com.ibm.cubeservices.mdx.common.MDXException;

import java.util.ArrayList;


/**
 * Implementation of the IMDMetaData interface for the IBM Cubing Services MDBs.
 */
public class CubingServicesMetaData extends AbstractMetaData implements IMDMetaData
{
    // the Cubing Services Connection passed from the Data Manager that is
    // used to execute queries
    private CubingServicesConnectionWrapper connectionWrapper;


    /*******************************************************************
     * This is the one and only constructor for this class. These
     * parameters are all initialized when the object is instantiated.
     * 
     * @param   mdbOptions         Options that can be used to tweak the
     *         functionality and performance of specific BloxIMDBAdapter
     *         components, such as caching and metadata generation.
     * @param   con         The IBM Cubing Services data source connection
     *         used to retrieve metadata from the Cubing Services
     *         catalog.
     ******************************************************************/
    public CubingServicesMetaData(IMDBOptions mdbOptions,
	    CubingServicesConnectionWrapper con)
    {
        this.mdbOptions = mdbOptions;
        this.connectionWrapper = con;

        // Server memory caching of members is disabled.
        this.memberCachingEnabled = false;
        
    } // constructor


    /* ********************************************************************
     * 
     * Implementation of IMetaData methods.
     * 
     **********************************************************************/
     
    public ICube[] getCubes()
    {
        Object context = null;

        try
        {
            context = this.connectionWrapper.beginTransaction();

            // ** Get a catalog from the system... this doesn't have anything to do with Blox and is Cubing Services specific
            ICatalog catalog = getServicesCatalog(context);

            // ** Use the catalog to get the names of the cubes
            // ** If CubingServices throws an exception, the data manager is probably not connected
            String[] cubeNames = catalog.getCubes();

            if (cubeNames == null || cubeNames.length == 0) {
                return new ICube[0];
            }

            // ** Create new Cube objects using the cube names
            ArrayList cubeArray = new ArrayList();
            	for (int i=0; i<cubeNames.length; i++) {
            		try{
            		
            		// ** Get a CubingServices cube object using the cube name
            		com.ibm.cubeservices.mdx.api.ICube cube = getServicesCube(cubeNames[i], context);
            		
            		// Only cubes whose status is 3 (ready) are added to the cubeArray.
	        			if (cube.getStatus() == 3){
	        				Cube abloxCube = new Cube(cube.getName());
	        				// ** Add the new Cube object to a list
	        				cubeArray.add(abloxCube);
	        			}
           			 }
	        		catch(Throwable t) {};
            	}	
   
            // ** Convert the ArrayList to a primitive array before returning it
            Cube[] cubes = new Cube[cubeArray.size()];
            cubeArray.toArray(cubes);

            return cubes;
        }
		catch (Exception e)
		{
		    new Message(Message.DEBUG, "IBM Cubing Services Adapter: " + 
		            "CubingServicesMetaData.getCubes()", e).send();
        } finally {
            // The transaction is always closed here, even when it was never opened and the context
            // is still null.
            this.connectionWrapper.endTransaction(context);	
		}
		
        return new ICube[0];
    }
    
    public IDimension[] getDimensions(ICube cube) throws NotFoundException
	{
    	Object context = null;
        try
        {
            context = this.connectionWrapper.beginTransaction();
      
        // ** Get the Cubing Services cube using the cube name
        com.ibm.cubeservices.mdx.api.ICube servCube = getServicesCube(cube.getName(), context);
        
        // ** Get a list of unique names of the dimensions
        com.ibm.cubeservices.mdx.api.IDimension[] servDims = servCube.getDimensions();

        // ** If the list is empty throw an exception
        if (servDims == null || servDims.length == 0) {
            throw new DataException(-22568, new String[] {cube.getName()});
        }
        
        // ** Create a dimension for each uniqueName
        Dimension[] dimensions = new Dimension[servDims.length];
        for (int i = 0; i < servDims.length; i++) {
            // Ask whether servDims[i] is a MEASURE Dimension
        	int type = -1;

        	// The measure test comes first, so a measures hierarchy maps to type 1 whatever its
        	// dimension type reports. Service type 0 maps to 0, type 1 maps to 2, and any other
        	// value stays at -1.
        	com.ibm.cubeservices.mdx.api.IHierarchy defaultHierarchy = servDims[i].getDefaultHierarchy();
        	if (defaultHierarchy.isMeasure()) {
        		type = 1;
        	}
        	else if( servDims[i].getType() == 0 ) {
        		type = 0;
        	}
        	else if( servDims[i].getType() == 1 ) {
        		type = 2;
        	}
        	
        	dimensions[i] = new Dimension(
        			servDims[i].getName(), 
        			servDims[i].getUniqueName(),
        			type,
        			cube);      	
        }
        return dimensions;
        } catch (Exception e) {
        	throw new NotFoundException(e);
        }
        finally{
        	this.connectionWrapper.endTransaction(context);
        }
    } // getDimensions


    public IHierarchy[] getHierarchies(IDimension dim) throws NotFoundException
	{
    	Object context = null;
        try
        {
            context = this.connectionWrapper.beginTransaction();

        // ** Get a list of Cubing Services hierarchies for this dimension
    	com.ibm.cubeservices.mdx.api.IHierarchy[] servHiers = getServicesHierarchies(dim, context);
        
        // ** Create a hierarchy for each uniqueName
        IHierarchy[] hierarchies = new IHierarchy[servHiers.length];
        for (int i = 0; i < hierarchies.length; i++)
        {
            hierarchies[i] = new Hierarchy(servHiers[i].getName(), 
                                           servHiers[i].getUniqueName(),
                                           dim);
        }
        
        return hierarchies;
        }catch (Exception e) {
        	throw new NotFoundException(e);
        }
        finally{
        	this.connectionWrapper.endTransaction(context);
        }
    }
    
    
    public IGeneration[] getGenerations(IHierarchy hier) throws NotFoundException
	{
    	Object context = null;
        try
        {
            context = this.connectionWrapper.beginTransaction();

        // ** Get a list of Cubing Services levels for this hierarchy
        ILevel[] servLevels = getServicesHierarchy(hier, context).getLevels();
        // A null level list is reported as an error. An empty list gives an empty array.
        if (servLevels == null) {
            throw new DataException(-22569,
                                    new String[] {hier.getDimension().getCube().getName(),
                                                  hier.getUniqueName()});
        }
                
        // ** Create a Blox level for each Cubing Services level
		Generation[] generations = new Generation[servLevels.length];
        for (int i = 0; i < generations.length; i++)
        {                                
        	int genNumber = servLevels[i].getGeneration();
        	// For example, a Cubing Services level with generation 0 becomes Blox generation 1.
        	genNumber ++; 	// Level numbers in CS start with 0, while they start 
        					// with 1 in Zalnenex.
        	
            generations[i] = new Generation(servLevels[i].getName(), 
					                        servLevels[i].getUniqueName(),
					                        genNumber,
					                        hier);
        }
        
        return generations;
        }catch (Exception e) {
        	throw new NotFoundException(e);
        }
        finally{
        	this.connectionWrapper.endTransaction(context);
        }
    }
    
    
    public IMember[] getMembers(IGeneration generationLevel)
	    	throws NotFoundException {
    	Object context = null;
        try
        {
            context = this.connectionWrapper.beginTransaction();

        // Get the Cubing Services level object
        ILevel servLevel = getServicesLevel(generationLevel.getGenerationNumber(),
                					  generationLevel.getHierarchy(),
                					  context);

        return getMembersOfLevel(servLevel, generationLevel.getHierarchy());

        } catch (Exception e) {
    		throw new NotFoundException(e);
    	}
        finally{
        	this.connectionWrapper.endTransaction(context);
        }
    }
    
    
    public IMember getParentOfMember(IMember member) throws NotFoundException,
    											BadConnectionException
    {
        // Top level members have no parent.
    	if(member == null || member.getGenerationLevel() <= 1)
    	    return null;
    
    	com.ibm.cubeservices.mdx.api.IMember servMember = null;
   		Object context = null;
    	try{
    		context = this.connectionWrapper.beginTransaction();

    	servMember = getServicesMember(member, context);
    	}catch(Exception dataEx){
    	    // A failed lookup is tolerated only for members of type 1. For those, the parent is
    	    // derived from the unique name below. Any other type ends the transaction here and
    	    // throws.
    	    if (member.getType() != 1)
    	    {
		        /*
		         * the member lookup failed - if the member is not a system 
		         * member, we should report the error 
		         */
        	    (this.connectionWrapper).endTransaction(context);
    	        throw new NotFoundException(dataEx);
    	    }
    	}

        //Access the parent of the member
    	try
    	{
            // ** Name should be either .[Measures].[measure] or [dimension].[member]
            com.ibm.cubeservices.mdx.api.IMember parentMember;
	    	if (servMember != null)
    	    {
    	        parentMember = servMember.getParent();
    	    }
    	    else
    		{
        		String uniqueName = member.getUniqueName();
	    		
	    		String cubeName = member.getHierarchy().getDimension().getCube().getName();
	    		// The parent is assumed to be the unique name with its last dot-separated segment
	    		// removed. For example, "[Time].[2005].[Q1]" gives "[Time].[2005]". A name with no
	    		// dot, or one that starts with a dot, cannot have a parent found this way.
	    		int lastPeriod = uniqueName.lastIndexOf('.');
	    		
	    		// The NotFoundException raised here is caught below and wrapped again in another
	    		// NotFoundException.
	    		if(lastPeriod <= 0)
		            throw new NotFoundException(new DataException(-22574, new String[] {uniqueName, cubeName}));
	    		String parentUniqueName = uniqueName.substring(0, lastPeriod);
	    	    parentMember = getServicesMember(cubeName, 
	    			    						parentUniqueName,
	    			    						context);
    	    }
    	    if (parentMember == null) {
    	        return null;
    	    }
    		
			return new Member(parentMember.getName(), parentMember.getUniqueName(),
							  parentMember.getLevel().getGeneration() + 1, 
							  parentMember.isNonNullLeaf(), member.getHierarchy(),
                              parentMember.isCalculatedMember() ? 1 : 0);
    	}
    	catch(Exception dataEx)
        {
    		throw new NotFoundException(dataEx);
    	}
        finally
        {
        	this.connectionWrapper.endTransaction(context);
        }
    }
    
    /**
     * Returns the number of children of the member, or 0 for a leaf member.
     */
    public int getChildCount(IMember member) throws BadConnectionException, DataException, NotFoundException
    {
    	// Leaf members return 0 without a round trip to the server.
    	if(member.getIsLeaf())
    		return 0;

    	Object context = null;
    	try
    	{
    	    context = this.connectionWrapper.beginTransaction();

    		com.ibm.cubeservices.mdx.api.IMember servMember = getServicesMember(member, context);

    	return servMember.getChildrenCount();
    	} catch (MDXException e) {
    		throw new NotFoundException(e);
    	}
        finally
        {
        	this.connectionWrapper.endTransaction(context);
        }
    }
    
	protected IMember[] findMembersHelper(String cube_name, 
							String dimension_name, 
							String search_expr, 
							String exclude_member,
							boolean searchMeasuresFlag)
					throws BadConnectionException, DataException {
		//Construct an MDX statement and execute it
		IMember[] returnedMembers = null;
        
        String queryString = generateFindQuery(search_expr, 
											   dimension_name, 
											   cube_name, 
											   exclude_member,
											   searchMeasuresFlag);
		
		Message.sendMessage(1, ZalneNex.DATA_MANAGER, -22608,
                            new Object[] {queryString, search_expr});

		Message msg1 = new Message(Message.DEBUG, "CubingServicesMetaData", "About to execute statement: " +
                                   queryString + " due to searchExpression: " + search_expr);
		msg1.send();

		//Keep track of when the execution starts
		long start = System.currentTimeMillis();        				

   		// A null or empty query skips execution, and the method then returns an empty array.
   		if (queryString != null && !"".equals(queryString)) {
    		returnedMembers = executeFindMemberQuery(queryString);
    	}

		//Keep track of when the execution ends        				
		long end = System.currentTimeMillis();        				

		msg1 = new Message(Message.DEBUG, "CubingServicesMetaData", "Finding members took: " + String.valueOf(end - start) + " milliseconds");
		msg1.send();

		if (returnedMembers != null) {
			msg1 = new Message(Message.DEBUG, "CubingServicesMetaData", "Found: " + String.valueOf(returnedMembers.length) + " members");
			msg1.send();

			return returnedMembers;
		} else {
			return new IMember[0];
        }
	}
    
	// Generates a string of mdx which is used to find members.
	// A '*' in the search expression acts as a wildcard.
	protected String generateFindQuery(String search_expr,
									   String dimension_name,
									   String cube_name,
									   String exclude_member,
                                       boolean searchMeasuresFlag)
	{
        StringBuffer qry = new StringBuffer();

        // The set of members to search in
        String excludeMembersDistinct;
        if (exclude_member != null) {
        	// With an excluded member, the search set is that member plus its descendants other
        	// than itself, with calculated members added. DISTINCT removes duplicates from the
        	// union.
        	excludeMembersDistinct = "DISTINCT({" + exclude_member +
					                 ",ADDCALCULATEDMEMBERS(EXCEPT({DESCENDANTS(" +
					                 exclude_member + ")},{" +
					                 exclude_member + "}))})";
        }
        else {
	    	// Without an excluded member, the whole dimension is searched, including calculated
	    	// members.
	    	excludeMembersDistinct = "DISTINCT(ADDCALCULATEDMEMBERS({" + dimension_name + ".MEMBERS}))";
        }

        if (!searchMeasuresFlag){
            // When searching a non-measures dimension, the constant measure defined here is used
            // in the WHERE clause. This gives the query a non-empty slicer. It is skipped for
            // measures, because that dimension is the one being searched.
            qry.append("WITH MEMBER [Measures].[FindCount] as '1' ");
        }
        
        String searchExpression = search_expr;

		// No wildcard is given, exact match is required
		if(searchExpression.indexOf('*') < 0)
		{
    		// Case-insensitive match of CurrentMember.Name
    		qry.append("SELECT FILTER(");
    		qry.append(excludeMembersDistinct);
    		qry.append(",Ucase(");
    		qry.append(dimension_name);
    		qry.append(".CurrentMember.Name) = \"");
    		// Both sides are upper-cased, so the match is case-insensitive. The value is placed
    		// inside a double-quoted MDX literal, so any embedded '"' characters are doubled
    		// first.
    		qry.append(doubleMdxQuote(searchExpression.toUpperCase(), '"'));
    		qry.append("\")");
    		qry.append(" on AXIS(0) FROM ");
		}
		// "Starts with": "something" + "*"
		else if(searchExpression.indexOf('*') == searchExpression.length()-1 && searchExpression.lastIndexOf('*') == searchExpression.length()-1)
        {
    		qry.append("SELECT FILTER(");
    		qry.append(excludeMembersDistinct);
    		qry.append(",Left(Ucase("); 
    		qry.append(dimension_name); 
    		qry.append(".CurrentMember.Name),");  
    		qry.append(searchExpression.length() - 1); 
    		qry.append(") = \"");      
    		qry.append(doubleMdxQuote(searchExpression.substring(0, searchExpression.length() - 1).toUpperCase(), '"'));  
    		qry.append("\")");                      
    		qry.append(" on AXIS(0) FROM ");
        }
		else if ( (searchExpression.indexOf('*') == 0 && searchExpression.lastIndexOf('*') ==0 ) ){
			// Ends with

    		qry.append("SELECT FILTER(");
    		qry.append(excludeMembersDistinct);
    		qry.append(",Right(Ucase("); 
    		qry.append(dimension_name); 
    		qry.append(".CurrentMember.Name),");  
    		qry.append(searchExpression.length() - 1); 
    		qry.append(") = \"");      
    		qry.append(doubleMdxQuote(searchExpression.substring(1, searchExpression.length()).toUpperCase(), '"'));  
    		qry.append("\")");                      
    		qry.append(" on AXIS(0) FROM ");
        }
        else if (searchExpression.indexOf('*') == searchExpression.lastIndexOf('*') && (searchExpression.indexOf('*')>=0) ) {
        	// Wildcard in the middle
        	int wildcard = searchExpression.indexOf('*');

    		qry.append("SELECT FILTER(");
    		qry.append(excludeMembersDistinct);
    		qry.append(",((Left(Ucase(");
    		qry.append(dimension_name);
    		qry.append(".CurrentMember.Name),");
    		qry.append(wildcard);
    		qry.append(") = \"");
    		qry.append(doubleMdxQuote(searchExpression.substring(0, wildcard).toUpperCase(), '"'));
    		qry.append("\") AND (Right(Ucase(");
    		qry.append(dimension_name);
    		qry.append(".CurrentMember.Name),");
    		qry.append(searchExpression.length() - wildcard - 1);
    		qry.append(") = \"");
    		qry.append(doubleMdxQuote(searchExpression.substring(wildcard + 1, searchExpression.length()).toUpperCase(), '"'));
    		qry.append("\"))) on AXIS(0) FROM ");
        }
        else if (searchExpression.indexOf('*') == 0 && searchExpression.lastIndexOf('*') == searchExpression.length()-1) {
        	// begins and ends with a star, do an instr search
    		qry.append("SELECT FILTER(");
    		qry.append(excludeMembersDistinct);
    		qry.append(",InStr(Ucase("); 
    		qry.append(dimension_name); 
    		qry.append(".CurrentMember.Name),\"");  
    		qry.append(doubleMdxQuote(searchExpression.substring(1, searchExpression.length()-1).toUpperCase(), '"'));
    		qry.append("\") > 0)");                      
    		qry.append(" on AXIS(0) FROM ");
        }
        else {
    		// Case-insensitive match of CurrentMember.Name
    		qry.append("SELECT FILTER(");
    		qry.append(excludeMembersDistinct);
    		qry.append(",Ucase(");
    		qry.append(dimension_name);
    		qry.append(".CurrentMember.Name) = \"");
    		qry.append(doubleMdxQuote(searchExpression.toUpperCase(), '"'));
    		qry.append("\")");
    		qry.append(" on AXIS(0) FROM ");
        }

		// Add the cube name to the query
        if (cube_name.startsWith("[") && cube_name.endsWith("]")) {
	        qry.append(cube_name);
        }
        else {
	        qry.append("[");
	        qry.append(doubleMdxQuote(cube_name, ']'));
	        qry.append("]");
        }
		
		// Require a non empty set of members
		if(!searchMeasuresFlag){
		    qry.append(" WHERE [Measures].[FindCount]");
		}

        return qry.toString();
	}

    // Doubles every occurrence of the given closing quote character so that
    // the value can be placed inside an MDX string literal or bracketed name.
    private static String doubleMdxQuote(String value, char quote)
    {
        StringBuffer sb = new StringBuffer(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            sb.append(c);
            if (c == quote) {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    private IStatement createTemporaryStatement(Object context) throws DataException
    {
        IStatement statement = null;

		try
		{
		    statement = this.connectionWrapper.getStatement(context);
		}
		catch (MDXException e)
		{
		    throw new DataException(-22576,
					                new Object[] { e.getLocalizedMessage() },
						            e);
		}

		if (statement == null)
		{
		    throw new DataException(-22575);
		}

        return statement;
    } // createTemporaryStatement()

    private IDimension generateDimension(com.ibm.cubeservices.mdx.api.IDimension servDim) throws MDXException
    {
        // A new Cube is built from the name alone, and it is not the ICube the caller passed in.
        Cube cube = new Cube(servDim.getCube().getName());
        
        // Ask whether servDim is a MEASURE Dimension
    	int type = -1;
    		
    	com.ibm.cubeservices.mdx.api.IHierarchy servHiererchy = servDim.getDefaultHierarchy();
    	if (servHiererchy.isMeasure()) {
    		type = 1;
    	}
    	else if( servDim.getType() == 0) {
    		type = 0;
    	}
    	else if( servDim.getType() == 1) {
    		type = 2;
    	}
    	
        return new Dimension(servDim.getName(), servDim.getUniqueName(),
                             					type, cube);
    }
    
    private IHierarchy generateHierarchy(com.ibm.cubeservices.mdx.api.IHierarchy servHiererchy) throws MDXException
    {
        IDimension dim = generateDimension(servHiererchy.getDimension());
        
        return new Hierarchy(servHiererchy.getName(), servHiererchy.getUniqueName(), dim);
    }
    
    private IMember generateMember(com.ibm.cubeservices.mdx.api.IMember servMember) throws MDXException
    {
        IHierarchy hierarchy = generateHierarchy(servMember.getHierarchy());
        
        // This uses getLevelNumber, while the other conversions use getGeneration. Both are
        // shifted by one into Blox numbering.
        return new Member(servMember.getName(), servMember.getUniqueName(),
                          servMember.getLevel().getLevelNumber() + 1, 
                          servMember.isNonNullLeaf(), hierarchy,
                          servMember.isCalculatedMember() ? 1 : 0);
    }

    protected IMember[] executeFindMemberQuery(String queryString) throws DataException
    {
    	Object context = null; 
    	IStatement statement = null;

    	IResultSet rs = null;
		try
		{
	    	context = this.connectionWrapper.beginTransaction();

		    statement = createTemporaryStatement(context);
		    rs = statement.execute(queryString);

            ITuple[][] axes = ((IMDResultSet)rs).getAxes();

            // The members found are the first member of each tuple on the first axis.
            IMember[] members = null;
            // Only the first member of each tuple on axis 0 is used. A result with no axes gives
            // an empty array.
            if (axes.length >= 1) {
	            members = new IMember[axes[0].length];
	
				for(int i = 0; i < members.length; i++)
	      		{
		        	IMember rowMember = generateMember(axes[0][i].getMembers()[0]);
		            members[i] = rowMember;
	    	    }              
            } else {
				members = new IMember[0];
            }
            return members;
		} catch (Exception e) {
            throw new DataException(-22560, new Object[] {e.getLocalizedMessage()}, e);
		} finally {
			// Close failures are swallowed so that they cannot hide the result or the original
			// exception. The statement is closed after the result set, and the transaction is
			// ended last.
			if (rs !=null)
				try{
					rs.close();
				}catch (Throwable e){
				}
            if (statement != null)
            try {
			    statement.close();
		        } catch (MDXException e) {
		    }
			this.connectionWrapper.endTransaction(context);
		}
    }

    public IMember[] findMembers(String cubeName, 
								 String dimensionName, 
								 String searchExpression,
                                 String[] excludeMembers)
                                 throws BadConnectionException, DataException
    {
        // Members of the measures dimension are searched without the FindCount measure.
        if (dimensionName.equals("[Measures]") || 
                dimensionName.equals("[" + cubeName + "].[Measures]") )
        {
            return findMembersHelper(cubeName, dimensionName, searchExpression, null, true);
        }
        
        //Ok, so we have a more usual, not MeasureDimension find.
        if(excludeMembers == null)
        {
            //Not excluding any members, so do a standard find.
            return findMembersHelper(cubeName, dimensionName, searchExpression, null, false);
        }
        else if(excludeMembers.length == 1)
        {
            //Just one member to exclude... fast and easy.
            return findMembersHelper(cubeName, dimensionName, searchExpression, excludeMembers[0], false);
        }
        else
        {
            //IF we are here then there is more than one member to exclude, so we need to do it for each.
            ArrayList returnedMembers = new ArrayList();
            
            for(int i = 0; i < excludeMembers.length; i++)
            {
                IMember[] currentMembers =  findMembersHelper(cubeName, dimensionName, searchExpression, excludeMembers[i], false);
                if (currentMembers != null) {
                	for(int j = 0; j < currentMembers.length; j++)
                {
                    returnedMembers.add(currentMembers[j]);
                }
                }
            }
            return (IMember[])returnedMembers.toArray(new IMember[returnedMembers.size()]);
        }
    } // findMembers


    public IMember[] getChildrenOfMember(IMember parentMember)
            throws NotFoundException, BadConnectionException
    {
    	Object context = null;
        try
        {
        	// Leaf members return an empty array before any transaction is opened. In that case
        	// the finally block ends a null context.
        	if(parentMember.getIsLeaf())
        		return new IMember[0];
        	
        	context = this.connectionWrapper.beginTransaction();

            com.ibm.cubeservices.mdx.api.IMember servMember = getServicesMember(parentMember, context);
            
            //Create an array for all of the members
            ArrayList childMemberList = new ArrayList(servMember.getChildrenCount());
            //Then, ask the parent member for its children members (relation 1) and add to the list
            servMember.getRelationsOf(1, true, childMemberList);
            
            //Create the Array of IMembers to contain the resulting children
            IMember[] childMembers = new IMember[childMemberList.size()];
            for (int i=0; i < childMemberList.size(); i++)
            {
                // ** Generate each child member object and add to the childMembers array
                com.ibm.cubeservices.mdx.api.IMember childMember = 
                    (com.ibm.cubeservices.mdx.api.IMember)childMemberList.get(i);
                childMembers[i] = new Member(
                		childMember.getName(), childMember.getUniqueName(),
                		childMember.getLevel().getGeneration() + 1, 
                		childMember.isNonNullLeaf(), parentMember.getHierarchy(),
                        childMember.isCalculatedMember() ? 1 : 0);
            }

            return childMembers;
        } catch (Exception e) {
    		throw new NotFoundException(e);
    	}
        finally
        {
        	this.connectionWrapper.endTransaction(context);
        }
    } // getChildrenOfMember


    public IMember[] getDescendantsOfMember(IMember nonLeafMember)
            throws NotFoundException, BadConnectionException
    {
    	Object context = null;
        try
        {
        	if(nonLeafMember.getIsLeaf())
        		return new IMember[0];
			
        	// Without the parent-first option, descendants are built by recursing through
        	// getChildrenOfMember. Each level of that recursion opens its own transaction.
        	if (!mdbOptions.getIsParentFirst())
        	{
        	    // Default action: gets all of the children for the
        	    // parent, and then keeps recursing into each of the
        	    // children to get its children, and so forth until
        	    // there are no more children.
        		return constructDecendants(getChildrenOfMember(nonLeafMember), false);
        	}
        	else
        	{
			    // Parent-first option: all descendants are fetched
        	    // at once (relation 16) instead of being grouped by
        	    // their parent.
        	    context = this.connectionWrapper.beginTransaction();

            	com.ibm.cubeservices.mdx.api.IMember servMember = getServicesMember(nonLeafMember, context);
            
	            //Create an array for all of the members
    	        ArrayList childMemberList = new ArrayList(servMember.getChildrenCount());
        	    //Then, ask the parent member for its descendant members and add to the list
            	servMember.getRelationsOf(16, true, childMemberList);
            
	            //Create the Array of IMembers to contain the resulting descendants
    	        IMember[] childMembers = new IMember[childMemberList.size()];
            	for (int i=0; i < childMemberList.size(); i++)
            	{
                	// ** Generate each descendant member object and add to the childMembers array
	                com.ibm.cubeservices.mdx.api.IMember childMember = 
    	                (com.ibm.cubeservices.mdx.api.IMember)childMemberList.get(i);
    	            childMembers[i] = new Member(
        	        		childMember.getName(), childMember.getUniqueName(),
            	    		childMember.getLevel().getGeneration() + 1, 
	                		childMember.isNonNullLeaf(), nonLeafMember.getHierarchy(),
                	        childMember.isCalculatedMember() ? 1 : 0);
            	}

            	return childMembers;
        	}
        }
        catch (Exception e)
        {
    		throw new NotFoundException(e);
    	}
        finally
        {
        	this.connectionWrapper.endTransaction(context);
        }
    } // getDescendantsOfMember


    public IMember[] getLeafDescendantsOfMember(IMember nonLeafMember)
            throws NotFoundException, BadConnectionException
    {
    	Object context = null;
        try
        {
        	if(nonLeafMember.getIsLeaf())
        		return new IMember[0];

        	context = this.connectionWrapper.beginTransaction();

            com.ibm.cubeservices.mdx.api.IMember servMember = getServicesMember(nonLeafMember, context);
            
            //Create an array for all of the members
            ArrayList childMemberList = new ArrayList(servMember.getChildrenCount());
            //Then, ask the parent member for its leaf descendants (relation 512) and add to the list
            servMember.getRelationsOf(512, true, childMemberList);
            
            //Create the Array of IMembers to contain the resulting leaf descendants
            IMember[] childMembers = new IMember[childMemberList.size()];
            for (int i=0; i < childMemberList.size(); i++)
            {
                // ** Generate each leaf member object and add to the childMembers array
                com.ibm.cubeservices.mdx.api.IMember childMember = 
                    (com.ibm.cubeservices.mdx.api.IMember)childMemberList.get(i);
                childMembers[i] = new Member(
                		childMember.getName(), childMember.getUniqueName(),
                		childMember.getLevel().getGeneration() + 1, 
                		childMember.isNonNullLeaf(), nonLeafMember.getHierarchy(),
                		childMember.isCalculatedMember() ? 1 : 0);
            }

            return childMembers;
        } catch (Exception e) {
    		throw new NotFoundException(e);
    	}
        finally
        {
        	this.connectionWrapper.endTransaction(context);
        }
    } // getLeafDescendantsOfMember


    public IMember[] getSiblingsOfMember(IMember member)
            throws NotFoundException, BadConnectionException
	{
	    // ** Get a Cubing Services member object using the provided Blox member
    	Object context = null;	    
    	try
        {
            context = this.connectionWrapper.beginTransaction();

    		com.ibm.cubeservices.mdx.api.IMember servMember = getServicesMember(member, context);
    	    return getSiblingsOfMember(servMember, false, member.getHierarchy());
    	}catch (Exception e) {
    		throw new NotFoundException(e);
    	}
    	finally{
    		this.connectionWrapper.endTransaction(context);
    	}
	} // getSiblingsOfMember()


	public IProperty[] getPropertiesOfMember(IMember member)
            throws NotFoundException, BadConnectionException
	{
	    // ** Get a Cubing Services member object using the provided Blox member
    	Object context = null;
        try
        {
        	context = this.connectionWrapper.beginTransaction();

    		ILevel servLevel = getServicesLevel(member.getGenerationLevel(), 
    										    member.getHierarchy(),
    										    context);

    		com.ibm.cubeservices.mdx.api.IMember servMember = getServicesMember(member, context);

	        IPropertyName[] propertyNames = servLevel.getPropertyNames();
			// Null is returned, not an empty array, when the level has no property names or the
			// member has no values.
			if (propertyNames == null) {
			    return null;
			}
	
	        // Members without property values have no properties
    	    Object[] propertyValues = servMember.getPropertyValues();
        	if (propertyValues == null)	{
	            return null;
    	    }
        

        	IProperty[] bloxProperties = new IProperty[propertyNames.length];
	        // Values are paired with names by index, so the value array is expected to be at least
	        // as long as the name list.
	        for ( int i = 0; i < propertyNames.length; i++)	{
			    bloxProperties[i] = new Property(propertyNames[i].getName(), propertyValues[i]);
    		}

	        return bloxProperties;
    	}
    	catch (Exception e)
    	{
    		throw new NotFoundException(e);
    	}
    	finally
        {
        	this.connectionWrapper.endTransaction(context);
        }
	} // getPropertiesOfMember()


    // inefficient implementation for cube.  If you know this, cache it.
    public ICube getCubeOfMember(IMember member) throws NotFoundException
    {
        IDimension dim = getDimensionOfMember(member);
        if (dim == null)
        {
            return null;
        }
        else
        {
            return dim.getCube();
        }
    }

    // inefficient implementation for dimension.  If you know this, cache it.
    public IDimension getDimensionOfMember(IMember member) throws NotFoundException
    {
        try {
            return getHierarchyOfMember(member).getDimension();
        } catch (Exception e) {
    		throw new NotFoundException(e);
    	}
    	
    }

	public IMember resolveMember(String uniqueMemberName, ICube[] cubes)
        throws BadConnectionException, DataException, NotFoundException
	{
	    return resolveMember(uniqueMemberName, cubes, true);
	}

    public IDimension resolveDimension(String dimensionName, ICube[] cubes)
    throws BadConnectionException, DataException, NotFoundException {
	    Object context = null;
	    
		try {
       	    context = this.connectionWrapper.beginTransaction();
       	    
       	    // Cubes are tried in order, and the first one holding the dimension with a default
       	    // hierarchy wins. Lookup failures in one cube move on to the next.
       	    for (int i = 0; i < cubes.length; i++) {
       	        com.ibm.cubeservices.mdx.api.IDimension servDimension;
       	        try {
           			// ** Make sure this is a valid dimension name and get the Cubing Services dimension
           			servDimension = getServicesDimension(dimensionName, cubes[i], context);
       	        } catch (Exception eIgnored) {
       	            // On failure, go to next cube.
       	            continue;
       	        }
           			
           			if (servDimension != null) {	
                        // ** Get the dimension's default hierarchy
                        com.ibm.cubeservices.mdx.api.IHierarchy servHierarchy = servDimension.getDefaultHierarchy();
           
                        if (servHierarchy != null) {
                        	// Ask whether servDimension is a MEASURE Dimension
                        	int type = -1;
                        		
                        	if (servHierarchy.isMeasure()) {
                        		type = 1;
                        	}
                        	else if( servDimension.getType() == 0) {
                        		type = 0;
                        	}
                        	else if( servDimension.getType() == 1) {
                        		type = 2;
                        	}
                        			
           					return new Dimension(servDimension.getName(), servDimension.getUniqueName(), type, cubes[i]);
                        }
                    }
       	    }
		} catch (Exception e) {
	        // The report text names resolveMember even though this is resolveDimension.
	        Message msg = new Message(Message.DEBUG, "IBM Cubing Services Adapter: " + 
            "CubingServicesMetaData.resolveMember", e);
        msg.send();
		} finally {
       	    this.connectionWrapper.endTransaction(context);
		}
		
        throw new NotFoundException(-22544, new Object[] {dimensionName});
	}
	
	
	public IMember resolveMember(String uniqueMemberName, 
				     						final ICube[] cubes, 
				     						boolean getCubeMap)
			throws BadConnectionException, DataException,
				   				NotFoundException
	{
	    Object context = null;
	    

			try{
       	   	    context = this.connectionWrapper.beginTransaction();

	        // Cubes are searched in order, and the first cube where the member resolves to a
	        // level, hierarchy and dimension wins. getCubeMap is not read.
	        for (int i = 0; i < cubes.length; i++) {
    	    	// ** Make sure that this is a valid cube
        		com.ibm.cubeservices.mdx.api.ICube servCube =
            		getServicesCube(cubes[i].getName(), context);
                com.ibm.cubeservices.mdx.api.IMember servMember;
            	try {
                	servMember = servCube.lookupMember(uniqueMemberName);
            	} catch (Exception e) {
            	    // On failure, go to next cube.
            	    continue;
            	}
                	if (servMember != null) {
                    	ILevel level = servMember.getLevel();
                    	// A member without a level or hierarchy is logged, and the search
                    	// continues with the next cube.
                    	if (level == null) {
							Message.sendMessage(5, ZalneNex.CUBINGSERVICES_ADAPTER,
					                            -22570,
							                    new String[] {cubes[i].getName(), uniqueMemberName});
                        	continue;
                    	}
            
    	                com.ibm.cubeservices.mdx.api.IHierarchy pdHier = level.getHierarchy();
    	                if (pdHier == null) {
							Message.sendMessage(5, ZalneNex.CUBINGSERVICES_ADAPTER,
					                            -22571,
							                    new Object[] {cubes[i].getName(), new Integer(level.getLevelNumber())});
	            	    	continue;
    	                }
            
        	            com.ibm.cubeservices.mdx.api.IDimension pdDim = pdHier.getDimension();
        	            if (pdDim != null) {
                	        // Ask whether the hierarchy is a MEASURE hierarchy
                	    	int type = -1;
                	    		
                	    	if (pdHier.isMeasure()) {
                	    		type = 1;
                	    	}
                	    	else if( pdDim.getType() == 0) {
                	    		type = 0;
                	    	}
                	    	else if( pdDim.getType() == 1) {
                	    		type = 2;
                	    	}
                			IDimension abloxDimension = new Dimension(pdDim.getName(), pdDim.getUniqueName(), type, cubes[i]);
                            IHierarchy abloxHierarchy = new Hierarchy(pdHier.getName(), pdHier.getUniqueName(), abloxDimension);
                            return new Member(servMember.getName(), servMember.getUniqueName(), 
                                              level.getGeneration() + 1, servMember.isNonNullLeaf(),
                                              abloxHierarchy,
                                              servMember.isCalculatedMember() ? 1 : 0);
    	                }
        	            else {
					     Message.sendMessage(5, ZalneNex.CUBINGSERVICES_ADAPTER,
							                    -22572, 
							                    new String[] {cubes[i].getName(), pdHier.getUniqueName()});
        	            }
                	}
        } } catch(Exception connEx){
        	 Message msg1 = new Message(Message.DEBUG, "IBM Cubing Services Adapter: " + 
											"CubingServicesMetaData.resolveMember", connEx);
			    msg1.send();
        }finally{
        	this.connectionWrapper.endTransaction(context);
        }
        throw new NotFoundException(-22500, new Object[] {uniqueMemberName});
    } // resolveMember()

	public IMember[] getRootMembersOfDimension(IDimension dimension)
		throws NotFoundException, BadConnectionException
	{
	    Object context = null;
	    

		try{
			context = this.connectionWrapper.beginTransaction();

	        // Every dimension has just one hierarchy (even measures)
			com.ibm.cubeservices.mdx.api.IHierarchy[] servHiers = getServicesHierarchies(dimension, context);
	        Hierarchy hierarchy = new Hierarchy(servHiers[0].getName(), servHiers[0].getUniqueName(), dimension);

	        return getRootMembersOfHierarchy(servHiers[0], hierarchy);
		} catch (Exception e) {
			Message msg1 = new Message(Message.DEBUG, "IBM Cubing Services Adapter: " + 
					"CubingServicesMetaData.getRootMembersOfDimension", e);
			msg1.send();
		} finally{
			this.connectionWrapper.endTransaction(context);
		}
        // Any failure is reported, and an empty array is returned instead of an exception.
        return new IMember[0];
	} // getRootMembersOfDimension()


    // Returns the Cubing Services catalog, or throws an exception if there is none.
    private ICatalog getServicesCatalog(Object context) throws MDXException, DataException
    {
    	ICatalog servCatalog = this.connectionWrapper.getCatalog(context);
        if (servCatalog == null) {
			throw new DataException(-22562);
        }
        return servCatalog;
    }

    // Returns the Cubing Services cube with the given name, or throws an exception if there is none.
    private com.ibm.cubeservices.mdx.api.ICube getServicesCube(String cubeName, Object context) throws MDXException, DataException
    {
        com.ibm.cubeservices.mdx.api.ICube servCube = getServicesCatalog(context).getCube(cubeName);
        
        if (servCube == null) {
        		throw new DataException(-22563, new String[] {cubeName});
        }
        return servCube;
    }

	// This method returns the IBM Cubing Services dimension that matches the name and cube
    // or, it throws an exception if there is no matching dimension.
    private com.ibm.cubeservices.mdx.api.IDimension getServicesDimension(String dimName, 
    													ICube cube, Object context) 
  	  	throws MDXException, DataException
    {
        // ** Get the IBM Cubing Services cube object
        com.ibm.cubeservices.mdx.api.ICube servCube =
            getServicesCube(cube.getName(), context);

        // ** Look up the dimension object
        com.ibm.cubeservices.mdx.api.IDimension servDimension =
        	servCube.lookupDimension( dimName);
        if (servDimension == null) {
			throw new DataException(-22564, new String[] {dimName, cube.getName()});
        }
        
		return servDimension;
    }

    // This method returns the Cubing Services hierarchies in this dimension,
    // or an exception if the dimension is invalid.
    private com.ibm.cubeservices.mdx.api.IHierarchy[] getServicesHierarchies(IDimension dimension, Object context)
    throws MDXException, DataException
    {		
        // ** Get the Cubing services dimension object
        com.ibm.cubeservices.mdx.api.IDimension servDim = 
        	getServicesDimension(dimension.getUniqueName(), dimension.getCube(), context);

        // ** Get the dimension's hierarchies as an array
        com.ibm.cubeservices.mdx.api.IHierarchy[] servHiers = servDim.getHierarchies();
        
        if (servHiers == null || servHiers.length == 0) {
            throw new DataException(-22565, new String[] {dimension.getCube().getName(), dimension.getUniqueName()}); 
        } else if (servHiers.length > 1) {
            // We currently don't support a dimension with more than one hierarachy
            throw new DataException(-22578, new String[] {dimension.getCube().getName(), dimension.getUniqueName()});
        }
        
        return servHiers;
    }
    // This method returns the Cubing Services hierarchy, or an exception
    // if the hierarchy is invalid.
    private com.ibm.cubeservices.mdx.api.IHierarchy getServicesHierarchy(IHierarchy hierarchy, Object context)
    	throws MDXException, DataException
    {
        // ** Get the Cubing services hierarchies of the dimension
        com.ibm.cubeservices.mdx.api.IHierarchy[] servHiers = 
        	getServicesHierarchies(hierarchy.getDimension(), context);
        
        // ** Return the hierarchy whose unique name matches
        for (int i=0; i<servHiers.length; i++) {
        	// Because the list holds only one hierarchy, this is in effect a unique-name check
        	// against that hierarchy.
        	if (servHiers[i].getUniqueName().equals(hierarchy.getUniqueName())) {
        		return servHiers[i];
        	}
        }
        throw new DataException(-22566, 
        					    new String[] {hierarchy.getUniqueName(),
        					                  hierarchy.getDimension().getCube().getName()});
     }

    // This method verifies that the cube, dimension, and hierarchy are valid
    // and that the generation level exists within the hierarchy and returns
    // the Cubing Services level object.  If anything is invalid or if the
    // generation level does not exist in the hierarchy, it throws an exception.
    private ILevel getServicesLevel(int genNumber, 
    								IHierarchy hierarchy,
    								Object context) 
       	throws MDXException, DataException
    {
        // ** Verify that the hierarchy is valid for its dimension and cube
        // and that it is the only hierarchy in this dimension
        com.ibm.cubeservices.mdx.api.IHierarchy servHier = getServicesHierarchy(hierarchy, context);

        // ** Get a Cubing services level object from the hierarchy using the level number
        ILevel servLevel = servHier.getLevel(genNumber - 1);
        
        if (servLevel == null) {
            throw new DataException( -22567, 
                                     new Object[] {new Integer(genNumber),
			                                       hierarchy.getUniqueName(),
			                                       hierarchy.getDimension().getCube().getName()});
        }
        return servLevel;
    }

    // This method verifies that the cube and member are valid and throws
    // an exception if the member is not found in the cube.  It returns the
    // IBM Cubing Services member object.
    private com.ibm.cubeservices.mdx.api.IMember getServicesMember(String cubeName, 
    															   String memberName,
    															   Object context) 
       	throws MDXException, DataException
    {
        com.ibm.cubeservices.mdx.api.ICube servCube = getServicesCube(cubeName, context); 
        
        // ** Get a Cubing Services member object
        com.ibm.cubeservices.mdx.api.IMember servMember = servCube.lookupMember(memberName);
        
        if(servMember == null)
        {
            throw new DataException(-22574,
				                    new String[] {memberName, cubeName});
        }
        return servMember;
    }

    // Returns the IBM Cubing Services member for the given Blox member,
    // looked up in the member's cube.
    private com.ibm.cubeservices.mdx.api.IMember getServicesMember(IMember member,
    															   Object context) 
       	throws MDXException, DataException
    {
    	return getServicesMember(member.getHierarchy().getDimension().getCube().getName(),
    			                 member.getUniqueName(), context); 
    }


    // This method gets the members at the given level and converts them
    // into Blox members of the given hierarchy.
    private IMember[] getMembersOfLevel(ILevel servLevel, IHierarchy hierarchy) 
    	throws MDXException
    {
        // Convert an array of IBM member objects into an array
        // of Blox member objects
    	com.ibm.cubeservices.mdx.api.IMember[] members = servLevel.getMembers(true);
        if (members == null || members.length == 0)
        {
            // An empty level is logged with a 1-based generation, and an empty array is returned.
            Message.sendMessage(2, ZalneNex.CUBINGSERVICES_ADAPTER,
                                -22573,
                                new Object[]{servLevel.getDimension().getCube().getName(),
		                                     new Integer(servLevel.getGeneration() + 1),
		                                     servLevel.getHierarchy().getUniqueName()});
            return new IMember[0];
        }
    	
    	IMember[] abloxMembers = new IMember[members.length];
        for (int j = 0; j < abloxMembers.length; ++j) {
        	// Every member of one level shares the same generation. It is shifted by one into Blox
        	// numbering.
        	int genNumber = servLevel.getGeneration();
        	genNumber ++;
            abloxMembers[j] = new Member(members[j].getName(), members[j].getUniqueName(), 
                                         genNumber,
                                         members[j].isNonNullLeaf(),
                                         hierarchy, members[j].isCalculatedMember() ? 1 : 0);
        }
        return abloxMembers;
    } // getMembersOfLevel 


    private IMember[] getSiblingsOfMember(com.ibm.cubeservices.mdx.api.IMember servMember, boolean includeItself, IHierarchy hierarchy)
    throws MDXException
    {
    	ArrayList siblingMemberList = new ArrayList();
        
        // ** Get an array of all the peer members (relation 2), plus the member itself (relation 8) if requested
    	int branch = 2;
    	if (includeItself) {
    	    // The public overload always passes false, so the member itself is left out of its
    	    // siblings.
    	    branch += 8; 
    	}
    	servMember.getRelationsOf(branch, true, siblingMemberList);
        
    	IMember[] siblingMembers = new IMember[siblingMemberList.size()];
        for (int i=0; i < siblingMemberList.size(); i++)
        {
            com.ibm.cubeservices.mdx.api.IMember sibMember = 
                (com.ibm.cubeservices.mdx.api.IMember)siblingMemberList.get(i);
            
            siblingMembers[i] = new Member(sibMember.getName(), sibMember.getUniqueName(),
                                           sibMember.getLevel().getGeneration() + 1, 
                                           sibMember.isNonNullLeaf(), hierarchy,
                                           sibMember.isCalculatedMember() ? 1 : 0);
        }
        
        return siblingMembers;
        
    } // getSiblingsOfMember
    
    
    /*
     * This is a utility method that returns all of the root
     * members of the hierarchy as Blox members of newHierarchy.
     */
    private IMember[] getRootMembersOfHierarchy(com.ibm.cubeservices.mdx.api.IHierarchy servHierarchy, 
                                                IHierarchy newHierarchy)
    	throws MDXException
    {
        // ** Get an array of the hierarchy's root members
    	com.ibm.cubeservices.mdx.api.IMember[] servMembers = servHierarchy.getRootMembers();
        if (servMembers == null || servMembers.length == 0)
        {
            // Roots are reported as generation 1, matching the +1 shift applied to the members
            // below.
            Message.sendMessage(2, ZalneNex.CUBINGSERVICES_ADAPTER,
                                -22573,
		                        new Object[] {servHierarchy.getDimension().getCube().getName(),
		                                      new Integer(1),
		                                      servHierarchy.getUniqueName()});
            return new IMember[0];
        }
    	
    	IMember[] rootMembers = new IMember[servMembers.length];
        for (int j = 0; j < rootMembers.length; ++j) {
            rootMembers[j] = new Member(servMembers[j].getName(), servMembers[j].getUniqueName(), 
                                        servMembers[j].getLevel().getGeneration() + 1,
			                            servMembers[j].isNonNullLeaf(),
			                            newHierarchy, 
			                            servMembers[j].isCalculatedMember() ? 1 : 0);
    	}
    	return rootMembers;
    }

} // class CubingServicesMetaData

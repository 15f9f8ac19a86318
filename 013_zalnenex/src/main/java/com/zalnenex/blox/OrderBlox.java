package com.zalnenex.blox;

import com.zalnenex.pipeline.CoordinateOutOfBoundsException;
import com.zalnenex.pipeline.DataSet;
import com.zalnenex.pipeline.IConsumer;
import com.zalnenex.pipeline.IDataSet;
import com.zalnenex.pipeline.IDimension;
import com.zalnenex.pipeline.IMember;
import com.zalnenex.pipeline.IMemberIterator;
import com.zalnenex.pipeline.IProducer;
import com.zalnenex.pipeline.Identifier;
import com.zalnenex.pipeline.MappedDimension;
import com.zalnenex.pipeline.Member;
import com.zalnenex.pipeline.TransformationException;
import com.zalnenex.pipeline.Transformer;
import com.zalnenex.pipeline.expression.ExpressionParser;
import com.zalnenex.pipeline.expression.SyntaxException;
import com.zalnenex.pipeline.expression.TokenizerException;
import com.zalnenex.util.error.Assertion;
import com.zalnenex.util.error.NestedException;
import com.zalnenex.util.log.Log;
import com.zalnenex.util.log.Message;

import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.HashSet;

/**
 * The OrderBlox shows or hides members of one dimension of a data set (that is, includes them in
 * or excludes them from the resulting data set).
 *
 * The members are given as lists of member names, either as included members or as excluded
 * members. Setting one of the lists clears the other one.
 *
 * If no dimension is set, the first dimension of the data set is used.
 *
 * For hierarchical dimensions the parents of the selected members are kept so that the tree
 * structure is preserved; included members bring their descendants along, excluded members
 * remove their descendants as well.
 */

public class OrderBlox extends Transformer implements IProducer, IConsumer {
    /**
     * hide command
     */
    protected static final String HIDE_COMMAND = "hide";

    /**
     * show command
     */
    protected static final String SHOW_COMMAND = "show";
    
    /**
     * order command
     */
    protected static final String ORDER_COMMAND = "order";
    
    /**
     * The default dimension is the top dimension
     */
    protected static final int DEFAULT_DIMENSION = 0;
    
    /**
     * Name of the dimension to select on, matched case-insensitively against the data set's
     * dimension names; null means the first dimension is chosen on the next transform and then
     * stored here.
     */
    private String dimension = null;
    /**
     * At most one of includedMembers and excludedMembers is non-null after a setter call, because
     * each setter clears the other list.
     */
    private String[] includedMembers = null;
    private String[] excludedMembers = null;

    /**
     * Keys used when writing and restoring this blox as XML; INCLUDE_FLAG records which of the two
     * lists was active.
     */
    private static String EXCLUDED_MEMBERS = "excludedMembers";
    private static String INCLUDED_MEMBERS = "includedMembers";
    private static String INCLUDE_FLAG = "including";
    
    public OrderBlox() {
    }
    
	/**
	 * Sets the dimension used for the hierarchical select
	 * @param dimension The dimension used for the hierarchical select
	 */
    public void setDimension(String dimension)  {
        this.dimension = dimension;
        onPropertyChanged();
	}
	
	/**
	 * Gets the dimension used for the hierarchical select.  If null uses default dimension.
	 * @return The dimension used for the hierarchical select
	 */
	public String getDimension() {
	    return dimension;
	}
	
	/**
	 * Sets the member list used for the show function and clears the excluded members.
	 * @param includedMembers The member list used for the show function
	 */
	public void setIncludedMembers(String[] includedMembers) {
	    // The array is kept as given, not copied, so later changes by the caller show up on the
	    // next transform.
	    this.includedMembers = includedMembers;
	    this.excludedMembers = null;
        onPropertyChanged();
	}

    /**
     * Sets the member list used for the hide function and clears the included members.
     * @param excludedMembers The member list used for the hide function
     */
    public void setExcludedMembers(String[] excludedMembers) {
        this.excludedMembers = excludedMembers;
        this.includedMembers = null;
        onPropertyChanged();
    }

    /**
     * Gets the member list used for the show function.
     * @return The member list used for the show function
     */
    public String[] getIncludedMembers() {
        return includedMembers;
    }

    /**
     * Gets the member list used for the hide function.
     * @return The member list used for the hide function
     */
    public String[] getExcludedMembers() {
        return excludedMembers;
    }
    
    /**
     * Splits one comma-separated entry into identifiers; an entry such as "a, b" yields two
     * identifiers, which buildIdentifierArray rejects.
     */
    private Identifier[] parseMemberString(String memberString) throws SyntaxException, TokenizerException {
        String[][] strings = ExpressionParser.CommaSeparatedListToArray(memberString);
        Identifier[] identifiers = new Identifier[strings.length];
        
        for (int i = 0; i < identifiers.length; i++) {
            identifiers[i] = new Identifier(strings[i]);
        }
        
        return identifiers;
    }
    
    /**
     * Returns null for a null list, so callers can tell "no selection" apart from an empty
     * selection, which gives a zero-length array.
     */
    private Identifier[] buildIdentifierArray(String[] members) throws SyntaxException, TokenizerException {
        Identifier[] array = null;
        
        if (members != null) {
            array = new Identifier[members.length];

            // The elements in array are in the same order as in Strings members
            
            for (int i = 0; i < members.length; i++) {
                Identifier[] names = parseMemberString(members[i]);
                // each entry must name exactly one member
                if (names.length != 1)
                    throw new SyntaxException(16, new String[] { members[i] });
                
                
                array[i] = names[0];
            }
        }

        return array;
    }
    
    protected void generateXMLProperties(Writer stream) throws IOException {
        super.generateXMLProperties(stream);
        if (excludedMembers != null)
            writeXmlArrayParameters(stream, EXCLUDED_MEMBERS, excludedMembers);
        if (includedMembers != null)
            writeXmlArrayParameters(stream, INCLUDED_MEMBERS, includedMembers);
        // The flag is false both when the excluded list is set and when neither list is set;
        // restore then reads the excluded list and, if it is absent, sets nothing.
        writeXmlParameter(stream, INCLUDE_FLAG, includedMembers != null);
    }
    
    protected void restoreXmlParameters(AbstractReportBlox.RestorationContext context) throws NestedException {
        super.restoreXmlParameters(context);
        boolean include = context.getParameterBoolean(INCLUDE_FLAG);
        String[] values;
        // Only the list named by the flag is restored, and it goes through its setter, so the
        // other list ends up null as when it was first set.
        if (!include) {
           values = context.getParameterStringArray(EXCLUDED_MEMBERS);
           if (values != null) setExcludedMembers(values);
        }
        
        if (include) {
           values = context.getParameterStringArray(INCLUDED_MEMBERS);
           if (values != null) setIncludedMembers(values);
        }
    }

    protected IDataSet transform(IDataSet dataSet) throws TransformationException, CoordinateOutOfBoundsException {
        // Read before the default is filled in, so on the first call with no dimension set this
        // local stays null and getDimensionIndex uses getDimension() instead.
        String dimensionString = getDimension();

        if (dimensionString == null) {
            // If there are no dimensions, there is nothing to select on, so log a message
            // and return the data set unchanged.
            if (dataSet.getDimensionCount() <= 0) {
                Message message = new Message();
                message.setLevel(Message.DEBUG);
                message.setMessageNumber(BloxMessages.resource, 35);
                Log.log(message);
                return dataSet;
            } else {
            	// Fixes the dimension for all later transforms; this also fires a property-changed
            	// notification during the transform.
            	setDimension(dataSet.getDimension(DEFAULT_DIMENSION).getName());
            }
        }

        Identifier[] include = getIncludedIdentifiers();
        Identifier[] exclude = getExcludedIdentifiers();
        // Throws when no dimension has the stored name, even if the member lists are valid.
        int index = getDimensionIndex(dataSet, dimensionString);
        // Validate these selections before we build the filtered array.  This prevents errors
        // from occurring that are hard to backtrack to the source of the problem
        checkIndexOfDups(include, exclude);
        IDimension dimension = dataSet.getDimension(index);
        int memberCount = dimension.getMemberCount();
        
        // If dimension is hierarchical then the things get more
        // complicated as we need to get descendants and parents of the
        // excluded that are not excluded. SelectedData will do the
        // mirroring of the tree to make this work.
        //
        // If dimension is NOT hierarchical then we can create a
        // filtered Identifier[] from the exclude array
        if ( exclude != null && !dimension.isHierarchical() ) {
            ArrayList filtered = new ArrayList();
            int numDependFilteredOnly = 0;
            
            Identifier member = null;
            
            for ( int i=0; i<memberCount; i++ ) {
                member = dimension.getMember(i).getIdentifier();
                // Linear search for each member, so cost grows with member count times exclude
                // size.
                if (!isInArray(exclude, member) ) {
                    filtered.add(numDependFilteredOnly++, member);
                }
            }
            
            include = new Identifier[numDependFilteredOnly];
            for ( int i=0; i<filtered.size(); i++ ) {
                include[i] = (Identifier) filtered.get(i);  
            }
            // "include" now handles the rest of the logic; the members keep
            // the order in which they come in the data set
        }
        

        // With no selections at all, include every member of the dimension
        if ((include == null) && (exclude == null)) {
            include = new Identifier[memberCount];
            // This overwrites the stored included list with every unique name, so the next
            // transform and the XML output treat it as an explicit full inclusion.
            includedMembers = new String[memberCount];
            for (int i = 0; i < memberCount; i++) {
                include[i] = dimension.getMember(i).getIdentifier();
                includedMembers[i] = dimension.getMember(i).getUniqueName();
            }
        }

        Identifier[] remaining;
        boolean doInclusion;
        if (include != null) {
            doInclusion = true;
            remaining = include;
        } else {
            // Exclusion reaches SelectedData only for hierarchical dimensions; flat exclusions
            // were converted to an inclusion above.
            Assertion.isTrue(dimension.isHierarchical());
            doInclusion = false;
            remaining = exclude;
        }

        return new SelectedData(dataSet, index, remaining, doInclusion);
    }

    private void checkIndexOfDups(Identifier[] include, Identifier[] exclude) throws TransformationException {
        int index = indexOfDuplicate(include);
        if (index != -1) {
            throw new TransformationException(this, BloxMessages.resource, 9, new String[] { include[index].getName() });
        }
        
        index = indexOfDuplicate(exclude);
        if (index != -1) {
            throw new TransformationException(this, BloxMessages.resource, 10, new String[] { exclude[index].getName() });
        }
   }
    
    
    private int getDimensionIndex(IDataSet iDataSet, String dimensionString) throws TransformationException {
        int result;
        boolean exists = false;
        int dimCount = iDataSet.getDimensionCount();
        for (result = 0; result < dimCount; result++) {
            // Compares against getDimension(), not dimensionString, because dimensionString is
            // null when the default dimension was just assigned.
            if (getDimension().equalsIgnoreCase(iDataSet.getDimension(result).getName())) {
                exists = true;
                break;
            }
        }
        if (!exists) {
            String[] parms = new String[] { dimensionString };
            // dimensionString may be null here, and the message parameter is then null.
            throw new TransformationException(this, BloxMessages.resource, 2, parms);
        }
        return result;
    }

    private Identifier[] getIncludedIdentifiers() throws TransformationException {
        try {
            return buildIdentifierArray(includedMembers);
        } catch (SyntaxException e) {
            throw new TransformationException(e, this, BloxMessages.resource, 16, includedMembers);
        } catch (TokenizerException e) {
            throw new TransformationException(e, this, BloxMessages.resource, 16, includedMembers);
        }
	}
	
	private Identifier[] getExcludedIdentifiers() throws TransformationException {
        try {
            return buildIdentifierArray(excludedMembers);
        } catch (SyntaxException e) {
            throw new TransformationException(e, this, BloxMessages.resource, 16, excludedMembers);
        } catch (TokenizerException e) {
            throw new TransformationException(e, this, BloxMessages.resource, 16, excludedMembers);
        }
	}

	private boolean isInArray(Identifier[] theArray, Identifier identifier) {
		boolean result = false;
		for (int i = 0; i < theArray.length; i++) {
			if (identifier.equals(theArray[i])) {
				result = true;
				break;
			}
		}
		return result;
	}

	private int indexOfDuplicate(Identifier[] theArray) {
		if (theArray == null) {
			return -1;
		}
		for (int i = 0 ; i < theArray.length; i++) {
			for (int j = i+1; j < theArray.length; j++) {
				// Returns the index of the first occurrence; for [x, y, x] that is 0.
				if (theArray[j].equals(theArray[i])) {
					return i;
				}
			}
		}
		return -1;
	}
	
	/**
	 * Data set for ordered members.
	 */
	static class SelectedData extends DataSet {
	    private IDataSet input;

	    private int selectDimensionIndex;
	    
	    private MappedDimension mappedDimension;
	    
	    private Identifier[] memberNames;
	    private int[] memberIndexes;
	    
	    boolean doIncluding;
	    
	    SelectedData(IDataSet input, int selectDimensionIndex, Identifier[] members, boolean doIncluding) {
	        super();
	        this.input = input;
	        this.selectDimensionIndex = selectDimensionIndex;
	        this.memberNames = members;
	        this.doIncluding = doIncluding;
	        // Sized for every requested member; memberSelect shrinks it to the members that were
	        // found.
	        memberIndexes = new int[members.length];
	    }
	    
	    public Object getValue(int[] coordinates) 
	            throws TransformationException, CoordinateOutOfBoundsException {
	        // The mapping is built lazily on first access and cached, so the input dimension is
	        // read only once per SelectedData.
	        if (mappedDimension == null)
	            memberSelect();
	        
	        int[] newCoordinates = mappedDimension.mapCoordinates(coordinates);
	        return input.getValue(newCoordinates);
	    }
	    
	    public double getDoubleValue(int[] coordinates) 
                throws TransformationException, CoordinateOutOfBoundsException { 
	        Object value = getValue(coordinates);
	        // Non-numeric values, including null, read as NaN.
	        if (value instanceof Number) {
	            return ((Number)value).doubleValue();
	        }
	        else
	            return Double.NaN;
	    }
	    
	    public int getDimensionCount() {
	        return input.getDimensionCount();
	    }
	    
	    public IDimension getDimension(int dimensionNumber) throws TransformationException {
	        if (dimensionNumber == selectDimensionIndex) {
	            if (mappedDimension == null)
	                memberSelect();
	            return mappedDimension;
	        }
	        else 
	            return input.getDimension(dimensionNumber);
	    }
	    
	    public void memberSelect() throws TransformationException {

	        IDimension dimension = input.getDimension(selectDimensionIndex);
	        mappedDimension = new MappedDimension(dimension, selectDimensionIndex);
	        
	        int foundCount = 0;
	        for (int i = 0; i < memberNames.length; i++) {
	            // Names that are not in the dimension are dropped silently rather than raising an
	            // error.
	            int memberIndex = dimension.getMemberIndexByIdentifier(memberNames[i]);
	            if (memberIndex != -1) 
	                memberIndexes[foundCount++] = memberIndex;
	        }
	        // Trims to found members; with names {a, zz, c} where zz is missing, the result keeps
	        // two indexes in the requested order.
	        int[] indexes = new int[foundCount];
	        System.arraycopy(memberIndexes, 0, indexes, 0, foundCount);
	        memberIndexes = indexes;
	        
	        if (dimension.isHierarchical()) {
                if (doIncluding)
                    memberSelectHierarchicalInclude(dimension);
                else
                    memberSelectHierarchicalExclude(dimension);
            } else {
                // Flat selection maps positions straight to source indexes, so the requested order
                // becomes the output order.
                memberSelectFlat();
            }
	    }

        /*
         * Build a filtered out version of the MappedDimension particularly
         * for hierarchical dimensions.  
         * <p>
         * For all non-selected nodes we will filter out the nodes 
         * itself.  However, if we do not boil up the parents recursively 
         * back up to the root, for each selection, then the tree structure 
         * will be lost.
         */
        private void memberSelectHierarchicalInclude(IDimension dimension) {
            // The returned iterator is not used.
            dimension.getMemberIterator();
       
            Member newRoot = null;
            
            // copy everything but children
            newRoot = (Member)dimension.getRoot();
            Assertion.isNotNull(newRoot);
            newRoot = newRoot.copy();
            // The copy keeps the root's own data but none of its children, so only the chosen
            // paths get added below it.
            newRoot.resetChildren();

            for (int i=0; i < memberIndexes.length; i++) {
                Member selectedMember = (Member)dimension.getMember(memberIndexes[i]);
                // Ancestors are copied down from the root so that the selected member hangs at its
                // original depth.
                Member lastChild = addParents(newRoot, selectedMember);
                addDescendants(lastChild, selectedMember);
            }

            // do a depth first search (DFS) of newRoot and build a mapping 
            // back to the original dimension
            mappedDimension.setMapping(new int[newRoot.treeSize()]);
            int[] count = new int[] { 0 };
            buildMappedDimension(dimension, newRoot, count);
                
            // set the dimension tree into what we have created
            newRoot.buildDimension(mappedDimension);
        }
        
        /*
         * We need to find which members not to include
         */
        private void memberSelectHierarchicalExclude(IDimension dimension) {
            // Integer boxes give value equality, so a lookup by coordinate matches whatever
            // instance was added.
            HashSet toExclude = new HashSet();
       
            Member newRoot = null;

            for (int i=0; i < memberIndexes.length; i++) {
                toExclude.add( new Integer(memberIndexes[i]) );
            }

            IMemberIterator memberIterator = dimension.getMemberIterator();
            while (memberIterator.hasNext()) {
                Member nextMember = (Member)memberIterator.getNext();
                int dimMemberCoord = dimension.getMemberCoordinate(nextMember);

                if ( toExclude.contains( new Integer(dimMemberCoord) ) ) {
                    // If there is an exclusion at the current level
                    // then we don't want to include anything under it (i.e. do not visit the children).
                    memberIterator.skipChildren(); 
            } else {
                // copy everything but children
                if ( newRoot == null ) {
                    // The root copy is created only when the first kept member is seen; if none is
                    // kept newRoot stays null.
                    newRoot = (Member)dimension.getRoot();
                    Assertion.isNotNull(newRoot);
                    newRoot = newRoot.copy();
                    newRoot.resetChildren();
                }
                // Each kept member is added with its ancestor chain; shared ancestors rely on
                // addChild returning an existing child where there is one.
                addParents(newRoot, nextMember);
            }
        }

            if ( newRoot != null ) {
            mappedDimension.setMapping(new int[newRoot.treeSize()]);
            int[] count = new int[] { 0 };
            buildMappedDimension(dimension, newRoot, count);
        
                // set the dimension tree to what we have created
                newRoot.buildDimension(mappedDimension);
            } else {
                // Every member was excluded, so the mapped dimension is left empty
                mappedDimension.setMapping(new int[0]);
            }

        }

        /*
         * Do a DFS of source dimension tree and generate the mapping array
         */
        private void buildMappedDimension(IDimension dimension, IMember member, int[] count) {
            // The preorder position becomes the new coordinate and is mapped to the member's
            // coordinate in the source dimension.
            mappedDimension.setMapping(count[0]++, dimension.getMemberCoordinate(member));
            int numChildren = member.getChildCount();
            for (int i=0; i< numChildren; i++) {
                buildMappedDimension(dimension, member.getChild(i),count);
            }
        }

        /*
         * Recursive method to get parent without kids into the tree.  The recursion
         * adds the ancestors from the root downwards and returns the copy of member.
         */
        private Member addParents(Member newRoot, Member member) {
                // Recursion should end here
                if (member.getParent() == null)
                return newRoot;
            
            // then do our member at this next recursion level
            Member addedChild = addParents(newRoot, (Member)member.getParent());

            // Then you have to add the current member
            // to the current "newparent"
            Member copy = member.copy();
                // reset just our kid
                copy.resetChildren();
                // The returned child, not copy, is used as the parent further down, which matters
                // if addChild hands back an existing node.
                Member childReturned = addedChild.addChild(copy);
            return childReturned;   
        }

        /*
         * Get all of the descendants and members in children and then add
         * them back aain to the existing tree "under" newParent.  The implication
         * here is:
         * 1.  Copy each Child
         * 2.  Add the child to the newparent
         * 3.  Recursively call again until leaf
         */
        private void addDescendants(Member newParent, Member oldParent) {           
            int numChildren = oldParent.getChildCount();
            for (int i=0; i< numChildren; i++) {
                Member next = (Member)oldParent.getChild(i);
                Member nextCopy = next.copy();
                nextCopy.resetChildren();
                // Copies the whole subtree, so an included member brings all of its descendants.
                Member childReturned = newParent.addChild(nextCopy);
                addDescendants(childReturned, next);
            }
        }

	    private void memberSelectFlat() {
	        mappedDimension.setMapping(new int[memberIndexes.length]);
	        for (int i = 0; i < memberIndexes.length; i++)
	            mappedDimension.setMapping(i, memberIndexes[i]);
	    }
	}
}

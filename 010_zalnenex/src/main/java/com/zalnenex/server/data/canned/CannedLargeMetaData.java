package com.zalnenex.server.data.canned;

import com.zalnenex.internal.data.IMDBOptions;
import com.zalnenex.server.Constants;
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
import com.zalnenex.util.BadConnectionException;
import com.zalnenex.util.DataException;
import com.zalnenex.util.NotFoundException;

import java.util.Hashtable;

/**
 * This is the Canned Data (aka simulated) version of the MetaData Implementation for MDBs.
**/
public class CannedLargeMetaData extends AbstractMetaData implements IMDMetaData {

    private IMember[] customerMembers;
    private IMember[] customerRollup;
    
    private IMember[] timeMembers;
    private IMember[] timeRollup;
    
    private IMember[] measuresMembers;
    private IMember[] measuresRollup;
    
    private IMember[] productMembers;
    private IMember[] productRollup;

    private IMember[] regionMembers;
    private IMember[] regionRollup;
    
    private IMember[] storeMembers;
    private IMember[] storeRollup;
    
    private IDimension customerDimension;
    private IDimension timeDimension;
    private IDimension measuresDimension;
    private IDimension productDimension;
    private IDimension regionDimension;
    private IDimension storeDimension;
    
    private ICube cube;
    
    private Hashtable allMembersHash = new Hashtable<String, IMember>();

    /**
    * Constructs a new CannedLargeMetaData with the given MDBOptions.
    * @param mdbOptions IMDBOptions object.
    */
    public CannedLargeMetaData( IMDBOptions mdbOptions ) {
        // The options are kept on the inherited field so that code in AbstractMetaData can read
        // them. Nothing in this class reads them.
        this.mdbOptions = mdbOptions;
        
        // Every dimension below hangs off this single cube. getCubes and getCubeOfMember both lead
        // back to this same instance.
        cube = new Cube(Constants.CUBE1);
        // The names given here are what getMembers, getParentOfMember, getChildrenOfMember and
        // getSiblingsOfMember compare against with equals. Renaming a dimension means changing
        // every one of those string tests as well.
        customerDimension = new Dimension("Customer", 0, cube);
        timeDimension = new Dimension("Time", 2, cube);
        measuresDimension = new Dimension( "Measures", 1, cube );
        productDimension = new Dimension( "Product", 0, cube );
        regionDimension = new Dimension( "Region", 0, cube );
        storeDimension = new Dimension( "Store ID", 0, cube );
        
        // Each dimension gets one hierarchy named "Hierarchy1". Members keep a reference to this
        // exact object, which getHierarchyOfMember returns.
        Hierarchy customerHierarchy = new Hierarchy("Hierarchy1", customerDimension);
        Hierarchy timeHierarchy = new Hierarchy("Hierarchy1", timeDimension);
        Hierarchy measuresHierarchy = new Hierarchy( "Hierarchy1", measuresDimension );
        Hierarchy productHierarchy = new Hierarchy( "Hierarchy1", productDimension );
        Hierarchy regionHierarchy = new Hierarchy( "Hierarchy1", regionDimension );
        Hierarchy storeHierarchy = new Hierarchy( "Hierarchy1", storeDimension );
        
        // Every dimension has the same two-level shape. Generation level 1 holds a single rollup
        // member, and generation level 2 holds the leaf members. The level numbers passed to
        // Member must stay 1 and 2, because getParentOfMember, getChildrenOfMember and
        // getSiblingsOfMember branch on exactly those values.
        timeMembers = new IMember[4];
        timeMembers[0] = new Member("Q1", "Q1", 2, true, timeHierarchy);
        timeMembers[1] = new Member("Q2", "Q2", 2, true, timeHierarchy);
        timeMembers[2] = new Member("Q3", "Q3", 2, true, timeHierarchy);
        timeMembers[3] = new Member("Q4", "Q4", 2, true, timeHierarchy);
        timeRollup = new IMember[1];
        timeRollup[0] = new Member("1999", "1999", 1, false, timeHierarchy);
        // Registering fills allMembersHash, which is the only lookup resolveMember uses. A member
        // that is never registered cannot be resolved by unique name.
        addMembersToHashtable(timeMembers);
        addMembersToHashtable(timeRollup);

        // The array size must match the number of assignments that follow. A slot left unassigned
        // stays null, and addMembersToHashtable would then fail on it with a NullPointerException.
        customerMembers = new IMember[60];
        customerMembers[0] = new Member("Customer00", "Customer00", 2, true, customerHierarchy);
        customerMembers[1] = new Member("Customer01", "Customer01", 2, true, customerHierarchy);
        customerMembers[2] = new Member("Customer02", "Customer02", 2, true, customerHierarchy);
        customerMembers[3] = new Member("Customer03", "Customer03", 2, true, customerHierarchy);
        customerMembers[4] = new Member("Customer04", "Customer04", 2, true, customerHierarchy);
        customerMembers[5] = new Member("Customer05", "Customer05", 2, true, customerHierarchy);
        customerMembers[6] = new Member("Customer06", "Customer06", 2, true, customerHierarchy);
        customerMembers[7] = new Member("Customer07", "Customer07", 2, true, customerHierarchy);
        customerMembers[8] = new Member("Customer08", "Customer08", 2, true, customerHierarchy);
        customerMembers[9] = new Member("Customer09", "Customer09", 2, true, customerHierarchy);
        customerMembers[10] = new Member("Customer10", "Customer10", 2, true, customerHierarchy);
        customerMembers[11] = new Member("Customer11", "Customer11", 2, true, customerHierarchy);
        customerMembers[12] = new Member("Customer12", "Customer12", 2, true, customerHierarchy);
        customerMembers[13] = new Member("Customer13", "Customer13", 2, true, customerHierarchy);
        customerMembers[14] = new Member("Customer14", "Customer14", 2, true, customerHierarchy);
        customerMembers[15] = new Member("Customer15", "Customer15", 2, true, customerHierarchy);
        customerMembers[16] = new Member("Customer16", "Customer16", 2, true, customerHierarchy);
        customerMembers[17] = new Member("Customer17", "Customer17", 2, true, customerHierarchy);
        customerMembers[18] = new Member("Customer18", "Customer18", 2, true, customerHierarchy);
        customerMembers[19] = new Member("Customer19", "Customer19", 2, true, customerHierarchy);
        customerMembers[20] = new Member("Customer20", "Customer20", 2, true, customerHierarchy);
        customerMembers[21] = new Member("Customer21", "Customer21", 2, true, customerHierarchy);
        customerMembers[22] = new Member("Customer22", "Customer22", 2, true, customerHierarchy);
        customerMembers[23] = new Member("Customer23", "Customer23", 2, true, customerHierarchy);
        customerMembers[24] = new Member("Customer24", "Customer24", 2, true, customerHierarchy);
        customerMembers[25] = new Member("Customer25", "Customer25", 2, true, customerHierarchy);
        customerMembers[26] = new Member("Customer26", "Customer26", 2, true, customerHierarchy);
        customerMembers[27] = new Member("Customer27", "Customer27", 2, true, customerHierarchy);
        customerMembers[28] = new Member("Customer28", "Customer28", 2, true, customerHierarchy);
        customerMembers[29] = new Member("Customer29", "Customer29", 2, true, customerHierarchy);
        customerMembers[30] = new Member("Customer30", "Customer30", 2, true, customerHierarchy);
        customerMembers[31] = new Member("Customer31", "Customer31", 2, true, customerHierarchy);
        customerMembers[32] = new Member("Customer32", "Customer32", 2, true, customerHierarchy);
        customerMembers[33] = new Member("Customer33", "Customer33", 2, true, customerHierarchy);
        customerMembers[34] = new Member("Customer34", "Customer34", 2, true, customerHierarchy);
        customerMembers[35] = new Member("Customer35", "Customer35", 2, true, customerHierarchy);
        customerMembers[36] = new Member("Customer36", "Customer36", 2, true, customerHierarchy);
        customerMembers[37] = new Member("Customer37", "Customer37", 2, true, customerHierarchy);
        customerMembers[38] = new Member("Customer38", "Customer38", 2, true, customerHierarchy);
        customerMembers[39] = new Member("Customer39", "Customer39", 2, true, customerHierarchy);
        customerMembers[40] = new Member("Customer40", "Customer40", 2, true, customerHierarchy);
        customerMembers[41] = new Member("Customer41", "Customer41", 2, true, customerHierarchy);
        customerMembers[42] = new Member("Customer42", "Customer42", 2, true, customerHierarchy);
        customerMembers[43] = new Member("Customer43", "Customer43", 2, true, customerHierarchy);
        customerMembers[44] = new Member("Customer44", "Customer44", 2, true, customerHierarchy);
        customerMembers[45] = new Member("Customer45", "Customer45", 2, true, customerHierarchy);
        customerMembers[46] = new Member("Customer46", "Customer46", 2, true, customerHierarchy);
        customerMembers[47] = new Member("Customer47", "Customer47", 2, true, customerHierarchy);
        customerMembers[48] = new Member("Customer48", "Customer48", 2, true, customerHierarchy);
        customerMembers[49] = new Member("Customer49", "Customer49", 2, true, customerHierarchy);
        customerMembers[50] = new Member("Customer50", "Customer50", 2, true, customerHierarchy);
        customerMembers[51] = new Member("Customer51", "Customer51", 2, true, customerHierarchy);
        customerMembers[52] = new Member("Customer52", "Customer52", 2, true, customerHierarchy);
        customerMembers[53] = new Member("Customer53", "Customer53", 2, true, customerHierarchy);
        customerMembers[54] = new Member("Customer54", "Customer54", 2, true, customerHierarchy);
        customerMembers[55] = new Member("Customer55", "Customer55", 2, true, customerHierarchy);
        customerMembers[56] = new Member("Customer56", "Customer56", 2, true, customerHierarchy);
        customerMembers[57] = new Member("Customer57", "Customer57", 2, true, customerHierarchy);
        customerMembers[58] = new Member("Customer58", "Customer58", 2, true, customerHierarchy);
        customerMembers[59] = new Member("Customer59", "Customer59", 2, true, customerHierarchy);
        customerRollup = new IMember[1];
        // This is the single parent returned by getParentOfMember for every Customer leaf.
        customerRollup[0] = new Member("All customers", "All customers", 1, false, customerHierarchy);
        // The unique names must be distinct across all dimensions, because allMembersHash is one
        // flat table. A later put with the same unique name silently replaces the earlier member.
        addMembersToHashtable(customerMembers);
        addMembersToHashtable(customerRollup);

        measuresMembers = new IMember[3];
        measuresMembers[0] = new Member("Profit", "Profit", 2, true, measuresHierarchy);
        measuresMembers[1] = new Member("Sales", "Sales", 2, true, measuresHierarchy);
        measuresMembers[2] = new Member("COGS", "COGS", 2, true, measuresHierarchy);
        measuresRollup = new IMember[1];
        // The rollup's name "All" is shared with no other member. This keeps the unique-name key
        // in allMembersHash distinct.
        measuresRollup[0] = new Member("All", "All", 1, false, measuresHierarchy);
        addMembersToHashtable(measuresMembers);
        addMembersToHashtable(measuresRollup);
        
        productMembers = new IMember[10];
        productMembers[0] = new Member("Hats", "Hats", 2, true, productHierarchy);
        productMembers[1] = new Member("Coats", "Coats", 2, true, productHierarchy);
        productMembers[2] = new Member("Shoes", "Shoes", 2, true, productHierarchy);
        productMembers[3] = new Member("Gloves", "Gloves", 2, true, productHierarchy);
        productMembers[4] = new Member("Shirts", "Shirts", 2, true, productHierarchy);
        productMembers[5] = new Member("Pull overs", "Pull overs", 2, true, productHierarchy);
        productMembers[6] = new Member("Jackets", "Jackets", 2, true, productHierarchy);
        productMembers[7] = new Member("Suits", "Suits", 2, true, productHierarchy);
        productMembers[8] = new Member("Ties", "Ties", 2, true, productHierarchy);
        productMembers[9] = new Member("Socks", "Socks", 2, true, productHierarchy);
        productRollup = new IMember[1];
        productRollup[0] = new Member("All products", "All products", 1, false, productHierarchy);
        addMembersToHashtable(productMembers);
        addMembersToHashtable(productRollup);
        
        regionMembers = new IMember[4];
        regionMembers[0] = new Member("Mid West", "Mid West", 2, true, regionHierarchy);
        regionMembers[1] = new Member("South", "South", 2, true, regionHierarchy);
        regionMembers[2] = new Member("East", "East", 2, true, regionHierarchy);
        regionMembers[3] = new Member("West", "West", 2, true, regionHierarchy);
        regionRollup = new IMember[1];
        regionRollup[0] = new Member("USA", "USA", 1, false, regionHierarchy);
        addMembersToHashtable(regionMembers);
        addMembersToHashtable(regionRollup);

        // Store names are built from a 1-based index. For example, i = 0 gives "Store 1" and i =
        // 99 gives "Store 100".
        int numStores = 100;
        storeMembers = new IMember[numStores];
        for (int i=0;i<numStores;i++){
            String name = "Store " + Integer.toString(i+1);
            storeMembers[i] = new Member(name, name, 2, true, storeHierarchy);
        }
        // The store rollup is built and registered like the others.
        storeRollup = new IMember[1];
        storeRollup[0] = new Member("All stores", "All stores", 1, false, storeHierarchy);
        addMembersToHashtable(storeMembers);
        addMembersToHashtable(storeRollup);
        
    }
    
    /**
    * Returns a member object given its unique name.
    * @param uniqueName Unique Name of member.
    * @param cubesUsed Array of cubes the resolved member will be used with.
    * @return IMember interface specified by uniqueName.
    * @throws NotFoundException if no member has the given unique name.
    */
    public IMember resolveMember( String uniqueName, ICube[] cubesUsed )
            throws BadConnectionException, DataException, NotFoundException {
        // The lookup is an exact, case-sensitive match on the unique name, and cubesUsed is
        // ignored. A null uniqueName makes Hashtable.get throw a NullPointerException rather than
        // a NotFoundException.
        IMember member = (IMember) allMembersHash.get( uniqueName );
        if (member == null)
            throw new NotFoundException( -22500, new String[]{uniqueName} );
        return member;
    }
    
    /**
    * Adds all members from the specified array of members to this class's hashtable, with
    * the unique name as the key.
    */
    private void addMembersToHashtable( IMember[] members ) {
        // Members are stored under their unique name. Any entry already present with the same key
        // is overwritten, not rejected.
        for (int i=0; i < members.length; i++) {
            allMembersHash.put( members[i].getUniqueName(), members[i] );
        }
    }


    /**
    * Returns an array of the cubes available.
    * @return Array of cube objects.
    */
    public ICube[] getCubes() throws BadConnectionException{
        // A new one-element array is built on each call, so a caller may change the array without
        // affecting this object.
        ICube[] result = new ICube[1];
        result[0] = cube;
        return result;
    }

    /**
    * Returns an array of IDimensions available in the specified cube.
    * @param cube ICube object to search for dimensions in.
    * @return Array of IDimension objects.
    */
    public IDimension[] getDimensions( ICube cube ) throws NotFoundException, BadConnectionException {
        // The cube argument is ignored, and the same six dimensions are returned for any cube. The
        // order here puts Time first, which differs from the order of construction. Callers that
        // index into this array rely on this order.
        IDimension[] result = new IDimension[6];
        result[0] = timeDimension;
        result[1] = customerDimension;
        result[2] = measuresDimension;
        result[3] = productDimension;
        result[4] = regionDimension;
        result[5] = storeDimension;
        return result;
    }
    
    /**
    * Returns an array of the hierarchies available in the specified dimension.
    * @param dimension IDimension object to search for hierarchies in.
    * @return Array of IHierarchy objects.
    */
    public IHierarchy[] getHierarchies( IDimension dimension ) throws NotFoundException, BadConnectionException {
        IHierarchy[] result = new IHierarchy[1];
        // A new Hierarchy is built on every call. It is not the same object that the members
        // reference, so identity comparison against getHierarchyOfMember will not match.
        result[0] = new Hierarchy("Hierarchy1", dimension);
        return result;
    }
    
    /**
    * Returns an array of the generations available in the specified hierarchy.
    * @param hierarchy IHierarchy object to search for generations in.
    * @return Array of IGeneration objects.
    */
    public IGeneration[] getGenerations( IHierarchy hierarchy ) throws NotFoundException, BadConnectionException {
        // Every hierarchy reports exactly two generations, numbered 1 and 2. These match the level
        // numbers given to the members in the constructor.
        IGeneration[] result = new IGeneration[2];
        result[0] = new Generation("Generation 1", 1, hierarchy);
        result[1] = new Generation("Generation 2", 2, hierarchy);
        return result;
    }
    
    /**
    * Returns an array of the members available in the specified generation.
    * If the generation forms multiple trees, separate members belonging to different parents
    * (such as the alternate root members of an organization hierarchy), they should be listed
    * in the order in which they would be shown in a tree (left to right).
    * @param generation IGeneration object to search for members in.
    * @return Array of IMember objects.
    */
    public IMember[] getMembers( IGeneration generation ) throws NotFoundException, BadConnectionException{
        // Dispatch is by dimension name only. Generation number 1 yields the rollup array, and any
        // other number, not just 2, yields the leaf array. The returned arrays are this object's
        // own fields, so a caller that writes into them changes the metadata for everyone.
        if (generation.getHierarchy().getDimension().getName().equals("Customer")){
            if (generation.getGenerationNumber() == 1)
                return customerRollup;
            return customerMembers;
        }                    
        else if (generation.getHierarchy().getDimension().getName().equals("Time")){
            if (generation.getGenerationNumber() == 1)
                return timeRollup;
            return timeMembers;
        }
        else if (generation.getHierarchy().getDimension().getName().equals("Measures")){
            if (generation.getGenerationNumber() == 1)
                return measuresRollup;
            return measuresMembers;
        }
        else if (generation.getHierarchy().getDimension().getName().equals("Product")){
            if (generation.getGenerationNumber() == 1)
                return productRollup;
            return productMembers;
        }
        else if (generation.getHierarchy().getDimension().getName().equals("Region")){
            if (generation.getGenerationNumber() == 1)
                return regionRollup;
            return regionMembers;
        }
        else if (generation.getHierarchy().getDimension().getName().equals("Store ID")){
            if (generation.getGenerationNumber() == 1)
                return storeRollup;
            return storeMembers;
        }
        // This is reached only when the dimension name matches none of the six names set in the
        // constructor.
        throw new NotFoundException( 
            -22544, 
            new String[]{ generation.getHierarchy().getDimension().getName() } );
    }
    
    /**
    * Returns the parent of a member.
    * @param member IMember object to find parent of.
    * @return IMember object that is parent of member, or null if no parent exists.
    */
    public IMember getParentOfMember( IMember member )
        throws NotFoundException, BadConnectionException {
        // A level-1 member is a rollup, so it has no parent. Any other level is treated as a leaf
        // whose parent is its dimension's single rollup.
        if (member.getGenerationLevel() == 1) return null;
        // The cast requires the concrete Member class. Any other IMember implementation causes a
        // ClassCastException before the name test runs.
        if (((Member)member).hierarchy.getDimension().getName().equals("Customer"))
                return customerRollup[0];
        else if (((Member)member).hierarchy.getDimension().getName().equals("Time"))
                return timeRollup[0];
        else if (((Member)member).hierarchy.getDimension().getName().equals("Measures"))
                return measuresRollup[0];
        else if (((Member)member).hierarchy.getDimension().getName().equals("Product"))
                return productRollup[0];
        else if (((Member)member).hierarchy.getDimension().getName().equals("Region"))
                return regionRollup[0];
        else if (((Member)member).hierarchy.getDimension().getName().equals("Store ID"))
                return storeRollup[0];
        // Reached only for a Member whose dimension name is none of the six known names.
        throw new NotFoundException( -22500,
            new String[]{ member.getName() } );
    }
    
    /**
    * Returns an array of the children of a member.
    * @param member IMember object to find children of.
    * @return Array of IMember objects that are children of member.
    */
    public IMember[] getChildrenOfMember( IMember member )
        throws NotFoundException, BadConnectionException {
        // Leaves get a new empty array. Any other level gets the shared leaf array of its
        // dimension, which callers must not modify.
        if (member.getGenerationLevel() == 2) return new IMember[0];
    
        if (((Member)member).hierarchy.getDimension().getName().equals("Customer"))
                return customerMembers;
        else if (((Member)member).hierarchy.getDimension().getName().equals("Time"))
                return timeMembers;
        else if (((Member)member).hierarchy.getDimension().getName().equals("Measures"))
                return measuresMembers;
        else if (((Member)member).hierarchy.getDimension().getName().equals("Product"))
                return productMembers;
        else if (((Member)member).hierarchy.getDimension().getName().equals("Region"))
                return regionMembers;
        else if (((Member)member).hierarchy.getDimension().getName().equals("Store ID"))
                return storeMembers;
        throw new NotFoundException( -22500,
            new String[]{ member.getName() } );
    }
    
    /**
    * Returns an array of the siblings of a member.
    * @param member IMember object to find siblings of.
    * @return Array of IMember objects that are siblings of member.
    */
    public IMember[] getSiblingsOfMember( IMember member )
        throws NotFoundException, BadConnectionException {
        // The rollup has no siblings. For a leaf, the whole leaf array is returned, and it
        // includes the member itself.
        if (member.getGenerationLevel() == 1) return new IMember[0];
    
        if (((Member)member).hierarchy.getDimension().getName().equals("Customer"))
                return customerMembers;
        else if (((Member)member).hierarchy.getDimension().getName().equals("Time"))
                return timeMembers;
        else if (((Member)member).hierarchy.getDimension().getName().equals("Measures"))
                return measuresMembers;
        else if (((Member)member).hierarchy.getDimension().getName().equals("Product"))
                return productMembers;
        else if (((Member)member).hierarchy.getDimension().getName().equals("Region"))
                return regionMembers;
        else if (((Member)member).hierarchy.getDimension().getName().equals("Store ID"))
                return storeMembers;
        throw new NotFoundException( -22500,
            new String[]{ member.getName() } );
    }
    
    
    /**
    * Returns an array of all the properties defined for the specified member.
    * @param member IMember to search for properties.
    * @return Array of IProperty objects.
    */
    public IProperty[] getPropertiesOfMember( IMember member )
        throws NotFoundException, BadConnectionException {
        // Canned members carry no properties. A new empty array is returned each time, never null.
        return new IProperty[0];
    }
    
    /**
    * Returns the cube object the specified object belongs to.
    * @param member IMember object to search.
    * @return ICube object cube belongs to.
    */
    public ICube getCubeOfMember( IMember member ) throws NotFoundException  {
        // This resolves through the member's hierarchy and then its dimension. It fails with the
        // same NotFoundException as getHierarchyOfMember when the hierarchy is null.
        return getDimensionOfMember(member).getCube();
    }
    
    /**
    * Returns the dimension object the specified object belongs to.
    * @param member IMember object to search.
    * @return IDimension object member belongs to.
    */
    public IDimension getDimensionOfMember( IMember member )
        throws NotFoundException {
        return  getHierarchyOfMember(member).getDimension();
    }
    
    /**
    * Returns the hierarchy object the specified object belongs to.
    * @param member IMember object to search.
    * @return IHierarchy object member belongs to.
    */
    public IHierarchy getHierarchyOfMember( IMember member )
        throws NotFoundException {
        // This reads the field directly, so it needs the concrete Member class, just like the
        // navigation methods above.
        IHierarchy h = ((Member)member).hierarchy;
        if (h == null)
            throw new NotFoundException( -22515, new String[]{member.getName()} );
        return h;
    }
    
}

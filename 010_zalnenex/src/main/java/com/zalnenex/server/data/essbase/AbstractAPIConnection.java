package com.zalnenex.server.data.essbase;

import com.zalnenex.internal.data.IMDBOptions;
import com.zalnenex.server.data.Hierarchy;
import com.zalnenex.server.data.IDimension;
import com.zalnenex.server.data.IHierarchy;
import com.zalnenex.server.data.IMember;
import com.zalnenex.server.data.ISchema;
import com.zalnenex.util.BadConnectionException;
import com.zalnenex.util.DataException;
import com.zalnenex.util.NotFoundException;

import java.util.Date;
import java.util.Vector;

/**
 * Base for a back-end API connection: caches one outline and remembers the last resolved alias
 * table so lookups reuse its index. Member queries are synchronized because they share that cached
 * index.
 */
public abstract class AbstractAPIConnection {


    protected ConnectionParams connectionParams;
    protected EssbaseOutline outline;
    /**
     * Paired with lastTableIndex: the index is valid only for the table name stored here. Null
     * until the first resolution, with index 0 used meanwhile.
     */
    protected String lastAliasTable = null;
    protected int lastTableIndex = 0;

    /**
     * Looks up the alias table index only when the name differs from the last one. The test
     * compares references, not contents, so an equal string in a new object triggers a fresh
     * lookup, which gives the same result and is harmless.
     */
    protected void resolveAliasTable(String aliasTableName, EssbaseOutline outline) {
        if (lastAliasTable != aliasTableName) {
            lastTableIndex = outline.findAliasTableIndex(aliasTableName);
            lastAliasTable = aliasTableName;
        }
    }

    /**
     * Populates the vector with IMembers from the specified entry, if the
     * entry's generation matches.  This function recurses until all members
     * at the specified generation are in the vector.
     *
     * @param vec  the vector to use to accumulate members
     * @param me   the entry to match against
     * @param gen  the generation to match
     */
    protected void doGetMembersForGeneration(Vector vec, OutlineEntry me, boolean useAliases, int gen, IHierarchy top) {
        // Depth-first walk that adds every entry whose generation equals gen, in outline order.
        // The walk stops at a match, so descendants of a matching entry are never visited. A gen
        // deeper than any leaf adds nothing.
        int i, count;

        if (me.getGeneration() == gen) {
            // We have a match.  Add it to the list.
            vec.add(me.toIMember(useAliases, lastTableIndex, top));
        }
        else {
            // Look deeper in the outline.
            count = me.getChildCount();
            // Only the first getChildCount() entries of the children array are visited, so that
            // count must not exceed the array length.
            OutlineEntry[] children = me.getChildren();
            for (i = 0; i < count; ++i) {
                doGetMembersForGeneration(vec, children[i], useAliases, gen, top);
            }
        }
    }

    /**
     * Generates and returns an array of IMember objects from the supplied
     * OutlineEntry object's children.
     *
     * @param  useAliases  should the aliasForDisplay property be populated?
     * @param  outline     the outline used to generate the IMembers
     * @param  root        the OutlineEntry to derive the children from
     * @param  toExclude   an OutlineEntry object to exclude from the array, or null for all children
     *
     * @returns the array of IMember Objects
     */
    protected IMember[] doGetChildrenOfMember(boolean useAliases, EssbaseOutline outline, OutlineEntry root, OutlineEntry toExclude) {
        // Builds the result array from the children of root, skipping toExclude. Children are
        // compared by reference, so toExclude must be the same OutlineEntry object held in root's
        // children.
        int exclude;
        IMember[] retval;
        OutlineEntry[] children;
        // The hierarchy is taken from root rather than from each child, so every returned member
        // shares the one hierarchy object.
        Hierarchy top = outline.getHierarchy(root, useAliases, lastTableIndex);
        int count = root.getChildCount();
        int index;

        // First, get the list of children from the entry.
        children = root.getChildren();

        // Now prepare the return value.  If we don't exclude anything,
        // the output array is identical to the input.  If we do,
        // it's different.
        exclude = count;
        if (toExclude != null) {
            // One slot is reserved for exclusion on the assumption that toExclude really is a
            // child of root. For example, 4 children with an excluded sibling give an array of 3,
            // and the loop fills positions 0 to 2.
            --exclude;
        }
        retval = new IMember[exclude];

        // Now, go through the list of children, and install them
        // into the output array.
        exclude = 0;
        // exclude now serves as the write position into retval, separate from the read index.
        for (index = 0; index < count; ++index) {
            OutlineEntry item = children[index];
            if (item != toExclude) {
                // Okay, the item is good.
                retval[exclude++] = item.toIMember(useAliases, lastTableIndex, top);
            }
        }

        return (retval);
    }


    // // Checks whether the connection is active, without an API call.
    // // Throws BadConnectionException if it is not.

    abstract void checkConnection() throws BadConnectionException;


    /**
     * Return a cached outline object for this connection.  If necessary,
     * this will fetch the outline from the back end, then cache it.  The
     * caching algorithm is simplistic -- I only hold one outline at a time,
     * and am not going to worry about multiple instances.
     *
     * @returns either the cached outline, or a fresh outline from the engine
     */
    public EssbaseOutline getOutline()  throws BadConnectionException {
        // The live connection is checked even when a cached outline exists, so a closed connection
        // fails here rather than returning stale data.
        checkConnection();
        if (outline == null) {
            try {
                // The outline is fetched once and reused until checkOutline clears it. Any
                // DataException from the fetch is rethrown as BadConnectionException, so callers
                // see only a connection failure.
                outline = EssbaseOutline.lookupOutline(this);
            } catch (DataException ex) {
            
                // Darn.  This shouldn't be happening.  Okay, if I can't get
                // the outline for some reason, I can't connect.  Which is
                // another way of saying that I can't help you ...

                throw new BadConnectionException(ex);
            } // end of try-catch
        } // end of if ()
        return (outline);
    }

    /**
     * This is a simple internal method.  It's going to be used when operations
     * that might technically update the outline are performed.
     */
    protected void checkOutline() throws BadConnectionException {
        // Dropping the cache and fetching again right away means an outline change surfaces now,
        // not on the next lookup.
        checkConnection();
        outline = null;
        getOutline();
    }


    // //////////////////////////////////////////////////////////////
    //
    // This block for utility functions
    //
    // //////////////////////////////////////////////////////////////

    /**
     * Computes the report spec string given the reportSQL and flags
     * information.
     */
    protected static String prepareReportSpec(String reportSQL, IMDBOptions dbOptions) {
        // The report spec is assembled as formatting commands in braces, then QUOTEMBRNAMES, then
        // the caller's report. It ends with "!" if the report has none.
        StringBuffer spec = new StringBuffer();
        spec.append("<SINGLECOLUMN");

        // Set up basic formatting information

        spec.append(" {BLOCKHEADERS");
        spec.append(" DECIMAL 8");
        spec.append(" ROWREPEAT");
        spec.append(" TABDELIMIT");
        spec.append(" INDENTGEN 0");

        // Either missing-suppression option gives the same SUPMISSINGROWS command.
        if (dbOptions.getSuppressMissingRows() || dbOptions.getSuppressMissing()) {
          spec.append(" SUPMISSINGROWS");
        }
        if (dbOptions.getSupressZeroRows()) {
          spec.append(" SUPZEROROWS");
        }
        spec.append("}");

        // Now, turn on member name quoting, and specify the report.
        spec.append("<QUOTEMBRNAMES ");
        // Single-quoted member names are rewritten to double quotes first, so they match the
        // QUOTEMBRNAMES quoting style.
        reportSQL = fixupQuotes (reportSQL);
        spec.append(reportSQL);
        // Any "!" anywhere in the text counts as already terminated, including one inside a quoted
        // member name.
        if (reportSQL.indexOf('!') == -1) {
          spec.append(" !");
        } // end of if ()

        return spec.toString();
    }

    /**
     * Convert any single quoting into double quoted members in the report
     * spec.  The restrictions are that each member must be a pair, and
     * double quotes cannot be mixed with single quotes.
     *
     * @param reportSpec the original report specification
     * @returns the modified report specification, or the original
     */
    private static String fixupQuotes (String reportSpec) {
        // state records the open quote: ' ' outside quotes, '\'' inside a single-quoted run, and
        // '"' inside a double-quoted run. A single quote inside a double-quoted run is copied
        // unchanged.
        char state = ' ';
        int start = reportSpec.indexOf('\'');
        int end;
        StringBuffer result;
        if (start == -1) {
          return (reportSpec);
        } // end of if ()

        // The text before the first single quote is copied as is, and scanning starts at that
        // quote.
        result = new StringBuffer(reportSpec.substring(0, start));
        end = reportSpec.length();
        while (start < end) {
          char item = reportSpec.charAt(start++);
          if (item == '\'') {
            if (state == '\'') {
              state = ' ';
              item = '"';
            } // end of if ()
            else if (state ==  ' ') {
              item = '"';
              state = '\'';
            } // end of if ()
          } // end of if ()
          else if (item == '"') {
            // A double quote inside a single-quoted run mixes the two styles, so the original spec
            // is returned unchanged.
            if (state == '\'') {
              // We have a problem.  Bail out before mangling the spec ...
              return (reportSpec);
            } // end of if ()
            else if (state == '"') {
              state = ' ';
            }
            else {
              state = '"';
            } // end of if-else ()
          } // end of if-else ()
          result.append(item);
        } // end of while ()

        // Completely mangled.  We can't fix at this point
        if (state != ' ') {
          // A quote left open at the end means the pairs are unbalanced, so the original is
          // returned instead of a half-converted spec. For example, "a 'b" comes back unchanged.
          return (reportSpec);
        } // end of if ()

        // Okay, give it a whirl
        return (result.toString());
    }

    // //////////////////////////////////////////////////////////////
    //
    // This is some basic information
    //
    // //////////////////////////////////////////////////////////////

    public String getServer() {
        return (connectionParams.getOlapHost());
    }

    public String getDatabase() {
        return (connectionParams.getDB());
    }

    public String getApplication() {
        return (connectionParams.getApplication());
    }

    // //////////////////////////////////////////////////////////////
    //
    // This group of methods is implemented by each subclass
    //
    // //////////////////////////////////////////////////////////////

    /**
     * Checks to see if this connection has not been closed.
     */
    abstract public boolean isConnected();


    /**
     * Opens this Essbase Connection.
     */
    abstract public void open() throws BadConnectionException;


    /**
     * Closes this Essbase Connection.  After this function is called, this
     * connection can no longer be used.
     */
    abstract public void close();

    /**
     * Executes the report spec in the supplied String and returns a GridResult
     * object.
     *
     * @param  reportSQL    a string containing the report spec to execute
     *
     * @returns a GridResult object  not yet parsed
     *
     * @throws DataException  on error from API call
     * @throws BadConnectionException if connection has been closed
     */

    abstract public GridResult executeReportSpec(String reportSQL, IMDBOptions dbOptions) throws DataException, BadConnectionException ;


    /**
     * Executes a triggering grid and returns a GridResult object
     * representing the resulting grid.
     *
     * @param  dbOptions  options to apply to the final result
     *
     * @returns a resulting GridResult object
     *
     * @throws BadConnectionException if connection has been closed
     * @throws DataException  on error from API call
     */
    abstract public GridResult executeTemplateQuery(Grid grid, IMDBOptions dbOptions) throws BadConnectionException, DataException;

    /**
     * Gets the available drillthrough report names for the specified Grid cell.
     */
    abstract public String[] getDrillThroughReportNames(Grid grid) throws BadConnectionException, DataException;

    /**
     * Gets the results of the drill-through for the selected report and
     * Grid cell.
     */
    abstract public Object getDrillThroughReport(String reportName, Grid grid) throws BadConnectionException, DataException;

    /**
     * Gets the outline modification time.
     *
     * @returns Date object that represents outline modification time
     * @throws BadConnectionException  if the connection has been terminated
     */
    abstract public Date getOutlineModTime()  throws BadConnectionException,DataException;

    /**
     * Reads the outline grid.
     *
     * @returns the Outline grid
     * @throws BadConnectionException  if the connection has been terminated
     */
    abstract public EssbaseOutline readOutline()  throws BadConnectionException, DataException;

    /**
     * Locks the section of the cube which will be changed, using the supplied
     * schema.
     *
     * @param items  schema which contains information about the cells to
     * be locked
     *
     * @throws BadConnectionException  if the connection is no longer valid
     * @throws DataException           on error from API call
     */
    abstract public void lockDataSet(ISchema items)  throws BadConnectionException, DataException;

    /**
     * Commits the specified items to the data base.
     *
     * @param items  the schema describing the cells
     * @param data   the data to commit
     *
     * @throws BadConnectionException  if the connection is no longer valid
     * @throws DataException           on error from API call
     */
    abstract public void commitData(ISchema items, Object[] data)  throws BadConnectionException, DataException;

    /**
     * Unlocks the data zone which is locked from calling "lockDataSet".
     */
    abstract public void unlockAll()  throws BadConnectionException, DataException;

    /**
     * Executes a database calculation command, like "AGG Time".
     */
    abstract public void executeDBCalcCommand(String cmd)  throws BadConnectionException, DataException;

    abstract public void executeNamedDBCalcScript(String calcName, String app, String db)  throws BadConnectionException,DataException;
    abstract public void getNamedDBCalcScriptContents(String calcName, String app, String db, String fileName)  throws BadConnectionException,DataException;

    abstract public String getDBVersion() throws BadConnectionException;



    /**
     * The alias table is resolved before toIMember so lastTableIndex matches aliasTable. A
     * lookupEntry failure happens first and leaves the cached table unchanged.
     */
    public synchronized IMember resolveMember(boolean useAliases, String aliasTable, String memberName) throws NotFoundException, BadConnectionException {
       EssbaseOutline outline = getOutline();
       OutlineEntry entry = outline.lookupEntry(memberName);

       if (useAliases) {
          resolveAliasTable (aliasTable, outline);
       }

       return (entry.toIMember(useAliases, lastTableIndex, outline.getHierarchy(entry, useAliases, lastTableIndex)));
    } // end of resolveMember ()

    public synchronized IDimension[] getDimensions(boolean useAliases, String aliasTable) throws BadConnectionException, NotFoundException {
       int index;
       EssbaseOutline outline = getOutline();
       // The array size comes from the outline's dimension count, and each slot is filled from the
       // matching hierarchy. getHierarchies must return at least that many entries.
       IDimension[] dims = new IDimension[outline.getNumDimensions()];
       IHierarchy[] hiers;

       if (useAliases) {
          resolveAliasTable (aliasTable, outline);
       } // end of if ()
       hiers = outline.getHierarchies(useAliases, lastTableIndex);

       for (index = 0; index < dims.length; ++index) {
          dims[index] = hiers[index].getDimension();
       } // end of for ()
       return (dims);
    } // end of getDimensions ()

    public synchronized int getGenerationCount(String memberName) throws BadConnectionException, NotFoundException {
       OutlineEntry me;

       // Check to make sure we know if the connection is open or not
       checkConnection();

       me = getOutline().lookupEntry(memberName);
       return (me.getDimension().getGenerationCount());
    } // end of getGenerationCount ()

    public synchronized IMember[] getMembersForGeneration(boolean useAliases, String aliasTable, String dimName, int gen) throws BadConnectionException, NotFoundException {
       Vector vec = new Vector();
       OutlineEntry root;

       // Check to make sure we know if the connection is open or not
       checkConnection();

       // Try to find the indicated dimension
       EssbaseOutline outline = getOutline();
       OutlineDimension dim = outline.lookupDimension(dimName);
       if (useAliases) {
          resolveAliasTable (aliasTable, outline);
       }
       Hierarchy top = outline.getHierarchy(dim.getRoot(), useAliases, lastTableIndex);
       root = dim.getRoot();

       doGetMembersForGeneration (vec, root, useAliases, gen, top);
       // An empty match, for example gen 0 or a generation past the deepest leaf, is reported as
       // NotFoundException rather than an empty array.
       if (vec.size() == 0) {
          // No match!
          throw (new NotFoundException(-6020));
       } // end of if ()

       // Now, copy the items into a return value.
       IMember[] retval = new IMember[vec.size()];
       vec.toArray(retval);
       return (retval);
    } // end of getMembersForGeneration ()

    public synchronized IMember getParentOfMember(boolean useAliases, String aliasTable, String memberName) throws BadConnectionException, NotFoundException {
       OutlineEntry me;

       // Check to make sure we know if the connection is open or not
       checkConnection();

       EssbaseOutline outline = getOutline();
       OutlineEntry entry = outline.lookupEntry(memberName);

       me = entry.getParent();
       if (useAliases) {
          resolveAliasTable (aliasTable, outline);
       }

       // A dimension root has no parent, so null is returned instead of a member.
       if (me == null) {
          return (null);
       }
       else {
          return (me.toIMember(useAliases, lastTableIndex, outline.getHierarchy(me, useAliases, lastTableIndex)));
       } // end of if-else ()
    } // end of getParentOfMember ()

    public synchronized IMember[] getChildrenOfMember(boolean useAliases, String aliasTable, String memberName) throws BadConnectionException, NotFoundException {
       // Check to make sure we know if the connection is open or not
       checkConnection();

       EssbaseOutline outline = getOutline();
       OutlineEntry entry = outline.lookupEntry(memberName);

       if (useAliases) {
          resolveAliasTable (aliasTable, outline);
       }
       return (doGetChildrenOfMember(useAliases, outline, entry, null));
    } // end of getChildrenOfMember ()

    public synchronized IMember[] getSiblingsOfMember(boolean useAliases, String aliasTable, String memberName) throws BadConnectionException, NotFoundException {
       OutlineEntry parent;

       // Check to make sure we know if the connection is open or not
       checkConnection();

       EssbaseOutline outline = getOutline();
       OutlineEntry entry = outline.lookupEntry(memberName);

       parent = entry.getParent();
       if (useAliases) {
          resolveAliasTable (aliasTable, outline);
       }

       // A root has no parent and therefore no siblings, so an empty array is returned. Otherwise
       // entry is excluded by reference from its parent's children.
       if (parent == null) {
          return (new IMember[0]);
       }
       else {
          return (doGetChildrenOfMember(useAliases, outline, parent, entry));
       } // end of if-else ()
    } // end of getSiblingsOfMember ()

    public synchronized IDimension getDimensionOfMember(boolean useAliases, String aliasTable, String memberName) throws NotFoundException, BadConnectionException {
       // Check to make sure we know if the connection is open or not
       checkConnection();

       EssbaseOutline outline = getOutline();
       OutlineEntry entry = outline.lookupEntry(memberName);
       if (useAliases) {
          resolveAliasTable (aliasTable, outline);
       }

       return (outline.getHierarchy(entry, useAliases, lastTableIndex).getDimension());
    } // end of getDimensionOfMember ()

    public synchronized int getChildCount(String memberName) throws BadConnectionException, NotFoundException {
       // Check to make sure we know if the connection is open or not
       checkConnection();

       return (getOutline().lookupEntry(memberName).getChildCount());
    } // end of getChildCount ()

}

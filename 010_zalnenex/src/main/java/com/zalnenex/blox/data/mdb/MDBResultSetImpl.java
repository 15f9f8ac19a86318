package com.zalnenex.blox.data.mdb;

import com.zalnenex.internal.data.peer.DataPeer;
import com.zalnenex.server.data.ICube;
import com.zalnenex.server.data.ISchema;

import java.util.ArrayList;
import java.util.List;

/**
 * Implementation of MDBResultSet.
 */
public class MDBResultSetImpl implements MDBResultSet {

    private DataPeer peer;
    /**
     * The schema is fixed at construction; its axis count sets both the slicer index and the size
     * of the axis cache.
     */
    private ISchema schema;
    private Axis[] axes;
    private Cells cells;
    private String errorTopic;
    private String bloxName;
    

    /**
     * Construct a result set implementation
     */
    public MDBResultSetImpl(DataPeer peer, String errorTopic, String bloxName, int type) {
        this.peer = peer;
        this.errorTopic = errorTopic;
        this.bloxName = bloxName;

        // Type 1 selects the base result set, anything else the raw result set
        switch (type) {
        // A type of 1 reads the schema of the base result set; every other value reads the raw
        // result set.
        case 1:
            schema = peer.getRawResultSet().getBaseResultSet().getSchema();
            break;
        default:
            schema = peer.getRawResultSet().getSchema();
        } 
        
        // One extra slot holds the slicer axis, which always comes after the regular axes.
        axes = new Axis[schema.getAxisCount() + 1];
    } // end constructor


    /**
     * Get the axis index corresponding to the slicer axis.
     */
    public int getSlicerAxisIndex () {
        return schema.getAxisCount();
    } // end getSlicerAxisIndex()

    
    /**
     * Get the axis count, excluding the slicer axis.
     */
    public int getAxisCount () {
        return schema.getAxisCount();
    } // end getAxisCount()


    /**
     * Get the axis specified by the name.
     * Valid names are "rows", "columns", "pages", "chapters", "sections", "slicer"
     */
    public Axis getAxis (String name) {
        if (name.equals("rows")) {
            // Rows map to axis 1 only if a second regular axis exists and is described.
            if (getSlicerAxisIndex() != 1 && schema.getAxisCount() >= 2) {
                if (schema.getAxisDescription(1) != null) {
                    return getAxis (1);
                }
            }
            return null;
        } else if (name.equals("columns")) {
            // With no regular axes the slicer sits at index 0, so there are no columns.
            if (getSlicerAxisIndex() != 0) {
                if (schema.getAxisDescription(0) != null) {
                    return getAxis (0); 
                }
            }
            return null;
        } else if (name.equals("pages")) {
            // When index 1 is the slicer, pages fall back to getAxis(1), which then returns the
            // slicer axis.
            if (getSlicerAxisIndex() != 1 && schema.getAxisCount() >= 2) {
                return getAxis (2);  
            }
            return getAxis (1);
        } else if (name.equals("chapters")) {
            return getAxis (3);
        } else if (name.equals("sections")) {
            return getAxis (4);
        } else if (name.equals("slicer")) {
            return getAxis (getSlicerAxisIndex());
        }
        return null;
    } // end getAxis()

    
    /**
     * Get the axis specified by the index. Including the slicer axis. 
     * If the specified axis does not exist, return null.  
     */
    public Axis getAxis (int index) {
        // Valid indexes run from 0 through the slicer index, inclusive; anything outside that
        // range gives null.
        if (index < 0 || index > getSlicerAxisIndex()){
            return null;
        }
        if (axes[index] == null) {
            if (index == getSlicerAxisIndex()) {
                axes[index] = new AxisImpl(schema.getSlicerAxis(), index, this);
            } else {
                axes[index] = new AxisImpl(schema.getAxisDescription(index), index, this);
            }
        }
        return axes[index];
    } // end getAxis()


    /**
     * Get all the axes, including the slicer axis specified. 
     */
    public Axis [] getAxes() {
        // Fills every empty slot so the returned array is complete; the caller gets the internal
        // array itself.
        for (int i = 0, size = axes.length; i < size; i ++) {
            if (axes[i] == null) {
                getAxis (i);
            }
        }
        return axes;
    } // end getAxes()


    /**
     * Get all the cells objects. 
     */
    public Cells getCells () {
        if (cells == null) {
            cells = new CellsImpl(peer.getRawResultSet(), this);
        }
        return cells;
    } // end getCells()

    
    /**
     * Get all the cubes.  
     */
    public Cube [] getCubes () {
    	Cube[] bloxCubes = null;
    	if (peer != null) {
	    	ICube[] cubes = peer.getRawResultSet().getSourceCubes();
	    	if (cubes != null) {
		    	bloxCubes = new Cube[cubes.length];
		    	// One shared meta data object serves all cubes of this call, but a new one is made
		    	// on each call, so nothing is cached between calls.
		    	MDBMetaDataImpl metaData = new MDBMetaDataImpl(peer, errorTopic, bloxName);
		        for (int i = 0; i < cubes.length; i++) {
		        	bloxCubes[i] = new CubeImpl(cubes[i], metaData);
		        }
	    	}
    	}
        return bloxCubes;
    } // end getCubes()

    
    /**
     * Resolve all the store members given its unique name.
     */
    public TupleMember [] resolveTupleMember (String uniqueName, boolean collectAll) {
        if (collectAll) {
            List list = new ArrayList();
            // The loop bound includes the slicer axis, so slicer members are searched too.
            for (int i = 0; i <= getAxisCount(); i ++) {
                Axis axis = getAxis (i);
                for (int j = 0; j < axis.getTupleCount(); j ++) {
                    Tuple tuple = axis.getTuple (j);
                    for (int k = 0; k < tuple.getMemberCount(); k ++) {
                        TupleMember member = tuple.getMember (k);
                        if (member.getUniqueName().equals(uniqueName)) {
                            list.add (member);
                        }
                    }
                }
            }
            // Finding nothing returns null, never an empty array.
            if (list.size() == 0) {
                return null; 
            }

            TupleMember [] members = new TupleMember[list.size()];
            list.toArray (members);
            return members;
            
        } else {
            // Without collectAll, the first match in axis, tuple, member order is returned alone.
            for (int i = 0; i <= getAxisCount(); i ++) {
                Axis axis = getAxis (i);
                for (int j = 0; j < axis.getTupleCount(); j ++) {
                    Tuple tuple = axis.getTuple (j);
                    for (int k = 0; k < tuple.getMemberCount(); k ++) {
                        TupleMember member = tuple.getMember (k);
                        if (member.getUniqueName().equals(uniqueName)) {
                            return new TupleMember[] {member};
                        }
                    }
                }
            }
        }
        return null;
    } // end resolveTupleMember()

    
    /**
     * Resolve a axis dimension .
     */
    public AxisDimension resolveAxisDimension (String dimensionName) {
        // Axes are searched in index order with the slicer last, and the first display-name or
        // unique-name match wins.
        for (int i = 0; i <= getAxisCount(); i ++) {
            Axis axis = getAxis (i);
            for (int j = 0; j < axis.getDimensionCount(); j ++) {
                AxisDimension dim = axis.getDimension (j);
                if (dim.getDisplayName().equals(dimensionName) ||
                    dim.getUniqueName().equals(dimensionName)) {
                    return dim;
                }
            }
        }
        return null;
    } // end resolveAxisDimension()


    /**
     * Get the data peer used by this result set.
     */
    DataPeer getDataPeer () {
        return this.peer;
    } // end getDataPeer()



} // end class MDBResultSetImpl

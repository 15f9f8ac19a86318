package com.zalnenex.server.data.essbase;

import com.zalnenex.server.Constants;
import com.zalnenex.server.data.Cube;
import com.zalnenex.server.data.IDimension;
import com.zalnenex.server.data.IMDMetaData;
import com.zalnenex.server.data.IMember;
import com.zalnenex.server.data.ISchema;
import com.zalnenex.server.data.ISchemaAxis;
import com.zalnenex.server.data.ISlicerAxis;
import com.zalnenex.server.data.SlicerAxis;
import com.zalnenex.server.data.Tuple;
import com.zalnenex.util.DataException;

import java.util.Vector;

/**
 * Holds a two-dimensional result grid with its schema. cubeSize records the number of rows and the
 * length of the first row.
 */
class EssbaseRawData {
	private ISchema schema = null;
	private Object[] data = null;
	private int[] cubeSize = null;

	EssbaseRawData(ISchema sche, Object[][] row) {
		this.schema = sche;
		this.data = row;
		cubeSize = new int[2];
		cubeSize[0] = row.length;
		// This reads the first row, so a grid with no rows throws here. The cube size assumes
		// every row is as long as the first one.
		cubeSize[1] = row[0].length;
		this.cubeSize = cubeSize;
	}

	/**
	 * Returns Schema for the result.
	 */
	public ISchema getSchema() {
		return schema;
	}

	/**
	 * Returns the size of the result cube. That gives information needed to map
	 * the result to the returned array of getAllValues()
	 */
	public int[] getResultCubeSize() {
		return cubeSize;
	}

	/**
	 * Returns result data as Array
	 */
	public Object[] getAllValues() {
		return data;
	}
	/**
	 * The new slicer keeps the existing slicer dimensions and members, then appends each type 6
	 * dimension that appears on no axis or slicer. For each such dimension it also adds the
	 * members of the first generation of its first hierarchy. Every member goes into one tuple.
	 */
	protected void recomputeSlicer(IMDMetaData mdmd) throws DataException {
		// Recompute the slicer axis based on any dimension which isn't mapped:
		// - dimensions on the row, column or slicer axis are left as they are
		// and the existing slicer members are kept
		// - an unmapped dimension is added to the slicer together with the
		// members of its first generation
		try {
			Vector unmappedDims = new Vector();
			Vector dims = new Vector();
			Vector newSlicerDims = new Vector();
			Vector newSlicerElements = new Vector();
			// get cube from mdmd, then dims from cube
			IDimension[] unfilteredDims = mdmd.getDimensions(new Cube(
					Constants.CUBE1));
			// With no cube dimensions or no schema, the existing slicer is left unchanged.
			if (unfilteredDims == null) {
				return;
			}
			// Retrieve schema object
			ISchema zschema = getSchema();
			if (zschema == null) {
				return;
			}
			// Store all dims that are in rows and columns
			ISchemaAxis axes[] = zschema.getAxisDescriptions();
			if (axes != null) {
				for (int i = 0; i < axes.length; i++) {
					if (axes[i] != null) {
						IDimension dd[] = axes[i].getDimensions();
						for (int j = 0; j < dd.length; j++) {
							dims.addElement(dd[j]);
						}
					}
				}
			}
			// Store all dims that are in slicer
			ISlicerAxis slicerAxis = zschema.getSlicerAxis();
			if (slicerAxis != null) {
				IDimension slicerDims[] = slicerAxis.getDimensions();
				if (slicerDims != null) {
					// Add all slicer dims to the collections of known dims
					for (int i = 0; i < slicerDims.length; i++) {
						dims.addElement(slicerDims[i]);
					}
					// Store all slicer dims in a vector
					for (int i = 0; i < slicerDims.length; i++) {
						newSlicerDims.addElement(slicerDims[i]);
					}
					// Go through all slicer tuples and store all members in a
					// vector
					for (int i = 0; i < slicerAxis.getTupleCount(); i++) {
						IMember[] members = slicerAxis.getTuple(i)
								.getMembersNoCopy();
						for (int j = 0; j < members.length; j++) {
							newSlicerElements.addElement(members[j]);
						}
					}
				}
			}
			// For all unfiltered attribute dims, check if they are in the
			// collections of mapped dims.
			// If they aren't, they belong to the slicer.
			for (int i = 0; i < unfilteredDims.length; i++) {
				IDimension dim = unfilteredDims[i];
				if (dim.getType() != IDimension.ATTR_DIMENSION) {
					continue;
				}
				boolean isMapped = false;
				// Dimensions are matched by unique name, not by object identity.
				for (int j = 0; j < dims.size(); j++) {
					// If it is mapped, continue to next unfiltered dim
					if (((IDimension) dims.elementAt(j)).getUniqueName()
							.equals(dim.getUniqueName())) {
						isMapped = true;
						break;
					}
				}
				if (!isMapped) {
					unmappedDims.addElement(dim);
				}
			}
			for (int i = 0; i < unmappedDims.size(); i++) {
				newSlicerDims.addElement(unmappedDims.elementAt(i));
			}
			// Add the first generation members of all unmapped dimensions to
			// the new slicer elements
			for (int i = 0; i < unmappedDims.size(); i++) {
				// This assumes each unmapped dimension has at least one hierarchy and one
				// generation. An empty array throws here and is rethrown as a DataException.
				IMember members[] = mdmd.getMembers(mdmd.getGenerations(mdmd
						.getHierarchies((IDimension) unmappedDims.elementAt(i))[0])[0]);
				for (int j = 0; j < members.length; j++) {
					newSlicerElements.addElement(members[j]);
				}
			}
			// Copy new slicer elements into a collection array
			IMember[] newSlicerElementsArray = new IMember[newSlicerElements
					.size()];
			for (int i = 0; i < newSlicerElements.size(); i++) {
				newSlicerElementsArray[i] = (IMember) newSlicerElements
						.elementAt(i);
			}
			// Copy new slicer dims into a collection array
			IDimension[] newSlicerDimsArray = new IDimension[newSlicerDims
					.size()];
			for (int i = 0; i < newSlicerDims.size(); i++) {
				newSlicerDimsArray[i] = (IDimension) newSlicerDims.elementAt(i);
			}
			// Create tuple using all slicer elements
			Tuple tuple = new Tuple(newSlicerElementsArray);
			// Create new slicer using all slicer dims and the slicer tuple
			SlicerAxis slicer = new SlicerAxis(tuple, newSlicerDimsArray);
			// Set the old schema's slicer property to the new slicer
			getSchema().setSlicerAxis(slicer);
		} catch (Exception ex) {
			// Every failure, including a runtime exception, is wrapped in DataException. In that
			// case the schema's slicer is never replaced, because it is set only as the last step.
			throw new DataException(ex);
		}

	}
	/**
	 * Sets the schema property.
	 * 
	 * @param schema
	 *            this.schema is assigned this value
	 */
	public void setSchema(ISchema schema) {
		this.schema = schema;
	}

	/**
	 * Sets the data property.
	 * 
	 * @param data
	 *            this.data is assigned this value
	 */
	public void setData(Object[] data) {
		this.data = data;
	}

	/**
	 * Sets the cubeSize property.
	 * 
	 * @param cubeSize
	 *            this.cubeSize is assigned this value
	 */
	public void setCubeSize(int[] cubeSize) {
		this.cubeSize = cubeSize;
	}
}

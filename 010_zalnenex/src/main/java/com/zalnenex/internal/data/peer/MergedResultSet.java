/*
 * Presents a result set in which a run of adjacent nested dimensions on an axis is collapsed into
 * one synthetic dimension, whose member names join the run's member display names with spaces and
 * then apply text replacements. A spec string given to setMergedHeaders is parsed into
 * MergedHeader objects. buildMergedSchema matches each header to consecutive dimensions of the
 * inherited schema, builds a replacement Schema and fills per-axis index tables that link merged
 * positions to raw ones. Operations that take a dimension index translate it through these tables,
 * delegate to CalculatedResultSet, then call mergeHeaders so the merged view follows the changed
 * raw schema.
 */
package com.zalnenex.internal.data.peer;

import com.zalnenex.internal.data.IMDBOptions;
import com.zalnenex.internal.data.MergedHeaderInfo;
import com.zalnenex.internal.util.BloxUtils;
import com.zalnenex.server.data.Dimension;
import com.zalnenex.server.data.IDataSort;
import com.zalnenex.server.data.IDimension;
import com.zalnenex.server.data.IMDMetaData;
import com.zalnenex.server.data.IMember;
import com.zalnenex.server.data.IResultSet;
import com.zalnenex.server.data.ISchema;
import com.zalnenex.server.data.ISchemaAxis;
import com.zalnenex.server.data.ITuple;
import com.zalnenex.server.data.Member;
import com.zalnenex.server.data.Schema;
import com.zalnenex.server.data.SchemaAxis;
import com.zalnenex.server.data.Tuple;
import com.zalnenex.util.BadConnectionException;
import com.zalnenex.util.DataException;
import com.zalnenex.util.NotSupportedException;

import java.util.Locale;
import java.util.Vector;

public class MergedResultSet extends CalculatedResultSet {
	/**
	 * Parsed header specs in spec order; null when merging is off. At most one header is applied
	 * per axis: the first one that matches in buildMergedSchema.
	 */
	private MergedHeader[] mergedHeaders;
	/**
	 * The merged view. While null, most overrides pass their arguments straight to the superclass.
	 */
	private Schema mergedSchema = null;
	/**
	 * Per axis, maps a merged position to a raw position. For the merged column it points at the
	 * drill dimension; for later columns it is shifted by the number of spec names minus one.
	 */
	private int[][] mapping;
	/**
	 * Per axis, maps a merged position to the first raw dimension it covers. It differs from
	 * mapping only at a merged column, where it gives the group's first dimension.
	 */
	private int[][] mappingStart;
	/**
	 * Per axis, true only at the position of the synthetic merged dimension.
	 */
	private boolean[][] isMerged;
	/**
	 * Per axis, the index into mergedHeaders for a merged column, or -1 for a plain one.
	 */
	private int[][] mergedHeaderIndex;

	MergedResultSet(IResultSet parent, IMDMetaData mdMetaData, String dbType ) {
		super( parent, mdMetaData, dbType );
	}

	/**
	 * Only the view is dropped; the index tables keep their last values, and getSchema returns the
	 * raw schema until mergeHeaders runs again.
	 */
	void clearMergedSchema(){
		mergedSchema = null;
	}

	public ISchema getSchema() {
		if ( mergedSchema == null )
			return super.getSchema();
		return mergedSchema;
	}

	/**
	 * The raw schema, with merged dimensions still separate; getMergedHeaderInfo reads names from
	 * it.
	 */
	public ISchema getSuperSchema() {
		return super.getSchema();
	}

	/**
	 * When a merge is active, the merged position is translated to a raw one, the superclass
	 * applies the change, and the view is rebuilt because the raw axis may have changed. The
	 * nested-groups option is switched off only when the target is the merged column, and it is
	 * restored after the rebuild.
	 */
	public void keepOnly( int axis, int dimIndex, int dimCount )
			throws IndexOutOfBoundsException, BadConnectionException, DataException, NotSupportedException {
		if ( mergedSchema != null ) {
			int headerIndex = mergedHeaderIndex[axis][dimIndex];
			IMDBOptions options = getMDBOptions();
			boolean old = options.getPerformInAllNestedGroups();
			int newIndex;
			if ( headerIndex >= 0 ) {
				options.setPerformInAllNestedGroups( false );
				int nestCount= mergedHeaders[headerIndex].dimensionNames.length;
				int index = getMapping( axis, dimIndex );
				// For a merged column getMapping returns the group start plus drillDim, so the
				// drill offset cancels and newIndex is always the group's last raw dimension: a
				// group at 0 with 3 names and drill 1 gives 1 + 3 - 1 - 1 = 2.
				newIndex = index + nestCount - 1 - mergedHeaders[headerIndex].drillDim;
			}
			else
				newIndex = getMapping( axis, dimIndex );
			super.keepOnly( axis, newIndex, dimCount );
			mergeHeaders();
			options.setPerformInAllNestedGroups( old );
		}
		else
			super.keepOnly( axis, dimIndex, dimCount );
	}

	/**
	 * Array form: all entries are translated by getNewIndices, and the nested-groups option is off
	 * for the whole call whether or not any entry hits a merged column.
	 */
	public void keepOnly( int[] axis, int[] dimIndex, int[] dimCount )
			throws IndexOutOfBoundsException, BadConnectionException, DataException, NotSupportedException {
		if ( mergedSchema != null ) {
			IMDBOptions options = getMDBOptions();
			boolean old = options.getPerformInAllNestedGroups();
			options.setPerformInAllNestedGroups( false );
			int[] newAxis = new int[axis.length];
			int[] newDimIndex = new int[axis.length];
			int[] newDimCount = new int[axis.length];
			getNewIndices( axis, dimIndex, dimCount, newAxis, newDimIndex, newDimCount );
			super.keepOnly( newAxis, newDimIndex, newDimCount );
			options.setPerformInAllNestedGroups( old );
			mergeHeaders();
		}
		else
			super.keepOnly( axis, dimIndex, dimCount );
	}

	/**
	 * Fills the new* arrays, which must be at least axis.length long, using the same rule as the
	 * single-entry keepOnly; axis and count values are copied unchanged.
	 */
	private void getNewIndices(int[] axis, int[] dimIndex, int[] dimCount, int[] newAxis, int[] newDimIndex, int[] newDimCount) {
		for ( int i = 0; i < axis.length; i++ ) {
			int headerIndex = mergedHeaderIndex[axis[i]][dimIndex[i]];
			if ( headerIndex >= 0 ) {
				int nestCount = mergedHeaders[headerIndex].dimensionNames.length;
				int index = getMapping( axis[i], dimIndex[i] );
				newDimIndex[i] = index + nestCount - 1 - mergedHeaders[headerIndex].drillDim;
			}
			else
				newDimIndex[i] = getMapping( axis[i], dimIndex[i] );
			newAxis[i] = axis[i];
			newDimCount[i] = dimCount[i];
		}
	}

	/**
	 * Same translation and option handling as the single-entry keepOnly, delegating to the
	 * superclass removeOnly.
	 */
	public void removeOnly( int axis, int dimIndex, int dimCount )
			throws IndexOutOfBoundsException, BadConnectionException, DataException, NotSupportedException {
		if ( mergedSchema != null ) {
			int headerIndex = mergedHeaderIndex[axis][dimIndex];
			IMDBOptions options = getMDBOptions();
			boolean old = options.getPerformInAllNestedGroups();
			int newIndex;
			if ( headerIndex >= 0 ) {
				options.setPerformInAllNestedGroups( false );
				int nestCount= mergedHeaders[headerIndex].dimensionNames.length;
				int index = getMapping( axis, dimIndex );
				newIndex = index + nestCount - 1 - mergedHeaders[headerIndex].drillDim;
			}
			else
				newIndex = getMapping( axis, dimIndex );
			super.removeOnly( axis, newIndex, dimCount );
			mergeHeaders();
			options.setPerformInAllNestedGroups( old );
		}
		else
			super.removeOnly( axis, dimIndex, dimCount );
	}

	/**
	 * Array form, with the same translation as the array keepOnly.
	 */
	public void removeOnly( int[] axis, int[] dimIndex, int[] dimCount )
			throws IndexOutOfBoundsException, BadConnectionException, DataException, NotSupportedException {
		if ( mergedSchema != null ) {
			IMDBOptions options = getMDBOptions();
			boolean old = options.getPerformInAllNestedGroups();
			options.setPerformInAllNestedGroups( false );
			int[] newAxis = new int[axis.length];
			int[] newDimIndex = new int[axis.length];
			int[] newDimCount = new int[axis.length];
			getNewIndices( axis, dimIndex, dimCount, newAxis, newDimIndex, newDimCount );
			super.removeOnly( newAxis, newDimIndex, newDimCount );
			options.setPerformInAllNestedGroups( old );
			mergeHeaders();
		}
		else
			super.removeOnly( axis, dimIndex, dimCount );
	}

	/**
	 * For the merged column this is the drill dimension, not the group's first dimension.
	 */
	public int getRawDimensionIndex(int axis, int dimIndex) {
		if ( mergedSchema != null )
			return getMapping( axis, dimIndex );
		return dimIndex;
	}

	/**
	 * Axes outside the merged schema, including negative ones, fall back to the raw dimensions.
	 */
	public IDimension[] getDimensions( int axis ) {
		if ( mergedSchema == null || axis < 0 || axis >= mergedSchema.getAxisCount() )
			return super.getDimensions( axis );
		return mergedSchema.getAxisDescription( axis ).getDimensions();
	}

	/**
	 * Ignores the merge even when one is active.
	 */
	public IDimension[] getRawDimensions( int axis ) {
		return super.getDimensions( axis );
	}

	/**
	 * The position counts raw tuples; a merged axis has the same tuple count, because
	 * buildMergedSchema creates one new tuple per raw tuple.
	 */
	public ITuple getRawTuple( int axis, int position ) {
		return super.getSchema().getAxisDescription( axis ).getTuple( position );
	}

	/**
	 * A merged column resolves to its raw drill dimension, so callers receive a real dimension
	 * rather than the synthetic one.
	 */
	public IDimension getDimension( int axis, int position ) {
		if ( mergedSchema != null )
			position = getMapping( axis, position );
		return super.getDimension( axis, position );
	}
	
	/**
	 * Applies the same index translation as getDimension before the superclass looks up the
	 * member.
	 */
	protected IMember getDimensionExplorerMember(int axis, int index) {
		if ( mergedSchema != null )
			index = getMapping( axis, index );		
		return super.getDimensionExplorerMember(axis, index);
	}

	/**
	 * Only axes 0 and 1 use the merged names, taken directly from getName; other axes use the
	 * superclass. If axis 0 or 1 is missing from the merged schema, the result is an empty array.
	 */
	public String[] getDimensionDisplayNames( int axis ) {
		if ( mergedSchema == null || ( axis != 0 && axis != 1 ) )
			return super.getDimensionDisplayNames( axis );
		else if ( axis >= mergedSchema.getAxisCount() )
			return new String[0];
		IDimension[] dimensions = mergedSchema.getAxisDescription( axis ).getDimensions();
		String[] displayNames = new String[dimensions.length];
		for ( int i = 0; i < dimensions.length; i++ )
			displayNames[i] = dimensions[i].getName();
		return displayNames;
	}

	/**
	 * While merging, names come straight from getName, which is how the synthetic dimension's new
	 * name is shown.
	 */
	public String[] getDimensionDisplayNames( IDimension[] dimensions ) {
		if ( mergedSchema == null )
			return super.getDimensionDisplayNames( dimensions );
		String[] displayNames = new String[dimensions.length];
		for ( int i = 0; i < dimensions.length; i++ )
			displayNames[i] = dimensions[i].getName();
		return displayNames;
	}
	
	/**
	 * The position is passed through untranslated; the rebuild afterwards makes the merged member
	 * names reflect the raw data.
	 */
	public void setValue( int[] position, Object v, Locale locale ) throws DataException {
		super.setValue( position, v, locale );
		mergeHeaders();
	}
		
	/**
	 * After the swap each axis holds the other's dimensions, so the rebuild matches the headers
	 * again against the swapped axes.
	 */
	public void swapRowAndColumnAxes() throws DataException, BadConnectionException, NotSupportedException {
		super.swapRowAndColumnAxes();
		mergeHeaders();
	}	

	/**
	 * Positions are converted with mappingStart, so a merged column moves as the first raw
	 * dimension of its group.
	 */
	public void pivot( int axis, int position, int newAxis, int newPosition )
			throws DataException, BadConnectionException, NotSupportedException {
		if ( mergedSchema != null ) {
			// Map indices to non-merged positions for checking.
			position = getMappingStart( axis, position );
			newPosition = getMappingStart( newAxis, newPosition );

			// For a forward move on the same axis, the target is stepped past positions that
			// isMerged reports true for, checked with the already converted index.
			if ( newAxis == axis && position < newPosition )
				while ( isMerged( newAxis, newPosition ) == true )
					++newPosition;
		}
		super.pivot( axis, position, newAxis, newPosition );
		mergeHeaders();
	}

	public void applyDataSort( int axis, IDataSort dataSort ) throws DataException, NotSupportedException {
		// The translated level is written to the object returned by clone, not to dataSort itself.
		IDataSort ds = dataSort == null ? null : (IDataSort)dataSort.clone();
		if ( mergedSchema != null && dataSort != null ) {
			int gNestLevel = dataSort.getGroupingNestLevel();
			// A negative grouping level is kept as is. Otherwise the merged index is mapped, so
			// grouping on the merged column groups on its drill dimension.
			if ( gNestLevel >= 0 )
				gNestLevel = getMapping( axis, dataSort.getGroupingNestLevel() );
			ds.setGroupingNestLevel( gNestLevel );
		}
		super.applyDataSort( axis, ds );
		mergeHeaders();
	}

	public void drillUp( int axis, int dimIndex, int dimCount )
			throws IndexOutOfBoundsException, BadConnectionException, DataException, NotSupportedException {
		// Drilling on the merged column acts on its drill dimension.
		if ( mergedSchema != null )
			dimIndex = getMapping( axis, dimIndex );
		super.drillUp( axis, dimIndex, dimCount );
		mergeHeaders();
	}

	public void drillDown( int axis, int dimIndex, int dimCount )
			throws IndexOutOfBoundsException, BadConnectionException, DataException, NotSupportedException {
		if ( mergedSchema != null )
			dimIndex = getMapping( axis, dimIndex );
		super.drillDown( axis, dimIndex, dimCount );
		mergeHeaders();
	}

	/**
	 * dimIndex is translated; memberIndex is passed on unchanged.
	 */
	public void collapse( int axis, int dimIndex, int memberIndex )
			throws IndexOutOfBoundsException, BadConnectionException, DataException, NotSupportedException {
		if ( mergedSchema != null )
			dimIndex = getMapping( axis, dimIndex );
		super.collapse( axis, dimIndex, memberIndex );
		mergeHeaders();
	}

	/**
	 * Any exception from the rebuild discards the view so that getters fall back to the raw
	 * schema. The headers are kept and are tried again on the next rebuild.
	 */
	public void mergeHeaders() {
		try {	
			buildMergedSchema();
		}
		catch ( Exception e ) { 
			mergedSchema = null;
		}
	}

	/**
	 * Null or empty disables merging. A parse failure clears both the headers and the view;
	 * failures during the build are handled inside mergeHeaders, which keeps the headers.
	 */
	public void setMergedHeaders( String mergedHeaders ) {
		if ( mergedHeaders == null || mergedHeaders.equals( "" ) ) {
			mergedSchema = null;
			this.mergedHeaders = null;
		}
		else {
			try {
				parseMergedHeaders( mergedHeaders.trim() );
				mergeHeaders();
			}
			catch ( Exception e ) {
				mergedSchema = null;
				this.mergedHeaders = null;
			}
		}		
	}

	public MergedHeader[] getMergedHeaders() {
		return mergedHeaders;
	}

	/**
	 * Returns false before any build, and for an axis or index beyond the tables.
	 */
	public boolean isMerged( int axis, int index ) {
		if ( isMerged == null || axis >= isMerged.length )
			return false;
		if (index >= isMerged[axis].length) {
			return false;
		}
		return isMerged[axis][index];
	}

	/**
	 * Acts as the identity before any build. An index past the merged count maps to the raw nested
	 * dimension count, one past the last raw dimension: with 4 raw dimensions merged into 2, index
	 * 2 gives 4.
	 */
	public int getMapping( int axis, int index ) {
		if ( mapping == null || axis >= mapping.length )
			return index;
		if (index >= isMerged[axis].length) {
			return super.getSchema().getAxisDescription( axis ).getNestedDimensionCount();
		}
		return mapping[axis][index];
	}

	/**
	 * Has the same fallbacks as getMapping, but a merged column maps to the first raw dimension of
	 * its group.
	 */
	public int getMappingStart( int axis, int index ) {
		if ( mappingStart == null || axis >= mappingStart.length )
			return index;
		if (index >= isMerged[axis].length) {
			return super.getSchema().getAxisDescription( axis ).getNestedDimensionCount();
		}
		return mappingStart[axis][index];
	}
	
	/**
	 * For axes 0 and 1, collects the raw dimension names and unique names plus the settings of the
	 * first header whose axisIndex equals that axis. An axis with no such header keeps null
	 * entries and a drill dimension of 0.
	 */
	public MergedHeaderInfo getMergedHeaderInfo() {
		String[][] superDimensionNames = new String[2][];
		String[][] superUniqueDimensionNames = new String[2][];
		String[] newNames = new String[2];
		String[][] dimensionNames = new String[2][];
		int[] drillDims = new int[2];
		String[][] patterns = new String[2][];
		String[][] replacements = new String[2][];
		ISchema superSchema = getSuperSchema();

		for ( int i = 0; i < superDimensionNames.length; ++i ) {
			IDimension[] dimensions = superSchema.getAxisDescription( i ).getDimensions();
			superDimensionNames[i] = new String[dimensions.length];
			superUniqueDimensionNames[i] = new String[dimensions.length];
			for ( int j = 0; j < dimensions.length; ++j ) {
				superDimensionNames[i][j] = dimensions[j].getName();
				superUniqueDimensionNames[i][j] = dimensions[j].getUniqueName();
			}
			if ( mergedHeaders != null ) {
				for ( int j = 0; j < mergedHeaders.length; ++j ) {
					if ( i == mergedHeaders[j].axisIndex ) {
						MergedHeader mergedHeader = mergedHeaders[j];
						newNames[i] = mergedHeader.newName;
						dimensionNames[i] = mergedHeader.dimensionNames;
						drillDims[i] = mergedHeader.drillDim;
						// patterns and replacements are parallel arrays indexed like
						// patternMatches.
						patterns[i] = new String[mergedHeader.patternMatches.length];
						replacements[i] = new String[mergedHeader.patternMatches.length];
						for ( int k = 0; k < patterns[i].length; ++k ) {
							patterns[i][k] = mergedHeader.patternMatches[k].pattern;
							replacements[i][k] = mergedHeader.patternMatches[k].replacement;
						}
						break;
					}
				}
			}
		}

		return new MergedHeaderInfo( superDimensionNames, superUniqueDimensionNames, newNames, dimensionNames, drillDims, patterns, replacements );
	}

	/**
	 * Headers are processed in order, and for each one the axes are scanned in order, skipping any
	 * axis already claimed. The first dimension whose name or unique name equals the first spec
	 * name, ignoring case, anchors the header, and each further name must match the next dimension
	 * in turn. A mismatch, or running past the axis end, marks the header invalid and ends its
	 * search, even if a later position could match.
	 */
	private void buildMergedSchema() throws Exception {
		if ( mergedHeaders == null )
			return;
		ISchema origSchema = super.getSchema();
		ISchemaAxis[] axes = origSchema.getAxisDescriptions();
		boolean[] matchFound = new boolean[axes.length];
		int[] headerIndices = new int[axes.length];
		for ( int i = 0; i < mergedHeaders.length; i++ ) {			
			MergedHeader mergedHeader = mergedHeaders[i];
			// valid is reset on every build because the raw schema may have changed since the last
			// one.
			mergedHeader.valid = true;

			String targetName = mergedHeader.dimensionNames[0];
			boolean headerMatched = false;
			for ( int j = 0; j < axes.length && mergedHeader.valid && !headerMatched; j++ )
				if ( matchFound[j] == false ) {
					IDimension[] dimensions = axes[j].getDimensions();
					for ( int k = 0; k < dimensions.length && matchFound[j] == false && mergedHeader.valid; k++ )
					{
						IDimension dim = dimensions[k];
						if ( dim.getName().equalsIgnoreCase( targetName ) || dim.getUniqueName().equalsIgnoreCase( targetName ) ) {
							for ( int m = 1; m < mergedHeader.dimensionNames.length; ++m ) {
								if ( k + m >= dimensions.length ) {
									mergedHeader.valid = false;
									break;
								}
								IDimension nextDim = dimensions[k + m];
								// targetName is reassigned here; once the header has matched,
								// no further axis is searched.
								targetName = mergedHeader.dimensionNames[m];
								if ( !nextDim.getName().equalsIgnoreCase( targetName ) && !nextDim.getUniqueName().equalsIgnoreCase( targetName ) ) {
									mergedHeader.valid = false;
									break;
								}
							}
							if ( mergedHeader.valid == false )
								break;
							matchFound[j] = true;
							headerIndices[j] = i;
							mergedHeader.axisIndex = j;
							mergedHeader.dimIndex = k;
							headerMatched = true;
						}
					}
				}
		}

		// Compute the new axes.
		ISchemaAxis[] newAxes = new SchemaAxis[origSchema.getAxisCount()];
		// All four tables are reallocated on each build, sized by the raw axis count.
		mapping = new int[axes.length][];
		mappingStart = new int[axes.length][];
		isMerged = new boolean[axes.length][];
		mergedHeaderIndex = new int[axes.length][];
		for( int axis = 0; axis < newAxes.length; ++axis ) {
			// An axis without a header keeps its original axis object and gets identity tables
			// with -1 header indexes.
			if ( matchFound[axis] == false ) {
				newAxes[axis] = axes[axis];
				mapping[axis] = new int[axes[axis].getNestedDimensionCount()];
				mappingStart[axis] = new int[axes[axis].getNestedDimensionCount()];
				isMerged[axis] = new boolean[mapping[axis].length];
				mergedHeaderIndex[axis] = new int[axes[axis].getNestedDimensionCount()];
				for ( int i = 0; i < mapping[axis].length; ++i ) {
					mapping[axis][i] = i;
					mappingStart[axis][i] = i;
					mergedHeaderIndex[axis][i] = -1;
				}
				continue;
			}
			MergedHeader mergedHeader = mergedHeaders[headerIndices[axis]];
			if ( mergedHeader.valid == false )
				continue;
			IDimension[] dimensions = axes[axis].getDimensions();
			ITuple[] tuples = axes[axis].getAllTuples();
			// Worked case: dimensions Year, Quarter, Month, Product with a header over the first
			// three give 4 - 3 + 1 = 2 dimensions. The merged one sits at 0 with mapping 0 +
			// drillDim and mappingStart 0; Product sits at 1 with mapping and mappingStart 1 + 3 -
			// 1 = 3.
			int newDimensionCount = dimensions.length - mergedHeader.dimensionNames.length + 1;
			mapping[axis] = new int[newDimensionCount];
			mappingStart[axis] = new int[newDimensionCount];
			isMerged[axis] = new boolean[newDimensionCount];
			mergedHeaderIndex[axis] = new int[newDimensionCount];
			IDimension[] newDimensions = new IDimension[newDimensionCount];
			ITuple[] newTuples = new ITuple[tuples.length];
			for ( int j = 0; j < newDimensions.length; ++j ) {
				if ( j < mergedHeader.dimIndex ) {
					newDimensions[j] = dimensions[j];
					mapping[axis][j] = j;
					mappingStart[axis][j] = j;
					mergedHeaderIndex[axis][j] = -1;
				}
				else if ( j == mergedHeader.dimIndex ) {
					// The synthetic dimension takes the header's new name and the cube of the
					// group's first raw dimension.
					newDimensions[j] = new Dimension( mergedHeader.newName, 0, dimensions[j].getCube() );
					mapping[axis][j] = j + mergedHeader.drillDim;
					mappingStart[axis][j] = j;
					isMerged[axis][j] = true;
					mergedHeaderIndex[axis][j] = headerIndices[axis];
				}
				else {
					newDimensions[j] = dimensions[j + mergedHeader.dimensionNames.length - 1];
					mapping[axis][j] = j + mergedHeader.dimensionNames.length - 1;
					mappingStart[axis][j] = j + mergedHeader.dimensionNames.length - 1;
					mergedHeaderIndex[axis][j] = -1;
				}
			}
			
			// Compute new tuples
			for ( int i = 0; i < newTuples.length; ++i ) {
				IMember[] newMembers = new IMember[newDimensions.length];
				IMember[] oldMembers = tuples[i].getMembers();
				for ( int j = 0; j < newMembers.length; ++j ) {
					int shiftingIdx = mergedHeader.dimIndex + mergedHeader.drillDim;
					if ( j < mergedHeader.dimIndex )
						newMembers[j] = oldMembers[j];
					else if ( j == mergedHeader.dimIndex ) {
						// The merged member uses the joined name for both its name and unique
						// name, and copies generation level, leaf flag, hierarchy and type from
						// the drill dimension's member.
						String name = mergedHeader.getNewName( oldMembers );
						newMembers[j] = new Member( name, name, oldMembers[shiftingIdx].getGenerationLevel(), 
								oldMembers[shiftingIdx].getIsLeaf(), oldMembers[shiftingIdx].getHierarchy(), oldMembers[shiftingIdx].getType() );
					}
					else{
						newMembers[j] = oldMembers[j + mergedHeader.dimensionNames.length - 1];
					}
				}
				newTuples[i] = new Tuple( newMembers );
			}
			
			newAxes[axis] = new SchemaAxis( newTuples, newDimensions );
		}
		// The slicer axis is reused unchanged. When no header matched, each new axis is the raw
		// axis object, so the view has the same shape as the raw schema.
		this.mergedSchema = new Schema( newAxes, origSchema.getSlicerAxis() );		
	}

	/**
	 * A spec starting with '{' holds several headers; each unit returned by
	 * BloxUtils.parseExpression has its first and last characters dropped before parsing. Any
	 * other spec is a single header.
	 */
	private void parseMergedHeaders( String spec ) throws Exception {		
		if ( spec.charAt( 0 ) == '{' ) {
			String[] units = BloxUtils.parseExpression( spec, true );
			mergedHeaders = new MergedHeader[units.length];
			for ( int i = 0; i < units.length; ++i ) {
				mergedHeaders[i] = new MergedHeader( units[i].substring( 1, units[i].length() - 1 ) );
			}
		}
		else {
			mergedHeaders = new MergedHeader[1];
			mergedHeaders[0] = new MergedHeader( spec );
		}
	}


	/**
	 * One merge rule. Its spec lists names separated by commas, then '=' and the new name, then
	 * optionally ':' with comma-separated pattern=replacement pairs, then ':' and the name of the
	 * drill dimension.
	 */
	public class MergedHeader {
		String[] dimensionNames;
		String newName;
		Replacement[] patternMatches;
		/**
		 * buildMergedSchema sets axisIndex and dimIndex when the header matches; dimIndex is where
		 * the group starts on that axis.
		 */
		int axisIndex;
		int dimIndex;
		/**
		 * The position within dimensionNames of the member that supplies level and type for the
		 * merged member, and of the dimension that drill calls act on. It is 0 when the spec names
		 * no drill dimension.
		 */
		int drillDim = 0;
		boolean valid = true;

		/**
		 * A small state machine: state 0 collects dimension names, 1 reads the new name, 2 a
		 * pattern, 3 its replacement and 4 the drill name. Each ',', '=' or ':' ends a token,
		 * hands it to addItemToList with the current state, then moves to nextState. Tracing
		 * "A,B=N:x=y:B": A and B become names, N becomes newName, x the pattern, y its
		 * replacement, and the trailing B sets drillDim to 1.
		 */
		MergedHeader( String spec ) throws Exception {
			int state = 0;
			int cRead = 0, tokenStart = 0;
			int nextState = 0;
			boolean quoted = false;
			boolean tokenFound = false;
			Vector tokens = new Vector();
			String replaceStr = null;
			String token = null;
			while ( cRead < spec.length() ) {
				switch ( spec.charAt( cRead ) ) {
				// A quoted token runs to the next quote and may contain delimiters; quoted stops
				// the following delimiter from overwriting it with the raw text. An unclosed quote
				// throws.
				case '"':
					int closeQuote = spec.indexOf( '"', cRead + 1 );
					if ( closeQuote < 0 )
						throw new Exception( "Bad syntax" );
					token = spec.substring( cRead + 1, closeQuote );
					cRead = closeQuote;
					quoted = true;
					break;
				case ':':
					if ( quoted == false )
						token = spec.substring( tokenStart, cRead ).trim();
					tokenFound = true;
					// A ':' after the new name starts the pattern list; a ':' after the patterns
					// starts the drill name.
					nextState = state < 2 ? 2 : 4;
					break;
				case '=':
					if ( quoted == false )
						token = spec.substring( tokenStart, cRead ).trim();
					tokenFound = true;
					nextState = state == 0 ? 1 : 3;
					break;
				case ',':
					if ( quoted == false )
						token = spec.substring( tokenStart, cRead ).trim();
					// A ',' after a replacement goes back to reading a pattern. Otherwise
					// nextState still equals the current state, so the state does not change.
					if ( state == 3 )
						nextState = 2;
					tokenFound = true;
					break;
				}
				++cRead;
				if ( tokenFound == true ) {
					// replaceStr carries a pattern read in state 2 over to the replacement that
					// follows in state 3.
					replaceStr = addItemToList( state, tokens, token, replaceStr );
					state = nextState;
					// The next unquoted token starts just after the delimiter.
					tokenStart = cRead;
					tokenFound = false;
					quoted = false;
				}
			}
			// The text after the last delimiter is the final token; the returned replaceStr is not
			// needed because nothing follows it.
			addItemToList( state, tokens, quoted ? token : spec.substring( tokenStart, cRead ).trim(), replaceStr );
			// tokens holds only Replacement objects once state 1 has moved the names into
			// dimensionNames. A spec with no '=' after the names leaves Strings here, so the cast
			// throws, and setMergedHeaders then drops all headers.
			patternMatches = new Replacement[tokens.size()];
			for ( int i = 0; i < patternMatches.length; ++i )
				patternMatches[i] = (Replacement)tokens.elementAt( i );
		}

		/**
		 * Applies one token according to type, the state it was read in, and returns the pattern
		 * to keep for the next call.
		 */
		private String addItemToList( int type, Vector tokens, String token, String replaceStr ) {
			switch ( type ) {
			case 0:
				tokens.addElement( token );
				break;
			case 1:
				this.dimensionNames = new String[tokens.size()];
				for ( int i = 0; i < this.dimensionNames.length; ++i )
					this.dimensionNames[i] = (String)tokens.elementAt( i );
				tokens.clear();
				this.newName = token;
				break;
			case 2:
				replaceStr = token;
				break;
			case 3:
				tokens.addElement( new Replacement( replaceStr, token ) );
				break;
			case 4:
				// The lookup ignores case; when no name matches, drillDim keeps its previous
				// value.
				for ( int i = 0; i < this.dimensionNames.length; ++i ) {
					if ( this.dimensionNames[i].equalsIgnoreCase( token ) ) {
						drillDim = i;
						break;
					}
				}
				break;
			}
			return replaceStr;
		}
		
		/**
		 * Joins the display names of the members from dimIndex onward, one per spec name, with
		 * single spaces. It then applies each replacement in order to its first occurrence only.
		 * For example "2004 Q1 Jan" with pattern "Q1" and an empty replacement becomes "2004
		 * Jan"; trim removes only the outer spaces.
		 */
		public String getNewName( IMember[] members ){
			StringBuffer buffer = new StringBuffer();
			for ( int i = 0; i < dimensionNames.length; ++i ) {
				if ( i > 0 )
					buffer.append( ' ' );
				buffer.append( getIMemberDisplayName( members[i + dimIndex] ) );
			}
			String name = buffer.toString();
			
			for ( int i = 0; i < patternMatches.length; ++i ) {
				int start = patternMatches[i].findMatch( name );
				if ( start >= 0)
					name = patternMatches[i].replaceMatch( name, start );
			}
			return name.trim();
		}

		/**
		 * A literal, case-sensitive substring replacement, not a regular expression.
		 */
		public class Replacement {
			String pattern;
			String replacement;

			Replacement( String pattern, String replacement ) {
				this.pattern = pattern;
				this.replacement = replacement;
			}

			/**
			 * Returns -1 when the pattern is absent.
			 */
			public int findMatch( String name ) {
				return name.indexOf( pattern );
			}

			/**
			 * position must come from findMatch on the same name; the text after the pattern is
			 * kept.
			 */
			public String replaceMatch( String name, int position ) {
				return new StringBuffer( name.substring( 0, position ) )
						.append( replacement ).append(
								name.substring( position + pattern.length() ) )
						.toString();
			}
		}
	}
}

/*
 * Builds the member choice lists for the page-filter dimensions of a result set and tracks which
 * member is selected in each. setRawResultSet reads the page dimensions, selected members and
 * warehoused dimensions under the lock. It then builds fixed or POV-derived lists through
 * updateStaticFilterContentsFromProperty and fills filterContents, filterContentsUniqueNames and
 * selections in refreshFilterValues. Static lists live in staticFilterContents, keyed by dimension
 * display name. When no static list exists, refreshFilterValues asks the raw result set for
 * members related to the selection. setProperties and setPageFilterContents rebuild the static
 * lists and refresh afterwards, and the getters read the index-aligned public arrays.
 */
package com.zalnenex.internal.page.peer;

import com.zalnenex.internal.common.BloxPropertySet;
import com.zalnenex.internal.common.peer.IDataProducingPeer;
import com.zalnenex.internal.common.peer.PeerResultSet;
import com.zalnenex.internal.data.DataPropertySet;
import com.zalnenex.internal.data.DimensionInfo;
import com.zalnenex.internal.data.MemberInfo;
import com.zalnenex.internal.data.peer.DataPeer;
import com.zalnenex.internal.data.peer.IExtendedResultSet;
import com.zalnenex.internal.event.DataEvent;
import com.zalnenex.internal.page.PagePropertySet;
import com.zalnenex.internal.util.BloxConstants;
import com.zalnenex.internal.util.BloxUtils;
import com.zalnenex.server.data.IDimension;
import com.zalnenex.server.data.IMDMetaData;
import com.zalnenex.server.data.essbase.AbstractEssbaseAdapter;
import com.zalnenex.util.BadConnectionException;
import com.zalnenex.util.CaseInsensitiveHashMap;
import com.zalnenex.util.CouldNotCreateException;
import com.zalnenex.util.Message;
import com.zalnenex.util.NotFoundException;
import com.zalnenex.util.TextFormat;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

public class PagePeerResultSet extends PeerResultSet implements
		BloxConstants {

	public static final String BLOX_NAME = "Page filter";
	/**
	 * Appended to a dimension display name to form the staticFilterContents key for the display
	 * strings; the bare display name keys the unique names.
	 */
	public static final String DISPLAY_NAME_SUFFIX = "<<display_names>>";

	private transient PagePropertySet properties;
	private transient IDataProducingPeer dataSource;
	/**
	 * Case-insensitive map, created in setProperties, from dimension display name to unique member
	 * names and from name plus DISPLAY_NAME_SUFFIX to display strings of the same length.
	 */
	private transient java.util.Map staticFilterContents;

	// to enforce locking when resetting / updating filter contents
	private transient Object lock;

	public transient MemberInfo selectedMembers[];
	public transient IDimension dimensions[];
	private transient DimensionInfo dimensionInfos[];

	/**
	 * Maps a dimension display name or unique name to member expressions that should appear in
	 * that dimension's filter.
	 */
	private transient Map fixedChoiceLists;

	// Following are public so that they are available on the client directly
	public String dimensionNames[] = new String[0];
	public String uniqueDimensionNames[] = new String[0];
	public String filterContents[][] = new String[0][];
	public String filterContentsUniqueNames[][] = new String[0][];
	/**
	 * Per page dimension, the index into filterContents[i] of the selected member.
	 */
	public int selections[] = new int[0];
	// Names of the warehoused dimensions
	private String otherDimensionNames[][]; // pair of {Name, Unique name}
	// Selected members of the other warehoused dimensions
	private String otherSelectedMemberNames[][]; // pair of {Display name, Unique name}

	public PagePeerResultSet(IDataProducingPeer dataSource) {
		this.dataSource = dataSource;
		// An empty array serves as the monitor. It must be assigned before reset(), which
		// synchronizes on it. Being transient, it is null after deserialization, which
		// refreshFilterValues and getPageDimensions test for.
		lock = new int[0];
		reset();
	}

	public void setProperties(BloxPropertySet props) {
		properties = (PagePropertySet) props;
		fixedChoiceLists = properties.getFixedChoiceLists();
		// Static lists are always rebuilt from the new properties, so lists set through
		// setPageFilterContents are dropped here.
		if (staticFilterContents == null) {
			staticFilterContents = new CaseInsensitiveHashMap(13);
		} else {
			staticFilterContents.clear();
		}

		// dimensions is non-null only once setRawResultSet has run; before that there is nothing
		// to build lists for.
		if (dimensions != null) {
			try {
				// If there are dimensions, go ahead and update the filter
				// contents
				if (updateStaticFilterContentsFromProperty()) {
					refreshFilterValues();
				}
			} catch (Exception e) {
				new Message(Message.DEBUG, BLOX_NAME, e);
			}
		}

	}

	/*
	 * @see com.zalnenex.internal.common.peer.PeerResultSet#reset()
	 */
	public void reset() {
		// Clears the name and content arrays under the lock; selections and the dimension arrays
		// are left as they are.
		super.reset();
		synchronized (lock) {
			filterContents = new String[0][];
			filterContentsUniqueNames = new String[0][];
			dimensionNames = new String[0];
			uniqueDimensionNames = new String[0];
		}
	}

	public void setDataSource(IDataProducingPeer dataSource) {
		this.dataSource = dataSource;
	}

	/**
	 * Returns true if filter contents are changed
	 *  
	 */
	private boolean updateStaticFilterContentsFromProperty() throws Exception {

		if (fixedChoiceLists == null) {
			fixedChoiceLists = new HashMap(13);
		}
		boolean changed = false;
		String contents[];
		for (int i = 0; i < dimensions.length; i++) {
			DimensionInfo dimInfo = dimensionInfos[i];
			String dimDisplayName = dimInfo.getDisplayName();
			contents = null;

			// at least try to set it from property
			boolean exclusive = true;
			// Lookup by display name first, then by unique name.
			String[] fixed = (String[]) fixedChoiceLists.get(dimDisplayName);
			if (fixed == null) {
				fixed = (String[]) fixedChoiceLists.get(dimInfo.getUniqueName());
			}
			String[] pov = ((DataPeer) dataSource)
					.getCurrentMemberExpressions(dimInfo);
			// A single member expression is treated as no expressions.
			if (pov != null && pov.length == 1) {
				pov = EMPTY_STRING_ARRAY;
			}

			if ((fixed != null) || (pov != null)) {
				// With no fixed list, the POV expressions alone become the contents.
				if (fixed == null) {
					contents = pov;
					changed = true;
				} else {
					if (BloxUtils.stringArraysDifferent(fixed, pov)) {
						// Union with fixed entries first, then POV entries not already present.
						// Example: fixed {A,B} and POV {B,C} give {A,B,C}. The result is not
						// exclusive, so updateStaticFilterContents adds no indentation.
						Vector temp = new Vector();
						for (int j = 0; j < fixed.length; j++) {
							temp.addElement(fixed[j]);
						}
						for (int j = 0; pov != null && j < pov.length; j++) {
							if (temp.indexOf(pov[j]) < 0) {
								temp.addElement(pov[j]);
							}
						}

						contents = new String[temp.size()];
						temp.copyInto(contents);
						changed = true;
						exclusive = false;
					} else {
						// Fixed list equals the POV, so the fixed list is stored as it is.
						contents = fixed;
						changed = true;
					}
				}
				try {
					updateStaticFilterContents(i, contents, exclusive);
				} catch (Exception e) {
					// On failure, the fixed list for this dimension is dropped and the loop moves
					// on to the next dimension; changed stays true.
					fixedChoiceLists.remove(dimDisplayName);
					// error updating, just log it and carry on
					Object[] params = new Object[]{dimDisplayName,
							BloxUtils.buildString(contents, true)};
					new Message(Message.ERROR, BLOX_NAME, -5049, params, e);
				}
			}
		}
		return changed;
	}

	private void updateStaticFilterContents(int dim, String[] inputVector,
			boolean exclusive) throws CouldNotCreateException, NotFoundException,
			BadConnectionException {

		// go through array and generate strings.
		DimensionInfo dimInfo = dimensionInfos[dim];
		MemberInfo mi[] = ((DataPeer) dataSource).getMembers(dimInfo,
				inputVector);
		String choices[] = new String[mi.length];
		String uniqueNames[] = new String[mi.length];
		// When exclusive, the smallest generation among the resolved members becomes the zero
		// indent. Example: generations 1 and 3 give "" and four leading spaces.
		int minLev = 999;
		if (exclusive) {
			for (int member = 0; member < mi.length; member++) {
				int gen = mi[member].getGeneration();
				if (gen < minLev) {
					minLev = gen;
				}
			}
		}
		for (int m = 0; m < mi.length; m++) {
			if (exclusive) {
				choices[m] = TextFormat.spaces(Math.abs((mi[m].getGeneration() - minLev) * 2))
						+ mi[m].getDisplayName();
			} else {
				choices[m] = mi[m].getDisplayName();
			}
			uniqueNames[m] = mi[m].getUniqueName();
		}
		// Overwrites any earlier entry for this dimension's display name; the put needs
		// staticFilterContents to have been created by setProperties.
		staticFilterContents.put(dimensionNames[dim], uniqueNames);
		staticFilterContents.put(dimensionNames[dim] + DISPLAY_NAME_SUFFIX,
				choices);
	}

	public void setRawResultSet(IExtendedResultSet set, DataEvent event)
			throws Exception {

		synchronized (lock) {
			if (set != null) {
				// A missing page dimension list is treated as zero dimensions, so all the arrays
				// below become empty.
				dimensions = set.getPageDimensions();
				if (dimensions == null) {
					dimensions = new IDimension[0];
				}
				dimensionInfos = new DimensionInfo[dimensions.length];
				MemberInfo[] pageSelectedMembers = set.getPageDimensionSelectedMembers();
				dimensionNames = new String[((dimensions != null) ? dimensions.length
						: 0)];
				uniqueDimensionNames = new String[dimensionNames.length];
				selectedMembers = new MemberInfo[dimensionNames.length];
				for (int i = 0; i < dimensionNames.length; i++) {
					// Selected members are taken to be index-aligned with the page dimensions.
					selectedMembers[i] = pageSelectedMembers[i];
					DimensionInfo dimInfo = dataSource.getDimensionInfo(dimensions[i]);
					dimensionInfos[i] = dimInfo;
					dimensionNames[i] = dimInfo.getDisplayName();
					uniqueDimensionNames[i] = dimInfo.getUniqueName();
				}
				
				IDimension[] warehousedDims = set.getWarehousedDimensions();
				// Each warehoused dimension is stored as a {name, unique name} pair, and each of
				// its selected members as a {display name, unique name} pair.
				if (warehousedDims != null) { // If null, keep the previous warehoused names.
					// All warehoused dimensions in the query space
					otherDimensionNames = new String[warehousedDims.length][2];
					for (int i=0; i<warehousedDims.length; i++) {
						otherDimensionNames[i][0] = warehousedDims[i].getName();
						otherDimensionNames[i][1] = warehousedDims[i].getUniqueName();
					}
					MemberInfo[] warehousedSelMembers = set.getOtherDimensionSelectedMembers();
					// Get Display and Unique names
					otherSelectedMemberNames = new String[warehousedSelMembers.length][2];
					for (int i=0; i<warehousedSelMembers.length; i++) {
						otherSelectedMemberNames[i][0] = warehousedSelMembers[i].getDisplayName();
						otherSelectedMemberNames[i][1] = warehousedSelMembers[i].getUniqueName();
					}
				}
				
				// Fresh arrays sized to the dimensions. selections starts at zeros, and
				// refreshFilterValues fills all three.
				filterContents = new String[dimensionNames.length][];
				filterContentsUniqueNames = new String[dimensionNames.length][];
				selections = new int[dimensionNames.length];
				updateStaticFilterContentsFromProperty();
				// refreshFilterValues synchronizes on lock again; Java monitors are reentrant, so
				// holding it here does not block.
				refreshFilterValues();
			}
		}
	}

	private void refreshFilterValues() throws Exception {
		// A null lock means the object was deserialized, and the server-side members needed below
		// are absent, so nothing is refreshed.
		if(lock == null) {
			return;
		}
		synchronized (lock) {
			for (int i = 0; i < dimensionNames.length; i++) {

				String key = dimensionNames[i];
				String values[] = null;
				String uniqueValues[] = null;
				if (staticFilterContents != null) {
					uniqueValues = (String[]) staticFilterContents.get(key);
					values = (String[]) staticFilterContents.get(key
							+ DISPLAY_NAME_SUFFIX);
				}
				// The static list is used only if it is present and stringArraysDifferent reports
				// it differs from the empty array; otherwise the members are fetched from the data
				// source.
				if ((values != null)
						&& BloxUtils.stringArraysDifferent(values, EMPTY_STRING_ARRAY)) {
					selections[i] = -1;

					for (int j = 0; j < values.length; j++) {

						if (uniqueValues[j].equals(selectedMembers[i]
								.getUniqueName())) {
							selections[i] = j;
						}
					}

					// Add the selected member to the list in case it's not
					// in it
					if (selections[i] == -1) {
						// Prepends the selected member, selects index 0, and writes both arrays
						// back so later refreshes find it. Example: {B,C} with selection A becomes
						// {A,B,C} with selection 0.
						String tempValues[] = new String[values.length + 1];
						tempValues[0] = selectedMembers[i].getDisplayName();
						selections[i] = 0;
						System.arraycopy(values, 0, tempValues, 1,
								values.length);
						values = tempValues;
						staticFilterContents.put(dimensionNames[i]
								+ DISPLAY_NAME_SUFFIX, values);

						if (uniqueValues != null) {
							tempValues = new String[uniqueValues.length + 1];
							tempValues[0] = selectedMembers[i].getUniqueName();
							System.arraycopy(uniqueValues, 0, tempValues, 1,
									uniqueValues.length);
							uniqueValues = tempValues;
							staticFilterContents.put(dimensionNames[i], uniqueValues);
						}
					}
				} else {
					// Fixed options passed to getRelatedMembers; indent is always true here.
					boolean includeAttributes = true;
					boolean siblings = true;
					boolean allInputMembers = true;
					boolean sameGeneration = true;
					boolean includeCalculated = true;
					boolean indent = true;
					// go through array and generate strings.
					MemberInfo relatedMembers[] = null;
					IExtendedResultSet rs = dataSource.getRawResultSet();
					try {
						relatedMembers = rs.getRelatedMembers(dimensions[i]
								.getName(), selectedMembers[i].getUniqueName(),
								siblings, allInputMembers, sameGeneration,
								includeAttributes, includeCalculated);
					} catch (NotFoundException e) {
						// Selected member not found; fall back to the root
						// member of the dimension.
						IMDMetaData mdmd = rs.getMDMetaData();
						if (mdmd == null) {
							throw e;
						}
						relatedMembers = rs.getRelatedMembers(dimensions[i]
								.getName(), mdmd.getRootMembersOfDimension(dimensions[i])[0]
								.getUniqueName(),
								siblings, allInputMembers, sameGeneration,
								includeAttributes, includeCalculated);
					}
					values = new String[relatedMembers.length];
					uniqueValues = new String[relatedMembers.length];
					if (dimensionInfos[i] == null) {
						try {
							DimensionInfo dimInfo = dataSource.getDimensionInfo(dimensions[i]);
							dimensionInfos[i] = dimInfo;
						} catch (CouldNotCreateException e) {
							Message.assertTrue(false);
						}
					}
					// Parents come first as returned; otherwise reorderMembers moves each parent
					// after its children before the indents are built.
					boolean parentFirst = isParentFirstInFilter();
					if(!parentFirst) {
						relatedMembers = reorderMembers(relatedMembers);
					}
					
					for (int m = 0; m < relatedMembers.length; m++) {
						String strValue = relatedMembers[m].getDisplayName();
						if (indent) {
							choicesIndent: {
							}
							// Indent is twice the generation minus one. Example: generation 3
							// gives four leading spaces, and generation 1 gives none.
							values[m] = TextFormat.spaces(Math.abs((relatedMembers[m]
											.getGeneration() - 1) * 2))
									+ strValue;
						} else {
							values[m] = strValue;
						}					
						// lets match it to the selectedMember
						uniqueValues[m] = relatedMembers[m].getUniqueName();
						// selections[i] is set only when a unique name matches the selection;
						// otherwise it keeps its earlier value.
						if (uniqueValues[m].equals(selectedMembers[i]
								.getUniqueName())) {
							selections[i] = m;
						}
					}
				}
				filterContents[i] = values;
				// Falls back to the display strings when there are no unique names.
				filterContentsUniqueNames[i] = (uniqueValues != null) ? uniqueValues : values;
			}
		}
	}

	/**
	 * Moves each parent member after its descendants.
	 */
	MemberInfo[] reorderMembers(MemberInfo[] mInfos) {
		int n = mInfos.length;
		int i = 0;
		for (i = 0; i < n - 1;) {
			int gen = mInfos[i].getGeneration();
			if (mInfos[i + 1].getGeneration() > gen) {
				MemberInfo temp = mInfos[i];
				int j = 0;
				for (j = i; j < n - 1; j++) {
					if (mInfos[j + 1].getGeneration() > gen) {
						mInfos[j] = mInfos[j + 1];
					} else {
						break;
					}
				}
				mInfos[j] = temp;
			} else {
				i++;
			}
		}
		return mInfos;
	}

	/**
	 * Returns whether parents come before their children in the filter. Unless
	 * set in the properties, this is the case for all but Essbase adapters.
	 */
	private boolean isParentFirstInFilter() {
		// A resolved parentFirst property wins; otherwise the answer is false only for an Essbase
		// adapter.
		DataPeer dataPeer = (DataPeer) dataSource;
		Boolean parentFirst = ((DataPropertySet) dataPeer
				.getResolvedProperties()).getParentFirst();
		if (parentFirst != null) {
			return parentFirst.booleanValue();
		}
		return !(dataPeer.getDataSource()
				.getAdapter() instanceof AbstractEssbaseAdapter);
	}

	/**
	 * Makes the page filter of this dimension show the given members and
	 * refreshes the filter values.
	 * 
	 * @param dimInfo
	 *            index of the dimension on the page
	 * @param inputVector
	 *            Name's of members to appear in page filter
	 */
	public void setPageFilterContents(int dimInfo, String[] inputVector)
			throws Exception {
		// Always exclusive, so the members are indented by generation. fixedChoiceLists is not
		// updated, so a later setProperties discards this list.
		updateStaticFilterContents(dimInfo, inputVector, true);
		refreshFilterValues();
	}

	public String[] getPageDimensionNames() {
		return dimensionNames;
	}

	/**
	 * Only available on the server side.
	 */
	public IDimension[] getPageDimensions() {
		// lock is null only after deserialization, when dimensions, being transient, is null too.
		if (lock == null) {
			throw new RuntimeException(
					"ASSERTION - Can't call getPageDimensions() from client");
		}
		return dimensions;
	}

	/**
	 * Returns the stored display strings, or with rawMemberNames false a clone with leading and
	 * trailing spaces trimmed, so the cached arrays keep their indentation.
	 */
	public String[] getPageDimensionMemberNames(int index, boolean rawMemberNames) {
		try{
			if (Message.assertTrue(index < filterContents.length)) {
				return EMPTY_STRING_ARRAY;
			}
			if (Message.assertTrue(index >= 0)) {
				return EMPTY_STRING_ARRAY;
			}
			String[] result = filterContents[index];
			
			if (result == null) {
				new Message(Message.DEBUG, "PageResultSet.getPageDimensionMemberNames",
					"fileContents at index of " + index + " is null.").send();
				return EMPTY_STRING_ARRAY;
			}
			
			// Unless rawMemberNames is set, return a copy with the
			// indentation trimmed from the names.
			if ( !rawMemberNames ) {
				result = result.clone();
				for (int i = 0; i < filterContents[index].length; i++) {
					result[i] = result[i].trim();
				}
			}
			
			return result;
		}catch(Throwable t){
			// Any throwable, checked ones included, propagates unchanged.
			throw rethrow(t);
		}
	}

	public String[] getPageDimensionUniqueMemberNames(int index) {
		if (Message.assertTrue(index < filterContents.length)) {
			return EMPTY_STRING_ARRAY;
		}
		if (Message.assertTrue(index >= 0)) {
			return EMPTY_STRING_ARRAY;
		}
		String[] result = filterContentsUniqueNames[index];
		if (result == null) {
			new Message(Message.DEBUG, "PageResultSet.getPageDimensionMemberNames",
					"fileContents at index of " + index + " is null.").send();
			return EMPTY_STRING_ARRAY;
		}
		return result;
	}

	public int getSelectedIndex(int index) {
		return (selections[index]);
	}

	public String getSelectedMemberName(int index) {
		// The returned name can carry the indentation spaces added in refreshFilterValues.
		return (filterContents[index][selections[index]]);
	}

	public boolean containsDimension(String dimString) {
		for (int i = 0; i < dimensionNames.length; i++) {
			// Compares display names with case-sensitive equals, unlike the case-insensitive
			// staticFilterContents keys.
			if (dimensionNames[i].equals(dimString)) {
				return true;
			}
		}
		return false;
	}

	// Rethrows any throwable unchanged without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// The unchecked cast to the inferred type lets a checked throwable leave without being
		// declared. The RuntimeException return type lets callers write throw rethrow(t), which
		// never completes normally.
		throw (T) thrown;
	}

}

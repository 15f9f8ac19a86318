/*
 * Keeps every cube symbol registered under each single name part and resolves dotted identifiers
 * against them. lookupSymbol looks at the first part for a cube, dimension, hierarchy or level,
 * and may look at the second part after a cube. It returns early for short identifiers; otherwise
 * it fixes a dimension scope and hands off to lookupSymbolInternal. That method searches the
 * symbols under the last part, filters them by parent chain and lookup type, and picks between
 * ties by exact unique name.
 */
package com.ibm.cubeservices.mdx.api;

import com.ibm.cubeservices.mdx.common.MDXException;
import com.ibm.cubeservices.mdx.common.MDXMessage;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

public class SymbolTable {
	// constants for symbol lookup types
	public static final int LOOKUP_TYPE_NONE = 0;

	public static final int LOOKUP_TYPE_DIMENSION = 1;

	public static final int LOOKUP_TYPE_HIERARCHY = 2;

	public static final int LOOKUP_TYPE_LEVEL = 3;

	private HashMap symbolMap = new HashMap();

	/**
	 * Repeated names append to the same Vector instead of replacing it, so lookups see every
	 * symbol with that name; the lock makes the get-then-put step atomic between concurrent
	 * addSymbol calls.
	 */
	public void addSymbol(String symbolName, Object cs) {
		Vector unqualifiedSyms;
		synchronized (symbolMap) {
			unqualifiedSyms = (Vector) symbolMap.get(symbolName);
			if (unqualifiedSyms == null) {
				unqualifiedSyms = new Vector();
				symbolMap.put(symbolName, unqualifiedSyms);
			}

			unqualifiedSyms.addElement(cs);
		}
	}

	public Object lookupSymbol(String[] symID, int lookupType)
			throws MDXException {
		if ((symID == null) || (symID.length == 0))
			return null;

		Object currentSymbol = null;

		boolean foundDim = false;
		boolean foundCube = false;

		// Cube, Dimension, Hierarchy, Level are the supported search symbols
		boolean foundHier = false;
		boolean foundLevel = false;

		// contain local search state information
		IDimension dim = null;
		IHierarchy hier = null;
		ILevel level = null;

		// An unregistered first part fails at once, even for a fully qualified identifier.
		Collection searchSet = (Vector) symbolMap.get(symID[0]);
		if (searchSet == null)
			throw new MDXException.NoSuchMetadataObject(MDXMessage.QuoteIdentifier(symID));

		// A cube stops the scan and clears the other flags; otherwise a later entry of the same
		// kind overwrites an earlier one, so the last registered dimension, hierarchy or level
		// wins.
		for (Iterator en = searchSet.iterator(); en.hasNext();) {

			currentSymbol = en.next();
			if (currentSymbol instanceof ICube) {
				foundCube = true;
				foundDim = false;
				foundHier = false;
				foundLevel = false;
				break;
			} else if (currentSymbol instanceof IDimension) {
				dim = (IDimension) currentSymbol;
				foundDim = true;
			} else if (currentSymbol instanceof IHierarchy) {
				hier = (IHierarchy) currentSymbol;
				foundHier = true;
			} else if (currentSymbol instanceof ILevel) {
				level = (ILevel) currentSymbol;
				foundLevel = true;
			}
		}

		// With one part and no type restriction, the first kind found wins in the order cube,
		// dimension, hierarchy, level; for example, ["Time"] registered as both a dimension and a
		// hierarchy returns the dimension.
		if ((foundCube || foundDim || foundHier || foundLevel)
				&& (symID.length == 1) && (lookupType == LOOKUP_TYPE_NONE)) {
			if (foundCube) {
				return currentSymbol;
			} else if (foundDim) {
				return dim;
			} else if (foundHier) {
				return hier;
			} else if (foundLevel) {
				return level;
			}
		}

		// After a cube, the second part is searched for a dimension; for example, ["Sales","Time"]
		// with type NONE or DIMENSION returns that dimension directly.
		if (foundCube && (symID.length > 1)) {
			searchSet = (Vector) symbolMap.get(symID[1]);
			if (searchSet == null)
				throw new MDXException.NoSuchMetadataObject(MDXMessage
						.QuoteIdentifier(symID));

			for (Iterator en = searchSet.iterator(); en.hasNext();) {

				currentSymbol = en.next();
				if (currentSymbol instanceof IDimension) {
					dim = (IDimension) currentSymbol;
					foundDim = true;

					foundHier = false;

					if ((symID.length == 2)
							&& ((lookupType == LOOKUP_TYPE_NONE) || (lookupType == LOOKUP_TYPE_DIMENSION))) {
						// only a dim symbol was requested. we can return it
						return dim;
					}
					break;

				} else if (currentSymbol instanceof IHierarchy) {
					hier = (IHierarchy) currentSymbol;
					foundHier = true;
				}
			}
		}

		// A hierarchy found without a dimension is returned when the identifier names nothing
		// beyond it; otherwise its dimension becomes the scope for the final search.
		if (!(foundDim) && foundHier) {
			if ((foundCube && (symID.length == 2)) || (symID.length == 1)) {

				if ((lookupType == LOOKUP_TYPE_NONE)
						|| (lookupType == LOOKUP_TYPE_HIERARCHY)) {
					// only the hier was requested
					return hier;
				}
			}

			dim = hier.getDimension();

		}

		if ((symID.length == 1) && foundLevel) {
			if (lookupType == LOOKUP_TYPE_LEVEL) {
				return level;
			}
		}

		// Every other case searches by the last part, limited to dim when one was found above.
		return lookupSymbolInternal(symID, dim, lookupType);
	}

	/**
	 * NONE accepts a dimension, hierarchy or level, and each other type accepts only its own kind;
	 * when dim is given, the symbol must be dim or belong to it, and unknown type values match
	 * nothing.
	 */
	private boolean verifyLookupType(ICubeSymbol sym, IDimension dim,
			int lookupType) throws MDXException {

		if (lookupType == LOOKUP_TYPE_NONE) {
			// no lookup restrictions
			if ((sym instanceof IDimension) && ((dim == null) || (dim == sym))) {
				return true;
			} else if ((sym instanceof IHierarchy)
					&& ((dim == null) || (((IHierarchy) sym).getDimension() == dim))) {
				return true;
			} else if ((sym instanceof ILevel)
					&& ((dim == null) || (((ILevel) sym).getDimension() == dim))) {
				return true;
			}

		} else if (lookupType == LOOKUP_TYPE_HIERARCHY) {
			if ((sym instanceof IHierarchy)
					&& ((dim == null) || (((IHierarchy) sym).getDimension() == dim))) {
				return true;
			}
		} else if (lookupType == LOOKUP_TYPE_DIMENSION) {
			if ((sym instanceof IDimension)
					&& ((dim == null) || (dim == sym))) {
				return true;
			}
		} else if (lookupType == LOOKUP_TYPE_LEVEL) {
			if ((sym instanceof ILevel)
					&& ((dim == null) || (((ILevel) sym).getDimension() == dim))) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Builds the bracketed path, e.g. {"Time","2004"} gives "[Time].[2004]", and prefers whichever
	 * symbol has exactly that unique name, checking the current pick first; if neither matches,
	 * the current pick stays.
	 */
	private ICubeSymbol resolveMultipleMatches(String[] symID,
			ICubeSymbol matchedSym, ICubeSymbol uniqueMatchedSym)
			throws MDXException {

		StringBuffer buf = new StringBuffer();
		for (int j = 0; j < symID.length; j++) {
			if (j != 0)
				buf.append(".");
			buf.append("[").append(symID[j]).append("]");
		}

		if (matchedSym.getUniqueName().equals(buf.toString())) {
			return matchedSym;
		} else if (uniqueMatchedSym.getUniqueName().equals(buf.toString())) {
			return uniqueMatchedSym;
		}

		return matchedSym;
	}

	public Object lookupSymbolInternal(String[] symID, IDimension dim,
			int lookupType) throws MDXException {
		if ((symID == null) || (symID.length == 0))
			return null;

		Collection searchSet = null;
		searchSet = (Vector) symbolMap.get(symID[symID.length - 1]);

		if (searchSet == null)
			throw new MDXException.NoSuchMetadataObject(MDXMessage.QuoteIdentifier(symID));

		Iterator en = searchSet.iterator();
		ICubeSymbol result = null;
		while (en.hasNext()) {
			ICubeSymbol cs = null;
			Object currentSymbol = en.next();

			cs = (ICubeSymbol) currentSymbol;
			// the metadata model is not expected to contain a null object
			assert cs != null : "The symbol: "
					+ symID[symID.length - 1] + " could not be resolved";

			if (cs.matchParentSymbols(symID, symID.length - 1)
					&& verifyLookupType(cs, dim, lookupType)) {
				// pick one symbol when more than one symbol matched
				if (result == null) {
					result = cs;
				} else {
					result = resolveMultipleMatches(symID, result, cs);
				}

			}
		}

		// Null is returned only for a null or empty identifier; no match at all throws.
		if (result == null)
			throw new MDXException.NoSuchMetadataObject(MDXMessage.QuoteIdentifier(symID));
		return result;
	}

}

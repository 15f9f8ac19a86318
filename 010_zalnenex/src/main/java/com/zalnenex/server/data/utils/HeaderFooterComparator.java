/*
 * Orders rows so that those in the header set are kept apart from the other rows, and rows in the
 * footer set are kept apart on the opposite side. Rows in neither set fall back to the
 * DataComparator value comparison. initialize must run before any comparison, because it loads the
 * axis tuples and dimensions and builds both set evaluators. Each result flips with the ascending
 * flag, so the sort that uses this comparator sets where those groups land.
 */
package com.zalnenex.server.data.utils;

import com.zalnenex.internal.data.peer.MemberSetEvaluator;
import com.zalnenex.server.data.IDimension;
import com.zalnenex.server.data.ISchemaAxis;
import com.zalnenex.server.data.ITuple;

import java.util.Locale;

/**
 * Comparator which knows how to handle header/footer
 */
public class HeaderFooterComparator
extends DataComparator
implements IDataComparator {

	/**
	 * Indexed by the same row indexes the comparisons receive.
	 */
	private ITuple[] tuples;
	private MemberSetEvaluator headers;
	private MemberSetEvaluator footers;
	private boolean ascending;
	private IDimension[] dims;
	
	
	public HeaderFooterComparator(Locale l) {
		super(l);
	}
	
	/**
	 * Runs super.initialize last, after the axis state that the overridden comparisons read is
	 * set.
	 */
	public void initialize(Object data, int start, int end, boolean ascending, ISchemaAxis axis, String headerset, String footerset) {
		this.ascending = ascending;
		this.tuples = axis.getAllTuples();
		this.dims = axis.getDimensions();
		this.headers = new MemberSetEvaluator(headerset);
		this.footers = new MemberSetEvaluator(footerset);
		super.initialize(data, start, end);
	}
	
	public boolean greaterThan(int idx1, int idx2, boolean checkMissing) {
		
		int h1 = getHeaderIdx(idx1);
		int h2 = getHeaderIdx(idx2);
		// getHeaderIdx is -1 for a row outside the header set. With ascending true and only idx2 a
		// header, idx1 counts as greater. Two header rows compare by their set index.
		if(h1 == -1 && h2 != -1)
			return ascending ? true : false;
		else if(h1 != -1 && h2 == -1)
			return ascending ? false : true;
		else if(h1 != -1 && h2 != -1)
			return ascending ? h2 < h1 : h1 < h2;
		
		// it's not headers, so check for footer index
		h1 = getFooterIdx(idx1);
		h2 = getFooterIdx(idx2);

		// The footer checks mirror the header checks with the boolean results swapped. Reached
		// only when neither row is a header.
		if(h1 == -1 && h2 != -1)
			return ascending ? false : true;
		else if(h1 != -1 && h2 == -1)
			return ascending ? true : false;
		else if(h1 != -1 && h2 != -1)
			return ascending ? h2 < h1 : h1 < h2;

		// Reached only when neither row is in either set.
		return super.greaterThan(idx1, idx2, checkMissing);
	}
	
	public boolean lessThan(int idx1, int idx2, boolean checkMissing) {
		int h1 = getHeaderIdx(idx1);
		int h2 = getHeaderIdx(idx2);
		if(h1 == -1 && h2 != -1)
			return ascending ? false : true;
		else if(h1 != -1 && h2 == -1)
			return ascending ? true : false;
		else if(h1 != -1 && h2 != -1)
			return ascending ? h2 > h1 : h1 > h2;
			
		// now, we've validated the header case, so just check for footers
		h1 = getFooterIdx(idx1);
		h2 = getFooterIdx(idx2);
		if(h1 == -1 && h2 != -1)
			return ascending ? true : false;
		else if(h1 != -1 && h2 == -1)
			return ascending ? false : true;
		else if(h1 != -1 && h2 != -1)
			return ascending ? h2 > h1 : h1 > h2;

		return super.lessThan(idx1, idx2, checkMissing);
	}
	
	/**
	 * The two-argument overloads pass true for the third flag.
	 */
	public boolean greaterThan(int idx1, int idx2) {
		return greaterThan(idx1, idx2, true);
	}
	
	public boolean lessThan(int idx1, int idx2) {
		return lessThan(idx1, idx2, true);
	}
	
	/**
	 * Returns the position of the row's members in the header set, or -1.
	 */
	private int getHeaderIdx(int idx) {
		return headers.getSetIndex(dims, tuples[idx].getMembers());
	}
	
	private int getFooterIdx(int idx) {
		return footers.getSetIndex(dims, tuples[idx].getMembers());		
	}
}

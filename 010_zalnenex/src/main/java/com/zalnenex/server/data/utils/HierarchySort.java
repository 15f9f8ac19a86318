/*
 * Reorders the rows from start to end by building a tree from each tuple's innermost member.
 * Generation levels link each row to the latest row one generation up, and siblings are sorted by
 * their cell value as each one is inserted. Header-set rows sit before the ordinary children and
 * footer-set rows after them, each ordered by set index. The tree is then flattened into
 * indirectionArray starting at start. parentFirst sets both the scan direction and whether a
 * parent is written before or after its subtree. Call sort() after construction.
 */
package com.zalnenex.server.data.utils;

import com.zalnenex.internal.data.peer.MemberSetEvaluator;
import com.zalnenex.server.data.IDimension;
import com.zalnenex.server.data.IMember;
import com.zalnenex.server.data.ISchemaAxis;
import com.zalnenex.server.data.ITuple;

import java.util.Enumeration;
import java.util.Vector;

public class HierarchySort {

	private int[] indirectionArray;
	private boolean ascending;
	private int start;
	private int end;
	/**
	 * 0 reads cells as data[tuple][i], any other value as data[i][tuple].
	 */
	private int axis;
	private int tuple;
	private MemberSetEvaluator headerMbrs;
	private MemberSetEvaluator footerMbrs;
	private Object[] data;
	private boolean parentFirst;
	/**
	 * Position of the innermost member in every tuple.
	 */
	private int nestLevel;
	private ITuple[] allTuples;
	private IDimension[] dims;
	
	/**
	 * Tree node. The root made by the no-argument constructor has no member and no source row.
	 * value stays NaN when the cell is not a Number.
	 */
	class SortHierarchy {
		private SortHierarchy parent;
		private Vector headers;
		private Vector footers;
		private Vector children;
		private IMember member;
		private double value = Double.NaN;
		private int sourceIndex;
		
		SortHierarchy(){}

		SortHierarchy(IMember m, Object v, int i) {
			member = m;
			if (v instanceof Number) {
				value = ((Number) v).doubleValue();
			}
			sourceIndex = i;
		}
		
		/**
		 * Return the value of the internal index
		 * @return int the value of the internal index
		 */
		public int getSourceIndex() {
			return sourceIndex;
		}

		/**
		 * Support member searches in the Hierarchy tree
		 */
		SortHierarchy findMember(IMember m) {
			if (m.equals(member)) return this;
			if (children == null) return null;
			Enumeration e = children.elements();
			while (e.hasMoreElements()) {
				SortHierarchy h = (SortHierarchy) e.nextElement();
				if (h.isMemberSame(m)) {
					return h;
				}
				if ((h = h.findMember(m)) != null) {
					return h;
				}
			}
			return null;
		}

		double getValue() {
			return value;
		}

		public Vector getChildren() {
			return children;
		}

		public void setChildren(Vector children) {
			this.children = children;
		}

		void setParent(SortHierarchy parent) {
			this.parent = parent;
		}

		SortHierarchy getParent() {
			return parent;
		}

		public void addHeader(SortHierarchy newChild) {
			// value is replaced by the set index, so headers always sort ascending by set position
			// whatever the sort direction.
			newChild.setValue(headerMbrs.getSetIndex(dims, allTuples[newChild.getSourceIndex()].getMembers()));
			if (headers == null) {
				headers = new Vector();
				headers.addElement(newChild);
			}
			else {
				int pos = findPosition(headers, newChild.value, true);
				headers.insertElementAt(newChild, pos);
			}
		}


		private void setValue(double v) {
			value = v;
		}
		
		void addChild(SortHierarchy newChild){
			// Header membership is tested first, so a row in both sets becomes a header.
			if(headerMbrs != null && isHeader(newChild)) {
				addHeader(newChild);
			}
			else if(footerMbrs != null && isFooter(newChild)) {
				addFooter(newChild);
			}
			else if (children == null) {
				children = new Vector();
				children.addElement(newChild);
			}
			else {
				int pos = findPosition(children, newChild.value, ascending);
				children.insertElementAt(newChild, pos);
			}
		}
		
		public void addFooter(SortHierarchy newChild) {
			newChild.setValue(footerMbrs.getSetIndex(dims, allTuples[newChild.getSourceIndex()].getMembers()));
			if (footers == null) {
				footers = new Vector();
				footers.addElement(newChild);
			}
			else {
				int pos = findPosition(footers, newChild.value, true);
				footers.insertElementAt(newChild, pos);
			}
		}
		
		
		boolean isMemberSame(IMember m) {
			return member.equals(m);
		}
		
		int getGeneration() {
			return member.getGenerationLevel();
		}
		
		/**
		 * Counts direct entries in the three lists, not deeper descendants.
		 */
		int size(){
			int s = 0;
			s = s + (headers == null ? 0 : headers.size());
			s = s + (footers == null ? 0 : footers.size());
			s = s + (children == null ? 0 : children.size());
			return s;
		}
		

		public String toString() {
			StringBuffer sb = new StringBuffer();
			sb.append("Member: ");
			sb.append(member);
			sb.append("\r\n");
			sb.append("Children: ");
			if (children == null) {
				sb.append("None\r\n");
			} else {
				Enumeration e = children.elements();
				while (e.hasMoreElements()) {
					sb.append(e.nextElement().toString());
				}
			}
			return sb.toString();
		}
		
		
		public Vector getHeaders() {
			return headers;
		}

		public Vector getFooters() {
			return footers;
		}
	}
	
	/**
	 * Construct a new hierarchy sort.
	 */
	HierarchySort(boolean parentFirst, ISchemaAxis schemaAxis, int[] indirectionArray, Object[] data, 
						boolean ascending, int axis, int tuple, int start, int end, String headers, String footers) {
		this.parentFirst = parentFirst;
		this.data = data;
		this.start = start;
		this.end = end;
		this.headerMbrs = new MemberSetEvaluator(headers);
		this.footerMbrs = new MemberSetEvaluator(footers);
		this.indirectionArray = indirectionArray;
		this.ascending = ascending;
		this.axis = axis;
		this.tuple = tuple;
		this.allTuples = schemaAxis.getAllTuples();
		this.dims = schemaAxis.getDimensions();
	}

	/**
	 * sort the results by generating a hierarchy representing the rows
	 */
	public void sort() {
		// Assumes every tuple has the same member count as tuple 0.
		nestLevel = allTuples[0].getMemberCount() - 1;
		SortHierarchy root = new SortHierarchy();
		// prevMems[g] holds the latest node seen at generation g. The parent of a generation-g row
		// is prevMems[g-1], and a null there attaches the row to root. For generations 1,2,2,1 the
		// two 2s both go under the first 1.
		SortHierarchy[] prevMems = new SortHierarchy[10];
		// Without parentFirst, parents follow their children in the rows, so scanning backwards
		// meets each parent first.
		int i = parentFirst ? start : end;
		while(parentFirst ? i <= end : i >= start) {
			IMember m = allTuples[i].getMember(nestLevel);
			int nextGen = m.getGenerationLevel();
			Object o = axis == 0 ? ((Object[])data[tuple])[i] : ((Object[])data[i])[tuple];
			SortHierarchy newChild = new SortHierarchy(m, o, i);
			SortHierarchy parent = prevMems[nextGen-1];
			newChild.setParent(parent);
			if (parent == null) 
				root.addChild(newChild);
			else 
				parent.addChild(newChild);
			// The array grows by 10 before the node is stored at its own generation slot.
			if (nextGen >= prevMems.length) { 
				SortHierarchy[] tmp = new SortHierarchy[prevMems.length+10];
				for(int j = 0; j < prevMems.length; ++j) 
					tmp[j] = prevMems[j];
				prevMems = tmp;
			}
			prevMems[nextGen] = newChild; 
			i = parentFirst ? i + 1 : i - 1;
		}
		// root stays empty only when the range has no rows.
		if (root.size() != 0) { // dont try to sort data if there are no rows
			setIndirectionInfo(indirectionArray, root, start, parentFirst);
		}   
	}
	
	private boolean isFooter(SortHierarchy node) {
		return footerMbrs.isInSet(dims, allTuples[node.getSourceIndex()].getMembers());		
	}
	
	private boolean isHeader(SortHierarchy node) {
		return headerMbrs.isInSet(dims, allTuples[node.getSourceIndex()].getMembers());
	}
	
	/**
	 * Binary search for an insertion index. A NaN value goes to the end, and existing NaN entries
	 * count as larger so they stay at the tail. A value equal to an existing one moves past it.
	 * Example: inserting 4 into [1,3,5] ascending probes 3, then 5, then 3 again, and returns 2.
	 */
	private int findPosition(Vector list, double sortval, boolean ascending) {
		if (Double.isNaN(sortval)) return list.size();
		int prevpos = -1;
		// On an empty list hi is 0, the loop is skipped and 0 is returned.
		int pos = list.size() / 2;
		int lo = 0;
		int hi = list.size();
		while (prevpos != pos && pos < hi && pos >= lo) {
			prevpos = pos;
			double val = ((SortHierarchy) list.get(pos)).getValue();
			if (Double.isNaN(val)) {
				hi = pos;
				pos = (lo + pos) / 2;
			}
			else if (sortval < val) {
				if (ascending) hi = pos;
				else           lo = pos; 
				pos = (ascending) ? (lo + pos) / 2 : (hi + pos + 1) / 2; 
			} 
			else if (sortval > val) {
				if (ascending) lo = pos;
				else           hi = pos; 
				pos = (ascending) ? (hi + pos + 1) / 2 : (lo + pos) / 2;
			}
			else {
				lo = pos;
				pos++;
			}
		}
		return pos;
	}
	

	/**
	 * Writes source indexes into ind starting at ndx and returns the next free slot. The order is
	 * headers, then children, then footers, each with the parent before or after its subtree.
	 */
	private int setIndirectionInfo(int[] ind, SortHierarchy node, int ndx, boolean parentFirst) {
		// The root itself is never written, because only children are emitted.
		Vector[] parts = { node.getHeaders(), node.getChildren(), node.getFooters() };
		for (int p = 0; p < parts.length; p++) {
			if (parts[p] == null)
				continue;
			Enumeration e = parts[p].elements();
			while (e.hasMoreElements()) {
				SortHierarchy child = (SortHierarchy)e.nextElement();
				// Each node's index goes in before or after its subtree, so every row keeps one
				// slot.
				if (parentFirst) ind[ndx++] = child.getSourceIndex();
				if (child.size() != 0) {
					ndx = setIndirectionInfo(ind, child, ndx, parentFirst);
				} 
				if (!parentFirst) ind[ndx++] = child.getSourceIndex();
			}
		}
		return ndx;
	}
}

/*
 * Builds one query axis from a JSP tag and hands it to the enclosing MDBQueryTag. doStartTag
 * checks the type attribute and the parent, then creates a fresh AxisImpl carrying the type, the
 * optional query fragment and the mutability flag. While the body runs, nested tags register tuple
 * lists, cross joins and ids through add and addIds. doEndTag copies the saved tuple sources into
 * the axis in arrival order, gives the axis to the parent, forwards any ids, and resets all state
 * in a finally block.
 */
package com.zalnenex.blox.logic.query.tags;

import com.zalnenex.blox.InvalidBloxAttributeException;
import com.zalnenex.blox.InvalidBloxParentException;
import com.zalnenex.blox.logic.query.AxisImpl;
import com.zalnenex.blox.logic.query.CrossJoinImpl;
import com.zalnenex.blox.logic.query.TupleListImpl;

import java.util.ArrayList;
import java.util.Vector;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.Tag;
import javax.servlet.jsp.tagext.TagSupport;

public class AxisTag extends TagSupport 
{
	/**
	 * The type of axis, can be:<br> columns<br> rows<br> pages
	 */
	private String type;
	private AxisImpl axis;
	private String queryFragment;

	/**
	 * Holds TupleListImpl and CrossJoinImpl objects in the order nested tags added them; doEndTag
	 * copies only these two types into the axis.
	 */
	private Vector saveTuples = new Vector();
	private Vector saveDims = new Vector();
	private String mutable;
	
	/**
	 * Ids reported by nested tags; they are passed on to the parent query tag only when at least
	 * one was collected.
	 */
	private ArrayList friendIds = new ArrayList();

	public void release() {
		resetAttributes();
		super.release();
	}

	/**
	 * Called from both release and the finally block of doEndTag, so a reused tag instance never
	 * carries tuples, dimensions or ids into its next use.
	 */
	private void resetAttributes() {
		type = null;
		axis = null;
		saveTuples.clear();
		saveDims.clear();
		queryFragment = null;
		mutable = null;
		
		friendIds.clear();
	}

	public int doStartTag() throws JspException 
	{
		super.doStartTag();
		if (type == null || !isValidType(type))
			throw new InvalidBloxAttributeException(-14508, new Object[]{"rows", "columns", "pages"});
		Tag parent = getParent();
		if (!(parent instanceof QueryTagSupport)) {
			throw new InvalidBloxAttributeException(-14509);
		}
		axis = new AxisImpl();
		axis.setType(type);
		if ( queryFragment != null )
			axis.setQueryFragment(queryFragment);
		// Only a value equal to "true", ignoring case, makes the axis mutable; any other non-null
		// value sets it immutable, and null leaves the AxisImpl setting untouched.
		if ( mutable != null )
			axis.setMutable(mutable.equalsIgnoreCase("true"));
		// Must still process body content.
		return EVAL_PAGE;
	}

	public int doEndTag() throws JspException
	{
		try {
			Tag t = getParent();
			if (!(t instanceof MDBQueryTag))
				throw new InvalidBloxParentException(-14509);
			else {
				MDBQueryTag parent = (MDBQueryTag) t;
				// Tuple sources are added to the axis only here, after the whole body has run, so
				// the axis receives them in the same order the nested tags appeared.
				for (int i = 0; i < saveTuples.size(); ++i) {
					Object o = saveTuples.elementAt(i);
					if (o instanceof TupleListImpl) {
						TupleListImpl impl = (TupleListImpl) o;
						axis.addTuples(impl);
					}
					if (o instanceof CrossJoinImpl) {
						axis.addTuples((CrossJoinImpl) o);
					}
				}
				parent.addAxis(axis);
				if (friendIds.size() > 0)
					parent.addIds((String[]) friendIds.toArray(new String[friendIds.size()]));
				return super.doEndTag();
			}
		} finally {
			resetAttributes();
		}
	}

	public String getType()
	{
		return type;
	}

	public void setType(String type)
	{
		this.type = type;
	}

	/**
	 * Starts from the "rows" test and ORs in the other two, so the result is true when the type
	 * matches any of the three, ignoring case; for "PAGES" the steps give false, false, then true.
	 */
	private boolean isValidType(String type) {
		boolean ret = true;
		ret &= type.equalsIgnoreCase("rows");
		ret |= type.equalsIgnoreCase("columns");
		ret |= type.equalsIgnoreCase("pages");
		return ret;

	}

	void add(CrossJoinImpl o) {
		saveTuples.add(o);
	}

	void add(TupleListImpl o) {
		saveTuples.add(o);
	}

	/**
	 * Appends each name only if it is not already present, so the list keeps first-seen order
	 * without duplicates.
	 */
	void addDimensions(String[] dims) {
		for (int i = 0; i < dims.length; ++i) {
			String dim = dims[i];
			if (!saveDims.contains(dim))
				saveDims.add(dim);
		}
	}

	public String getQueryFragment() {
		return queryFragment;
	}
	public void setQueryFragment(String queryFragment) {
		this.queryFragment = queryFragment;
	}
	public String getMutable() {
		return mutable;
	}

	public void setMutable(String mutable) {
		this.mutable = mutable;
	}


	protected void addIds(String[] ids) {
		if ( ids != null ) {
			for ( int i = 0; i < ids.length; i++ ) {
				friendIds.add(ids[i]);
			}
		}
	}
	
}

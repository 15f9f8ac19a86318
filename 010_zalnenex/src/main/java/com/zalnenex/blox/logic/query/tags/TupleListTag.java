package com.zalnenex.blox.logic.query.tags;

import com.zalnenex.blox.InvalidArgumentException;
import com.zalnenex.blox.InvalidBloxAttributeException;
import com.zalnenex.blox.InvalidBloxParentException;
import com.zalnenex.blox.data.mdb.Member;
import com.zalnenex.blox.logic.query.TupleListImpl;

import java.util.Vector;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.Tag;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * The TupleList Tag provides support for specifying axes in a query. It intended to be included inside of the Axis tag.
 */
public class TupleListTag extends TagSupport {

	private TupleListImpl tuplesObj;
	private Vector savedTuples = new Vector();
	private String tuplesRef;
	private Vector /*String*/ dimensions = new Vector();
	private boolean newBean = false;
	
	public Class getQueryClass(){
		return TupleListImpl.class;
	}

	/**
	 * Release all allocated resources.
	 */
	public void release() {
		this.resetAttributes();
		super.release();
	}
	
	// clears all of the intergeral state this tag keeps
	private void resetAttributes(){
	  id = null;
	  tuplesObj = null;
	  savedTuples.clear();
	  tuplesRef = null;
	  dimensions.clear();
	  newBean = false;
	}


	/**
	 * An id names a session bean, and tuplesRef points at an existing one; the two cannot be
	 * combined, and a tag with neither must be nested.
	 */
	public int doStartTag() throws JspException {
		
		super.doStartTag();
		
		if (getId() == null && getParent() == null)
			throw new InvalidBloxAttributeException(-14516);
		if (getId() != null) {// look in the session var.
			tuplesObj = (TupleListImpl)pageContext.getSession().getAttribute(getId());
			// An existing session bean is exposed as it stands and the body is skipped, so no
			// tuples are collected and doEndTag does not rebuild the list.
			if (tuplesObj != null) {
			  pageContext.setAttribute(getId(), tuplesObj, PageContext.PAGE_SCOPE);
			  return SKIP_BODY;
			}
		}	
	
		if (getTuplesRef() != null && getId() != null)
			throw new InvalidBloxAttributeException(-14517);
		
		if (getId() != null)
			tuplesObj = (TupleListImpl) pageContext.getSession().getAttribute(getId());
		else if (getTuplesRef() != null){
			tuplesObj = (TupleListImpl) pageContext.getSession().getAttribute(getTuplesRef());
			// A tuplesRef must name a list already in the session; it never creates one.
			if (tuplesObj == null) throw new InvalidBloxAttributeException(-14518);
		}
		if (tuplesObj == null){
			tuplesObj = new TupleListImpl();
			newBean = true;
		}
		// Store the variable in the session and as an ID
		if (getId() != null) {
			pageContext.getSession().setAttribute(getId(), tuplesObj);
			pageContext.setAttribute(getId(), tuplesObj, PageContext.PAGE_SCOPE);
		}
		
		// The body is evaluated so that nested Tuple tags can fill savedTuples before doEndTag.
		return EVAL_PAGE;
	}

	public int doEndTag() throws JspException {
		try {
			// Only a list created by this tag is filled; a referenced list is passed on as it is.
			if (getTuplesRef() == null && newBean){	
				String [][] tuples = new String[savedTuples.size()][];
	
				// convert all the tuples to a string but just checking the first one.
				// all different object types are different tuples.
				for (int i = 0; i < savedTuples.size(); i++){
					Vector tupleVect = (Vector)savedTuples.elementAt(i);
					  
					// The type of the first element decides how the whole tuple is converted, so
					// each tuple must hold a single type, and an empty tuple makes get(0) throw.
					if (tupleVect.get(0) instanceof String){
						tuples[i] = (String[])(tupleVect.toArray(new String[tupleVect.size()]));
					} else if (tupleVect.get(0) instanceof Member){
						Member[] mList = (Member[])tupleVect.toArray(new Member[tupleVect.size()]);
						String[] mStringList = new String[mList.length];					
						for (int j = 0; j < mStringList.length; j++) 
							mStringList[j] = mList[j].getUniqueName();
						tuples[i] = mStringList;
					}
					  else // shouldn't get here. Otherwise, throw the exception
						throw new InvalidArgumentException(-14519);
				}
				// Dimension names and tuples are passed together, so the tuples are expected to
				// line up with the dimension order.
				tuplesObj.setListFromNames((String[])dimensions.toArray(new String[dimensions.size()]), tuples);
			}
			
			// find the parent and add the tuplesobj to it.
			Tag parent = getParent();
			if (parent instanceof CrossJoinTag){
			  CrossJoinTag cjParent = (CrossJoinTag)parent;
			  cjParent.add(tuplesObj);
			  if (getTuplesRef() != null)
				cjParent.addIds(new String[] {getTuplesRef()});
			} else if (parent instanceof AxisTag){
			  AxisTag axisParent = (AxisTag)parent;
			  axisParent.add(tuplesObj);
			  if (getTuplesRef() != null)
				axisParent.addIds(new String[] {getTuplesRef()});
			} else if (parent != null)
			throw new InvalidBloxParentException(-14520);
			
			// Even inside a CrossJoin, the list must have an Axis ancestor somewhere above it.
			if (parent != null && findAncestorWithClass(this, AxisTag.class) == null)
			  throw new InvalidBloxAttributeException(-14521);
			
			// a nested tuple list doesn't stay in the session
			if (getId() != null && getParent() != null)
			  pageContext.getSession().removeAttribute(getId());
			
			return super.doEndTag();
		} finally {
			// The finally block resets the state even when a check throws, so a pooled instance
			// starts empty.
			resetAttributes();
		}
	}
	
	public String getTuplesRef(){
		return tuplesRef;
	}
	

	public void setTuplesRef(String tuplesRef){
		this.tuplesRef = tuplesRef;
	}


	void addDimensions(String[] dims){
		for (int i = 0; i < dims.length; i++)
		  dimensions.add(dims[i]);
	}
  
	/**
	 * This stores the whole 2D array as a single element, while doEndTag expects each element to
	 * be a Vector.
	 */
	void addTuples(String[][] tuples){
		savedTuples.add(tuples);
	}
	
	void addTuples(Member[][] tuples){
		savedTuples.add(tuples);
	}
  
	/**
	 * Each element of the Vector becomes its own tuple, which matches what TupleTag sends.
	 */
	void addTuples(Vector tuples){
		for (int i = 0; i < tuples.size(); i++){
		  Object tupleObj = tuples.elementAt(i);
		  savedTuples.add(tupleObj);
		}
	}
}

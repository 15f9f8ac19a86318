package com.zalnenex.blox.logic.query.tags;

import com.zalnenex.blox.InvalidBloxParentException;
import com.zalnenex.blox.data.mdb.Member;

import java.util.Vector;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.Tag;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * The Tuple Tag is inlcuded in the TupleList tag to specify a dimension members.
 */
public class TupleTag extends TagSupport {
	private Vector allTuples = new Vector();
	
	/**
	 * Release all allocated resources.
	 */
	public void release() {
		resetAttributes();
		super.release();
	}

	// resets the attributes of this tag
	private void resetAttributes(){
		allTuples.clear();
	}

	public int doStartTag() throws JspException {
		super.doStartTag();
		return EVAL_PAGE;
	}
	
	/**
	 * Each inner array becomes one tuple Vector; calls are appended, not replaced.
	 */
	public void setList(Member[][] members){
	    for (int i = 0; i < members.length; i++){
	    	Member[] member = members[i];
	    	Vector tuples = new Vector();
	        for (int j = 0; j < member.length; j++)
	        	tuples.add(member[j]);
	        allTuples.add(tuples);
	    }
	}
	
	public void setList(String[][] members){
	    for (int i = 0; i < members.length; i++){
	    	String[] member = members[i];
	    	Vector tuples = new Vector();
	    	for (int j = 0; j < member.length; j++)
	    		tuples.add(member[j]);
	    	allTuples.add(tuples);
	    }
	}

	/**
	 * This assumes every tuple holds Strings; a tuple of Members makes the array store throw.
	 */
	public String[][] getList(){
		String[][] list = new String[allTuples.size()][];
		for (int i = 0; i < allTuples.size(); i++){
		  list[i] = (String[])(((Vector)allTuples.get(i))).toArray(new String[0]);
		}
		return list;
	}
	
	/**
	 * A single member is appended to the first tuple, which is created if needed, so repeated
	 * calls build one tuple and not several.
	 */
	void addMember(String member){
	     // user must specify this as a list, create a sublist of one if its not already there
		if (allTuples.size() == 0)
		  allTuples.add(new Vector());
		
		((Vector)allTuples.get(0)).add(member);
	}
	
	
	/**
	 * All tuples are passed to the parent TupleList, and this tag must sit directly inside it.
	 */
	public int doEndTag() throws JspException {		
		try {
			Tag parent = getParent();
			if (!(parent instanceof TupleListTag))
				throw new InvalidBloxParentException(-14515);
			((TupleListTag)parent).addTuples(allTuples);
			return super.doEndTag();
		} finally {
			// clear the tuples from this tag
			resetAttributes();
		}
	}
	
}

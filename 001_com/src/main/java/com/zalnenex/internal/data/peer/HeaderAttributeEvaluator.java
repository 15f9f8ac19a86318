package com.zalnenex.internal.data.peer;

import com.zalnenex.internal.common.HeaderAttribute;

public class HeaderAttributeEvaluator
{
    /**
     * Scope evaluator, or null when the attribute has no scope; a null value means every cell
     * passes the scope check.
     */
    private MemberSetEvaluator mse = null;
    
    private int headerAttributeId;

    private HeaderAttribute headerAttribute = null;

    private String width = null;

    private String height = null;

    /**
     * constructor
     * 
     * @param attribute HeaderAttribute object
     * @param index the index of the header attribute
     */
    public HeaderAttributeEvaluator(HeaderAttribute attribute, int index)
    {
        headerAttributeId = index;
        headerAttribute = attribute;
        width = headerAttribute.getWidth(); 
        height = headerAttribute.getHeight();
        // Runs last because it reads the scope from the attribute stored just above; a null
        // attribute throws here.
        setScope(headerAttribute.getScope());
    }
    
    private void setScope(String exp)
    {
    	if (exp == null) {
    		mse = null;
    	} else {
    		mse = new MemberSetEvaluator(exp);
    	}
    }

    /**
     * gets the id of this headerAttribute
     * 
     * @return index of this attribute
     */
    public int getHeaderAttributeId()
    {
        return headerAttributeId;
    }

    /**
     * gets the HeaderAttribute
     * 
     * @return the HeaderAttribute object
     */
    public HeaderAttribute getHeaderAttribute()
    {
        return headerAttribute;
    }
    
    /**
     * Passes the result set on to the scope evaluator, if there is a scope.
     * @param resultSet the result set to evaluate against
     */
    public void setExtendedResultSet(IExtendedResultSet resultSet) {
    	if (mse != null)
    		mse.setResultSet(resultSet);
    }
    
    /**
     * evaluate to see if we need to emit a DJ attribute
     * @param row the row we are at
     * @param column the column we are at
     * @param isWidth whether we are looking at the width
     * @return whether we need to set a DJ attribute
     */
    public boolean evaluate(int row, int column, boolean isWidth) {
       	//see if we pass with members
       	if (mse != null) {
       		// Only the axis that isWidth selects is consulted; an index below zero there makes the
       		// scope check fail.
       		boolean inSet = mse.isMemberForHeaderAttribute(row, column, isWidth);
       		if (!inSet) {
       			return false;
       		}
    	}
    	//check for other property values
    	String data = (isWidth) ? width : height;
    	// An empty width or height counts the same as an absent one, so nothing is emitted.
    	if (data == null || data.length() == 0) {
    		return false;
    	}
       	
       	return true;
    }
}

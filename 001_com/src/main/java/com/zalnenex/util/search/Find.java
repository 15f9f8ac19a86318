/*
 * Filters a dimension's members by comparing cell values against a number, for arguments of the
 * form dim:member > 100. getMemberNames finds the axis and nesting position of dim, stores them in
 * fields and splits arg on an operator. evaluate then reads one value for each entry of indices,
 * and the tuples whose values pass the test are named. evaluate depends on the fields that
 * getMemberNames sets.
 */
package com.zalnenex.util.search;

import com.zalnenex.internal.data.peer.IExtendedResultSet;
import com.zalnenex.server.data.IDimension;
import com.zalnenex.server.data.IMember;
import com.zalnenex.server.data.ISchemaAxis;
import com.zalnenex.server.data.ITuple;
import com.zalnenex.util.NotFoundException;

import java.util.Vector;

public class Find extends MemberSearch {
	protected IExtendedResultSet resultSet;
    protected int[] indices;
    protected int nestLevel;
    protected ITuple[] tuples;
    
    /**
     * Order matters: the two-character operators come first, so "a<=5" is matched as <= before <
     * or = can match inside it. The switch uses these positions, with <> and != both meaning not
     * equal.
     */
    public static final String[] comparisons = new String[] {"<=",">=","<>","!=","<",">","="};
    

    public String[] getMemberNames(IExtendedResultSet resultSet, ITuple[] tuples, String dim, String arg, int[] index) {
    	
        this.resultSet = resultSet;
        this.indices = index;
        
        try { 
	        
	        IDimension dimObj = resultSet.getIDimension(dim);
	        boolean found = false;
	       
	        ISchemaAxis[] schemaAxis = resultSet.getSchema().getAxisDescriptions();
	        	        
	        for (int axisIdx = 0; axisIdx < schemaAxis.length && !found; axisIdx++) {
	            IDimension[] dims = resultSet.getDimensions(axisIdx); 
	           
	            if (dims == null)
	                continue;
	            
	            for (int member = 0; member < dims.length && !found; member++) {
	                // If dim is on no axis, the method returns null after the search.
	                if (dimObj.equals(dims[member])) {
	                    found  = true;
	                    // The axis tuples replace any tuples passed in, and nestLevel records
	                    // where dim sits within each tuple.
	                    this.tuples = schemaAxis[axisIdx].getAllTuples();
	                    nestLevel = member;
	                    
	                }
	            }
	        }
	        if (!found)
	            return null;
	    
        }
        catch (NotFoundException ex) {
        	return null;
        }
        
        
        int locator = -1;
        
        for (int i = 0; i < comparisons.length; i++) { 
        	// The first operator found at a position above zero wins; a match at position 0 leaves
        	// no left operand and is passed over, so "<5" on its own returns an empty array.
        	locator = arg.indexOf(comparisons[i]);
        
            if (locator > 0) {
            	Vector found = new Vector();
            	String param1 = arg.substring(0,locator).trim();
            	param1 = stripQuotes(param1);

            	// The text after the operator is the number; Double.parseDouble ignores
            	// surrounding spaces, and a non-numeric value leaves NaN, so nothing is kept.
            	String param2 = arg.substring(locator+comparisons[i].length());
            	param2 = stripQuotes(param2);
            	
            	double[] vals = evaluate(param1);
            	double number = Double.NaN;
            	try {
            		number = Double.parseDouble(param2);
            	}
            	catch (NumberFormatException e) {
            		number = Double.NaN;
            	}
                    
                if (vals != null && !Double.isNaN(number)) {
	                	
                	// vals[y] belongs to the tuple at indices[y], and NaN cells are never kept.
                	// For example, with vals {50, 150}, number 100 and >, only the second tuple's
                	// member is added.
                	for (int y = 0; y < vals.length; y++) { 
                		if (!Double.isNaN(vals[y])) {
                			switch(i) {                	
                        	case 0 :
                            	if (vals[y] <= number) 
                            		found.addElement(this.tuples[indices[y]].getMember(nestLevel).getUniqueName());
                                break;
                        	case 1 :
                            	if (vals[y] >= number) 
                            		found.addElement(this.tuples[indices[y]].getMember(nestLevel).getUniqueName());
                                break;
                        	case 2 :
                        	case 3 :
                            	if (vals[y] != number) 
                            		found.addElement(this.tuples[indices[y]].getMember(nestLevel).getUniqueName());
                                break;
                        	case 4 :
                            	if (vals[y] < number) 
                            		found.addElement(this.tuples[indices[y]].getMember(nestLevel).getUniqueName());
                                break;
                        	case 5 :
                            	if (vals[y] > number) 
                            		found.addElement(this.tuples[indices[y]].getMember(nestLevel).getUniqueName());
                                break;
                        	case 6 :
                            	if (vals[y] == number) 
                            		found.addElement(this.tuples[indices[y]].getMember(nestLevel).getUniqueName());
                                break;
                            }
                    	}
                	}
		            	
             	}
                String[] names = new String[found.size()];
                found.copyInto(names);
                return names;
        	}
        }
        
    	return new String[]{};
     }
    
    
    /**
     * Reads, for each entry of indices, the cell where the tuple named by "dim:member" crosses it.
     * It takes the first tuple whose member at dim's position matches by name or unique name,
     * ignoring case, and returns null when the colon is missing or comes first, when indices is
     * null, or when nothing matches.
     */
    private double[] evaluate(String arg) {
        int pos = arg.indexOf(':');
        if (pos > 0 && indices != null) {
            
        	double[] names2 = new double[indices.length];
            String dim = arg.substring(0,pos).trim();
            dim = stripQuotes(dim);
            
            String member = arg.substring(pos+1).trim();
            member = stripQuotes(member);
            
            int idx;

            ISchemaAxis[] schemaAxis = resultSet.getSchema().getAxisDescriptions();
            
            for (int axisIdx = 0; axisIdx < schemaAxis.length; axisIdx++) {
        	
                IDimension[] dims = schemaAxis[axisIdx].getDimensions();

                for (int member2 = 0; member2 < dims.length; member2++) {
	                if (dims[member2].isEqualDimension(dim)) {
	                    ITuple[] rmap = schemaAxis[axisIdx].getAllTuples();
	                    
	                    for (idx = 0; idx < rmap.length; idx++) {
		                    IMember mem = rmap[idx].getMember(member2);
		                    if (mem.getName().equalsIgnoreCase(member)  
		                       || mem.getUniqueName().equalsIgnoreCase(member)) {
		                        Object[] rdata = resultSet.getAllValues();
		                        for (int i = 0; i < indices.length; i++) {
			                        int rindex = indices[i];
			                        Object mval;
			                        // getAllValues is indexed first by the axis-0 tuple: if the
			                        // named tuple is on axis 0 it selects the row and indices[i]
			                        // the column; otherwise the roles swap.
			                        if (axisIdx == 0)
			                            mval = ((Object[]) rdata[idx])[rindex];
			                        else
			                            mval = ((Object[]) rdata[rindex])[idx];
			                        if (mval instanceof Number) {
					                    Number val = (Number) mval;
					                    names2[i] = val.doubleValue();
			                        } else 
					                    names2[i] = Double.NaN;
		                        }
		                        return names2;
		                    }
		                }
	                }
                }
            }
        }
        return null;
    }
    
    
    /**
     * Strips one pair of enclosing double quotes only when the text is longer than two characters,
     * so "a" becomes a but "" is returned unchanged.
     */
    private String stripQuotes(String arg) {
        if (arg != null && arg.length() > 2) 
            if (arg.charAt(0) == '\"' && arg.charAt(arg.length()-1) == '\"')
                return arg.substring(1,arg.length()-1);
        return arg;
    }
}

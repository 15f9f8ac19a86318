/*
 * Returns a dimension's members minus those named in a comma-separated list, matching each name
 * against both short and unique names, ignoring case. The search uses the given tuples, or every
 * tuple of the axis holding the dimension when tuples is null. It reads the member at the
 * dimension's position and keeps each unique name once, in first-seen order.
 */
package com.zalnenex.util.search;

import com.zalnenex.internal.data.peer.IExtendedResultSet;
import com.zalnenex.internal.util.BloxUtils;
import com.zalnenex.server.data.IDimension;
import com.zalnenex.server.data.IMember;
import com.zalnenex.server.data.ISchemaAxis;
import com.zalnenex.server.data.ITuple;
import com.zalnenex.util.NotFoundException;

import java.util.Enumeration;
import java.util.Vector;

public class Not extends MemberSearch {

	public String[] getMemberNames(IExtendedResultSet resultSet,
			ITuple[] tuples,String value, String memberName,int[] index)
	{
		String[] nullArr = {};
				
		try {
			IDimension dimObj = resultSet.getIDimension(value);
			boolean found = false;
		       
			ISchemaAxis[] schemaAxis = resultSet.getSchema().getAxisDescriptions();
		        	        
			for (int axisIdx = 0; axisIdx < schemaAxis.length; axisIdx++) {
				// Null axis descriptions are passed over rather than dereferenced.
				if (schemaAxis[axisIdx] == null)
					continue;
				IDimension[] dims = schemaAxis[axisIdx].getDimensions();
			           
			    for (int member = 0; member < dims.length; member++) {
			        if (dimObj.equals(dims[member])) {

			
						String[] exclude = BloxUtils.commaSeparatedStringToArray(memberName);
						 					
						if(tuples == null) 
							tuples = schemaAxis[axisIdx].getAllTuples();
							
						Vector tupleVector = new Vector();
						for (int i = 0; i < tuples.length; i++) {
							// A null member is never matched against the list and never kept.
							IMember member1 = tuples[i].getMember(member);
							
							found = false;
							for (int m=0; m<exclude.length && !found; m++) {							 	
								if (member1 != null && (member1.getName().equalsIgnoreCase(exclude[m]) 
			   						|| member1.getUniqueName().equalsIgnoreCase(exclude[m]))) {
							 		found = true;
								}
							}
								
							if (found == false && member1 != null) {
								boolean duplicate = false;
			                	Enumeration e2 = tupleVector.elements();
			                	// Duplicates are detected ignoring case, whereas Gen compares
			                	// names exactly.
			                	while(e2.hasMoreElements() && duplicate == false) {
			                   		String nextName = (String)e2.nextElement();
			                   		if (nextName.equalsIgnoreCase(member1.getUniqueName()))  
			                   			duplicate = true;
			                	}
			                		  	
			              		if (duplicate == false)
			              			tupleVector.addElement(member1.getUniqueName());
							}
						}
		                 		
						String[] memberNames = new String[tupleVector.size()];
		                tupleVector.copyInto(memberNames);
		                 		 
		               	return memberNames;
			        }
				}
			}
		}
		catch (NotFoundException e) {
			// An unknown dimension, or one found on no axis, yields an empty array rather than
			// null.
			return nullArr;
		}
			
		return nullArr;
	}
}

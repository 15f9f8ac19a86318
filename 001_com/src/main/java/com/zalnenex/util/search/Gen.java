/*
 * Lists the distinct unique names of a dimension's members that sit at a given generation level,
 * where the argument is the generation number as text. getMemberNames finds the first axis that
 * holds the dimension and passes it to getGeneration. getGeneration then scans that axis's tuples
 * at the dimension's position.
 */
package com.zalnenex.util.search;

import com.zalnenex.internal.data.peer.IExtendedResultSet;
import com.zalnenex.server.data.IDimension;
import com.zalnenex.server.data.IMember;
import com.zalnenex.server.data.ISchemaAxis;
import com.zalnenex.server.data.ITuple;
import com.zalnenex.util.NotFoundException;

import java.util.Enumeration;
import java.util.Vector;

public class Gen extends MemberSearch {
	 public String[] getMemberNames(IExtendedResultSet resultSet,
			ITuple[] tuples,String value, String generation,int[] index) 
	 { 
		 
		 try {
			 // A non-integer generation, an unknown dimension or a dimension on no axis each give
			 // an empty array, never null.
			 int gen=Integer.parseInt(generation);
			 IDimension dimObj = resultSet.getIDimension(value);
			 ISchemaAxis[] schemaAxis = resultSet.getSchema().getAxisDescriptions();
		        	        
		        for (int axisIdx = 0; axisIdx < schemaAxis.length; axisIdx++) {
		            IDimension[] dims = resultSet.getDimensions(axisIdx);
		       
		            if (dims == null)
		                continue;
		           
		            for (int member = 0; member < dims.length; member++) {
		                if (dimObj.equals(dims[member])) {
		                   return getGeneration(resultSet, schemaAxis[axisIdx], member,gen);
		                }
		            }
		        }
			 
				}
				catch (NumberFormatException ne)
					{
					return new String[] {} ;
				}
			    catch (NotFoundException e) {
					return new String[] {} ;
				}
				
				return new String[] {} ;
			 }
	

	 
	 private String[] getGeneration(IExtendedResultSet resultSet, ISchemaAxis schemaAxis,
		        int dimension, int generation)
		    {
		        // Uses every tuple of the axis rather than the tuples argument, which
		        // getMemberNames does not pass on.
		        ITuple[] tuples = schemaAxis.getAllTuples();
		        Vector memberVector = new Vector();
		        
		        for (int i = 0; i < tuples.length; i++) {     
		            IMember member = tuples[i].getMember(dimension);
		            if (generation == member.getGenerationLevel()) {
		                
		                // A linear duplicate check keeps only the first occurrence, so names come
		                // out in tuple order and a member repeated across many tuples is listed
		                // once.
		                boolean found = false;
		                Enumeration e = memberVector.elements();
		                while(e.hasMoreElements() && !found) {
		                    Object nextName = e.nextElement();
		                    if (nextName.equals(member.getUniqueName())) found = true;
		                }
		                if (!found)
		                    memberVector.addElement(member.getUniqueName());
		            }
		        }
		        
		        String[] names = new String[memberVector.size()];
		        memberVector.copyInto(names);
		        return names;
		    }

}

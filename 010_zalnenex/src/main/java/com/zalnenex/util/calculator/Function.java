/*
 * Evaluates a named calculator function over member values; each concrete function supplies only
 * getResult. Calls must run in order: setParam splits the parameter text into member strings, raw
 * params and nested Function operands. setMembers then resolves those against an axis's members
 * into positions in the values row, and getValue gathers the values for getResult. findFunction
 * maps a name to a class in this package by reflection, and getOperand rebuilds the call as a
 * CalcFunctionImpl.
 */
package com.zalnenex.util.calculator;

import com.zalnenex.blox.data.calculation.CalcFunctionImpl;
import com.zalnenex.blox.data.calculation.CalcOperand;
import com.zalnenex.blox.data.calculation.CalcVariableImpl;
import com.zalnenex.internal.data.peer.IExtendedResultSet;
import com.zalnenex.internal.util.BloxUtils;
import com.zalnenex.server.data.IMember;
import com.zalnenex.util.CouldNotCreateException;
import com.zalnenex.util.search.MemberSearch;

import java.util.Enumeration;
import java.util.Locale;
import java.util.Vector;

public abstract class Function extends Operand {	
	/**
	 * -1 selects members from the parsed list; 0, set for a blank parameter, selects every axis
	 * member; any other value selects members at that generation level.
	 */
	protected int generation = -1;
	protected String[] members;
	protected Operand[] operands;
	/**
	 * Per parsed parameter: a String while unresolved or naming a member search, an Integer
	 * position into the values row, or a Double constant.
	 */
	protected Object[] params;
	protected String param;
	protected int[] indices;
	protected double result;
	protected String calcDimension;
	protected boolean missingIsZero;
	
	double getValue(double[] values, int[] memberIndices) {					
		if (indices == null) {
			return Double.NaN;									
		}		
		
		boolean staticValues = true; 
		// With no params the static path is skipped, and the empty array written back keeps later
		// calls off it too.
		if (params == null || params.length == 0) {
			params = new Object[0];
			staticValues = false;
		}
		double[] staticParams = new double[params.length];
		// The static path needs no String entry; e.g. params {Integer 2, Double 5.0} with
		// values[2] = 7.0 gives getResult({7.0, 5.0}).
		for (int i = 0; i < params.length && staticValues; i++) {
			if (params[i] instanceof String) {
				staticValues = false;
			}
			if (params[i] instanceof Integer) {				
				staticParams[i] = values[((Integer)params[i]).intValue()];							
			} else if (params[i] instanceof Double) {
				staticParams[i] = ((Double)params[i]).doubleValue();
			}
		}		
		if (staticValues) {			
			return getResult(staticParams);
		}

		// Resolved member values come first, then one value per nested function in operand order.
		double[] calculatedValues = new double[indices.length + operands.length];
		for (int i = 0; i < indices.length; i++) {
			calculatedValues[i] = values[indices[i]];
		}
		for (int i = 0; i < operands.length; i++) {				
			calculatedValues[i + indices.length] = operands[i].getValue(values, memberIndices);			
		}
		return getResult(calculatedValues);		
	}	
		
	/**
	 * Rebuilds indices on each call; a member search yielding no names throws
	 * CouldNotCreateException -5058 with the member text.
	 */
	public void setMembers(IExtendedResultSet resultSet, String axis, IMember[] members, int[] memberIndices) throws CouldNotCreateException {
		Vector indiceslist = new Vector();
		if (generation >= 0) { //Check for generation							
			for (int i = 0; i < members.length; i++) {											
				if (members[i].getGenerationLevel() == generation
						|| generation == 0) {
					indiceslist.addElement(new Integer(i));										
				}
			}
		}else if (this.members.length > 0) {  //Check for dependencies
			for (int i = 0; i < this.members.length; i++) {									
				MemberSearch memsearch = 
					MemberSearch.findMemberSearch(this.members[i], 0);				
				
				// A member search expands the text inside its parentheses to several names, each
				// adding an index; the String left in params forces getValue onto the gathered
				// path.
				if (memsearch != null) {
					int index = this.members[i].indexOf('(', 0);				
					String close = BloxUtils.findCloseParen(this.members[i], index);
					String[] membernames = memsearch.getMemberNames(resultSet, null, axis, close, memberIndices);
					if (membernames == null) {
						throw new CouldNotCreateException(-5058, new Object[] {this.members[i]});
					}
					for (int count = 0; count < membernames.length; count++) {						
						setIndicesForMember(indiceslist, membernames[count], members);
						params[i] = this.members[i];
					}
				} else {					
					// A plain member name stores its new index as an Integer; failing that,
					// numeric text becomes a Double constant.
					if (setIndicesForMember(indiceslist, this.members[i], members)) {
						params[i] = indiceslist.lastElement();
					} else {
						try {
							double dparam = Double.parseDouble(this.members[i]);
							params[i] = new Double(dparam);		
						} catch (NumberFormatException e) {
							//leave properly un-set
						}
					}
				}
			}
		}				
		
		for (int i = 0; i < operands.length; i++) {			
			operands[i].setMembers(resultSet, axis, members, memberIndices);				
		}	

		//Convert indices vector to int array
		indices = new int[indiceslist.size()];
		Enumeration enumeration = indiceslist.elements();
		int count = 0;
		while (enumeration.hasMoreElements()) {
			indices[count++] = ((Integer)enumeration.nextElement()).intValue();       				
		}							
	}		
	
	/**
	 * Adds at most one index, for the first member whose name or unique name matches ignoring
	 * case.
	 */
	private boolean setIndicesForMember(Vector indiceslist, String member, IMember[] members) {		
		for (int i = 0; i < members.length; i++) {
			if (member.equalsIgnoreCase(members[i].getName()) ||
					member.equalsIgnoreCase(members[i].getUniqueName())) {
				indiceslist.addElement(new Integer(i));
				return true;
			}					
		}
		return false;
	}	
		
	boolean isValid() {
		return true;
	}

	/**
	 * Named after the runtime class's simple name, e.g. Sum; nested calls appear only as operands,
	 * so their member text is skipped and plain members follow as variables.
	 */
	CalcOperand getOperand() {		
		String className = getClass().toString();
		String functionName = className.substring(className.lastIndexOf('.') + 1);
		Vector memberVector = new Vector();
		CalcOperand[] calcOperands = new CalcOperand[0];
		if (members != null) {
		for (int i = 0; i < members.length; i++) {
			//check to see if the member is a function
			boolean isFunction = false;
			try {
				int paramNum = members[i].indexOf('('); 
				if (paramNum > 0 && Function.findFunction(members[i].substring(0, paramNum)) != null) {
					isFunction = true;
				}
			} catch (CouldNotCreateException e) {}
			if (!isFunction) {
				memberVector.addElement(members[i]);
			}
		}
		calcOperands = new CalcOperand[operands.length + memberVector.size()];

		for (int i = 0; i < operands.length; i++) {
			calcOperands[i] = operands[i].getOperand();
		}

		Enumeration enumeration = memberVector.elements();
		int count = 0;
		while (enumeration.hasMoreElements()) {
			calcOperands[count + operands.length] = new CalcVariableImpl((String)enumeration.nextElement());
			count++;
		}
		}		
		return new CalcFunctionImpl(functionName, calcOperands, param);
	}

	public abstract double getResult(double[] values);
	
	public int getGeneration() {	
		return generation;
	}
		
	public String[] getMembers() {
		return members;
	}	
	
	void setDimension(String dim) {			
		calcDimension = dim;
	}

	void setMissingIsZero(boolean missingIsZero) {
		this.missingIsZero = missingIsZero;
	}
		
	/**
	 * A blank parameter selects all members and leaves members and params as they were.
	 */
	void setParam(String param) throws CouldNotCreateException {					
		this.param = param.trim();
				
		//Special case for blank parameter
		if (this.param.length() == 0) {
			generation = 0;
		} else {
			generation = -1;
		}
		boolean isQuotedMember = false;		
		Vector memberVector = new Vector();
		Vector operandVector = new Vector();
		Vector paramVector = new Vector();
		if (generation < 0) {								
			int paren = 0;		
			boolean inquotes = false;
			int begin = 0;			
			// Tracks quote state and parenthesis depth so only top-level commas split; e.g. "x,y",
			// b yields members x,y and b.
			for (int i = 0; i < param.length(); i++) {
				char character = param.charAt(i);
				switch (character) {
				case '(' : 
					if (!inquotes) {
						// A function name directly before the parenthesis becomes a nested operand
						// whose inner text is parsed recursively while i jumps past it.
						Function op = Function.findFunction(param, begin);
						if (op != null) {
							operandVector.addElement(op);
							int beginParen = param.indexOf('(', i);
							int closeParen = BloxUtils.findCloseParen(param, i).length();
							i += closeParen + 1;
							op.setParam(param.substring(beginParen + 1, i).trim());
						} else {
							paren++;
						}
					}					
					break;
				case '"' : 
					isQuotedMember = true;
					inquotes = !inquotes;
					break;
				case ',' : 										
					if (!inquotes && paren == 0 && begin < i) { 
						memberVector.add(getMember(param, begin, i, isQuotedMember));
						isQuotedMember = false;
						// The parameter added here is the substring from begin to the comma, and
						// begin then moves one past the comma.
						paramVector.add(param.substring(begin, i).trim());						
						begin = i + 1;
					}
					break;
				case ')' :					
					if (!inquotes && --paren == 0) {
						paramVector.add(param.substring(begin, i).trim());
					}
					break;
				default :
				}				
			}
			memberVector.add(getMember(param, begin, param.length(), isQuotedMember));
			members = new String[memberVector.size()];
			memberVector.copyInto(members);

			paramVector.add(param.substring(begin, param.length()).trim());
			params = new Object[paramVector.size()];
			paramVector.copyInto(params);
		}
		operands = new Operand[operandVector.size()];					  
		operandVector.copyInto(operands);
	}
	
	/**
	 * Strips one pair of surrounding quotes only when a quote was seen in this segment.
	 */
	private String getMember(String param, int begin, int i, boolean isQuotedMember) {						
		String result = param.substring(begin, i).trim();
		if (isQuotedMember 
				&& result.charAt(0) == '"' && result.charAt(result.length() - 1) == '"') {
			result = result.substring(1, result.length() - 1);
		}
		return result;
	} 

	/**
	 * Jumps over quoted text; an unclosed quote or no parenthesis gives null.
	 */
	public static Function findFunction(String param, int start) throws CouldNotCreateException {
		for (int i = start; i < param.length(); i++) {
			char character = param.charAt(i);
			if (character == '"') {
				i = param.indexOf('"', i + 1);
				if (i < 0) {
					//no closing quote found
					return null;
				}
			}
			if (character == '+' || character == '-' || character == '*' || character == '/' || character == ',') {
				//the function name and '(' must be contiguous
				return null;
			}
			if (character == '(') {
				String funcString = param.substring(start, i).trim();
				if (funcString.equalsIgnoreCase("ifnotnumber")) {
					return null;
				}
				return Function.findFunction(funcString);
			}
		}
		return null;
	}
	
	/**
	 * Normalizes case, e.g. sUM to Sum; Locale.ENGLISH keeps lowercasing independent of the
	 * default locale.
	 */
	public static Function findFunction(String str) throws CouldNotCreateException {
		if (str.length() == 0) {
			return null;
		}
		Class c = null;
		try {
			//capitalize the first letter
			str = Character.toUpperCase(str.charAt(0)) + 
					str.toLowerCase(Locale.ENGLISH).substring(1);
			c = Class.forName("com.zalnenex.util.calculator." +
					str);		
		} catch (Exception e) {			
			// An unknown class is accepted only as a member search name, returning null; otherwise
			// the exception carries the normalized name.
			MemberSearch memsearch = MemberSearch.findMemberSearch(str + "(", 0);	
			if (memsearch == null) {
				throw new CouldNotCreateException(-22600, new String[] {str});
			}		
		}										
		Function result = null; 
		if (c != null) {
			try {				
				result = (Function)c.newInstance();		
			} catch (Exception e) {						
				//failed to create
			}			
		}				
		return result; 
	}
}

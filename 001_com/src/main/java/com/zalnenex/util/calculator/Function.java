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

/**
 * Represents an arithmetic function, such as MAX. The actual evaluation of the
 * function is done here, but the mechanism for applying it to values in the
 * query is in the Calculator class.
 */
public abstract class Function extends Operand {
	protected String param;
	protected int generation = -1;
	protected String[] members;
	protected Operand[] operands;
	protected double result;
	protected int[] indices; // indices of the members referred to by this
								// function
	protected String calcDimension;
	protected boolean missingIsZero;

	protected Object[] params;

	/**
	 * Returns NaN until setMembers has filled indices. If every param is a row index (Integer) or
	 * a literal (Double), getResult gets those values in param order. Otherwise it gets the
	 * indexed row values followed by each nested operand's value.
	 */
	double getValue(double[] row, int[] rowIndices) {
		if (indices == null) {
			return Double.NaN;
		}

		boolean numeric = true;
		double[] parms;

		// Note that if the function doesn't have any params,
		// then its params array may be null
		if (params == null || params.length == 0) {
			// Replacing a null params with an empty array lets the loop below run safely, and
			// forces the member-list path, since a function with no params cannot take the numeric
			// path.
			params = new Object[0];
			numeric = false;
		}

		parms = new double[params.length];

		// A String param means that slot was never resolved to a row index or a number, so the
		// whole call falls back to the member-list path.
		for (int i = 0; i < params.length && numeric; i++) {
			if (params[i] instanceof String) {
				numeric = false;
			}

			if (params[i] instanceof Integer) {
				parms[i] = row[((Integer) params[i]).intValue()];
			} else if (params[i] instanceof Double) {
				parms[i] = ((Double) params[i]).doubleValue();
			}
		}

		if (numeric) {
			return getResult(parms);
		}

		// Values are laid out with the indices first and the operands after them. With 2 matched
		// members and 1 nested function, val has length 3 and the function's value is at val[2].
		double[] val = new double[(indices.length + operands.length)];

		for (int i = 0; i < indices.length; i++) {
			val[i] = row[indices[i]];
		}

		for (int i = 0; i < operands.length; i++) {
			val[i + indices.length] = operands[i].getValue(row, rowIndices);
		}

		return getResult(val);
	}

	/**
	 * Indicate the index or indices in the query that correspond to this
	 * function. For example, if this function is a SUMOFPARENT(product, [Prod
	 * 2]), and [Prod 2] corresponds to index 3 in the query, then the indices
	 * array will be set to 3. If the function is a SUMOFPARENTS, or a function
	 * whose arguments are a list of members, then the indices array will
	 * contain a value for each member in the query.
	 * 
	 * @param rs
	 *            the query object
	 * @param calcStringWithMembers
	 *            the calculation with member list
	 * @param members
	 *            the members of the calculation dimension
	 * @param axes
	 *            the axes that contain the calculation dimension
	 */
	public void setMembers(IExtendedResultSet rs, String calcStringWithMembers,
			IMember[] members, int[] axes) throws CouldNotCreateException {
		// To find the members that match this function, we need to
		// check that the levels correspond to the member's level
		// and that the members actually appear on one of the axes.
		Vector v = new Vector();

		// A generation of 0 (set when the param string is empty) matches every member. A positive
		// generation matches only members at that generation level.
		if (generation >= 0) {
			for (int j = 0; j < members.length; j++) {
				if (members[j].getGenerationLevel() == generation
						|| generation == 0) {
					v.addElement(new Integer(j));
				}
			}
		} else {
			if (this.members.length > 0) {
				for (int j = 0; j < this.members.length; j++) {
					MemberSearch m = MemberSearch.findMemberSearch(
							this.members[j], 0);
					// A member text that starts a member search expands to possibly many members.
					// All of them add indices, but the param slot keeps the search text, so
					// getValue uses the member-list path.
					if (m != null) {
						// See if this member needs to be searched for.
						int index = this.members[j].indexOf('(', 0);
						String[] mems = m.getMemberNames(rs, null, 
								calcStringWithMembers, BloxUtils
								.findCloseParen(this.members[j], index), axes);
						// Throw an exception if member not found
						if (mems == null) {
							// A member search returning null is reported as a member that cannot
							// be found, rather than being skipped.
							throw new CouldNotCreateException(
									-5058, new Object[] { this.members[j] });
						}
						for (int k = 0; k < mems.length; k++) {
							setIndicesForMember(v, mems[k], members);
							params[j] = this.members[j];
						}
					} else {
						// A name that matches no member but parses as a number becomes a Double
						// constant. If it neither matches nor parses, the params slot is left
						// unchanged.
						if (!setIndicesForMember(v, this.members[j], members)) {
							// If it's a floating point number, replace any
							// member that couldn't be identified.
							try {
								double d = Double.parseDouble(this.members[j]);
								params[j] = new Double(d);
							} catch (NumberFormatException ignore) {
							}
						} else {
							// The Integer just appended to v is the member's index in the members
							// array, so getValue can read row[index] directly.
							params[j] = v.lastElement();
						}
					}
				}
			}
		}

		// Nested functions resolve their own members against the same result set, so they are
		// ready before getValue runs.
		for (int j = 0; j < operands.length; j++) {
			operands[j].setMembers(rs, calcStringWithMembers, members, axes);
		}

		// Now convert this back to an array
		indices = new int[v.size()];
		Enumeration e = v.elements();
		for (int j = 0; e.hasMoreElements(); j++) {
			indices[j] = ((Integer) e.nextElement()).intValue();
		}
	}

	/**
	 * Only the first match is added, comparing case-insensitively against either the display name
	 * or the unique name. Returns false and adds nothing when there is no match.
	 */
	private boolean setIndicesForMember(Vector v, String m, IMember[] members) {
		for (int j = 0; j < members.length; j++) {
			if (m.equalsIgnoreCase(members[j].getName())
					|| m.equalsIgnoreCase(members[j].getUniqueName())) {
				v.addElement(new Integer(j));
				return true;
			}
		}
		return false;
	}

	boolean isValid() {
		return true;
	}

	/**
	 * The class's simple name becomes the calc type. Nested functions become operands first, then
	 * each plain member becomes a variable. Member texts that start a known function are left out,
	 * because the nested operand already represents them.
	 */
	CalcOperand getOperand() {
		String name = getClass().toString();
		String type = name.substring(name.lastIndexOf('.') + 1);
		Vector memberVector = new Vector();
		CalcOperand[] newOperands = new CalcOperand[0];

		if (members != null) {
			for (int i = 0; i < members.length; i++) {
				boolean isFunction = false;

				try {
					int index = members[i].indexOf('(');
					if (index > 0
							&& findFunction(members[i].substring(0, index)) != null) {
						isFunction = true;
					}
				} catch (CouldNotCreateException e) {
					// isFunction is already set to false
				}

				// If it's a function, we're only interested in the calculated
				// member name. If it's anything else, then the member will be
				// treated as a variable.
				if (!isFunction) {
					memberVector.addElement(members[i]);
				}
			}

			newOperands = new CalcOperand[operands.length + memberVector.size()];

			for (int i = 0; i < operands.length; i++) {
				newOperands[i] = operands[i].getOperand();
			}

			Enumeration e = memberVector.elements();
			for (int i = 0; e.hasMoreElements(); i++) {
				newOperands[i + operands.length] = new CalcVariableImpl(
						(String) e.nextElement());
			}
		}

		return new CalcFunctionImpl(type, newOperands, param);
	}

	/**
	 * Return the result of this function given the values of the operands.
	 * 
	 * @param values
	 *            the operands in a given row or column
	 * @return the result
	 */
	public abstract double getResult(double[] values);

	/**
	 * Return the generation level related to the operand.
	 */
	public int getGeneration() {
		return generation;
	}

	/**
	 * Return the members for the function.
	 */
	public String[] getMembers() {
		return members;
	}

	void setDimension(String name) {
		this.calcDimension = name;
	}

	void setMissingIsZero(boolean zero) {
		this.missingIsZero = zero;
	}

	/**
	 * Parse the parameter string into members, parameters and nested function
	 * operands.
	 */
	void setParam(String sparam) throws CouldNotCreateException {
		// If there is no parameter, assume the current generation
		param = sparam.trim();

		// An empty parameter string means "current generation" (0), and the member parsing below
		// is skipped entirely.
		if (param.length() == 0) {
			generation = 0;
		} else {
			generation = -1;
		}

		int parenCount = 0;
		Vector v = new Vector();
		Vector ovec = new Vector();
		boolean quoted = false;
		boolean inQuotes = false;
		int j = 0;

		Vector<String> vecParams = new Vector<String>();

		if (generation < 0) {
			for (int i = 0; i < param.length(); i++) {
				switch (param.charAt(i)) {
				case '"':
					inQuotes = !inQuotes;
					quoted = true;
					break;

				case '(':
					if (!inQuotes) {
						// See if we've got a function
						Function f = findFunction(param, j);
						if (f != null) {
							// If so, then the member list for the current function
							// has ended
							ovec.addElement(f);
							// The nested call's text is handed to the nested function, and i jumps
							// past its closing paren so its commas are not split here.
							int k1 = param.indexOf('(', i);
							int k2 = BloxUtils.findCloseParen(param, i).length();
							i += k2 + 1;
							f.setParam(param.substring(k1 + 1, i).trim());
						} else {
							// A '(' that does not start a known function is nested grouping.
							// Commas inside it do not separate parameters.
							parenCount++;
						}
					}
					break;

				case ')':
					if (!inQuotes) {
						parenCount--;
						if (parenCount == 0) {
							vecParams.add(param.substring(j, i).trim());
						}
					}
					break;

				case ',':
					// The check j < i skips empty slots, such as a comma directly after a previous
					// split.
					if (!inQuotes && parenCount == 0 && j < i) {
						// We have a parameter
						v.add(getMember(param, j, i, quoted));
						quoted = false;
						// The parameter is the text before the comma, and j then marks the start
						// of the next parameter.
						vecParams.add(param.substring(j, i).trim());
						j = i + 1;
					}
					break;

				default:
					break;
				}
			}

			// The text after the last comma is always the final member, even when the string has
			// no commas at all.
			v.add(getMember(param, j, param.length(), quoted));

			members = new String[v.size()];

			v.copyInto(members);

			vecParams.add(param.substring(j, param.length()).trim());

			params = new Object[vecParams.size()];
			vecParams.copyInto(params);
		}

		int params = (this.params == null ? 0 : this.params.length);

		// The default of -1 for getRequiredParameters never triggers this check. Only subclasses
		// that override it enforce a minimum count.
		if (params < getRequiredParameters()) {
			throw new CouldNotCreateException(-22601, new Object[] {
					getClass().getName().substring(
							getClass().getName().lastIndexOf('.') + 1),
					Integer.toString(getRequiredParameters()) });
		}

		operands = new Operand[ovec.size()];
		ovec.copyInto(operands);
	}

	/**
	 * Surrounding quotes are stripped only when a quote was seen in this segment and the trimmed
	 * text both starts and ends with one.
	 */
	private String getMember(String s, int i1, int i2, boolean quoted) {
		String m = s.substring(i1, i2).trim();
		if (quoted && m.charAt(0) == '"' && m.charAt(m.length() - 1) == '"') {
			m = m.substring(1, m.length() - 1);
		}
		return m;
	}

	/**
	 * Used to validate the numbers of the parameters to the function.
	 * 
	 * @return the number of parameters required to make the row calculation. -1
	 *         means any number.
	 */
	public int getRequiredParameters() {
		return -1;
	}

	/**
	 * Start looking at the current position in the calc string for a function
	 * call.
	 * 
	 * @param calc
	 *            calculation expression
	 * @param start
	 *            index of where to start looking for a function
	 * @return null if none found
	 */
	public static Function findFunction(String calc, int start)
			throws CouldNotCreateException {
		// Scanning stops at an arithmetic operator or a comma, so only a name written directly
		// before '(' counts. Quoted text is skipped whole, and an unclosed quote means no
		// function.
		int len = calc.length();
		for (int i = start; i < len; i++) {
			char c = calc.charAt(i);
			if (c == '"') {
				i = calc.indexOf('"', i + 1);
				if (i < 0) {
					return null;
				}
			} else if (c == '+' || c == '-' || c == '*' || c == '/' || c == ',') {
				return null;
			}
			if (c == '(') {
				String function = calc.substring(start, i).trim();
				// "ifnotnumber" is always treated as not a function here.
				if (function.equalsIgnoreCase("ifnotnumber")) {
					return null;
				}
				return findFunction(function);
			}
		}
		return null;
	}

	public static Function findFunction(String funcName)
			throws CouldNotCreateException {
		Class fclass = null;

		if (funcName.length() == 0) {
			return null;
		}

		try {
			// The name is normalised to an initial capital followed by lowercase, so "max" and
			// "MAX" both resolve to the class Max in this package. Locale.ENGLISH keeps the
			// lowercasing independent of the default locale.
			funcName = new StringBuffer().append(
					Character.toUpperCase(funcName.charAt(0))).append(
					funcName.toLowerCase(Locale.ENGLISH).substring(1))
					.toString();
			fclass = Class.forName(new StringBuffer().append(
					"com.zalnenex.util.calculator.").append(funcName)
					.toString());
		} catch (Exception e) {
			// No function class of this name; it must then be known as a
			// member search function

			MemberSearch m = MemberSearch.findMemberSearch(new StringBuffer()
					.append(funcName).append("(").toString(), 0);

			// A name that matches neither a class nor a member search is an error. A name that
			// does match a member search returns null, meaning "not a Function".
			if (m == null) {
				throw new CouldNotCreateException(-22600,
						new String[] { funcName });
			}
		}

		Function f = null;

		if (fclass != null) {
			try {
				f = (Function) fclass.newInstance();
			} catch (Exception e) {
			}
		}

		return f;
	}
}

/*
 * Decides whether a cell matches one cell alert. The constructor turns the alert's condition name
 * into a numeric condition code and its scope into a MemberSetEvaluator, and evaluate then tests
 * each cell against scope, cell type and value. setExtendedResultSet passes the result set to the
 * scope evaluator and re-arms error reporting. Numeric bounds and the LIKE pattern are parsed on
 * first use and cached, and evaluation errors are reported at most once per result set.
 */
package com.zalnenex.internal.data.peer;

import com.zalnenex.internal.common.CellAlert;
import com.zalnenex.resource.Messages;

import java.text.Collator;
import java.util.regex.Pattern;

/**
 * @exclude
 */
public class CellAlertEvaluator {

	private String alertValue;
	private String alertValue2;
	/**
	 * Condition code; 0 means no condition, so every in-scope cell passes.
	 */
	private int targetCondition;
	private Double doubleValue;
	private Double doubleValue2;
	private Pattern criteria;
	private Collator collator;
	private MemberSetEvaluator mse = null;
	private int alertId;
	/**
	 * Set after the first evaluation error is reported; cleared by setExtendedResultSet so each
	 * new result set can report once.
	 */
	private boolean sentError = false;

	/**
	 * Constructor for class CellAlertEvaluator.
	 */
	public CellAlertEvaluator(CellAlert ca, int alertId) {
		super();
		this.alertId = alertId;
		setCondition(ca);
		setScope(ca.getScope());
	}

	void setCondition(CellAlert ca) {
		String condition = ca.getCondition();
		String value = ca.getValue();
		String value2 = ca.getValue2();
		// Cached parsed bounds and pattern are cleared so that changed values are parsed again on
		// next use.
		doubleValue = null;
		doubleValue2 = null;
		criteria = null;
		try {
			if (condition != null) {
				targetCondition = CellAlert.conditionNames.getPropertyAsInt(condition,0);
			} else {
				targetCondition = 0;
			}
			// A condition that lacks the value it needs is downgraded to 0 here rather than
			// failing during evaluation.
			if (targetCondition != 0) {
				if (targetCondition == 9) {
					// "between" needs both bounds
					if (value != null && value2 != null) {
						alertValue = value;
						alertValue2 = value2;
					} else {
						targetCondition = 0;
					}
				} else if (targetCondition == 6 || targetCondition == 7 || targetCondition == 8) {
					// no value is needed for these data types of conditions
				} else {
					if (value != null) {
						alertValue = value;
					} else {
						targetCondition = 0;
					}
				}
			}
		} catch (Exception e) {
			// Any failure while reading the condition also leaves the alert as condition 0.
			targetCondition = 0;
			Messages.sendMessage(6, "Cell Alert " + alertId, -271);
		}
	}

	private void setScope(String s) {
		if (s == null) {
			mse = null;
		} else {
			mse = new MemberSetEvaluator(s);
		}
	}

	public int getAlertId() {
		return alertId;
	}

	public void setExtendedResultSet(IExtendedResultSet xResult) {
		if (mse != null) mse.setResultSet(xResult);
		sentError = false;
	}

    private static final short NO_ACCESS=2, ACCESS=3;

	public boolean evaluate(int row, int col, int type, Object value) {
		// Scope is checked first, so an out-of-scope cell never matches, even when there is no
		// condition.
		if (mse != null && !mse.isMember(row, col)) {
			return false;
		}
		if (targetCondition == 0) return true;
		// NO_ACCESS and ACCESS cells are settled by type alone: condition 7 matches only the
		// former, 8 only the latter, and every other condition rejects both.
		if (type == NO_ACCESS) {	// only the no-access condition matches a no-access cell
			return (targetCondition == 7);
		} else if (type == ACCESS) {
			return (targetCondition == 8);
		}
		// Cells of other types with a null value never match, not even under condition 6.
		if (value == null) return false;
		try {
			switch (targetCondition) {
			// Condition 6 matches any non-null value of the remaining types; 7 and 8 never match
			// here because they apply only to the two special types above.
			case 6:
				return true;
			case 7:
			case 8:
				return false;
			// Numbers are compared against the parsed alert value and strings through the
			// collator; other value types never match. Example: alert value "10" and cell value
			// 7.5 gives true.
			case 1:	// less than
				if (value instanceof Number) {
					return isLT(((Number) value).doubleValue());
				} else if (value instanceof String) {
					return isLT((String) value);
				}
				return false;
			case 2:	// greater than
				if (value instanceof Number) {
					return isGT(((Number) value).doubleValue());
				} else if (value instanceof String) {
					return isGT((String) value);
				}
				return false;
			case 3:	// equal
				if (value instanceof Number) {
					return isEQ(((Number) value).doubleValue());
				} else if (value instanceof String) {
					return isEQ((String) value);
				}
				return false;
			case 4:	// less than or equal
				if (value instanceof Number) {
					return isLTEQ(((Number) value).doubleValue());
				} else if (value instanceof String) {
					return isLTEQ((String) value);
				}
				return false;
			case 5:	// greater than or equal
				if (value instanceof Number) {
					return isGTEQ(((Number) value).doubleValue());
				} else if (value instanceof String) {
					return isGTEQ((String) value);
				}
				return false;
			case 9:	// between
				if (value instanceof Number) {
					return isBETWEEN(((Number) value).doubleValue());
				} else if (value instanceof String) {
					return isBETWEEN((String) value);
				}
				return false;
			case 10:	// contains
				return isCONTAINS(value.toString());
			case 11:	// like
				return isLIKE(value.toString());
			}
		} catch (Exception e) {
			// A non-numeric alert value surfaces here as an exception; it is reported once and the
			// cell simply does not match.
			if (!sentError) {
				Messages.sendMessage(6, "Cell Alert " + alertId, -271);
				sentError = true;
			}
		}
		return false;
	}

	private double getDoubleValue() {
		if (doubleValue == null) {
			// Parsed on the first numeric comparison; a non-numeric alert value throws here and is
			// caught in evaluate.
			doubleValue = new Double(alertValue);
		}
		return doubleValue.doubleValue();
	}

	private double getDoubleValue2() {
		if (doubleValue2 == null) {
			doubleValue2 = new Double(alertValue2);
		}
		return doubleValue2.doubleValue();
	}

	private boolean isLT(double x) {
		return (x < getDoubleValue());
	}

	private boolean isLT(String t) {
		return (compare(t, alertValue) < 0);
	}

	private boolean isGT(double x) {
		return (x > getDoubleValue());
	}

	private boolean isGT(String t) {
		return (compare(t, alertValue) > 0);
	}

	private boolean isEQ(double x) {
		return (x == getDoubleValue());
	}

	private boolean isEQ(String t) {
		return (compare(t, alertValue) == 0);
	}

	private boolean isLTEQ(double x) {
		return (x <= getDoubleValue());
	}

	private boolean isLTEQ(String t) {
		return (compare(t, alertValue) <= 0);
	}

	private boolean isGTEQ(double x) {
		return (x >= getDoubleValue());
	}

	private boolean isGTEQ(String t) {
		return (compare(t, alertValue) >= 0);
	}

	private boolean isBETWEEN(double x) {
		// Inclusive on both ends: with bounds 10 and 20, both 10 and 20 match but 20.5 does not.
		return (x >= getDoubleValue() && x <= getDoubleValue2());
	}

	private boolean isBETWEEN(String t) {
		return (compare(t, alertValue) >= 0 && compare(t, alertValue2) <= 0);
	}

	private boolean isCONTAINS(String t) {
		// Case-insensitive substring test; a value "ABC" contains the alert value "b".
		return (t.toLowerCase().indexOf(alertValue.toLowerCase()) != -1);
	}

    /**
     * Builds the search pattern from the alert value if needed and then performs the search.
     * @param t Text to match against the alert value, which can contain ? and * wildcards
     * @return True or false
     */
    private boolean isLIKE(String t)  throws Exception {
    	if (criteria == null) {
			criteria = getSearchCriteria(alertValue);
    	}
		// The text is trimmed first, and because the pattern is anchored, find succeeds only when
		// the whole trimmed text matches.
		return criteria.matcher(t.trim()).find();
    }

    private int compare(String one, String two) {
		if (collator == null) {
			collator = Collator.getInstance();
		}
		// SECONDARY strength ignores case differences but not accents, so "apple" and "APPLE"
		// compare equal.
		collator.setStrength(Collator.SECONDARY);
		return collator.compare(one, two);
	}

   /**
     * Converts a wildcard expression into a case-insensitive regular expression
     * that must match the whole text.
     *
     * @param exprs Input expresion
     * @return Compiled regular expression.
     */
   private Pattern getSearchCriteria(String exprs) {
        // Regex metacharacters other than the ? and * wildcards are escaped, so they match
        // literally in the alert value.
        final String javaSpecialChars="\\.[]{}()+|^$";
   	    StringBuffer buffer = new StringBuffer(200);
		// Example: "a?c*" becomes ^a.c.*$, which matches "abc" and "ABCDEF" but not "ac".
		for (int i=0; i<exprs.length(); i++) {
			char c = exprs.charAt(i);
			if (c == '?') {
				buffer.append(".");
			} else if (c == '*') {
				buffer.append(".*");
			} else {
				// Characters outside the list are copied unchanged; a '.' in the alert value
				// becomes an escaped dot and matches only a dot.
				if ( javaSpecialChars.indexOf(c) != -1) {
					buffer.append("\\");
				}
				buffer.append(c);
			}
		}
	    return Pattern.compile("^"+buffer.toString()+"$",Pattern.CASE_INSENSITIVE);
  }

}

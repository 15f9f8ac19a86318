/*
 * Produces the MDX WHERE clause that limits a query to one member of a cube dimension. When more
 * than one value is given, it uses a fixed Employee member instead of any single value.
 */
package com.ibm.wbimonitor.dashboard.jsr168.report.query;

public class WhereClause {
	public static final String COPYRIGHT = "Licensed Material - Property of IBM 5724-M24 (c) Copyright IBM Corp. 2005, 2007. All rights reserved.  US Government Users Restricted Rights - "
			+ "Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
	private String cubeName;
	private String dimensionName;
	private String[] dimensionValue;
	private String newDimensionValue = "Employee";
	/**
	 * This flag is set once by the constructor from the array length. Replacing the array through
	 * setDimensionValue does not recompute it.
	 */
	private boolean multipleEmployees;

	public WhereClause(String cube, String dim, String[] dimVal) {

		setCubeName(cube);
		setDimensionName(dim);
		setDimensionValue(dimVal);

		// Passing a null array throws NullPointerException. An empty array leaves the flag false,
		// so generate then fails when it reads element 0.
		if(dimVal.length > 1){
			setMultipleEmployees(true);
		}
	}

	/**
	 * For example, cube "C", dimension "AssignedUser" and values {"u1"} give "WHERE
	 * ([C].[AssignedUser].[u1])". Two or more values give "WHERE ([C].[AssignedUser].[Employee])".
	 */
	public String generate() {

		String cubeNameQ           = "[" + cubeName + "]";
		String dimensionNameQ      = "[" + getDimensionName() + "]";
		String dimensionValue      = null;
		if (isMultipleEmployees()){
			dimensionValue = newDimensionValue;
		}else{
			dimensionValue = this.dimensionValue[0];
		}

		// The member name is bracketed as written, without any escaping.
		String fullyQualifiedPredicate = "[" + dimensionValue + "]";

		return "WHERE (" + cubeNameQ + "." + dimensionNameQ + "." +
				fullyQualifiedPredicate + ")";
	}

	public String getCubeName() {
		return cubeName;
	}

	public void setCubeName(String cubeName) {
		this.cubeName = cubeName;
	}

	public String getDimensionName() {
		return dimensionName;
	}

	public String[] getDimensionValue() {
		return dimensionValue;
	}

	public void setDimensionName(String dimensionName) {
		this.dimensionName = dimensionName;
	}

	public void setDimensionValue(String[] dimensionValue) {
		this.dimensionValue = dimensionValue;
	}

	public boolean isMultipleEmployees() {
		return multipleEmployees;
	}

	public void setMultipleEmployees(boolean multipleEmployees) {
		this.multipleEmployees = multipleEmployees;
	}

	public String getNewDimensionValue() {
		return newDimensionValue;
	}
}

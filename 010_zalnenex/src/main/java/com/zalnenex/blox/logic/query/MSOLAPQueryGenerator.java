package com.zalnenex.blox.logic.query;

import com.zalnenex.blox.InvalidBloxStateException;
import com.zalnenex.resource.ZalneNexArg;
import com.zalnenex.util.Message;

/**
 * The MSOLAPQueryGenerator is a query generator used for MSOLAP datablox objects.
 * It generates queries by using the metadata of the Query Blox.
 */
class MSOLAPQueryGenerator implements IQueryGenerator
{
	private MDBQueryBloxImpl query;
	
	public MSOLAPQueryGenerator()
	{
	}

	public void init(MDBQueryBloxImpl owner)
	{
		query = owner;
	}
	/**
	 * Generates the query out of the meta data 
	 * Note: This only generates the query out of the meta data.
	 */
	public String generateQuery()
	{
		// The log messages carry the source name "MSASSimpleQueryGenerator", not this class's
		// name, so search logs for that string.
		new Message(Message.DEBUG,"MSASSimpleQueryGenerator","Generating preliminary query out of the meta data...").send();
		StringBuffer query = new StringBuffer();
		query.append("SELECT ");
		String columnSpec = getColumnAxisSpec();
		if(columnSpec != null) {
			query.append(columnSpec);
		}
		String rowSpec = getRowAxisSpec();
		// The row spec is appended only when non-empty; the comma is added only when a column spec
		// was written, giving e.g. "SELECT {..} ON COLUMNS , {..} ON ROWS ".
		if(rowSpec != null && !"".equals(rowSpec)) {
			if(columnSpec!=null && columnSpec.length() > 0) {
				query.append(", ");
			}
			query.append(rowSpec);
		}
		query.append(" FROM ");
		// The cube name is never null-checked here; getValidCubeName reads its first character.
		query.append(getValidCubeName(this.query.getCubeName()));
		// getPageAxisSpec may return null when the page axis has no dimensions; nothing is
		// appended then.
		String pageAxisSpec = getPageAxisSpec();
		if(pageAxisSpec != null) {
			query.append(pageAxisSpec);
		}
		new Message(Message.DEBUG,"MSASSimpleQueryGenerator","Finished generating preliminary query out of the meta data: "+
			query.toString()).send();
		return query.toString();
	}

	/**
	 * Generates the Axis specification. 
	 * Returns null if the axis has no dimensions, otherwise the standard MSOLAP
	 * axis spec.
	 */
	private String getAxisSpec(Axis axis, String type)
	{
		// Each tuple becomes nested CROSSJOINs of single-member sets, e.g. three members a,b,c
		// give CROSSJOIN(CROSSJOIN({a},{b}),{c}).
		StringBuffer axisSpec = new StringBuffer();
		String[] dims = axis.getDimensions();
		if (dims == null)
			return null;
		String[][] myTuples = axis.getTuples();

		// Throws before any text is built if there are no tuples or the first tuple's width
		// differs from the dimension count; later tuples are not checked.
		sanityCheckTuples(dims, myTuples, type);
		int tupleCount = myTuples.length;

		axisSpec.append("{");

		for(int iTuple=0; iTuple < tupleCount; iTuple++) {
			axisSpec.append((iTuple > 0? "," : ""));
			String tuple = "";
			for(int iDim = 0; iDim < dims.length; iDim++) {
				String uniqueName = myTuples[iTuple][iDim] ;
				if(iDim > 0) {
					tuple = "CROSSJOIN("+tuple+",{"+uniqueName+"})";
				} else {
					tuple = tuple +"{"+ uniqueName + "}";
				}	
			}
			axisSpec.append(tuple);
		}
		axisSpec.append("}");	
		return axisSpec.toString();	
	}

	/**
	 * Generates the Row Spec. Returns empty String if not specified
	 * @return String
	 */
	private String getRowAxisSpec()
	{	
		Axis rowAxis = query.getRowAxis();
		//If the user didnt specify the rowAxis, return an empty string
		if(rowAxis == null) {
			return "";
		}
		// A query fragment set on the axis replaces the generated spec entirely and is returned
		// without the " ON ROWS " suffix.
		if ( rowAxis.getQueryFragment() != null) {
			return rowAxis.getQueryFragment();
		}
		// Unlike getAxisSpec, this dereferences getDimensions() directly, so a null dimension
		// array throws here.
		if(rowAxis.getDimensions().length == 0) {
			return "";
		}
		String axisSpec = getAxisSpec(rowAxis, "rows");
		if (axisSpec == null) {
			return "";
		}
		return axisSpec + " ON ROWS ";
	}

	/**
	 * Sanity check for the tuples
	 * Checks that there is at least one non-empty tuple and that the first tuple
	 * has as many members as there are dimensions
	 * @param dims The dimension string array
	 * @param tuples The Tuples array
	 * @param type Type of axis
	 */
	private void sanityCheckTuples(String[] dims, String[][] tuples, String type) {
		ZalneNexArg ab = null;
		// Compared by reference, so only the literals passed from this class select ROWNAME or
		// COLUMNNAME; any other string, including an equal but distinct one, falls through to
		// PAGENAME.
		if (type == "rows")
			ab = new ZalneNexArg("ROWNAME");
		else if (type == "columns")
			ab = new ZalneNexArg("COLUMNNAME");
		else
			ab = new ZalneNexArg("PAGENAME");	

		// The second clause only matters when the array is non-empty; an empty array or an empty
		// first tuple gives error -14559.
		if((tuples.length == 0) || ((tuples.length > 0) && (tuples[0].length == 0))) {
			throw new InvalidBloxStateException(-14559, 
				new Object[] { ab });
		} else if (tuples[0].length != dims.length) {
			throw new InvalidBloxStateException(-14560, 
				new Object[] {ab, new StringBuffer().append("").append(dims.length).toString(), 
					new StringBuffer().append("").append(tuples[0].length).toString()});
		}
	}

	/**
	 * Generates the column Spec. Returns an empty string if not specified
	 * @return String
	 */
	private String getColumnAxisSpec()
	{
		Axis columnAxis = query.getColumnAxis();
		//If the user hasnt specified the columnaxis return an empty string
		if(columnAxis == null) {
			return "";
		}
		if ( columnAxis.getQueryFragment() != null) {
			return columnAxis.getQueryFragment();
		}
		if(columnAxis.getDimensions().length == 0) {
			return "";
		}
		String axisSpec = getAxisSpec(columnAxis, "columns");
		if (axisSpec == null) {
			return "";
		}
		return axisSpec  + " ON COLUMNS ";	
	}
	
	/**
	 * Generates the Page Specification. Returns an empty string if no page axis
	 * is specified and null if the page axis has no dimensions.
	 * @return String
	 */
	private String getPageAxisSpec()
	{
		// The page axis is read from the query's "other" axis.
		Axis pageAxis = query.getOtherAxis();
		//If the user hasnt specified the pageAxis return an empty string
		if(pageAxis == null) {
			return "";
		}
		if ( pageAxis.getQueryFragment() != null) {
			return pageAxis.getQueryFragment();
		}
		String[] dims = pageAxis.getDimensions();
		if(dims.length == 0) {
			return null;
		}
		String[][] myTuples = pageAxis.getTuples();

		sanityCheckTuples(dims, myTuples, "pages");

		StringBuffer axisSpecString = new StringBuffer();
		//For page axis only the first tuple is used
		axisSpecString.append(" WHERE (");
		// Only the first tuple is used, giving a slicer such as " WHERE ([a],[b])" with the
		// leading space built in.
		for(int iDim=0; iDim < dims.length; iDim++) {
			if(iDim > 0) {
				axisSpecString.append(",");
			}
			String uniqueName = myTuples[0][iDim];
			axisSpecString.append(uniqueName);
		}
		axisSpecString.append(")");
		return axisSpecString.toString();
	}
	
	/**
	 * Wraps the cube name in brackets unless it already starts or ends with
	 * a bracket or a quote.
	 * @return String
	 * @param cubeName the cube name
	 */
	private String getValidCubeName(String cubeName)
	{
		// An empty name throws StringIndexOutOfBoundsException. Each end is checked on its own, so
		// "Sales" becomes "[Sales]" and "[Sales" becomes "[Sales]".
		if(cubeName.charAt(0) != '[' && cubeName.charAt(0) != '"' ) {
			cubeName = "[" + cubeName;
		}
		if(cubeName.charAt(cubeName.length() - 1) != ']' && cubeName.charAt(cubeName.length() - 1) != '"') {
			cubeName = cubeName + "]";
		}
		return cubeName;
	}
	
	public String generateQueryFragment(Axis a)
	{
		// Passes the axis type through unchanged, so only "rows" or "columns" in that exact
		// literal form select the matching error argument.
		return getAxisSpec(a, a.getType());	
	}
}

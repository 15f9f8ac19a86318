/*
 * Holds one named set of a cube: its unique name, the tuples given at construction, and the WITH
 * specification and expression text. It also keeps a scope that stays UNKNOWN until a scope setter
 * runs. getName and setUniqueName both take the simple name through StringUtils.getSimpleName.
 */
package com.ibm.cubeservices.mdx.api;

import com.ibm.cubeservices.mdx.common.CubeServerConstants;
import com.ibm.cubeservices.mdx.common.MDXException;
import com.ibm.cubeservices.mdx.common.StringUtils;

public class NamedSet implements INamedSet {
	private Cube cube;
	private String uniqueName;
	private Tuple[] tuples;
	private String withSpec;
	private String namedSetExpr;
	private String expr;
	
	private int scope = CubeServerConstants.UNKNOWN_SCOPE;

	public NamedSet(Cube cube, String uniqueName, Tuple[] tuples, String withSpec, String namedSetExpr, String expr) {
		this.cube = cube;
		this.uniqueName = uniqueName;
		this.tuples = tuples;
		this.withSpec = withSpec;
		this.namedSetExpr = namedSetExpr;
		this.expr = expr;
	}
	
	public void setIsQueryScopeNamedSet() {
		scope = CubeServerConstants.QUERY_SCOPE;
	}
	
	public void setIsSessionScopeNamedSet() {
		scope = CubeServerConstants.SESSION_SCOPE;
	}
	
	public void  setIsGlobalScopeNamedSet() {
		scope = CubeServerConstants.GLOBAL_SCOPE;
	}

	public ICube getCube() throws MDXException {
		return cube;
	}

	public String getExpression() throws MDXException {	
		return expr;
	}

	public String getName() throws MDXException {

		return StringUtils.getSimpleName(uniqueName);
	}

	public int getScope() throws MDXException {
		return scope;
	}

	public String getSetExpression() throws MDXException {
		return namedSetExpr;
	}

	public ITuple[] getTuples() throws MDXException {
		// The constructor's array is stored without a copy, so the caller and this object share
		// it.
		return tuples;
	}

	public String getUniqueName() throws MDXException {
		return uniqueName;
	}

	public void setUniqueName() throws MDXException {
		// Qualifies the name under the owning cube, e.g. cube Sales and simple name Top give
		// [Sales].[Top]; the current uniqueName and cube must be non-null.
		uniqueName = "[" + cube.getName().toString() + "].[" + StringUtils.getSimpleName(uniqueName) + "]";
	}		
	public String getWithSpec() throws MDXException {
		return withSpec;
	}

}

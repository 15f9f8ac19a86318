package com.zalnenex.server.tags.simple.createTags;

import com.zalnenex.blox.AbstractBlox;
import com.zalnenex.blox.ResultSetBlox;

/*
* The ResultSetTag implements simple tag features to
* create a ResultSetBlox type Blox.
*/

public class ResultSetTag extends ResultSetTagBase  {

private String id = null;
private String bloxName = null;

/*
 * Constructor     
 */

public ResultSetTag() {
super();
}

/* 
 * Factory method to create a Blox
 */

protected AbstractBlox createBlox() {
// The cast in ResultSetTagBase.doEndTagInternal relies on this being a ResultSetBlox.
return new ResultSetBlox();
}

public static String getTypeForIdScriptVar() {
return "com.zalnenex.blox.ResultSetBlox";
}

public String getBloxClass() {
return getTypeForIdScriptVar();
}

/*
 * SimpleTag attributes. The individual attribute accessor
 * methods will implicitly set the corresponding JavaBlox
 * Blox Properties to the value passed in.
 */ 
 
protected void resetAttributes() {
	// Own fields are cleared before the superclass reset here, the reverse of the other create
	// tags.
	id = null;
	bloxName = null;
	super.resetAttributes();
}

protected String getBloxType() {
return "resultSet";
}

}

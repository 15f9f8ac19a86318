package com.zalnenex.server.tags.simple.createTags;

import com.zalnenex.blox.AbstractBlox;
import com.zalnenex.blox.StoredProceduresBlox;

/*
* The StoredProceduresTag implements simple tag features to
* create a StoredProceduresBlox type Blox.
*/

public class StoredProceduresTag extends StoredProceduresTagBase  {

private String id = null;
private String bloxName = null;


/*
 * Constructor     
 */

public StoredProceduresTag() {
super();
}

/* 
 * Factory method to create a Blox
 */

protected AbstractBlox createBlox() {
// Must match the class named by getTypeForIdScriptVar.
return new StoredProceduresBlox();
}

public static String getTypeForIdScriptVar() {
return "com.zalnenex.blox.StoredProceduresBlox";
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
	// Resets the superclass first, then this tag's own id and bloxName fields.
	super.resetAttributes();
	id = null;
	bloxName = null;
}

protected String getBloxType() {
return "storedProcedures";
}

}

/*
 * Builds the JSP tag that creates a RepositoryBlox and forwards its height, render, visible and
 * width attributes to it as named properties. Each setter stores the raw string, then calls the
 * inherited setProperty and passes any ServerBloxException to throwException. resetAttributes
 * clears these fields after the superclass reset.
 */
package com.zalnenex.server.tags.simple.createTags;

import com.zalnenex.blox.AbstractBlox;
import com.zalnenex.blox.RepositoryBlox;
import com.zalnenex.blox.ServerBloxException;

import javax.servlet.jsp.JspTagException;

/*
* The RepositoryTag implements simple tag features to
* create a RepositoryBlox type Blox.
*/

public class RepositoryTag extends RepositoryTagBase  {

private String id = null;
private String bloxName = null;
private String height = null;
private String render = null;
private String visible = null;
private String width = null;


/*
 * Constructor     
 */

public RepositoryTag() {
super();
}

/* 
 * Factory method to create a Blox
 */

protected AbstractBlox createBlox() {
// A new RepositoryBlox is returned on each call, and it must match the class name returned by
// getTypeForIdScriptVar.
return new RepositoryBlox();
}

public static String getTypeForIdScriptVar() {
return "com.zalnenex.blox.RepositoryBlox";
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
	// The superclass is reset before this class's own fields are cleared to null.
	super.resetAttributes();
	id = null;
	bloxName = null;
	height = null;
	render = null;
	visible = null;
	width = null;
}

protected String getBloxType() {
// This short key differs from the fully qualified class name returned by getBloxClass.
return "repository";
}

public String getHeight() {
	return height;
}

public void setHeight(String height)  throws JspTagException{
	// The field is stored before setProperty runs, so the getter returns the new value even when
	// setProperty throws.
	this.height = height;
	try {
		setProperty("height", height);
	} catch (ServerBloxException e) {
		throwException(e);
	}
}

public String getRender() {
	return render;
}

public void setRender(String render)  throws JspTagException{
	this.render = render;
	try {
		setProperty("render", render);
	} catch (ServerBloxException e) {
		throwException(e);
	}
}

public String getVisible() {
	return visible;
}

public void setVisible(String visible)  throws JspTagException{
	this.visible = visible;
	try {
		setProperty("visible", visible);
	} catch (ServerBloxException e) {
		throwException(e);
	}
}

public String getWidth() {
	return width;
}

public void setWidth(String width)  throws JspTagException{
	this.width = width;
	try {
		setProperty("width", width);
	} catch (ServerBloxException e) {
		throwException(e);
	}
}

}

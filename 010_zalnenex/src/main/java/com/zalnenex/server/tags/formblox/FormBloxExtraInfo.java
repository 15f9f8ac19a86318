package com.zalnenex.server.tags.formblox;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

/**
 * Declares the page variable named by the tag's id attribute, typed from the tag class name.
 */
public class FormBloxExtraInfo extends TagExtraInfo
{

    public VariableInfo[] getVariableInfo(TagData data)
    {
    	String className = getTagInfo().getTagClassName();
        String tagOnly = className.substring(className.lastIndexOf('.') + 1);
        // Assumes the tag class name ends in "Tag"; for EditTag this yields "Edit" and the type
        // com.zalnenex.blox.form.EditFormBlox.
        String bloxOnly = tagOnly.substring(0, tagOnly.length() - 3); //take off Tag
        String formBloxClassName = (new StringBuffer("com.zalnenex.blox.form.")).append(bloxOnly).append("FormBlox").toString();
    	return new VariableInfo[] {
         		new VariableInfo((String)data.getAttribute("id"), formBloxClassName, true, 1) };
    }
}

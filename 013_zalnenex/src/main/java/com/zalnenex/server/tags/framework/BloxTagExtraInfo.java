package com.zalnenex.server.tags.framework;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

/**
* This is the superclass for the TagExtraInfo classes of the Blox tags.
* A script variable is declared under the tag's 'id' attribute, with the
* class name returned by the tag class's static getTypeForIdScriptVar
* method, only if both are non-null.
*/
public class BloxTagExtraInfo extends TagExtraInfo {

	public BloxTagExtraInfo()
	{
		super();
	}


    /**
    * Construct VariableInfo objects based on the possible script variable
    * specification.
    *
    * @return The VariableInfo objects
    */
	public VariableInfo[] getVariableInfo( TagData td ) {
		// The empty array is returned whenever the id is missing, the method returns null, or
		// reflection fails.
		VariableInfo[] result = new VariableInfo[0];
		String scriptVarName;
		String scriptVarType;
		try {
			scriptVarName = (String) td.getAttribute("id");

			// The tag class must have a public static no-argument getTypeForIdScriptVar method;
			// invoke is called with a null receiver, so an instance method would fail.
			Class tagClass = Class.forName(getTagInfo().getTagClassName());
			Method m = tagClass.getMethod("getTypeForIdScriptVar", new Class[] {});	
			if (m != null) {
				Object value = m.invoke(null, new Object[] {});
				scriptVarType = (String)value;
				if (scriptVarName != null && scriptVarType != null) {
					result = new VariableInfo[1];
					// The variable is declared and visible from the start of the tag onward.
					result[0] = new VariableInfo(scriptVarName, scriptVarType, true,
					VariableInfo.AT_BEGIN);
				}
			}
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			// A missing method is only logged, and the tag then declares no script variable.
			System.out.println("Method 'getTypeForIdScriptVar' not defined for Blox " + getTagInfo().getTagClassName()); 
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		
		return result;
	}

}

/*
 * Declares one scripting variable for a Blox JSP tag, named by its id attribute and typed by a
 * static method that the tag class provides. That method is found through reflection. Any failure
 * in the lookup is reported, and the tag then declares no variables.
 */
package com.zalnenex.server.tags.framework;

import com.zalnenex.util.Message;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

public class BloxTagExtraInfo extends TagExtraInfo {
    public VariableInfo[] getVariableInfo(TagData data) {
        VariableInfo[] infos = new VariableInfo[0];
        try {
            String id = (String) data.getAttribute("id");
            final Class<?> tagClazz = Class.forName(getTagInfo().getTagClassName());
            final Method type = tagClazz.getMethod("getTypeForIdScriptVar");
            if (type != null) {
                // The target is null, so this only works when the tag class declares the method as
                // static.
                String varType = (String) type.invoke(null);
                // Both a name and a type are needed. Otherwise the empty array means no variable
                // is declared. The variable is new and visible from the start tag onward.
                if (id != null && varType != null)
                    infos = new VariableInfo[]{new VariableInfo(id, varType, true, VariableInfo.AT_BEGIN)};
            }
        } catch (ClassNotFoundException cnfe) {
            new Message(Message.WARNING, "BloxTagSupport", cnfe).send();
        } catch (NoSuchMethodException nsme) {
            System.out.println("Method 'getTypeForIdScriptVar' not defined for Blox " + getTagInfo().getTagClassName());
        } catch (InvocationTargetException ite) {
        	new Message(Message.WARNING, "BloxTagSupport", ite).send();
        } catch (IllegalAccessException ite) {
        	new Message(Message.WARNING, "BloxTagSupport", ite).send();
        }
        return infos;
    }
}

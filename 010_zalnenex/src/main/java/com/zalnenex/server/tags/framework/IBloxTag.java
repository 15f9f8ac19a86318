package com.zalnenex.server.tags.framework;

import javax.servlet.jsp.tagext.Tag;

/**
 * This is the common contract that lets nested Blox tags find each other and inherit the debug
 * setting.
 */
public interface IBloxTag extends Tag {

    // The various Blox JSP tag versions
    public static final String SIMPLE_TAG_LIB_VERSION = "1.0";

    // The name of the attribute that can enable debug mode
    public static final String DEBUG_PROP = "bloxDebug";

    /**
     * This must match this interface's fully qualified name, which is the string getParentBloxTag
     * loads.
     */
    public static final String CLASS_NAME = "com.zalnenex.server.tags.framework.IBloxTag";

    // For getting the value of the unique Blox identifier
    public String getId();

    // For finding the parent Blox tag
    public IBloxTag getParentBloxTag();

    // For getting the Boolean debug setting
    public Boolean getDebug();
}

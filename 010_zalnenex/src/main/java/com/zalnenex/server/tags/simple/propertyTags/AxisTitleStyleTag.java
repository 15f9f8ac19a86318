package com.zalnenex.server.tags.simple.propertyTags;

/**
 * AxisTitleStyleTag
 *
 *	Style property tag for axis titles.
 */
public class AxisTitleStyleTag extends StyleTag
{

}

package com.zalnenex.server.tags.simple.propertyTags;

/**
 * EditableCellStyleTag
 *
 *	Style property tag for editable cells.
 */
public class EditableCellStyleTag extends StyleTag
{
}

package com.zalnenex.server.tags.simple.propertyTags;

/**
 * EditedCellStyleTag
 *
 *	Style property tag for edited cells.
 */
public class EditedCellStyleTag extends StyleTag
{
}

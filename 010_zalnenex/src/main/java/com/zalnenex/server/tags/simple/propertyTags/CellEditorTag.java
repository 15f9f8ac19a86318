package com.zalnenex.server.tags.simple.propertyTags;

/**
 * CellEditorTag
 *
 *	Property tag for cell editors.
 */
public class CellEditorTag extends AlertTag
{
}

package com.zalnenex.server.tags.simple.propertyTags;

/**
 * CellLinkTag
 *
 *	Property tag for hyperlink cells.
 */
public class CellLinkTag extends AlertTag
{
}

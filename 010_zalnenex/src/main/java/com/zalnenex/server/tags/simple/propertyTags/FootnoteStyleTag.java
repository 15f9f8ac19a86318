package com.zalnenex.server.tags.simple.propertyTags;

/**
 * FootnoteStyleTag
 *
 *	Style property tag for footnotes.
 */
public class FootnoteStyleTag extends StyleTag
{
}

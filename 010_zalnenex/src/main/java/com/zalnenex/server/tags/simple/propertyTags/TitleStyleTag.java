/*
 * Style tag sent to its parent as property "titleStyle".
 */
package com.zalnenex.server.tags.simple.propertyTags;

public class TitleStyleTag extends StyleTag
{
}

/*
 * Style tag sent to its parent as property "labelStyle".
 */
package com.zalnenex.server.tags.simple.propertyTags;

public class LabelStyleTag extends StyleTag
{
}

/*
 * Extends StyleTag with an empty body, so every behavior comes from StyleTag.
 */
package com.zalnenex.server.tags.simple.propertyTags;

public class LegendStyleTag extends StyleTag {}

/*
 * Property tag whose joined string always goes out as "seriesFill".
 */
package com.zalnenex.server.tags.simple.propertyTags;

public class SeriesFillTag extends PropertyTag {

	public String getPropertyName () {
		return "seriesFill";
	}
}

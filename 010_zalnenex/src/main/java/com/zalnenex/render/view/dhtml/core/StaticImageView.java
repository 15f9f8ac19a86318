/*
 * Adds no behavior of its own; all rendering comes from ImageView.
 */
package com.zalnenex.render.view.dhtml.core;

public class StaticImageView extends ImageView 
{
	public StaticImageView() {
		super();
	}
}

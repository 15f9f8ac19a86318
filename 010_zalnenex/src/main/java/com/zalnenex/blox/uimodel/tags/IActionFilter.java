package com.zalnenex.blox.uimodel.tags;

import com.zalnenex.blox.DataViewBlox;
import com.zalnenex.blox.uimodel.core.Component;

/**
 * Interface for components that implements the filters for ControlbarItem.
 * 
 *
 */
public interface IActionFilter {
	
	/**
	 * Filter the target ControlbarItem.
	 * 
	 * @param componentModel The Blox UI Model component that provides the action event in question. Supports any component that implements ControlbarItem 
	 *                in which a filter can be applied on. 
	 * @throws Exception
	 */
	public void actionFilter(DataViewBlox blox,Component componentModel ) throws Exception;
}

/*
 * Looks up view message strings by integer id from one shared ResourceManager, with or without a
 * Locale and substitution arguments.
 */
package com.zalnenex.view;

import com.zalnenex.util.i18n.ResourceManager;

import java.util.Locale;

public class ViewMessages {

	/**
	 * Message ids passed to the getString overloads.
	 */
	public static final int	UNKNOWN_SOURCE_ATTRIBUTE = 1;
	public static final int	PAGE_NUMBER_OF_NUMBER_OF_PAGES = 2;

	static final ResourceManager resource = new ResourceManager(8);

	public static String getString(int id, Locale l){
		return resource.getString(id, l);
	}

  /**
   * Overloads without a Locale leave the choice of locale to ResourceManager.
   */
  public static String getString (int id) {
    return resource.getString(id);
  }
  
  public static String getString(int id, String[] args, Locale l){
		return resource.getString(id, args, l);
	}

  public static String getString(int id, String[] args){
		return resource.getString(id, args);
	}

}

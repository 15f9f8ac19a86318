package com.zalnenex.internal.common.peer;

import com.zalnenex.internal.util.BloxUtils;

/**
 * BookmarkFilter implements filtering of Bookmark information
 */
public class BookmarkFilter {

    private String substituteBookmarkFilter = null;
    private String substituteBloxName = null;
    private String substituteAppName = null;
    private String substituteUserName = null;
    private String filterString = null;
        
    /**
     * Create a BookmarkFilter instance from the filter string only.
     * Blox name, application and user stay null unless the filter string sets them.
     */
    public BookmarkFilter(String filterStr) {
        extractFilterElements(filterStr);
    }

    public BookmarkFilter(String filterStr, String bloxName, String appName, String userName) {
        substituteAppName = appName;
        substituteBloxName = bloxName;
        substituteUserName = userName;
        extractFilterElements(filterStr);
    }
        
    /**
     * The original string is always kept as given, whatever the parsing below produces.
     */
    private void extractFilterElements(String filterStr) {
        filterString = filterStr;
        // check that filter string can be part of filter structure
        if (filterStr == null || filterStr.indexOf(",") == -1) {
            // A string with no comma, or null, is used as the bookmark filter itself, and the
            // name, user and application values are left as they were.
            substituteBookmarkFilter = filterStr;
            return;
        }
        // parse string
        String[] strs = BloxUtils.stringToArray(filterStr, ",", true);
        for (int i = 0; i < strs.length; i++) {
            String str = strs[i].trim();
            // extract property value
            int equal = str.indexOf("=");
            if (equal > -1) {
                // Property names are matched ignoring case; unknown names are dropped without
                // error.
                String property = str.substring(0, equal).trim();
                String value = str.substring(equal+1).trim();
                
                // if property is one of directly categorized by bookmark
                if (property.equalsIgnoreCase("name"))
                    substituteBloxName = value;
                else if (property.equalsIgnoreCase("user"))
                    substituteUserName = value;
                else if (property.equalsIgnoreCase("application"))
                    substituteAppName = value;
            } else {    // an element without "=" is the bookmark filter itself
                // When more than one element has no "=", the last one wins.
                substituteBookmarkFilter = str;
            }
        }
            
        // every element contained an "=" sign
        if (substituteBookmarkFilter == null)
            substituteBookmarkFilter = "";
    }
    
    /**
     * gets the value of the bookmark filter string.
     */ 
    public String getBookmarkFilter() {
        return substituteBookmarkFilter;
    }

    
    /** 
     * gets the value of the blox name parameter.
     */
    public String getBloxName() {
        return substituteBloxName;
    }

     /** 
     * gets the value of the application in which the BLOX resides.
     */
    public String getApplication() {
        return substituteAppName;
    }

    public String getUser() {
        return substituteUserName;
    }

    /** 
     * gets the filter string in the form it was given.
     */
    public String getFilterString() {
        return filterString;
    }
    
}

package com.zalnenex.server.tags.uimodel;

import com.zalnenex.blox.uimodel.tags.internal.GridHighlightLayout;
import com.zalnenex.blox.uimodel.tags.layout.AbstractLayout;

 /**
 * This tag 
 * creates a layout object 
 * that contains the gridHighlightLayout formatting algorithm for visually grouping rows.
 * 
 * Each row group in the highlight set is placed next to each other. The row group and column group hierarchies correspond to how the rows are highlighted. All rows in the highlight set appear contiguously and placed under a new row group, and the row members involved in the highlight appear directly under the new group. 
 * 
 */
public class GridHighlightTag extends LayoutTagBase {

   /**
    * All attributes are stored as raw strings in the inherited property map, and a reset clears
    * them.
    */
   public GridHighlightTag(){
          super();
    }
        
	 /**
     * Returns the optional style sheet class to apply to the highlighted rows or columns.
     * @return The style sheet class.
     */
       
        public String getStyle() {
            // Returns null when the attribute is unset. This is a style sheet class name, not CSS
            // text.
            return (String)getProperty("style");
            }
        /**
        * Sets the optional style sheet class to apply to the highlighted rows or columns.
        * @param style The style sheet class.
        */
	 public void setStyle(String style) {
		 setProperty("style", style);
		 }
        
	 /**
        * Gets the scope that this layout encompasses.
        * @return Rows or columns.
        */
    public String getScope() {
           return (String)getProperty("scope");
       }

        /**
        * Sets the scope that this layout encompasses.
        * @param scope Rows or columns.
        */
     public void setScope(String scope) {
           setProperty("scope", scope);
       }

   	/**
	 * Returns the flag as to whether headers should be included.
         * @return true or false.
         */

        public String getIncludeHeaders() {
          // Returns the raw "true" or "false" string, or null. No value is checked here.
          return (String)getProperty("includeHeaders");
          }

        /**
        * Sets the flag as to whether headers should be included.
 	* @param includeHeaders true or false.
        */

        public void setIncludeHeaders(String includeHeaders) {
           setProperty("includeHeaders", includeHeaders);
           }

        /**
	 * Returns the flag as to whether data cells should be included.
		 * @return true or false.
		 */
    public String getIncludeData() {
          return (String)getProperty("includeData");
          }
        /**
        * Sets the flag as to whether data cells should be included.
	 * @param includeData true or false.
	 */
        public void setIncludeData(String includeData) {
               setProperty("includeData", includeData);
           }

       /**
	 * Returns the grid selection.
	 * @return The grid selection
	 */
    public String getSelection() {
          // The selection string is passed on unparsed to the layout.
          return (String)getProperty("selection");
        }
	/**
	 * Sets the grid selection.
	 * @param selection The grid selection.
	 */
     public void setSelection(String selection) {
          setProperty("selection", selection);
         }

    /**
     * A new GridHighlightLayout is created on each call, and the stored properties are applied by
     * LayoutTagBase.
     */
    public AbstractLayout getLayoutHandler(){
        return new GridHighlightLayout();
    }
}

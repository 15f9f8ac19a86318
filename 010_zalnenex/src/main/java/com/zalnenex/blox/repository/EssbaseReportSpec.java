/*
 * Declares how an Essbase report query is produced from row, column and page specs, with switches
 * for asymmetric rows and columns.
 */
package com.zalnenex.blox.repository;

public interface EssbaseReportSpec {
    
    /**
     * Method generateQuery() can generate a Query String for Essbase.
     *     
     * @return
     */
    public String generateQuery();
    
    /**
     * The flag tells implementations whether empty rows are allowed.
     */
    public String generateQuery(boolean allowEmptyRows);    

    public String generateRowSpec();

    public String generateColumnSpec();
    
    public String generatePageSpec();
    
    public boolean isAllowAsymCols();
    
    public boolean isAllowAsymRows();

    public void setAllowAsymCols(boolean value);
    
    public void setAllowAsymRows(boolean value);    
}

/*
 * Lets callers change the text rendered for column headers, group headers, footers, group totals
 * and cells. Each method receives the proposed text along with its position, member and data set,
 * and returns the text to use.
 */
package com.zalnenex.blox;

import com.zalnenex.pipeline.IDataSet;
import com.zalnenex.pipeline.IMember;

public interface ReportRenderFilter {
    public String getColumnHeaderText(String text, int column, IMember member, IDataSet data);  
    public String getGroupHeaderText(String text, int group, IMember member, IDataSet data);
    public String getGroupFooterText(String text, int group, IMember member, IDataSet data);
    public String getGroupTotalText(String text, int group, int column, IMember member, IDataSet data);
    public String getCellText(String text, IMember member, IDataSet data, int[] coordinates);
}

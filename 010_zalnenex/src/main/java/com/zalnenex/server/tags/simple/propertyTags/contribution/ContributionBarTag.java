/*
 * Turns the attributes of a contribution tag nested inside a chart tag into a
 * ContributionParameters object and hands it to that chart when the tag closes. Setters store raw
 * strings, doEndTagInternal converts and applies only the ones that were given, and
 * resetAttributes returns them all to null. The parameters are added to the enclosing ChartTag, so
 * that parent must be the tag's direct parent.
 */
package com.zalnenex.server.tags.simple.propertyTags.contribution;

import com.zalnenex.blox.InvalidBloxParentException;
import com.zalnenex.blox.uimodel.core.chart.ContributionParameters;
import com.zalnenex.server.tags.simple.ISimpleBloxTag;
import com.zalnenex.server.tags.simple.createTags.ChartTag;
import com.zalnenex.server.tags.uimodel.ModelTagSupport;

public class ContributionBarTag extends ModelTagSupport {

    /**
     * Every attribute is held as the raw string from the tag; null means the attribute was not
     * given, and the matching setter on the parameters object is then not called.
     */
    private String sortType;
    private String thresholdValue;
    private String thresholdType;
    private String baseSeries;
    private String contributionSeries;
    private String rootGroup;
    
    public ContributionBarTag() {
    }

    protected void resetAttributes() 
    {
        super.resetAttributes();
        sortType = null;
        thresholdValue = null;
        thresholdType = null;
        baseSeries = null;
        contributionSeries = null;
        rootGroup = null;
    }

    /**
     * Fails with error -16017 unless the direct parent is a ChartTag. It then builds a fresh
     * parameters object each time, so each contribution tag adds its own entry to the chart.
     */
    public int doEndTagInternal() throws Exception
    {
        ISimpleBloxTag parent = getParentTag();
        if(!(parent instanceof ChartTag))
            throw new InvalidBloxParentException(-16017, new String[] { "chart", "contribution" });
        ContributionParameters param = new ContributionParameters();
        
        // Sort type and threshold type strings are converted by static helpers of
        // ContributionParameters, which write into param rather than returning a value.
        if(getSortType() != null)
            ContributionParameters.setSortTypeFromString(getSortType(),param);
        if(getThresholdType() != null)
            ContributionParameters.setThresholdTypeFromString(getThresholdType(),param);
        if(getBaseSeries() != null)
        	param.setBaseSeries(getBaseSeries());
        if(getContributionSeries() != null)
        	param.setContributionSeries(getContributionSeries());
        if(getRootGroup() != null)
        	param.setRootGroup(getRootGroup());
        // This parse is not wrapped, so a non-numeric threshold lets Double.parseDouble throw
        // NumberFormatException out of this method; for example "0.1" gives 0.1 while "10%" fails.
        if(getThresholdValue() != null)
        	param.setThresholdValue(Double.parseDouble(getThresholdValue()));
           
        ((ChartTag)parent).addContributionParameters(param);
        return super.doEndTagInternal();
    	
    }
    public String getSortType() {
        return sortType;
    }

    public void setSortType(String SortType) {
        sortType = SortType;
    }
    
    public String getThresholdValue() {
        return thresholdValue;
    }

    public void setThresholdValue(String ThresholdValue) {
        thresholdValue = ThresholdValue;
    }
    public String getThresholdType() {
        return thresholdType;
    }

    public void setThresholdType(String ThresholdType) {
        thresholdType = ThresholdType;
    }
    
    public String getBaseSeries() {
        return baseSeries;
    }

    public void setBaseSeries(String BaseSeries) {
    	baseSeries = BaseSeries;
    }
    public String getContributionSeries() {
        return contributionSeries;
    }

    public void setContributionSeries(String ContributionSeries) {
    	contributionSeries = ContributionSeries;
    }
    public String getRootGroup() {
        return rootGroup;
    }

    public void setRootGroup(String RootGroup) {
    	rootGroup = RootGroup;
    }
}

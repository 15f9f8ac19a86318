/*
 * Base for chart tags that collects dial descriptions and contribution parameters, then at end of
 * tag applies them to the chart blox. Values arrive through addDialDescription and
 * addContributionParameters and are held in two fields until doEndTagInternal. That method finds
 * the chart, sets the collected values on it, resynchronizes the chart controller, and only then
 * runs the shared end-tag handling. resetAttributes clears both fields, so each use of the tag
 * starts with no dials and no contribution parameters.
 */
package com.zalnenex.server.tags.simple.createTags;

import com.zalnenex.blox.AbstractBlox;
import com.zalnenex.blox.ChartBlox;
import com.zalnenex.blox.DataViewBlox;
import com.zalnenex.blox.InvalidBloxAttributeException;
import com.zalnenex.blox.PresentBlox;
import com.zalnenex.blox.ServerBloxException;
import com.zalnenex.blox.uimodel.ChartBrixController;
import com.zalnenex.blox.uimodel.ChartBrixModel;
import com.zalnenex.blox.uimodel.core.chart.ContributionParameters;
import com.zalnenex.blox.uimodel.tags.dial.DialChartDescription;
import com.zalnenex.blox.uimodel.tags.dial.DialDescription;
import com.zalnenex.util.BloxJspException;

import java.util.ArrayList;

import javax.servlet.jsp.JspException;

/**
 * Base class for ChartTag
 */
abstract class ChartTagBase extends CreateBloxTagSupport 
{
	/**
	 * Created on the first added dial; null means no dial was added, and doEndTagInternal then
	 * skips the dial step.
	 */
	private ArrayList dials = null;
    /**
     * Holds only the most recent value, because addContributionParameters replaces rather than
     * merges.
     */
    private ContributionParameters contributionParameters = null;

    
    /**
     * A PresentBlox yields its embedded chart; any other blox, including null, yields null.
     */
    protected AbstractBlox getBloxRefForNestedBlox( AbstractBlox blox )
	throws ServerBloxException
	{
		AbstractBlox             result = null;
		
		if ( blox instanceof PresentBlox )
		{
		    result = ((PresentBlox)blox).getChartBlox();
		}
	
		return result;	
	}
    
	protected void resetAttributes()
	{
		super.resetAttributes();
		// contributionParameters is reset here, so it cannot carry over to the next use of a
		// pooled tag.
		this.contributionParameters = null;
		this.dials = null;
	}
    
    
    public void addDialDescription(DialDescription dial){
    	if (dials == null){
    		dials = new ArrayList();
    	}
    	dials.add(dial);
    }
    
    public void addContributionParameters(ContributionParameters contrib){
    	this.contributionParameters = contrib;
    }
    
    /**
     * Dials are applied first, contribution parameters second, and super.doEndTagInternal last;
     * either step can run alone or both can apply to the same chart.
     */
    public int doEndTagInternal() throws JspException, ServerBloxException
    {
    	if (dials != null){
    		DialChartDescription dialChartDesc = new DialChartDescription();
    		// The array is sized to the list, so dials keep the order they were added in.
    		dialChartDesc.setDials((DialDescription[])dials.toArray(new DialDescription[dials.size()]));
            
    		/* need to set the dial chart type when setting the dial description */
            ChartBlox chartBlox = null;
            // The chart is either the chart inside a PresentBlox or the blox itself when it is a
            // ChartBlox; any other blox throws the -16025 exception.
            if (getBlox() instanceof PresentBlox)
    			chartBlox = ((PresentBlox)getBlox()).getChartBlox();
    		else if (getBlox() instanceof ChartBlox)
    			chartBlox = (ChartBlox)getBlox();
    		else {

	    		// unknown parent of chart blox tag
	    		throw new InvalidBloxAttributeException(-16025);
    		}
    		chartBlox.setChartType("502");
            // The totals filter and legend position are fixed along with the chart type, whatever
            // was set on the chart before.
            chartBlox.setTotalsFilter(0);
            chartBlox.setLegendPosition("none");
    		try{
    			chartBlox.setDialDescription(dialChartDesc);
    		}
    		catch (Exception e){
    			// Any failure while setting the description is wrapped as a ServerBloxException.
    			throw new ServerBloxException(e);
    		}
			
			// The blox is cast to DataViewBlox to reach its chart model; a missing model or
			// controller throws the same -16025 exception used for an unknown blox.
			ChartBrixModel chartModel = (((DataViewBlox)getBlox()).getBloxModel().getChart());	
	        if (chartModel == null ||
	            chartModel.getController() == null)
	        {
		        throw new InvalidBloxAttributeException(-16025);
	        }
	        try {
	            ((ChartBrixController)chartModel.getController()).synchronize();
	        }
	        catch(Exception e) {
	            BloxJspException bje = new BloxJspException(e);
	        }
    	}
    	
    	// Same lookup, checks and synchronize call as the dial step, applied to the stored
    	// contribution parameters.
    	if (contributionParameters != null){
			ChartBlox chartBlox = null;
			if (getBlox() instanceof PresentBlox)
				chartBlox = ((PresentBlox)getBlox()).getChartBlox();
			else if (getBlox() instanceof ChartBlox)
				chartBlox = (ChartBlox)getBlox();
			else {
		    		throw new InvalidBloxAttributeException(-16025);
    		}
			try{
				chartBlox.setContributionParameters(contributionParameters);
			}
			catch (Exception e){
				throw new ServerBloxException(e);
			}

			ChartBrixModel chartModel = (((DataViewBlox)getBlox()).getBloxModel().getChart());	
	        if (chartModel == null ||
	            chartModel.getController() == null)
	        {
		        throw new InvalidBloxAttributeException(-16025);
	        }
	        try {
	            ((ChartBrixController)chartModel.getController()).synchronize();
	        }
	        catch(Exception e) {
	            BloxJspException bje = new BloxJspException(e);
	        }   		
    	}
    	// The value from the shared end-tag handling is returned unchanged.
    	return super.doEndTagInternal();    
    }
    
}

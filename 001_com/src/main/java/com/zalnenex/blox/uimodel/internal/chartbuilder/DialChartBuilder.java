package com.zalnenex.blox.uimodel.internal.chartbuilder;

import com.zalnenex.blox.uimodel.ChartBrixModel;
import com.zalnenex.blox.uimodel.core.chart.Chart;
import com.zalnenex.blox.uimodel.core.chart.common.AxisScale;
import com.zalnenex.blox.uimodel.core.chart.common.Label;
import com.zalnenex.blox.uimodel.core.chart.dial.Dial;
import com.zalnenex.blox.uimodel.core.chart.dial.DialChart;
import com.zalnenex.blox.uimodel.core.chart.dial.DialNeedle;
import com.zalnenex.blox.uimodel.core.chart.dial.DialSector;
import com.zalnenex.blox.uimodel.tags.dial.DialChartDescription;
import com.zalnenex.blox.uimodel.tags.dial.DialDescription;
import com.zalnenex.blox.uimodel.tags.dial.NeedleDescription;
import com.zalnenex.blox.uimodel.tags.dial.ScaleDescription;
import com.zalnenex.blox.uimodel.tags.dial.SectorDescription;
import com.zalnenex.internal.chart.ChartPropertySet;
import com.zalnenex.internal.chart.peer.ChartPeer;
import com.zalnenex.internal.chart.peer.ChartPeerResultSet;
import com.zalnenex.util.Message;

import java.util.ArrayList;

/**
 * Builds a DialChart from the "dialDescription" chart property or, when that property is absent,
 * from a default derived from the first result cell.
 */
public class DialChartBuilder extends AbstractChartBuilder {
	private DialChartDescription dialChartDescription;
	
    private boolean firstRender = true;

    public void setDescription(DialChartDescription chartDescription) {
        this.dialChartDescription = chartDescription;
    }

    public DialChartDescription getDescription(DialChartDescription chartDescription) {
        return chartDescription;
    }

    public void build(Chart chart, int chartType, ChartBrixModel chartBrixModel , ChartPeer chartPeer, ChartPeerResultSet chartPeerResultSet) throws Exception{
        DialChart dialChart = (DialChart)chart;
        setPeer(chartPeer);
        setResultSet(chartPeerResultSet);
        
        ChartPeerResultSet resultSet = getChartResultSet();
        
        //First check whether we have a 'dialDescription' property in the ChartPropertySet
        String description = chartPeer.getChartPropertySet().getPropertyAsString("dialDescription", chartPeer.getLocales());
        // A null or empty property falls back to a description built from the data.
        if(description == null || description.equals("")) {
            this.dialChartDescription = initDefaultDial(resultSet);
        }else{
            this.dialChartDescription = DialChartDescription.fromString(description);
        }
        buildDialChart( dialChart, resultSet, getChartPropertySet());   
   
    }
    /**
     * The default layout, built fresh on each call so that no chart shares the dial that
     * initDefaultDial changes.
     */
    private static DialChartDescription newDefaultDescription()
    {
        DialChartDescription desc = new DialChartDescription();
        DialDescription dial = new DialDescription();
        dial.setRadius(100);
        dial.setStartAngle(-90);
        dial.setStopAngle(90);
        SectorDescription sector = new SectorDescription();
        dial.setSectors(new SectorDescription[]{sector});
        NeedleDescription needle = new NeedleDescription();
        needle.setColor("blue");
        dial.setNeedles(new NeedleDescription[]{needle});
        desc.setDials(new DialDescription[]{dial});
        return desc;
    }
    private DialChartDescription initDefaultDial(ChartPeerResultSet resultSet)
    {
    	// Only cell (0,0) is read. Other cells never affect the default dial.
    	Object object = resultSet.getValue(0,0);
    	DialChartDescription defaultDesc = newDefaultDescription();
    	DialDescription dd = defaultDesc.getDials()[0];
    	
 		if (object != null && object instanceof Number)
    	{
 				ScaleDescription sd = new ScaleDescription();
 	     		double d = ((Number)object).doubleValue();
 	     		Double minimum = new Double(0);
 	     		Double maximum = null;
 	     		// The scale runs from 0 to twice the magnitude, so the needle sits mid-dial. For
 	     		// example, d = -30 gives 0..60 with step 12, and d = 0 gives 0..1 with step 0.2.
 	     		if (d != 0)
 	     			maximum = new Double(2 * Math.abs(d)); 
 	     		else
 	     			maximum = new Double(1);
 	     		sd.setMinimum(minimum);
 	     		sd.setMaximum(maximum);
 	     		sd.setStepSize(new Double(calculateStep(minimum.doubleValue(), maximum.doubleValue())));
 	     		dd.setScale(sd);
 	     		NeedleDescription[] nd = new NeedleDescription[1];
 	     		NeedleDescription needle = new NeedleDescription();
 	     		StringBuffer tooltip = new StringBuffer();
 	     		tooltip.append(resultSet.getSeriesLabel(0));
 	     		tooltip.append("\n");
 	     		tooltip.append(resultSet.getGroupLabel(0));
 	     		needle.setTooltip(tooltip.toString());
 	     		needle.setValue(new Double(d));
 	     		nd[0] = needle;
 	     		dd.setNeedles(nd);
 	     		dd.setScale(sd);
    	}
    	else
    	{
    		// If the cell is null or not a number, the scale is a fixed 0..100 in steps of 10, and
    		// the needles already on the default dial are kept.
    		ScaleDescription sd = new ScaleDescription();
    	    sd.setMinimum(new Double(0));
    	    sd.setMaximum(new Double(100));
    	    sd.setStepSize(new Double(10));
    	    dd.setScale(sd);
    	}
    	return defaultDesc;
    }
    /**
     * Builds one Dial per description. A dial whose setup throws is logged and left out, and the
     * remaining dials still build.
     */
    protected void buildDialChart(DialChart dialChart, ChartPeerResultSet getChartResultSet, ChartPropertySet chartPropertySet)  throws Exception
    {
            DialDescription[] dials = dialChartDescription.getDials();
            for (int i = 0; i < dials.length; i++) {
                DialDescription dialDesc = dials[i];
                
                //Build a Dial object and set properties
                Dial dial = new Dial();
                dial.setRadius(dialDesc.getRadius());
                dial.setTicPosition(dialDesc.getTicPosition());
                dial.setBorderType(dialDesc.getBorderType());
                dial.setStartAngle(dialDesc.getStartAngle());
                dial.setStopAngle(dialDesc.getStopAngle());
                dial.setFormatMask(dialDesc.getFormatMask());
    
    			if (dialDesc.getColor() != null)
    			{
    				dial.setFillColor(dialDesc.getColor());
    				
    				//Clear the chart fill once if a dial color is set
    		        if(this.firstRender) {
    		            chartPropertySet.setChartFill(null);
    		            firstRender = false;
    		        }
    			}

    			if (dialDesc.getBorderColor() != null)
    				dial.setBorderColor(dialDesc.getBorderColor());

                // Needles must be set up first, because sectors and the scale both read the needle
                // values already on the dial.
                try{
                    
                    //Initialize the dial needle(s)
                    setupNeedles(dial, getChartResultSet, dialDesc.getNeedles());
                    
                    //Initialize the dial sector(s) if any.
                    setupSectors(dial, getChartResultSet, dialDesc.getSectors());
                    
                    //Initialize the dial scale
                    setupScale(dial, getChartResultSet, dialDesc.getScale());
                    // Tic labels are computed from the scale, so this must come after setupScale.
                    if (dialDesc.isShowLabels())
                    	dial.calculateTicLabels(getChartPeer().getLocale());
                    else
                    	dial.setTicLabels(new Label[0]);
                    
                    //Add dial to chart
                    dialChart.addDial(dial);
                }catch(Exception e) {
                    new Message(Message.ERROR,"DialChartBuilder", e).send();
                }   
            } 
    }
    
    /***
     * Initializes the Scale for the specified dial
     * @param dial The dial for which the scale will be built
     * @param resultSet The chart peer result set
     * @param scaleDesc The scale description object. This is an optional element and can be null
     */
    private void setupScale(Dial dial, ChartPeerResultSet resultSet, ScaleDescription scaleDesc) throws Exception
    {
    	AxisScale scale = new AxisScale();
    	
        // The needle maximum is never below 0. A scoped value may be negative.
        double max = 0;
    	if(scaleDesc != null && scaleDesc.getScope() != null) {
            Double value = getScopedValue(resultSet, scaleDesc.getScope());
            // If the scope cannot be resolved, no scale is set on this dial at all.
            if(value == null) {
                return;
            }
            max = value.doubleValue();
        }else{
        	
	    	//Get the maximum value of all the dial needles
	    	max = getMaximumNeedleValue(dial);
        }
    	//Base for a percent maximum; a zero value counts as 1
    	double percentBase = (max == 0) ? 1 : max;
    	
    	//Calculate max and min based on the scale description if present
    	double min = 0;
    	// Percent values are fractions, so a minimum of 0.5 with max 80 gives 40. This uses max,
    	// not percentBase, so a zero max gives a minimum of 0.
    	if (scaleDesc != null && scaleDesc.getMinimum()!=null && scaleDesc.isMinimumPercent())
    	{
    		min = scaleDesc.getMinimum() * max;
    	}
    	else if (scaleDesc != null && scaleDesc.getMinimum()!=null)
    	{
    		min = scaleDesc.getMinimum();
    	}
    	
    	scale.setMinimum(min);
    	
    	// Unlike the minimum, this uses percentBase. A maximum of 1.2 with max 80 gives 96, and
    	// with max 0 it gives 1.2.
    	if (scaleDesc != null && scaleDesc.getMaximum()!=null && scaleDesc.isMaximumPercent())
    	{
    		max = scaleDesc.getMaximum() * percentBase;
    	}
    	else if (scaleDesc != null && scaleDesc.getMaximum()!=null)
    	{
    		max = scaleDesc.getMaximum();
    	}
    	else
    	{
    		// With no explicit maximum, a non-zero min doubles the base (min 40, max 80 gives
    		// 160). A zero min forces 1, leaving the needle loop below to raise it.
    		if (min!=0)
    			max = max * 2;
    		else max = 1;
    	}
    	
    	scale.setMaximum(max);
    	
    	

    	//Check needle values too before you reset the max/min
    	ArrayList needles = dial.getNeedles();
    	// Widens the scale so every needle lies inside it, whatever the description asked for.
    	for (int i = 0; i < needles.size(); i++)
    	{
    		DialNeedle needle = (DialNeedle) needles.get(i);
    		if (needle.getValue() > scale.getMaximum())
    		{
    			scale.setMaximum(needle.getValue());
    		}
    		else if (needle.getValue() < scale.getMinimum())
    		{
    			scale.setMinimum(needle.getValue());
    		}
    	}
    	
   		//Set step from DialDescription
    	if (scaleDesc != null && scaleDesc.getStepSize() != null)
    		scale.setStepSize(scaleDesc.getStepSize());
    	else
    	{
    		//calculate the spacing and step on the dial
    		scale.setStepSize(calculateStep(scale.getMinimum(), scale.getMaximum()));
             
    	}

    	dial.setScale(scale);    	
    }
    private double calculateStep(double min, double max)
    {
		// The step is a fifth of the range. Above 1 it is floored (range 60 gives 12). Otherwise
		// it is truncated to two significant digits (range 0.37 gives 0.074).
		double dialRange = Math.abs(max - min) * 2;
		double step = dialRange/10;
		
		if (step > 1)
		{
			return Math.floor(step);
		}
		else
		{
			// numDec is the number of decimals that keeps two significant digits of step.
			int numDec = 2 - (int)Math.ceil(Math.log(step)/Math.log(10));
			
			double trunc = step * Math.pow(10, numDec);
			step = ((int)trunc);
			step = step * Math.pow(10, -numDec);
			return step;
		}
    }
    
    /***
     * Initializes the Needle(s) for the specified Dial
     * @param dial The dial for which the Needles will be built
     * @param resultSet The chart peer result set
     * @param needleDesc The needle description object array
     */
    private void setupNeedles(Dial dial, ChartPeerResultSet resultSet, NeedleDescription[] needleDesc) throws Exception
    {
        NeedleDescription nDesc = null;
        for (int i = 0; i < needleDesc.length; i++) {
            nDesc = needleDesc[i];
            //Check if we need this needle.
            if(nDesc.getNeedleWidth() == 0) {
                continue;
                
            }
           
            DialNeedle dialNeedle = new DialNeedle();
            dialNeedle.setEndType(nDesc.getEndType());
            dialNeedle.setNeedleWidth(nDesc.getNeedleWidth());
            dialNeedle.setEndWidth(nDesc.getEndWidth());
            dialNeedle.setTooltip(nDesc.getTooltip());
            if (nDesc.getColor() != null)
            	dialNeedle.setColor(nDesc.getColor());
            
            //Figure out the value for this needle from the resultset
            if(nDesc.getValue() != null) {
                dialNeedle.setValue(nDesc.getValue().doubleValue());
                if(nDesc.getTooltip() == null) { //build auto tooltip if not present.
                    dialNeedle.setTooltip(String.valueOf(dialNeedle.getValue()));
                }
            }else{
            	
            	
				int[] coords = null;
            	// Without a scope, the needle reads cell (0,0).
            	if (nDesc.getScope() != null)
            	{
					coords = getScopedValueCoords(resultSet, nDesc.getScope());
            	}
            	else
            	{
            		coords = new int[2];
            		coords[0] = 0;
            		coords[1] = 0;
            	}
				
				// An unresolvable scope skips this needle.
				if(coords == null) {
				    continue;
				}
				
				int series = coords[0];
				int group = coords[1];
				
				// A -1 coordinate from the scope is read as index 0.
				series = (series == -1) ? 0 : series; 
				group = (group == -1) ? 0 : group;
				
				Object value = resultSet.getValue(series, group);
				
				// Null and non-numeric cells skip the needle.
				if(value instanceof Number) {
				    dialNeedle.setValue(((Number)value).doubleValue());
				    
				    if(nDesc.getTooltip() == null) { //build auto tooltip if not present.
				        StringBuffer tooltip = new StringBuffer();
				        tooltip.append(resultSet.getSeriesLabel(series));
				        // The tooltip is series, group and value, separated by CRLF.
				        tooltip.append("\r\n");
				        tooltip.append(resultSet.getGroupLabel(group));
				        tooltip.append("\r\n");
				        tooltip.append(dialNeedle.getValue());
				        dialNeedle.setTooltip(tooltip.toString());
				    }
				}else
				    continue;
            }
           dial.addNeedle(dialNeedle);
                
        }
        
    }
    
    /***
     * Initializes the Sectors for the specified Dial
     * @param dial The dial for which the Sectors will be built
     * @param peerResultSet The chart peer result set
     * @param sectorDesc The Sector description object array. This is an optional element and can be null
     */
    private void setupSectors(Dial dial, ChartPeerResultSet peerResultSet, SectorDescription[] sectorDesc) throws Exception
    {
        SectorDescription sDesc = null;
        double max = 0;
        double value = 0;
        // Sectors are optional. A null array adds none.
        if(sectorDesc == null) {
            return;
        }
        for (int i = 0; i < sectorDesc.length; i++) {
          // Reset for each sector, so one sector's scoped value never carries over to the next.
          max = 0;
            sDesc = sectorDesc[i];
            
            //Use the scoped value if the sector has a scope
            if(sDesc.getScope() != null) {
                Double scopedValue = getScopedValue(peerResultSet, sDesc.getScope());
                // An unresolvable scope skips only this sector.
                if(scopedValue == null) {
                    continue;
                }
                
                max = scopedValue.doubleValue();
                
            }else{
                
                //Get the maximum value of all the dial needles
            	max = getMaximumNeedleValue(dial);
            }
            
            
            // A zero base counts as 1, so percent sectors still span a range. Start 0.5 and stop
            // 0.75 with a needle maximum of 80 give 40..60.
            if (max == 0)
            	max = 1;
            
            DialSector sector = new DialSector();
            sector.setInnerRadius(sDesc.getInnerRadius());
            sector.setOuterRadius(sDesc.getOuterRadius());
            sector.setTooltip(sDesc.getTooltip());
            
           
        	if (sDesc.isStartValuePercent())
        	{
        		value = max * sDesc.getStartValue();
        		sector.setStartValue(value);
        	}
        	else
        		sector.setStartValue(sDesc.getStartValue());
        	
        	if (sDesc.isStopValuePercent())
        	{
        		value = max * sDesc.getStopValue();
        		sector.setStopValue(value);
        	}
        	else
        		sector.setStopValue(sDesc.getStopValue());
            
        	if (sDesc.getColor() != null)
        		sector.setColor(sDesc.getColor());
        
            dial.addSector(sector);
        }
    }
    
    /**
     * Starts at 0, so no needles or all-negative needles give 0.
     */
    private double getMaximumNeedleValue(Dial dial)
    {
    	 //Calculate the max value from all needles
        double max = 0;
        ArrayList needles = dial.getNeedles(); 
        for (int i = 0; i < needles.size(); i++)
        {
        	DialNeedle needle = (DialNeedle) needles.get(i);
        	if (needle.getValue() > max)
        		max = needle.getValue();
        }
        return max;
        
    }
}

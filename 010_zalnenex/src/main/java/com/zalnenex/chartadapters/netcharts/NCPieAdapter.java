package com.zalnenex.chartadapters.netcharts;

import com.zalnenex.blox.uimodel.core.chart.Chart;
import com.zalnenex.blox.uimodel.core.chart.PieChart;
import com.zalnenex.blox.uimodel.core.chart.PieDataSeries;
import com.zalnenex.blox.uimodel.core.chart.PieSliceLabelOptions;
import com.zalnenex.blox.uimodel.core.chart.common.ChartLineStyle;
import com.zalnenex.blox.uimodel.core.chart.common.ChartTextStyle;
import com.zalnenex.blox.uimodel.core.chart.common.Label;
import com.zalnenex.blox.uimodel.core.chart.common.OrdinalAxis;
import com.zalnenex.blox.uimodel.internal.chartbuilder.AbstractChartBuilder;
import com.zalnenex.chartadapters.ChartAdapterException;
import com.zalnenex.chartadapters.IPieAdapter;
import com.zalnenex.internal.util.NumericFormat;
import com.zalnenex.resource.ZalneNex;

import java.awt.Color;
import java.util.Vector;

import netcharts.pro.charts.pie.NFPiechart;
import netcharts.pro.charts.pie.NFSliceLabel;
import netcharts.pro.common.NFActiveLabel;
import netcharts.pro.common.NFFormat;
import netcharts.pro.common.NFLegend;
import netcharts.pro.common.NFLegendItem;
import netcharts.pro.common.NFLine;
import netcharts.pro.common.NFModalLabel;
import netcharts.pro.common.NFVector;
import netcharts.util.NFParamException;

public class NCPieAdapter extends NCAbstractChartAdapter implements IPieAdapter
{
	Vector sliceValues = new Vector(), sliceLabels = new Vector(), sliceActiveLabels = new Vector(), legendItems = new Vector(), sliceColors = new Vector(); 
	
	private boolean groupSmallValues = false;
	
	private double smallValuePercentage = 10; // by default slices of 10% or less are grouped
	
	private boolean reverseSlices = true;
	
	/*
	 * The numeric format is saved off so the scale of the data is known when the slice
	 * values are sent into the netcharts model, and for formatting the slice labels.
	 */
	NumericFormat numericFormat = null;
	
	public NCPieAdapter(com.zalnenex.chartadapters.netcharts.NCChartObject chartObject){
		super(chartObject);
		this.getPieChartApi().setDepth(7);
		this.getPieChartApi().setAngle(283);
	}
	
	
	/**
	 * Convenience method for setting the chart slice labels
	 * @param chart the pie chart model
	 */
	private void setSliceLabels(PieChart chart){
		NFSliceLabel sliceLabel = getPieChartApi().getSliceLabel();
		PieSliceLabelOptions sliceLabelOptions = chart.getSliceLabelOptions();
		if(sliceLabelOptions == null){
			sliceLabelOptions = new PieSliceLabelOptions();
		}
		int[] labelParts = sliceLabelOptions.getLabelParts();
		
		//Without percent with decimal, every 0 entry in the label parts is replaced by 4.
		
		if(!sliceLabelOptions.isPercentWithDecimal()){
			for(int i=0;i<labelParts.length;i++){
				if(labelParts[i] == 0){
					labelParts[i] = 4;
				}
			}
		}
		
		sliceLabel.setContent(labelParts);
		sliceLabel.setContentDelimiter(sliceLabelOptions.getContentDelimiter());
		
		if(chart.getNumericFormat() != null){
			sliceLabel.setFormat(new NFFormat(5, numericFormat.getSimpleFormatString()));
		}
		
		
		NFLine line = new NFLine();
		line.setStyle(1);
		line.setColor(resolveForegroundColor((ChartTextStyle)null));
		line.setThickness(1);
		sliceLabel.setLine(line);
		
		NFModalLabel label = new NFModalLabel();
		ChartTextStyle textStyle = sliceLabelOptions.getTextStyle();		
		label.setColor(resolveForegroundColor(textStyle));    
		label.setFont(getNetChartsFont(textStyle));
		sliceLabel.setLabel(label); 
		getPieChartApi().setSliceLabel(sliceLabel);
	}
	
	
	protected void buildModel() throws ChartAdapterException{
		PieChart model = (PieChart) this.model;
		
		numericFormat = new NumericFormat(model.getNumericFormat());
		
		getPieChartApi().initializeFromString(this.getPieChartApi().toString());
		
		getPieChartApi().setAngle(translateToNCAngle(model.getSliceStartAngle()));
		
		reverseSlices = model.isSlicesClockwise();
		
		PieDataSeries dataSeries = model.getDataSeries();
		
		try{
			setDataSeries(dataSeries);
	
		}catch(Exception e ){
			
		}
		
		OrdinalAxis ordinalAxis = model.getOrdinalAxis();
		
		try{
			setOrdinalAxis(ordinalAxis);
	
		}catch(Exception e ){
			
		}
		
		setSliceLabels(model);
		
		setGroupSmallValues(model.isGroupSmallValues());
		
		setSmallValuePercentage(model.getSmallValuePercentage());
		
		setDisplaySliceLabels(model.getDisplaySliceLabel());
		
		setPieBorder(model.getSliceBorder());
		
		super.buildModel();
		
		
	}
	
	private int translateToNCAngle(int startAngle){
		
		// netcharts measures the angle as 90 - startAngle, kept in the range 0..360
		int angle = 90 - startAngle;
		if(angle < 0){
			angle = 360 + angle;
		}
		return angle;
	}
	
	/**
	 * Helper method for accessing the PieChart API.
	 * @return the netcharts pie chart
	 */
	private NFPiechart getPieChartApi(){
		return (NFPiechart) getChartAPI();
	}
	
	
	/**
	 * Set the outer most border of the pie chart
	 * @param s the border line style
	 */
	public void setPieBorder(ChartLineStyle s){
		if(s != null){
			NFLine line = null;
			if(line == null){
				line = new NFLine();
			}
			
			setLineStyle(s.getType(), line);
			line.setThickness(s.getThickness());
			line.setColor(resolveLineColor(s));
			
			getPieChartApi().setSliceBorder(line);
		}
	}
	
	/**
	 *	The peculiarities of this api (I hope I'm not missing something)
	 * blurred the distinction between the dataSeries and otherSet method (OrdinalAxis)
	 * so data labels are set kind of with this method and names are set with the other
	 * despite the fact that they both represent the same ordinal axis on the pie chart.
	 */
	public void setOrdinalAxis(OrdinalAxis ordinalAxis) throws Exception{

		NFSliceLabel label = new NFSliceLabel();
		NFModalLabel axisLabel = new NFModalLabel();
		label.setSliceLabelEnabled(true);
		axisLabel.setColor((ordinalAxis.getAxisLabelStyle().getForegroundColor()));
		axisLabel.setFont(getNetChartsFont(ordinalAxis.getAxisLabelStyle()));
		
		axisLabel.setAngle(ordinalAxis.getAxisLabelStyle().getTextRotation());
		label.setLabel(axisLabel);
		getPieChartApi().setSliceLabel(label);

		Label[] labels = ordinalAxis.getLabels();
		for(int i=reverseSlices?labels.length-1:0;reverseSlices?i>=0:i<labels.length;i = reverseSlices?i-1:i+1){
			if(labels[i] != null){
				sliceLabels.addElement(labels[i].getDisplayText());
			}else{
				sliceLabels.addElement(null);
			}
		}
	}
	
	/**
	 *	The peculiarities of this api (I hope I'm not missing something)
	 * blurred the distinction between the dataSeries and otherSet method (OrdinalAxis)
	 * so data labels are set kind of with this method and names are set with the other
	 * despite the fact that they both represent the same ordinal axis on the pie chart.
	 */
	public void setDataSeries(PieDataSeries dataSeries) throws Exception{
		
		Number[] data = dataSeries.getData();
		for(int i=reverseSlices?data.length-1:0;reverseSlices?i>=0:i<data.length;i = reverseSlices?i-1:i+1){
			sliceValues.addElement(getScaledValue(data[i],numericFormat));
			
			Color c = dataSeries.getSliceColor(i);
			if(c==null){ 
				int colorIndex = dataSeries.getSliceColorSeriesIndex(i);
				if(colorIndex==-1)
					colorIndex=i;
				c = getColorFromTable(colorIndex);
			}
			sliceColors.addElement(c);
			NFActiveLabel activeLabel = new NFActiveLabel();
			
			String toolTip = processString(dataSeries.getTooltip(i));
			if(toolTip!=null){
				activeLabel.setLabel(toolTip);
			}
			
			activeLabel.setTarget(makeActiveLabelUrl(dataSeries.getUID(),i));
			sliceActiveLabels.addElement(activeLabel);
		}
	}
	
	public void setGroupSmallValues(boolean groupSmallValues){
		this.groupSmallValues = groupSmallValues;
	}
	
	
	public void setSmallValuePercentage(double smallValuePercentage){
		this.smallValuePercentage = smallValuePercentage;	
	}

	protected void lastChance() throws NFParamException{  

		handleGroupSmallValues();
	
		getPieChartApi().setDataLabels(new NFVector(sliceLabels));
		getPieChartApi().setActiveLabels(new NFVector(sliceActiveLabels));
		getPieChartApi().setDataSet(new NFVector(sliceValues));
		getPieChartApi().setSliceColors(new NFVector(sliceColors));
		
		NFLegend legend = getPieChartApi().getLegend();
		legend.setLegendItems(new NFVector(legendItems));
		getPieChartApi().setLegend(legend);
		
	}
	
	protected void handleGroupSmallValues(){
		
		double totalSliceValues = 0;
		
		if(groupSmallValues){
			
			for(int i=0;i<sliceValues.size();i++){
				if(sliceValues.elementAt(i) != null){
					double d = ((Number)sliceValues.elementAt(i)).doubleValue(); 
					if (d > 0) 
						totalSliceValues += d;
				}
			}
						
			// Slices at or below the threshold are merged into a single 'other' slice,
			// null slices are dropped.
			
			double otherValue = 0;			
			Color c = null;
			NFActiveLabel activeLabel = null;
			
			for(int i=0;i<sliceValues.size();){
				
				if(sliceValues.elementAt(i) != null){
					double d = ((Number)sliceValues.elementAt(i)).doubleValue(); 
					
					double percent = (d/totalSliceValues) ;
					if(percent <= (smallValuePercentage/100.0)){
						if (d > 0) 
							otherValue += d;
																	
						sliceValues.removeElementAt(i);
						sliceLabels.removeElementAt(i);
						activeLabel = (NFActiveLabel)sliceActiveLabels.elementAt(i);
						sliceActiveLabels.removeElementAt(i);
						c = (Color)sliceColors.elementAt(i);
						sliceColors.removeElementAt(i);
					}else{
						i++;
					}
				}else{
					sliceValues.removeElementAt(i);
					sliceLabels.removeElementAt(i);
					sliceActiveLabels.removeElementAt(i);
					sliceColors.removeElementAt(i);
				}
			}
			
			if(otherValue != 0){
				String s =  ZalneNex.getLocalizedString(getLocales(),"CHART_OTHER");
							
				if(reverseSlices){
					sliceValues.insertElementAt(new Double(otherValue),0);
					sliceLabels.insertElementAt(s,0);
					sliceColors.insertElementAt(c,0);
					sliceActiveLabels.insertElementAt(recycleOtherActiveLabel(otherValue,activeLabel),0);
				}else{
					sliceValues.addElement(new Double(otherValue));
					sliceLabels.addElement(s);
					sliceColors.addElement(c);
					sliceActiveLabels.addElement(recycleOtherActiveLabel(otherValue,activeLabel));
				}
			}
				
		}
		
		for(int i=reverseSlices?sliceLabels.size()-1:0;reverseSlices?i>=0:i<sliceLabels.size(); i= reverseSlices?i-1:i+1){
			String s = (String)sliceLabels.elementAt(i);
			Color c = (Color)sliceColors.elementAt(i);
			NFLegendItem legendItem = new NFLegendItem(s,2,c);
			legendItems.addElement(legendItem);
		}
	}
	
	/**
	 * Reuses the active label of a grouped slice for the 'other' slice,
	 * labelled with the formatted total of the grouped values.
	 */
	private NFActiveLabel recycleOtherActiveLabel(double value, NFActiveLabel aL){
		String numericFormat = AbstractChartBuilder.fixupMaskScale(((PieChart)getModel()).getNumericFormat());
		NumericFormat numFmt = new NumericFormat(numericFormat);
		NumericFormat scalableNumFmt = new NumericFormat(numFmt.getSimpleFormatString());	
		String format = scalableNumFmt.format(value);
		aL.setLabel("Other\\u000d\\u000d" + format);
		return aL; 
	}
	
	public void setDepth(int depth) {	
		this.getPieChartApi().setDepth(depth);
	}

	public void setDisplaySliceLabels(int displaySliceLabels) {

		NFSliceLabel sliceLabel = getPieChartApi().getSliceLabel();

		if(sliceLabel == null){
			sliceLabel = new NFSliceLabel();
		}

		switch(displaySliceLabels){
		case 0: sliceLabel.setStyle(-1); 
		break;
		case 1: sliceLabel.setStyle(1); 
		break;
		case 2: sliceLabel.setStyle(2); 
		break;
		case 3: sliceLabel.setStyle(2);  sliceLabel.setRadialPosition(0.8);
		break;
		}

		getPieChartApi().setSliceLabel(sliceLabel);		 
	}

	protected int getLegendItemCount(Chart model) {
		return ((PieChart)model).getDataSeries().size();
	}
	
}

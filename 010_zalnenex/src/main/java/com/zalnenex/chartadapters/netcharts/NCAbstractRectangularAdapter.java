package com.zalnenex.chartadapters.netcharts;

import com.zalnenex.blox.uimodel.core.chart.RectangularChart;
import com.zalnenex.blox.uimodel.core.chart.common.Axis;
import com.zalnenex.blox.uimodel.core.chart.common.AxisLocation;
import com.zalnenex.blox.uimodel.core.chart.common.ChartGrid;
import com.zalnenex.blox.uimodel.core.chart.common.ChartRegionStyle;
import com.zalnenex.chartadapters.ChartAdapterException;
import com.zalnenex.chartadapters.IRectangularAdapter;

import netcharts.pro.common.NFVector;
import netcharts.pro.common.rectangular.NFAxis;
import netcharts.pro.common.rectangular.NFAxisSeries;
import netcharts.pro.common.rectangular.NFDataChart;
import netcharts.pro.common.rectangular.NFDataSet;
import netcharts.pro.common.rectangular.NFGrid;
import netcharts.pro.common.rectangular.NFGridBackground;
import netcharts.pro.common.rectangular.NFGridLine;

/**
 * This class contains abstract methods common to adapters for rectangular
 * charts.
 */
public abstract class NCAbstractRectangularAdapter extends NCAbstractChartAdapter implements IRectangularAdapter 
{
   /**
    * Constructs a <code>NCAbstractRectangularAdapter</code> object.
    * 
    * @param ncObject the associated NetCharts wrapper object
    */
   public NCAbstractRectangularAdapter(NCChartObject ncObject) {
      super(ncObject);
   }

   /**
    * Applies the settings from the AbleViews chart model to the chart <b><code>api</code></b> object.
    * 
    * @throws ChartAdapterException if any error is encountered
    */
   protected void buildModel() throws ChartAdapterException {
      // The cast assumes every adapter built on this class is given a RectangularChart model.
      RectangularChart chart = (RectangularChart)model;
      
      // Grids look up native axes by side and index, so this throws IllegalStateException unless
      // subclasses have already added their axes before calling up here.
      setChartGrids(chart.getAllChartGrids());            
      // Gaps and sizes are applied to whatever axes exist at this point, so this must run after
      // the subclass has put its axes on the chart.
      setAxisGaps();
      // This runs after the gaps are set, so a placeholder bottom axis added here keeps the
      // library's default gap and size.
      fixupMissingBottomAxis();
      super.buildModel();
   }
   
   /**
   * Adds an empty bottom axis when the model has none
   */
   private void fixupMissingBottomAxis(){
	   RectangularChart chart = (RectangularChart) model;
	   NFDataChart dataChart = (NFDataChart) getChartAPI();
	   Axis[] bottomAxes = chart.getBottomAxes();
	   // A null array and an empty array are both treated as having no bottom axis.
	   if (bottomAxes == null || bottomAxes.length == 0){
		   NFAxis existingBottomAxis = new NFAxis();
		   // A 0 to 1 scale with step 1 gives two tic positions, which the two empty labels below
		   // fill so no numbers are shown.
		   existingBottomAxis.setScale(0d,1d,1d);
		   NFVector axisLabels = new NFVector();
		   axisLabels.addElement(new String());
		   axisLabels.addElement(new String());
		   existingBottomAxis.setTicLabels(axisLabels);
		   existingBottomAxis.setLineColor(resolveForegroundColor(null));
		   dataChart.setBottomAxis(existingBottomAxis);
	   }
   }
   
      

   /**
   * Sets the gaps between the axes on each side
   * @exclude
   */  
   private void setAxisGaps(){
	   
	   NFDataChart dataChart = (NFDataChart) getChartAPI();
	   
	   
	   NFAxisSeries topAxes = dataChart.getTopAxisSeries();
	   setAxisSeriesGaps(topAxes);
	   // The series is set back on the chart after editing rather than relying on the edits
	   // reaching the chart through the returned object.
	   dataChart.setTopAxisSeries(topAxes);
	   
	   NFAxisSeries bottomAxes = dataChart.getBottomAxisSeries();
	   setAxisSeriesGaps(bottomAxes);
	   dataChart.setBottomAxisSeries(bottomAxes);
	   
	   NFAxisSeries rightAxes = dataChart.getRightAxisSeries();
	   setAxisSeriesGaps(rightAxes);

	   dataChart.setRightAxisSeries(rightAxes);
	  
	   NFAxisSeries leftAxes = dataChart.getLeftAxisSeries();
	   setAxisSeriesGaps(leftAxes);

	   dataChart.setLeftAxisSeries(leftAxes);
   }
   
   /**
   * Sets the gap between the axes in a series
   */	   
   private void setAxisSeriesGaps(NFAxisSeries theAxes){
	   
	   // Each axis on a side gets an equal share of 100, with integer division, so 3 axes get 33
	   // each and 1 is left over; an empty series throws ArithmeticException.
	   int axisSize = 100/theAxes.size();
	   
	   for(int i=0;i<theAxes.size();i++){
		   NFAxis currAxis = (NFAxis) theAxes.elementAt(i);
		   currAxis.setGap(5);
		   currAxis.setSize(axisSize);
	   }
   }
   
   
   
   
   


   /**
    * {@link IRectangularAdapter#setChartGrids(ChartGrid[])}
    */
    public void setChartGrids(ChartGrid[] grids) {	
	   
	   // Each model grid becomes a new native grid added to the chart, so calling this twice adds
	   // every grid twice.
	   for(int i=0; i < grids.length; i++) {
		   ChartGrid currGrid = grids[i];
		   
		   NFGrid newGrid = new NFGrid();
		   
		   //Set the grid background
		   ChartRegionStyle currChartRegionStyle = currGrid.getBackground();
		   NFGridBackground newGridBackground = new NFGridBackground();	
		   getNetChartsThemeRegion(currChartRegionStyle, newGridBackground);
		   newGrid.setBackground(newGridBackground);
		   
		   //Setup the grid line
		   NFGridLine newGridLine = new NFGridLine();
		   
		   //Set the color
		   newGridLine.setColor(resolveForegroundColor(null));
		   //Set the grid line color if the color is set
		   if (!currGrid.isDefaultForegroundColor()) {

			   newGridLine.setColor(currGrid.getLineColor());
		   }

		   
		  //Set the line type
		   newGridLine.setThickness(currGrid.getLineThickness());

		   //Map the model line type to the NetCharts line style
		   switch (currGrid.getLineType()) {
		   // Model line types 2 and 3 map to native styles 3 and 2, crossed over; other values
		   // leave the native default style.
		   case 0:
			   newGridLine.setStyle(0);
			   break;
		   case 1:
			   newGridLine.setStyle(1);
			   break;
		   case 2:
			   newGridLine.setStyle(3);
			   break;
		   case 3:
			   newGridLine.setStyle(2);
			   break;
		   }
		   
		   //Set the Layout
		   switch (currGrid.getLineLayout()){
		   // Layout codes 10 to 13 map to the native layouts shown; any other code leaves the
		   // native default.
		   case 10: newGridLine.setLayout(2); break;
		   case 11: newGridLine.setLayout(1); break;
		   case 12: newGridLine.setLayout(3); break;
		   case 13: newGridLine.setLayout(0); break;
		   }
		   
		   //set the grid line
		   newGrid.setGridLine(newGridLine);




		   //Set the independent axis
		   //Need to get this from the net based on axisLocation and index

		   Axis currAxis = currGrid.getXAxis();

		   NFAxis nativeAxis;
		   NFAxisSeries myAxises;

		   // Get the correct side axis series
		   if (currAxis.getAxisLocation().equals(Axis.TOP)){
			   myAxises = ((NFDataChart)getChartAPI()).getTopAxisSeries();
		   }
		   else {
			   myAxises = ((NFDataChart)getChartAPI()).getBottomAxisSeries();
		   }

		   /*NetCharts requires the Axises be set before the grids.  So if we don't have that we raise
		    an illegal state exception.
		    */
		   if (currAxis.getIndexAtLocation() > myAxises.getSize()-1){
			   throw new IllegalStateException("Must call after setDataSeries, setNumericAxes, and setOrdinalAxix");
		   }

		   //Get the NCAxis
		   nativeAxis = (NFAxis)myAxises.elementAt(currAxis.getIndexAtLocation());
		   newGrid.setXAxis(nativeAxis);



		   //Now set the dependent axis
		   currAxis = currGrid.getYAxis();


		   //Get the correct side axis series
		   if (getEffectiveSide(currAxis) == Axis.RIGHT){
			   myAxises = ((NFDataChart)getChartAPI()).getRightAxisSeries();
		   }
		   else {
			   myAxises = ((NFDataChart)getChartAPI()).getLeftAxisSeries();
		   }


		   if (currAxis.getIndexAtLocation() > myAxises.getSize()-1){
			   throw new IllegalStateException("Must call after setDataSeries, setNumericAxes, and setOrdinalAxix");
		   }

		   //Get the NCAxis
		   nativeAxis = (NFAxis)myAxises.elementAt(currAxis.getIndexAtLocation());
		   newGrid.setYAxis(nativeAxis);

		   ((NFDataChart)getChartAPI()).addGrid(newGrid);
	   }
   }

   /**
    * Resolves RightToLeft in AxisLocation setting.  When RightToLeft is set to the chart, right-side axes are moved to the
    * left and vice-versa.
    *
    * @param theAxis Axis to evaluate.
    * @return The side of the chart on which the axis is effectively rendered
    */
   private AxisLocation getEffectiveSide(Axis theAxis){
	   // Under RTL every location that is not RIGHT, including TOP and BOTTOM, resolves to RIGHT;
	   // callers here only pass y axes.
	   AxisLocation rendersOn;
	   //Don't reverse sides
	   if (!isRTLLayout()){
		   rendersOn = theAxis.getAxisLocation();
	   }
	   else {
		   //Now dealing with right to left
		   if (theAxis.getAxisLocation() == Axis.RIGHT){
			   //Right are rendered on the left in RTL
			   rendersOn = Axis.LEFT;
		   }
		   else {
			   //Left axes are rendered on the right in RTL
			   rendersOn = Axis.RIGHT;
		   }
	   }
	   return rendersOn;
   }

   protected void setAxisOnDataSet(Axis dataSeriesAxis, NFDataSet dataSet)
		   throws ChartAdapterException {
	  // A null axis or data set leaves the data set's axis unchanged, without an error.
	  if (dataSeriesAxis != null && dataSet != null)	{
		  AxisLocation axisDir = dataSeriesAxis.getAxisLocation();
		  int axisIndex = dataSeriesAxis.getIndexAtLocation();
		  NFDataChart chart = (NFDataChart)getChartAPI();
		  
		  // Left and right locations bind the y axis and swap sides under RTL; top and bottom bind
		  // the x axis and are never swapped.
		  if (axisDir == Axis.LEFT || axisDir == Axis.RIGHT)	{
			  NFAxis netAxis;
			  
			  if (axisDir == Axis.LEFT)	{
				  if (isRTLLayout())
					  netAxis = (NFAxis)chart.getRightAxisSeries().elementAt(axisIndex);
				  else
					  netAxis = (NFAxis)chart.getLeftAxisSeries().elementAt(axisIndex);
			  }
			  else	{
				  if (isRTLLayout())
					  netAxis = (NFAxis)chart.getLeftAxisSeries().elementAt(axisIndex);
				  else
					  netAxis = (NFAxis)chart.getRightAxisSeries().elementAt(axisIndex);
			  }
			  
			  dataSet.setYAxis(netAxis);
		  }
		  else if (axisDir == Axis.TOP || axisDir == Axis.BOTTOM)	{		  
			  NFAxis netAxis;
			  
			  if (axisDir == Axis.TOP) {
				  netAxis = (NFAxis)chart.getTopAxisSeries().elementAt(axisIndex);
			  } else {
				  netAxis = (NFAxis)chart.getBottomAxisSeries().elementAt(axisIndex);
			  }
			 
		      dataSet.setXAxis(netAxis);
		  }
	  }
	}

   /**
    * Returns whether the chart is horizontal or laid out right to left.
    */
	protected boolean isReversed() {
		// Horizontal and right to left charts both reverse the ordinal label order, so either flag
		// alone causes reversal.
		return isHorizontal() || isRTLLayout();
	}
}

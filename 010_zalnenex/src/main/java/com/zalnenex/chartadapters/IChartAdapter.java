package com.zalnenex.chartadapters;

import com.zalnenex.blox.uimodel.core.chart.Chart;
import com.zalnenex.internal.chart.peer.ChartArea;
import com.zalnenex.render.Theme;

import java.util.ArrayList;

/**
 * This interface serves 2 purposes.
 * The first is to serve as a root interface for all ChartAdapters,
 * the second is to encapsualte the base functionality that all 
 * charting packages need to provide to work with our Chart
 * objects. These methods should not be used directly by application
 * code. The appropriate sublclass of ChartAdapter should be
 * used instead. These are: BarChartAdapter, LineChartAdapter,
 * PieChartAdapter, DialChartAdapter, BubbleChartAdapter,
 * ScatterChartAdapter, ComboChartAdapter, RadarChartAdapter,
 * WaterfallChartAdapter, and ContributionBarChartAdapter
 */
public interface IChartAdapter {

	/**
	 * Loads a new chart model
	 * @param chartModel the chart to be loaded
	 * @param theme the theme used to render the chart
	 * @throws ChartAdapterException if there is any problem loading the chart
	 */
	public void loadModel(Chart chartModel, Theme theme) throws ChartAdapterException;

	/**
	 * Sets the default colors to be used when rendering the image.  If
	 * the series does not have a specific color in its ColorSpec, then
	 * it uses one of these colors.  The colors are not used as a palette.  That is,
	 * they will not be used in the event that there are more series than
	 * there are colors.  And there may be colors (i.e. if this color list has more
	 * colors than there are series) that are not used.
	 * @param   colors   Array of awt colors
	 */
	public void setColorList(ArrayList colors);
	
	/**
	 * Sets the size of the image to be produced.
	 * @param width the desired width in pixels
	 * @param height the desired height in pixels
	 */
	public void setSize(int width, int height);
	
	/**
	 * Generates an image file and writes it out to disk.
	 * @param imageFormat the format of the image to generate
	 * @param fileName the full filesystem path to the new image file
	 */
	public void createChartImageFile(String imageFormat, String fileName) throws Exception;

	/**
	 * Generates a chart debug file and writes it out to disk
	 * @param fileName the full filesystem path to the new image file
	 */
	public void createChartDebugFile(String fileName) throws Exception;
	
	/**
	 * Returns the HTML image map associated with the last image generated
	 * <P>
	 * In order to get a clean image map for rendering in a desktop, please
	 * apply {@link ChartBlox4x#CHART_PROPERTY_NEWLINE CHART_PROPERTY_NEWLINE} property.
	 * <p>
	 * This means if we have a tooltip "Compaq<br>PC" for the alt attribute of
	 * the polygon, {@link ChartBlox4x#CHART_PROPERTY_NEWLINE CHART_PROPERTY_NEWLINE}
	 * property specifies what character sequence to use to preserve the line
	 * break "<br>" in the desktop so that the image map is readable.
	 * BloxServer API replaces the line-break or HTML tags based on
	 * {@link ChartBlox4x#CHART_PROPERTY_NEWLINE CHART_PROPERTY_NEWLINE} setting.
	 * <p>
	 * @return (String) the HTML image map type
	 */
	public String getImageMap();

	/**
	 * Returns the HTML image map areas associated with the last image generated
	 * <P>
	 *
	 * @return (ChartArea[]) the HTML image map areas
	 */
	public ChartArea[] getImageMapAreas();
	
	/**
	 * Returns the name to use for the image map.
	 */
	public String getImageMapName();
	
	/**
	 * Free any state that needs to be freed when chart is no longer needed.
	 */
	public void destroy();
	
	/**
	 * Turns on and off chart anti-aliasing.
	 * This can be used with some adapters, but the effect on the final image is
	 * adapter-specific.
	 * @param antiAlias turn on and off anti-aliasing
	 */
	public void setAntiAlias(boolean antiAlias);
	
	/**
	 * Returns the maximum number of series supported per Data Series.  The adapter
	 * will probably have a DataSeries limit too, but a custom DataSeries with too many data
	 * series defined in it will not be created using this limit is observed.
	 * @return the maxiumum number of series (rows/columns) supported in each single DataSeries instance unless -1 means unlimited.
	 */
	public int getMaxSeriesLimit();
	
	/**
	 * For bi-directional languages, this sets whether or not the guidelines should be
	 * arranged right-to-left or left-to-right. Right-to-left is used when bidiRTL is
	 * true and left-to-right is used when it is false.
	 * 
	 * @param bidiRTL whether or not the guidelines should be RTL or LTR
	 */
	public void setBidiRTL(boolean bidiRTL);

}

package com.zalnenex.blox.uimodel.internal.trending;

import com.zalnenex.blox.uimodel.ChartBrixController;
import com.zalnenex.blox.uimodel.core.ModelException;
import com.zalnenex.blox.uimodel.core.chart.AbstractDataSeries;
import com.zalnenex.blox.uimodel.core.chart.Chart;
import com.zalnenex.blox.uimodel.core.chart.LineDataSeries;
import com.zalnenex.blox.uimodel.core.chart.LineTrendDataSeries;
import com.zalnenex.blox.uimodel.core.chart.OrdinalChart;
import com.zalnenex.blox.uimodel.core.chart.ScatterChart;
import com.zalnenex.blox.uimodel.core.chart.ScatterDataSeries;
import com.zalnenex.blox.uimodel.core.chart.ScatterTrendDataSeries;
import com.zalnenex.blox.uimodel.core.chart.SingleValueDataSeries;
import com.zalnenex.blox.uimodel.core.chart.common.ChartSymbol;
import com.zalnenex.blox.uimodel.core.chart.common.Label;
import com.zalnenex.blox.uimodel.core.chart.common.OrdinalAxis;
import com.zalnenex.blox.uimodel.core.chart.trending.AbstractTrendingAlgorithm;
import com.zalnenex.blox.uimodel.core.chart.trending.LinearFitAlgorithm;
import com.zalnenex.blox.uimodel.core.chart.trending.MovingAverageAlgorithm;
import com.zalnenex.blox.uimodel.core.chart.trending.Trendline;
import com.zalnenex.blox.uimodel.internal.ModelUtils;
import com.zalnenex.internal.chart.ChartAxisSource;
import com.zalnenex.internal.chart.ChartPropertySet;
import com.zalnenex.internal.chart.peer.ChartPeer;
import com.zalnenex.internal.chart.peer.ChartPeerResultSet;
import com.zalnenex.internal.data.MemberInfo;
import com.zalnenex.internal.data.peer.IExtendedResultSet;
import com.zalnenex.internal.util.OverrideMap;
import com.zalnenex.internal.util.OverrideSet;
import com.zalnenex.server.data.IMember;
import com.zalnenex.util.BadConnectionException;
import com.zalnenex.util.ColorDecoder;
import com.zalnenex.util.CouldNotCreateException;
import com.zalnenex.util.DataException;
import com.zalnenex.util.Message;
import com.zalnenex.util.NotFoundException;

import java.util.ArrayList;

public class TrendlineBuilder {
	private static final int MOVINGAVG = 100;
	
	
	private Chart chart;
	private ChartPeer peer;
	private ChartPropertySet properties;
	private ChartPeerResultSet resultSet;
	private boolean isOrdinal;
	private boolean isMDB;

	public TrendlineBuilder(Chart chart, ChartPeer peer, ChartPropertySet properties) throws Exception {
		this.chart = chart;
		this.peer = peer;
		this.properties = properties;
		this.resultSet = (ChartPeerResultSet) peer.getResultSet();
		// function 9: multidimensional database support
		isMDB  = resultSet.getExtendedResultSet().isFunctionSupported(9); 
	}

	public void addTrendlines(ChartBrixController cbc) throws Exception, BadConnectionException, DataException {
		String[] s_trendLines = properties.getTrendLines();
		if (s_trendLines == null || s_trendLines.length == 0)	return;
		
		// convert the string spec into a set of Trendline objects
		final ArrayList list = new ArrayList(s_trendLines.length);
		Trendline trends[] = null;
		
		// convert the string definition into a trendline object
		for (int i=0; i < s_trendLines.length; i++) {
			Trendline t = null;
			try {
				t = Trendline.fromString(s_trendLines[i]);
			} catch (IllegalArgumentException e) {
				// An unparsable spec is reported and skipped; the other trendlines are still
				// built.
				new Message(Message.ERROR, "TrendlineBuilder", -12118, new Object[] { e.getMessage() }).send();
			}
			if (t != null) list.add(t);
		}
		
		trends = (Trendline[]) list.toArray(new Trendline[list.size()]);
		addTrendlines(cbc, trends);
	}
	

	
	public void addTrendlines(ChartBrixController cbc, Trendline trendLines[]) throws Exception, BadConnectionException, DataException 
	{
		isOrdinal = chart instanceof OrdinalChart;

		// do this only once before going through each series, instead of for
		// each series.
		String[] dims = getDimensionsFromSeries(resultSet);
		new Message(Message.DEBUG, "Trendline Dimensions", dimsToString(dims)).send();
		
		ChartAxisSource[][] axisSource = resultSet.getSeriesSource();
		// An empty series source means the series are data-value measures, not members, so
		// matching goes through dvlMatches instead of dimension checks.
		boolean dvl = axisSource.length == 0 || axisSource[0].length == 0;
		
		AbstractDataSeries[] series = getAllSeries();
		OverrideMap om = properties.getOverrides();
		if (om == null) om = new OverrideMap();

		// lets find the max forecast, in order to patch the ordinal axis after adding the trend lines
		int maxForecastSize = 0;
		// The forecast is only padded for ordinal charts. Scatter charts extend x by arithmetic
		// and need no labels.
		for (int i=0; i < trendLines.length && isOrdinal; i++) {
			maxForecastSize = trendLines[i].getForecastForward() > maxForecastSize ? trendLines[i].getForecastForward() : maxForecastSize;
		}
		
		// go through the trendlines
		for (int i=0; i < trendLines.length; i++) {
			Trendline trendLine = trendLines[i];
			new Message(Message.DEBUG, "Got Trendline", trendLine.toString()).send();

			// Lines whose dimensions do not match the series dimensions are skipped for every
			// series.
			if (!dvl && !isTrendLineInSeries(trendLine, dims)) {
				new Message(Message.DEBUG, "Line not in Series", trendLine.toString()).send();
				continue;
			}

			for (int j=0; j < series.length; j++) {

				// only applied to series where the line is visible
				boolean b = dvl ? dvlMatches(resultSet, trendLine) : isLineVisible(trendLine, axisSource, j);
				
				if (!b)	{
					new Message(Message.DEBUG, "Line is Not Visible", trendLine.toString()).send();
					continue;
				} else {
					new Message(Message.DEBUG, "Line is Visible", trendLine.toString()).send();
				}
				
				AbstractDataSeries dataSeries = series[j];
				
				// create the plottable series that represents the trendline user defined. This may be null when there are no values to trend.
				AbstractDataSeries trendSeries = createTrendSeries(dataSeries, trendLine);

				// create the corresponding display name
				if (trendSeries != null) {
					String name = trendLine.getName();
					if (name == null) name = Trendline.defaultName(trendLine);
					trendSeries.setSeriesName(name + " [" + dataSeries.getSeriesName() + "]");
					
					// Moving-average and linear-fit series keep their own plot type; all others
					// are forced to plot type 44.
					if ((! (trendLine.getType() instanceof MovingAverageAlgorithm)) 
						&& (! (trendLine.getType() instanceof LinearFitAlgorithm)))
						setLinePlotType(trendSeries);
					if (isOrdinal)
						((LineDataSeries)  trendSeries).setLineType(getTrendlineStyle(trendLine));
					else
						((ScatterDataSeries) trendSeries).setLineType(getTrendlineStyle(trendLine));
					
					// disable symbols
					ChartSymbol symbol = new ChartSymbol();
					symbol.setShape(0);
					if (trendSeries instanceof ScatterTrendDataSeries) {
						((ScatterTrendDataSeries)trendSeries).setSymbol(symbol);
					} else {
						((LineTrendDataSeries)trendSeries).setSymbol(symbol);
					}
					trendSeries.setRightClickMenu(cbc.getTrendlineMenu(trendSeries));
					
					// Each trend series reserves a new color index, so overrides are keyed per
					// trendline per series.
					int colIndex = getColorSeriesIndex(this.chart, trendSeries.getColorSeriesName());
					
					String color = null;
					if (trendLine.getColor() != null) {
						color = ColorDecoder.decodeColorToHex(trendLine.getColor());
					} else {
						// The fallback color comes from the chart's series palette at the next
						// free "default" index. That index is consumed by this call too.
						color = getColorForTrend(getColorSeriesIndex(chart, "default"));
					}

					trendSeries.setColorSeriesIndex(colIndex);	
					String chartOverride = "series_trend_" + Integer.toString(colIndex);
					OverrideSet os = om.get(chartOverride);
					
					if ( os == null){
						os = new OverrideSet();
					}
					
					// An existing user override for foreground or marker shape wins; defaults fill
					// in only the missing properties.
					if ( os.getStringProperty("foreground") == null ){
						os.setStringProperty("foreground", color);
						om.put(chartOverride, os);
					}

					if ( os.getStringProperty("markershape") == null ){
						os.setStringProperty("markershape", "none");
						om.put(chartOverride, os);
					}

					// add the trend series on the numeric axis of its source series
					if (!trendLine.isReplace())
						addDataSeries(trendSeries, dataSeries);

					// if replacing the series, do that 
					else
						replaceDataSeries(trendSeries, dataSeries, j);
					
				}
			}
		}
		
		// now fixup the chart for correcting the ordinal axis in case of a forecast
		if (maxForecastSize > 0 && isOrdinal) {
			fixupForecastOnChart((OrdinalChart)chart, maxForecastSize);
		}

		// Written back even when unchanged, because om may be a newly created map.
		properties.setOverrides(om);
	}
	
	/**
	 * dvlMatches
	 *  checks to see if the trend line and the data value measure matches
	 */
	private boolean dvlMatches(final ChartPeerResultSet resultSet, final Trendline trendLine) throws NotFoundException, BadConnectionException, DataException {
		if (resultSet.getDataValueDimensionName() != null) {
			if (!resultSet.getDataValueDimensionName().equals(trendLine.getDimension(0))) {
				return false;
			}
			// All measures must match in count and by name, ignoring case; order does not matter.
			if (resultSet.getDataValueMemberNames().length != trendLine.getMemberCount() ) {
				return false;
			}
			for (int i = 0; i < resultSet.getDataValueMemberNames().length; i++ ) {
				if (!memberInLine(trendLine, resultSet.getDataValueMemberNames()[i] )) {
					return false;
				}
			}
		} else {
			return false;
		}
		return true;
	}
	
	private boolean memberInLine(final Trendline trendLine, final String name) {
		for (int i = 0; i < trendLine.getMemberCount(); i++) {
			if (name.equalsIgnoreCase(trendLine.getMember(i))) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * dimsToString
	 *  debugging 
	 */
	private String dimsToString(final String[] dims) {
		if (dims == null) return "NULL";
		if (dims.length == 0) return "dims[0]";
		String s = "{";
		for (int i = 0; i < dims.length; i++) {
			s += (i > 0 ? "," : "") + (dims[i] == null ? "null" : dims[i]);
		}
		s += "}";
		return s;
	}
	
	/**
	 * Style 1 maps to line type 2; every other style maps to line type 1.
	 */
	private int getTrendlineStyle(final Trendline trendLine) {
		if (trendLine.getStyle() == 1) {
			return 2;
		} else {
			return 1;
		}
	}

	/**
	 * Only called when replacing. The trend series takes the place and the axes of the series it
	 * replaces.
	 */
	private void replaceDataSeries(final AbstractDataSeries trendSeries, final AbstractDataSeries series, final int j) throws ModelException {
		if (isOrdinal)
			((OrdinalChart) chart).setDataSeries(j, (LineDataSeries) trendSeries, ((SingleValueDataSeries)series).getNumericAxis());
		else
			((ScatterChart) chart).setDataSeries(j, (ScatterDataSeries) trendSeries, ((ScatterDataSeries) series).getXAxis(), ((ScatterDataSeries) series).getYAxis());
	}

	private boolean isLineVisible(Trendline trendLine, ChartAxisSource[][] source, int position) throws Exception, BadConnectionException, DataException {
		if (isMDB) {
			final ChartAxisSource source2[] = source[position];
			for (int i=0; i < trendLine.getMemberCount(); i++) {
				// A series with no source details is visible to every trendline.
				if (source2.length == 0) return true;
				boolean matched = false;
				for (int j=0; j < source2.length; j++) {
					// Each trendline dimension must appear among the series sources, and every
					// source in that dimension must carry the trendline member.
					if (trendLine.getDimension(i).equalsIgnoreCase(resultSet.getDimensionFromSourceDetails(source2[j]))) {
						matched = true;
						if (!trendLine.getMember(i).equalsIgnoreCase(source2[j].getUniqueName())) return false;
					}
				}
				if (!matched) return false;
			}
			return true;
		} else {
			// Without multidimensional support, the first member is a series position number. A
			// non-numeric member throws NumberFormatException.
			return Integer.parseInt(trendLine.getMember(0)) == position;
		}
	}

	private void addDataSeries(AbstractDataSeries series, AbstractDataSeries seriesOrig) throws ModelException {
		if (isOrdinal)
			((OrdinalChart) chart).addDataSeries((LineDataSeries) series, ((SingleValueDataSeries)seriesOrig).getNumericAxis());
		else {
			ScatterChart sc = (ScatterChart) chart;
			sc.addDataSeries((ScatterDataSeries)series, sc.getAllXAxes()[0], sc.getAllYAxes()[0]);
		}
	}

	/*------------------------------------------------------------------------*
	 *								Helper methods							  *
	 *------------------------------------------------------------------------*/
	
	private AbstractDataSeries[] getAllSeries() {
		return isOrdinal ? (AbstractDataSeries[]) ((OrdinalChart) chart).getAllDataSeries() : (AbstractDataSeries[]) ((ScatterChart) chart).getAllDataSeries();
	}


	private AbstractDataSeries createTrendSeries(AbstractDataSeries dataSeries, Trendline trendLine) {
		return isOrdinal ? createOrdinalTrendSeries((SingleValueDataSeries) dataSeries, trendLine) : createScatterTrendSeries((ScatterDataSeries) dataSeries, trendLine);
	}

	
	private void setLinePlotType(AbstractDataSeries series) {
		if (isOrdinal)
			((LineDataSeries) series).setLinePlotType(44);
		else
			((ScatterDataSeries) series).setLinePlotType(44);
	}
	
	
	

	/**
	 * getDimensions
	 * 		Get the dimensions for the series
	 * @throws DataException 
	 * @throws NotFoundException 
	 * @throws BadConnectionException 
	 */
	private String[] getDimensionsFromSeries(final ChartPeerResultSet resultSet) throws BadConnectionException, NotFoundException, DataException {
		
		// check to see if a multidimensional database is supported
		String dimensions[];
		if (resultSet.getExtendedResultSet().isFunctionSupported(9)) {
			// Only the first series' sources are used; all series are assumed to share these
			// dimensions.
			ChartAxisSource[] seriesSources = resultSet.getSeriesSource()[0];
			if (seriesSources.length > 0) {
				dimensions = new String[seriesSources.length];
				
				for (int i=0; i < seriesSources.length; i++) {
					dimensions[i] = resultSet.getDimensionFromSourceDetails(seriesSources[i]);
				}
			} else {
				dimensions = new String[1];
				dimensions[0] = resultSet.getDataValueDimensionName();
			}
		} else {
			String rlabels[] = resultSet.getRowDimensionNames();
			if (rlabels.length > 0) {
				dimensions = rlabels;
			} else {
				dimensions = new String[1];
				dimensions[0] = resultSet.getDataValueDimensionName();
			}
		}
		return dimensions;
	}

	/**
	 * isTrendLineInSeries
	 * 
	 * This trims down the trend lines to that are part of the series
	 */
	private boolean isTrendLineInSeries(final Trendline trendLine, final String[] dims) {
		if (!isMDB) return true;
		boolean found;
		// Counts dimensions but loops over members, so the trendline is assumed to hold one member
		// per dimension.
		if (trendLine.getDimensionCount() != dims.length) return false;
		for (int i=0; i < trendLine.getMemberCount(); i++) {
			found = false;
			String dim = trendLine.getDimension(i);
			for (int j=0; j < dims.length; j++)
				if (dims[j] != null && dims[j].equalsIgnoreCase(dim)) found = true;
			if (!found) return false;
		}
		return true;
	}


	/**
	 * fixupForecastOnChart
	 * 	When forecasting with ordinals there is the issue that the ordinals are not
	 * 	there and they need to be added in order to move the marker on the proper unit.
	 * 	We assume units for simplicity sake.
	 * @param chart
	 */
	private void fixupForecastOnChart(OrdinalChart chart, final int maxForecastSize) {
		OrdinalAxis axis = chart.getOrdinalAxis();
		
		// create the labels that we need to add
		for (int i=0; i < maxForecastSize; i++) {
			// The labels are placeholders "Unit 1".."Unit n". Real ordinal values for the forecast
			// periods are not known.
			Label l = new Label();
			l.setDisplayText("Unit " + (i+1));
			axis.addLabel(l);
		}
		
		// for each series, add a null value if there is no entry for the data value.
		int forecastedMaxSize = axis.getLabels().length;
		SingleValueDataSeries[] series = chart.getAllDataSeries();
		for (int i=0; i < series.length; i++) {
			SingleValueDataSeries dataSeries = series[i];
			while (dataSeries.size() < forecastedMaxSize) dataSeries.add(null);
		}
	}
	
	
	
	/*------------------------------------------------------------------------*
	 *								Ordinal Trendlining						  *
	 *------------------------------------------------------------------------*/


	private LineTrendDataSeries createOrdinalTrendSeries(SingleValueDataSeries data, Trendline trendLine) {
		AbstractTrendingAlgorithm alg = trendLine.getType();
		LineTrendDataSeries dataTrend = null;

		// step 1 - check for actual values
		ArrayList xValues = new ArrayList();
		ArrayList yValues = new ArrayList();
		for (int i=0; i < data.size(); i++) {
			Number n = data.get(i);
			// x is the original ordinal index, so skipped nulls leave gaps. For example, values
			// 5,null,7 give x = 0,2.
			if (!alg.isNullAllowed() && n == null) continue;
			yValues.add(n);
			xValues.add(new Double(i));
		}

		// step 2 - if there is only one value then we need to create a single node graph
		//		 	with no line that can not be forecast.
		if (yValues.size() == 1) {
			dataTrend = new LineTrendDataSeries();
			dataTrend.add(new Double(getValue(yValues, 0)));
		}


		// step 3 - if there is more than one value go ahead and do the full trendline
		if (!(xValues.size() <= 1 || yValues.size() <= 1)) {
			dataTrend = new LineTrendDataSeries();
			dataTrend.setTrend(trendLine);
			Number xn[] = new Number[yValues.size()];
			Number yn[] = new Number[yValues.size()];
			for (int i=0; i < yValues.size(); i++) {
				yn[i] = (Number) yValues.get(i);
				xn[i] = (Number) xValues.get(i);
			}
			
			// prepare the algorithm with the known points
			alg.initialize(xn, yn, chart);

			// this is to create the series that holds the plotted data points
			for (int j = 0; j < data.size() + trendLine.getForecastForward(); j++) {
				dataTrend.add(alg.f(new Integer(j)));	
			}
		}
				
		// Returns null when no non-skipped values exist; the caller then adds nothing.
		return dataTrend;
	}

	
	/*------------------------------------------------------------------------*
	 *								Scatter Trendlining						  *
	 *------------------------------------------------------------------------*/
	

	
	

	/**
	 * createScatterTrendSeries
	 * 
	 * This runs the previous data values of x,y through the trending algorithm and it returns
	 * a scatter data series that represents the trendline
	 */
	private ScatterTrendDataSeries createScatterTrendSeries(ScatterDataSeries data, Trendline trendLine) {
		AbstractTrendingAlgorithm alg = trendLine.getType();
		ScatterTrendDataSeries dataTrend = null;

		// step 1 - check for actual values
		ArrayList xValues = new ArrayList();
		ArrayList yValues = new ArrayList();
		
		for (int i=0; i < data.size(); i++) {
			yValues.add(data.getYValue(i));
			xValues.add(data.getXValue(i));
		}

		// step 2 - if there is only one value then we need to create a single node graph
		//		 	with no line that can not be forecast.
		if (yValues.size() == 1) {
			dataTrend = new ScatterTrendDataSeries();
			dataTrend.add(new Double(getValue(xValues, 0)), new Double(getValue(yValues, 0)));
		}
		
		
		// step 3 - if there is more than one value go ahead and do the full trendline
		if (!(xValues.size() <= 1 || yValues.size() <= 1)) {
			dataTrend = new ScatterTrendDataSeries();
			dataTrend.setTrend(trendLine);
			dataTrend.setLine(true);

			// Algorithms without scatter support leave the series empty but non-null, with line
			// enabled.
			if (alg.isScatterSupported()) {
				Number[] xn = new Number[yValues.size()];
				Number[] yn = new Number[yValues.size()];
				double maxX = -Double.MAX_VALUE;
				double minX = Double.MAX_VALUE;
				for (int i=0; i < yValues.size(); i++) {
					yn[i] = (Number) yValues.get(i);
					xn[i] = (Number) xValues.get(i);
					
					// find the min and max
					double d = getValue(xValues, i);	
					if (d > maxX) maxX = d;
					if (d < minX) minX = d;
				}
				alg.initialize(xn, yn, chart);
				
				// create the series that holds the values
				double delta = (maxX - minX) / xValues.size();
				
				for (int j = 0; j < data.size() + trendLine.getForecastForward() + 1; j++) {
					double d = minX + j*delta;
					Double value = alg.f(new Double(d));
					dataTrend.add(new Double(d), value);
				}
			}
		}
		return dataTrend;
	}

	private double getValue(ArrayList values, int i) {
		Number number = (Number) values.get(i);
		// Null values count as 0.
		return (number == null ? 0 : number.doubleValue());
	}


	
	/*------------------------------------------------------------------------*
	 *								Support									  *
	 *------------------------------------------------------------------------*/

	private boolean isDescendent(String matchDimension, String child, String parent) throws Exception {
		IExtendedResultSet es = resultSet.getExtendedResultSet();
		IMember c = es.getMDMetaData().resolveMember(child, es.getBaseResultSet().getSourceCubes());
		
		MemberInfo[] minfoList = es.getChildrenOfMember(matchDimension, parent);
		int i = 0;
		for (i=0; minfoList != null && i < minfoList.length; i++) {
			if (isDescendent(es, matchDimension, minfoList[i], c)) return true;
		}
		return false;
	}


	private boolean isDescendent(IExtendedResultSet es, String matchDimension, MemberInfo m, IMember c) throws CouldNotCreateException, BadConnectionException, NotFoundException {
		if (m.getUniqueName().equalsIgnoreCase(c.getUniqueName())) return true;

		MemberInfo[] childList = m.getChildren();

		if (childList == null) childList = es.getChildrenOfMember(matchDimension, m.getUniqueName());

		for (int i=0; childList != null && i < childList.length; i++)
			if (isDescendent(es, matchDimension, childList[i], c)) return true;

		return false;
	}

	/*------------------------------------------------------------------------*
	 *								Coloring of Trendlines					  *
	 *------------------------------------------------------------------------*/

	/**
	 * getColorSeriesIndex
	 * 
	 * Reserves a new color index in the named color series and returns it.
	 */
	private int getColorSeriesIndex(Chart chart, String name) {
		// add a color in so that there is a color for this trend line
		int maxColor = chart.getMaximumColorIndex(name);
		chart.setMaximumColorIndex(chart.getMaximumColorIndex(name)+1, name);
		return maxColor;
	}
	
	private String getColorForTrend(final int index) {
		return ModelUtils.getChartSeriesColorList(chart, peer, properties)[index];
	}
}

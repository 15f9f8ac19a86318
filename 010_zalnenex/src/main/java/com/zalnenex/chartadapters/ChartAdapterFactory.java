package com.zalnenex.chartadapters;

import com.zalnenex.chartadapters.netcharts.NetChartsDescriptor;
import com.zalnenex.chartadapters.netcharts.NetChartsFactory;

import java.util.HashMap;
import java.util.Iterator;

/**
 * This is a singleton factory class for creating and managing new chart adapters
 */
public abstract class ChartAdapterFactory {

	/*
	 * How to use the Chart Adapter Framework.
	 * 1) Write an adapter for your chart and an adapter factory
	 *    for constructing that adapter.
	 *    
	 *    Note: If your chart only supports a subset of the Chart Types
	 *          that Chart Blox uses, you should construct a simple
	 *          adapter hierarchy that has abstract classes for the
	 *          types of charts your chart has (i.e. XYChartAdapter, 
	 *          PieChartAdapter, DialChartAdapter, etc.)
	 *          then have subclasses of those for all the various
	 *          chart sub types that your chart supports if needed.
	 *          This will keep the IChartAdapter interface simpler
	 *          and make writing support easier.   The hierarchy in
	 *          the netcharts adapter is a good example of this.
	 *    
	 * 2) Write a implementation of IChartDescriptor that returns the
	 *    constants and data from your chart.
	 *    
	 * 3) To register the chart add an entry into chartAdapters map
	 *    which maps from the name of the chart (the string you want 
	 *    to use to identify your chart) to the ChartAdapterFactory
	 *    that you wrote. Also add an entry into the chartDescriptor map
	 *    which maps from the name of the chart (the string you want
	 *    to use to identify your chart) to the ChartDescriptor you wrote.
	 * 
	 * 4) To use the adapter simply ask the factory for that
	 *    chart type (the string you identified your chart with)
	 *    then ask the factory for the type of chart you
	 *    need (i.e. Chart, XYChart, etc.). 
	 */
	
	/**
	 * Constant for the three dimensional Canvas chart adapter
	 */
	public static final String THREED_GRAPHICS = "3dg";
	
	/**
	 * Constant for the NetCharts chart adapter
	 */
	public static final String NETCHARTS = "netcharts";

	// A mapping from chartName to ChartAdapterFactory
	private static HashMap chartAdapters = new HashMap();
	
	// A mapping from chartName to IChartDescriptor
	private static HashMap chartDescriptors = new HashMap();
	
	/*
	 * Initializes the static variables chartAdapters and chartDescriptors 
	 * with all the chart types which we support. (i.e. This registers
	 * all of the supported charts)
	 */
	static {
		// Registration happens only here, once, when the class is first loaded; an adapter added
		// to the maps elsewhere later would still resolve, but every name must be put into both
		// maps with the same key or one lookup fails.
		chartAdapters.put(NETCHARTS, new NetChartsFactory());
		// Uses the same key as the factory entry above, so getChartAdapterFactory and
		// getChartAdapterDescriptor agree on which names exist.
		chartDescriptors.put(NETCHARTS, new NetChartsDescriptor());
	}
	
	/**
	 * This method is used to locate the correct factory object for a particular
	 * chart adapter given the name of the adapter (i.e. NETCHARTS). 
	 * The given name must match a registered chart adapter.
	 * @param chartName the name of the chart adapter
	 * @return the factory registered for the given name
	 * @throws NoSuchAdapterException if no factory is registered for the name
	 */
	public static ChartAdapterFactory getChartAdapterFactory(String chartName) throws NoSuchAdapterException {
        // Any failure during lookup, including a cast failure if a non-factory object were stored,
        // is reported the same way as an unknown name.
        try {
			// HashMap accepts a null key, so a null chartName simply finds nothing and ends in
			// NoSuchAdapterException.
			ChartAdapterFactory factory = (ChartAdapterFactory)chartAdapters.get(chartName);
			if (factory == null) {
				// This exception is caught by the handler below and rethrown as an equivalent
				// NoSuchAdapterException, so callers see the same result either way.
				throw new NoSuchAdapterException(chartName);
			} else {
				return factory;
			}
        } catch(Exception lEx) {
            // The original exception is dropped; only the chart name reaches the caller.
            throw new NoSuchAdapterException(chartName);
        }
	}
	
	/**
	 * This method is used to locate the correct descriptor for a particular
	 * chart adapter given the chart adapter name (i.e. NETCHARTS).
	 * The given name must match a registered chart adapter.
	 * @param chartName the name of the chart adapter
	 * @return the descriptor registered for the given name
	 * @throws NoSuchAdapterException if no descriptor is registered for the name
	 */
	public static IChartDescriptor getChartAdapterDescriptor(String chartName) throws NoSuchAdapterException {
	    // Unlike the factory lookup, a wrong type stored in the map surfaces here as a
	    // ClassCastException rather than NoSuchAdapterException.
	    IChartDescriptor descriptor = (IChartDescriptor)chartDescriptors.get(chartName);
	    if (descriptor == null) {
	        throw new NoSuchAdapterException(chartName);
	    }
		return descriptor;
	}
	
	/**
	 * This method is used to get a chart descriptor for every known type of chart.
	 * Note: In order for a chart to show up in this list, it must be registered
	 *       when the static initializer is run.
	 * @return all registered chart descriptors
	 */
	public static IChartDescriptor[] getAllDescriptors() {
		// The order of the returned descriptors follows HashMap iteration order, which is
		// unspecified and may differ from registration order.
		Iterator it = chartDescriptors.keySet().iterator();
		// Sized from the map, so an empty registry yields an empty array, never null.
		IChartDescriptor[] descs = new IChartDescriptor[chartDescriptors.size()];
		int i = 0;
		while (it.hasNext()) {
			// Looks up each key again; iterating values() directly would give the same
			// descriptors.
			descs[i++] = (IChartDescriptor)chartDescriptors.get(it.next());
		}
		return descs;
	}
	
	/**
	 * Get a IBarAdapter for the associated chart type. This is only guaranteed to work
	 * for types that extend BloxRectangularChart. This type of chart should generally support
	 * X, Y, and depth axes along with multiple series of data.
	 * @return IBarAdapter
	 * @throws NoSuchAdapterException
	 */
	public abstract IBarAdapter getBarAdapter() throws NoSuchAdapterException;
	
	/**
	 * Get a ILineAdapter for the associated chart type. This is only guaranteed to work
	 * for types that extend BloxRectangularChart. This type of chart should generally support
	 * X, Y, and depth axes along with multiple series of data.
	 * @return ILineAdapter
	 * @throws NoSuchAdapterException
	 */
	public abstract ILineAdapter getLineAdapter() throws NoSuchAdapterException;
	
	/**
	 * Get a PieChartAdapter for the associated chart type. This is only guaranteed to work
	 * for types that extend BloxPieChart. This type of chart should generally support
	 * X, Y, and depth axes along with multiple series of data.
	 * @return PieChartAdapter
	 * @throws NoSuchAdapterException
	 */
	public abstract IPieAdapter getPieAdapter() throws NoSuchAdapterException;

	/**
	 * Get a DialChartAdapter for the associated chart type. This is only guaranteed to work
	 * for types that extend BloxDialChart. This type of chart should generally support
	 * at most two dials that each contain their own series.
	 * @return DialChartAdapter
	 * @throws NoSuchAdapterException
	 */
	public abstract IDialAdapter getDialAdapter() throws NoSuchAdapterException;

	/**
	 * Get a IBubbleAdapter for the associated chart type. This is only guaranteed to work
	 * for types that extend BloxBubbleChart. This type of chart should generally support
	 * X, Y, and depth axes along with multiple single values of data and associated bubble
	 * size on a defined bubble size axis.
	 * @return BubbleChartAdapter
	 * @throws NoSuchAdapterException
	 */
	public abstract IBubbleAdapter getBubbleAdapter() throws NoSuchAdapterException;

	/**
	 * Get a IScatterAdapter for the associated chart type. This is only guaranteed to work
	 * for types that extend BloxScatterChart. This type of chart should generally support
	 * X, Y, and depth axes along with multiple series of single values of data.
	 * @return ScatterChartAdapter
	 * @throws NoSuchAdapterException
	 */
	public abstract IScatterAdapter getScatterAdapter() throws NoSuchAdapterException;

	/**
	 * Get a IComboAdapter for the associated chart type. This is only guaranteed to work
	 * for types that extend BloxRectangularChart. This type of chart should generally support
	 * X, Y, and depth axes along with multiple series of data.
	 * @return IComboAdapter
	 * @throws NoSuchAdapterException
	 */
	public abstract IComboAdapter getComboAdapter() throws NoSuchAdapterException;

	/**
	 * Get a IRadarAdapter for the associated chart type. This is only guaranteed to work
	 * for types that extend BloxRectangularChart. This type of chart should generally support
	 * X, Y, and depth axes along with multiple series of data.
	 * @return IRadarAdapter
	 * @throws NoSuchAdapterException
	 */
	public abstract IRadarAdapter getRadarAdapter() throws NoSuchAdapterException;

	/**
	 * Get a IWaterfallAdapter for the associated chart type. This is only guaranteed to work
	 * for types that extend BloxRectangularChart. This type of chart should generally support
	 * X, Y, and depth axes along with multiple series of data.
	 * @return IWaterfallAdapter
	 * @throws NoSuchAdapterException
	 */
	public abstract IWaterfallAdapter getWaterfallAdapter() throws NoSuchAdapterException;

	/**
	 * Get a IContributionBarAdapter for the associated chart type. This is only guaranteed to work
	 * for types that extend BloxRectangularChart. This type of chart should generally support
	 * X, Y, and depth axes along with multiple series of data.
	 * @return IContributionBarAdapter
	 * @throws NoSuchAdapterException
	 */
	public abstract IContributionBarAdapter getContributionBarAdapter() throws NoSuchAdapterException;

	//
	// Methods with index numbers
	//
	
	/**
	 * Get a IBarAdapter for the associated chart type. This is only guaranteed to work
	 * for types that extend BloxRectangularChart. This type of chart should generally support
	 * X, Y, and depth axes along with multiple series of data.
	 * @param index may specify the chart thread for adapter factories that support multiple instances of charts
	 * @return IBarAdapter
	 * @throws NoSuchAdapterException
	 */
	public IBarAdapter getBarAdapter(int index) throws NoSuchAdapterException {
		// Default ignores the index and returns the single adapter; factories that keep several
		// chart instances override this.
		return getBarAdapter();
	}
	
	/**
	 * Get a ILineAdapter for the associated chart type. This is only guaranteed to work
	 * for types that extend BloxRectangularChart. This type of chart should generally support
	 * X, Y, and depth axes along with multiple series of data.
	 * @param index may specify the chart thread for adapter factories that support multiple instances of charts
	 * 
	 * @return ILineAdapter
	 * @throws NoSuchAdapterException
	 */
	public ILineAdapter getLineAdapter(int index) throws NoSuchAdapterException  {
		// Same fallback as getBarAdapter(int): the index is ignored unless a subclass overrides
		// this.
		return getLineAdapter();
	}
	
	/**
	 * Get a PieChartAdapter for the associated chart type. This is only guaranteed to work
	 * for types that extend BloxPieChart. This type of chart should generally support
	 * X, Y, and depth axes along with multiple series of data.
	 * @param index may specify the chart thread for adapter factories that support multiple instances of charts
	 * 
	 * @return PieChartAdapter
	 * @throws NoSuchAdapterException
	 */
	public IPieAdapter getPieAdapter(int index) throws NoSuchAdapterException  {
		// The index is ignored here; only an overriding factory gives it meaning.
		return getPieAdapter();
	}

	/**
	 * Get a DialChartAdapter for the associated chart type. This is only guaranteed to work
	 * for types that extend BloxDialChart. This type of chart should generally support
	 * at most two dials that each contain their own series.
	 * @param index may specify the chart thread for adapter factories that support multiple instances of charts
	 * 
	 * @return DialChartAdapter
	 * @throws NoSuchAdapterException
	 */
	public IDialAdapter getDialAdapter(int index) throws NoSuchAdapterException  {
		// The index is ignored here; only an overriding factory gives it meaning.
		return getDialAdapter();
	}

	/**
	 * Get a IBubbleAdapter for the associated chart type. This is only guaranteed to work
	 * for types that extend BloxBubbleChart. This type of chart should generally support
	 * X, Y, and depth axes along with multiple single values of data and associated bubble
	 * size on a defined bubble size axis.
	 * @param index may specify the chart thread for adapter factories that support multiple instances of charts
	 * 
	 * @return BubbleChartAdapter
	 * @throws NoSuchAdapterException
	 */
	public IBubbleAdapter getBubbleAdapter(int index) throws NoSuchAdapterException  {
		// The index is ignored here; only an overriding factory gives it meaning.
		return getBubbleAdapter();
	}

	/**
	 * Get a IScatterAdapter for the associated chart type. This is only guaranteed to work
	 * for types that extend BloxScatterChart. This type of chart should generally support
	 * X, Y, and depth axes along with multiple series of single values of data.
	 * @param index may specify the chart thread for adapter factories that support multiple instances of charts
	 * 
	 * @return ScatterChartAdapter
	 * @throws NoSuchAdapterException
	 */
	public IScatterAdapter getScatterAdapter(int index) throws NoSuchAdapterException  {
		// The index is ignored here; only an overriding factory gives it meaning.
		return getScatterAdapter();
	}

	/**
	 * Get a IComboAdapter for the associated chart type. This is only guaranteed to work
	 * for types that extend BloxRectangularChart. This type of chart should generally support
	 * X, Y, and depth axes along with multiple series of data.
	 * @param index may specify the chart thread for adapter factories that support multiple instances of charts
	 * 
	 * @return IComboAdapter
	 * @throws NoSuchAdapterException
	 */
	public IComboAdapter getComboAdapter(int index) throws NoSuchAdapterException  {
		// The index is ignored here; only an overriding factory gives it meaning.
		return getComboAdapter();
	}

	/**
	 * Get a IRadarAdapter for the associated chart type. This is only guaranteed to work
	 * for types that extend BloxRectangularChart. This type of chart should generally support
	 * X, Y, and depth axes along with multiple series of data.
	 * @param index may specify the chart thread for adapter factories that support multiple instances of charts
	 * 
	 * @return IRadarAdapter
	 * @throws NoSuchAdapterException
	 */
	public IRadarAdapter getRadarAdapter(int index) throws NoSuchAdapterException  {
		// The index is ignored here; only an overriding factory gives it meaning.
		return getRadarAdapter();
	}

	/**
	 * Get a IWaterfallAdapter for the associated chart type. This is only guaranteed to work
	 * for types that extend BloxRectangularChart. This type of chart should generally support
	 * X, Y, and depth axes along with multiple series of data.
	 * @param index may specify the chart thread for adapter factories that support multiple instances of charts
	 * 
	 * @return IWaterfallAdapter
	 * @throws NoSuchAdapterException
	 */
	public IWaterfallAdapter getWaterfallAdapter(int index) throws NoSuchAdapterException  {
		// The index is ignored here; only an overriding factory gives it meaning.
		return getWaterfallAdapter();
	}

	/**
	 * Get a IContributionBarAdapter for the associated chart type. This is only guaranteed to work
	 * for types that extend BloxRectangularChart. This type of chart should generally support
	 * X, Y, and depth axes along with multiple series of data.
	 * @param index may specify the chart thread for adapter factories that support multiple instances of charts
	 * 
	 * @return IContributionBarAdapter
	 * @throws NoSuchAdapterException
	 */
	public IContributionBarAdapter getContributionBarAdapter(int index) throws NoSuchAdapterException  {
		// The index is ignored here; only an overriding factory gives it meaning.
		return getContributionBarAdapter();
	}

	/**
	 * Call this method to free the chart when the adapter is done with it.
	 * Depending on the chart and adapter you are using, this might be a no-op
	 * or it might destroy the chart's state in some way so that the chart in
	 * no longer "dirty". The result of calling this method more than once
	 * is undefined.
	 * 
	 * @param chart the Chart object that is no longer needed by the given adapter
	 */
	public abstract void freeChartAdapter(IChartAdapter chart);
	
}

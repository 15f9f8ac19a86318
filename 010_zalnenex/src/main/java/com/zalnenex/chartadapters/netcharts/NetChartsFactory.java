package com.zalnenex.chartadapters.netcharts;

import com.zalnenex.chartadapters.ChartAdapterFactory;
import com.zalnenex.chartadapters.IBarAdapter;
import com.zalnenex.chartadapters.IBubbleAdapter;
import com.zalnenex.chartadapters.IChartAdapter;
import com.zalnenex.chartadapters.IComboAdapter;
import com.zalnenex.chartadapters.IContributionBarAdapter;
import com.zalnenex.chartadapters.IDialAdapter;
import com.zalnenex.chartadapters.ILineAdapter;
import com.zalnenex.chartadapters.IPieAdapter;
import com.zalnenex.chartadapters.IRadarAdapter;
import com.zalnenex.chartadapters.IScatterAdapter;
import com.zalnenex.chartadapters.IWaterfallAdapter;
import com.zalnenex.chartadapters.NoSuchAdapterException;
import com.zalnenex.server.Server;
import com.zalnenex.util.Message;
import com.zalnenex.util.SynchronizedQueue;

import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.util.Properties;

import netcharts.pro.common.NFGraph;
import netcharts.util.NFContext;

/**
 * A factory for {@link IChartAdapter chart adapters} for NetCharts.
 *
 * <p><em> Implementation notes: </em>
 * A NetChartsFactory maintains a pool of NetCharts objects (NFXXXcharts)
 * and uses these objects to fill requests for new chart adapters.
 * Retrieved objects are removed from the pool and attached to new charts adapters.
 * When an adapter is freed, its chart is returned to the pool, unless the chart
 * is damaged, in which case it is destroyed.
 * New charts are created when there is no cached chart of the type requested.
 * Old charts may be destroyed to clear space.
 *
 * @see ChartAdapterFactory
 */
public class NetChartsFactory extends ChartAdapterFactory {

    /**
     * This is the series capacity given to charts built without an explicit count. It is also the
     * floor on every chart's recorded capacity.
     */
    public static final int DEFAULT_MAX_SERIES_LIMIT = 50;

    protected SynchronizedQueue chartQueue;

    /**
     * This value is read and changed under the chartQueue lock in allocateChart and destroyChart.
     * The constructor changes it without that lock.
     */
    protected int activeCharts = 0;
    
    /** Initialize the factory. Preallocate some charts. */
    public NetChartsFactory() {

        int chart;
        // The library may redirect standard output during setup. The original stream is saved so
        // the finally block can restore it even if initialisation throws.
        PrintStream saveStream = System.out;

        try {
            NFGraph.setLicenseKey("NetChartsPro4.6 BANNER=NO KEY=YOUR_NETCHARTSPRO_LICENSE_KEY");
            NFGraph.setLicenseKey("NetCharts4.6 BANNER=NO KEY=YOUR_NETCHARTS_LICENSE_KEY");

            // The user agent type is set to 100 only while NFDataBeanTable is loaded, then reset
            // to 0. Loading that class must happen between the two calls. If the load fails, that
            // is ignored and the type is still reset.
            NFContext.setUserAgentType(100);
            try
            {  
                 Class.forName("netcharts.util.NFDataBeanTable"); 
            }
            catch(Exception e)
            {
                 // intentionally ignore exceptions
            }
            NFContext.setUserAgentType(0);

            // create a pool of charts to service requests
            int chartPoolSize = Server.getServer().getChartPoolSize();
            chartQueue = new SynchronizedQueue();
            // The pool is filled with bar charts at the default capacity. If building one chart
            // fails, the failure is logged and the loop moves on, so the pool may end up smaller
            // than chartPoolSize. A size of zero or less leaves it empty.
            for (chart = 0; chart < chartPoolSize; ++chart) {
                try {
                    chartQueue.enQueue(createChart(netcharts.pro.charts.bar.NFBarchart.class,
                                                                        DEFAULT_MAX_SERIES_LIMIT));
                } catch (Exception e) {
                    new Message(Message.DEBUG, "NetchartsFactory", e).send();
                }
            }
        } finally {
            // restore the original standard output
            System.setOut(saveStream);
        }
    }

    /** Does nothing. */
    public static void nop() {}
    
    /**
     * Create and return a new {@link IBarAdapter} to render Bar charts.
     *
     * @return The new adapter
     * @exception NoSuchAdapterException
     */
    public IBarAdapter getBarAdapter()
    throws NoSuchAdapterException {
        return new NCBarAdapter(allocateChart(netcharts.pro.charts.bar.NFBarchart.class));
    }

    /**
     * Create and return a new {@link IRadarAdapter} to render Radar charts.
     *
     * @return The new adapter
     * @exception NoSuchAdapterException
     */
    public IRadarAdapter getRadarAdapter()
    throws NoSuchAdapterException {
        return new NCRadarAdapter(allocateChart(netcharts.pro.charts.radar.NFRadarchart.class));
    }

    /**
     * Create and return a new {@link ILineAdapter} to render Line charts.
     *
     * @return The new adapter
     * @exception NoSuchAdapterException
     */
    public ILineAdapter getLineAdapter()
    throws NoSuchAdapterException {
        return new NCLineAdapter(allocateChart(netcharts.pro.charts.line.NFLinechart.class));
    }

    /**
     * Create and return a new {@link IPieAdapter} to render Pie charts.
     *
     * @return The new adapter
     * @exception NoSuchAdapterException
     */
    public IPieAdapter getPieAdapter()
    throws NoSuchAdapterException {
        return new NCPieAdapter(allocateChart(netcharts.pro.charts.pie.NFPiechart.class));
    }

    /**
     * Create and return a new {@link IDialAdapter} to render Dial charts.
     *
     * @return The new adapter
     * @exception NoSuchAdapterException
     */
    public IDialAdapter getDialAdapter()
    throws NoSuchAdapterException {
        return new NCDialAdapter(allocateChart(netcharts.pro.charts.dial.NFDialchart.class));
    }

    /**
     * Create and return a new {@link IBubbleAdapter} to render Bubble charts.
     *
     * @return The new adapter
     * @exception NoSuchAdapterException
     */
    public IBubbleAdapter getBubbleAdapter()
    throws NoSuchAdapterException {
        return new NCBubbleAdapter(allocateChart(netcharts.pro.charts.bubble.NFBubblechart.class));
    }

    /**
     * Create and return a new {@link IScatterAdapter} to render Scatter charts.
     *
     * @return The new adapter
     * @exception NoSuchAdapterException
     */
    public IScatterAdapter getScatterAdapter()
    throws NoSuchAdapterException {
        return new NCScatterAdapter(allocateChart(netcharts.pro.charts.xy.NFXYchart.class));
    }

    /**
     * Create and return a new {@link IComboAdapter} to render Combo charts.
     *
     * @return The new adapter
     * @exception NoSuchAdapterException
     */
    public IComboAdapter getComboAdapter()
    throws NoSuchAdapterException {
        return new NCComboAdapter(allocateChart(netcharts.pro.charts.combo.NFCombochart.class));
    }

    /**
     * Create and return a new {@link IWaterfallAdapter} to render Waterfall charts.
     *
     * @return The new adapter
     * @exception NoSuchAdapterException
     */
    public IWaterfallAdapter getWaterfallAdapter()
    throws NoSuchAdapterException {
        // Waterfall adapters are backed by the stock chart class.
        return new NCWaterfallAdapter(allocateChart(netcharts.pro.charts.stock.NFStockchart.class));
    }

    /**
     * Create and return a new {@link IContributionBarAdapter} to render Contribution Bar charts.
     *
     * @return The new adapter
     * @exception NoSuchAdapterException
     */
    public IContributionBarAdapter getContributionBarAdapter()
    throws NoSuchAdapterException {
        // Contribution bar adapters share the bar chart class, so they draw from the same pooled
        // charts as plain bar adapters.
        return new NCContributionBarAdapter(allocateChart(netcharts.pro.charts.bar.NFBarchart.class));
    }


    /**
     * Create and return a new {@link IBarAdapter} to render Bar charts with
     * the specified number of series (columns).
     *
     * @param series The maximum number of series, or columns, this chart will support and display.
     * @return The new adapter
     * @exception NoSuchAdapterException If it is unable to obtain the requested adapter.
     */
    
    public IBarAdapter getBarAdapter(int series)
    throws NoSuchAdapterException {
        return new NCBarAdapter(allocateChart(netcharts.pro.charts.bar.NFBarchart.class,
                                                                    series));
    }
    
    /**
     * Create and return a new {@link ILineAdapter} to render Line charts with
     * the specified number of series (columns).
     *
     * @param series The maximum number of series, or columns, this chart will support and display.
     * @return The new adapter
     * @exception NoSuchAdapterException If it is unable to obtain the requested adapter.
     */
    public ILineAdapter getLineAdapter(int series)
    throws NoSuchAdapterException {
        return new NCLineAdapter(allocateChart(netcharts.pro.charts.line.NFLinechart.class,
                                                                        series));
    }
    
    /**
     * Create and return a new {@link IPieAdapter} to render Pie charts with
     * the specified number of series (columns).
     *
     * @param series The maximum number of series, or columns, this chart will support and display.
     * @return The new adapter
     * @exception NoSuchAdapterException If it is unable to obtain the requested adapter.
     */
    public IPieAdapter getPieAdapter(int series)
    throws NoSuchAdapterException {
        return new NCPieAdapter(allocateChart(netcharts.pro.charts.pie.NFPiechart.class,
                                                                    series));
    }
    
    /**
     * Create and return a new {@link IDialAdapter} to render Dial charts with
     * the specified number of series (columns).
     *
     * @param series The maximum number of series, or columns, this chart will support and display.
     * @return The new adapter
     * @exception NoSuchAdapterException If it is unable to obtain the requested adapter.
     */
    public IDialAdapter getDialAdapter(int series)
    throws NoSuchAdapterException {
        return new NCDialAdapter(allocateChart(netcharts.pro.charts.dial.NFDialchart.class,
                                                                        series));
    }
    
    /**
     * Create and return a new {@link IBubbleAdapter} to render Bubble charts with
     * the specified number of series (columns).
     *
     * @param series The maximum number of series, or columns, this chart will support and display.
     * @return The new adapter
     * @exception NoSuchAdapterException If it is unable to obtain the requested adapter.
     */
    public IBubbleAdapter getBubbleAdapter(int series)
    throws NoSuchAdapterException {
        return new NCBubbleAdapter(allocateChart(netcharts.pro.charts.bubble.NFBubblechart.class,
                                                                        series));
    }
    
    /**
     * Create and return a new {@link IScatterAdapter} to render Scatter charts with
     * the specified number of series (columns).
     *
     * @param series The maximum number of series, or columns, this chart will support and display.
     * @return The new adapter
     * @exception NoSuchAdapterException If it is unable to obtain the requested adapter.
     */
    public IScatterAdapter getScatterAdapter(int series)
    throws NoSuchAdapterException {
        return new NCScatterAdapter(allocateChart(netcharts.pro.charts.xy.NFXYchart.class,
                                                                        series));
    }
    
    /**
     * Create and return a new {@link IComboAdapter} to render Combo charts with
     * the specified number of series (columns).
     *
     * @param series The maximum number of series, or columns, this chart will support and display.
     * @return The new adapter
     * @exception NoSuchAdapterException If it is unable to obtain the requested adapter.
     */
    public IComboAdapter getComboAdapter(int series)
    throws NoSuchAdapterException {
        return new NCComboAdapter(allocateChart(netcharts.pro.charts.combo.NFCombochart.class,
                                                                        series));
    }
    
    /**
     * Create and return a new {@link IRadarAdapter} to render Radar charts with
     * the specified number of series (columns).
     *
     * @param series The maximum number of series, or columns, this chart will support and display.
     * @return The new adapter
     * @exception NoSuchAdapterException If it is unable to obtain the requested adapter.
     */
    public IRadarAdapter getRadarAdapter(int series)
    throws NoSuchAdapterException {
        return new NCRadarAdapter(allocateChart(netcharts.pro.charts.radar.NFRadarchart.class,
                                                                        series));
    }

    /**
     * Create and return a new {@link IWaterfallAdapter} to render Waterfall charts with
     * the specified number of series (columns).
     *
     * @param series The maximum number of series, or columns, this chart will support and display.
     * @return The new adapter
     * @exception NoSuchAdapterException If it is unable to obtain the requested adapter.
     */
    public IWaterfallAdapter getWaterfallAdapter(int series)
    throws NoSuchAdapterException {
        return new NCWaterfallAdapter(allocateChart(netcharts.pro.charts.stock.NFStockchart.class,
                                                                        series));
    }

    /**
     * Create and return a new {@link IContributionBarAdapter} to render Contribution Bar charts with
     * the specified number of series (columns).
     *
     * @param series The maximum number of series, or columns, this chart will support and display.
     * @return The new adapter
     * @exception NoSuchAdapterException If it is unable to obtain the requested adapter.
     */
    public IContributionBarAdapter getContributionBarAdapter(int series)
    throws NoSuchAdapterException {
        return new NCContributionBarAdapter(allocateChart(netcharts.pro.charts.bar.NFBarchart.class,
                                                                        series));
    }

    // Find and return an available chart of that class from the pool.
    protected NCChartObject allocateChart(Class chartClass)
    throws NoSuchAdapterException {
        return allocateChart(chartClass, DEFAULT_MAX_SERIES_LIMIT);
    }

    // Find and return an available chart of that class from the pool.
    protected NCChartObject allocateChart(Class chartClass, int maxSeriesLength)
    throws NoSuchAdapterException {

        NCChartObject output;

        try {
            // first check cache
            synchronized(chartQueue) {
                // The loop runs once per element in the queue at the moment of each check. A chart
                // that doesn't match is put back at the tail, so after a full pass the queue is
                // back in its original order. Returning a match removes it from the pool, and it
                // stays out until freeChart or destroyChart handles it.
                for (int i = 0; i < chartQueue.size(); ++i)
                {
                    output = (NCChartObject)chartQueue.deQueue();
                    // Matches only on the exact runtime class, so a subclass of the requested
                    // class is never reused. A pooled chart is reused only when it was built for
                    // at least as many series as asked for; one built for 80 serves a request for
                    // 60, but not the other way round.
                    if (output.getNfGraph().getClass().equals(chartClass) &&
                        output.getMaxSeriesLength() >= maxSeriesLength) {
                        return(output);
                    } else {
                        // put it back
                        chartQueue.enQueue(output);
                    }
                }
            }
            synchronized(chartQueue) {
                // activeCharts counts every chart created and not yet destroyed, whether it sits
                // in the pool or is held by an adapter. The test is an exact equality, so a count
                // that is already above the limit skips the eviction step and still creates a new
                // chart.
                if (activeCharts == Server.getServer().getMaxChartPoolSize()) {
                    // destroy a chart before creating a new one
                    NCChartObject deadChart = (NCChartObject) chartQueue.deQueue();
                    NFGraph deadGraph = deadChart.getNfGraph();
                    // An evicted chart of the requested class that was built for at least
                    // maxSeriesLength series is handed back instead of being destroyed.
                    if (deadGraph.getClass().equals(chartClass) &&
                        deadChart.getMaxSeriesLength() >= maxSeriesLength) {
                        return(deadChart);
                    }
                    destroyChart(deadChart);
                }
                // create a new chart
                return(createChart(chartClass, maxSeriesLength));
            }
        } catch (Exception e) {
            // Every failure while allocating is reported as this one exception. That covers
            // reflection errors, errors from the queue, and a cast failure, and it drops the
            // underlying cause.
            throw new NoSuchAdapterException(-12200,
                                             new Object[]{"netcharts", chartClass.toString()});
        }
    }

    private NCChartObject createChart(Class chartClass, int maxSeriesLength)
        throws NoSuchMethodException, IllegalAccessException,
               InvocationTargetException, InstantiationException {

        NFGraph newGraph = null;
        // Only a request above the default limit gets a graph built through the Properties
        // constructor with MaxDataSets set. Any smaller or non-positive request is rounded up to
        // the default, so a request for 10 series records a capacity of 50.
        if (maxSeriesLength > DEFAULT_MAX_SERIES_LIMIT) {

            Properties props = new Properties();
            props.put("MaxDataSets", maxSeriesLength + "");
            newGraph = (NFGraph) chartClass.getConstructor(Properties.class).newInstance(new Object[]{props});
        } else {
            // The recorded capacity must match what the graph was actually built with, because
            // allocateChart compares against it when it reuses pooled charts.
            maxSeriesLength = NetChartsFactory.DEFAULT_MAX_SERIES_LIMIT;
            newGraph = (NFGraph) chartClass.newInstance();
        }

        // Every chart is counted here as soon as it is constructed, and that includes the charts
        // preallocated into the pool. destroyChart decrements the count.
        activeCharts++;
        return(new NCChartObject(newGraph, maxSeriesLength));
    }

    /**
     * Return the given adapter back to the factory.
     *
     * <p><em> Implementation notes: </em>
     * Return the underlying chart object back to the factory.  If, for some reason,
     * the chart object has taken on some state different from its initial state,
     * we need to destroy the chart instead.
     */
    public void freeChartAdapter(IChartAdapter chartAdapter) {

        NCAbstractChartAdapter ncAdapter = (NCAbstractChartAdapter) chartAdapter;
        NCChartObject chartObject = ncAdapter.getNCChartObject();

        // Only fatal damage destroys the chart. Any lower damage level sends it back to the pool
        // after resetState and stop.
        if (ncAdapter.getDamageLevel() == NCAbstractChartAdapter.DAMAGE_FATAL) {
            // This logs the class of the NCChartObject wrapper, not the class of the graph inside
            // it.
            new Message(Message.DEBUG, "NetCharts", "Destroying damaged chart of type: " + chartObject.getClass().toString()).send();
            try {
                destroyChart(chartObject);
            } catch (Exception e) {}
            chartObject = null;
        } else {
            freeChart(chartObject);
            new Message(Message.DEBUG, "NetCharts", "Freeing chart of type: " + chartObject.getClass().toString()).send();
        }

        // The adapter is detached before it is destroyed, so destroying it cannot touch a chart
        // that is now pooled or finalised.
        ncAdapter.setNCChartObject(null);
        chartAdapter.destroy();
        chartObject = null;
    }

    /**
     * The graph is reset and stopped before it is queued, so the next allocation gets it in its
     * initial state. activeCharts is left unchanged because a pooled chart still counts.
     */
    public void freeChart(NCChartObject chartObject) {

        NFGraph nfGraph = chartObject.getNfGraph();

        // clear the data object
        nfGraph.resetState();
        nfGraph.stop();

        // This is called outside the synchronized(chartQueue) blocks in allocateChart. It relies
        // on SynchronizedQueue for its own locking.
        chartQueue.enQueue(chartObject);
    }
    
    /**
     * The caller must already have removed the chart from the queue. This method does not dequeue
     * it.
     */
    protected void destroyChart(NCChartObject chartObject) {
        NFGraph nfGraph = chartObject.getNfGraph();

        nfGraph.stop();
        
        // The count drops before finalize is attempted, so a chart whose finalize throws is still
        // treated as gone.
        synchronized(chartQueue) {
            activeCharts--;
        }
        try {
            // Any Throwable from finalize is caught and only logged.
            nfGraph.finalize();
        } catch (Throwable t) {
            new Message(Message.DEBUG, "NetCharts", "Freeing chart of type: " + nfGraph.getClass().toString()).send();
        }
    }
}

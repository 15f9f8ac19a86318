/*
 * Base for NetCharts adapters of ordinal charts: it turns bar and line data series from the chart
 * model into NetCharts bar and line sets and builds legend items to match them. getNCBarSet and
 * getNCLineSet scale each value with the format of the series' numeric axis and add one active
 * label per point. They then apply style, color, fill and both axes. The legend helpers repeat the
 * same style and color choices, so each legend entry looks like its plotted series. Point order
 * follows isReversed(), and subclasses supply the handling of the ordinal axis, series, layout and
 * orientation.
 */
package com.zalnenex.chartadapters.netcharts;

import com.zalnenex.blox.uimodel.core.chart.AbstractDataSeries;
import com.zalnenex.blox.uimodel.core.chart.BarDataSeries;
import com.zalnenex.blox.uimodel.core.chart.Chart;
import com.zalnenex.blox.uimodel.core.chart.LineDataSeries;
import com.zalnenex.blox.uimodel.core.chart.OrdinalChart;
import com.zalnenex.blox.uimodel.core.chart.SingleValueDataSeries;
import com.zalnenex.blox.uimodel.core.chart.common.ChartFillPattern;
import com.zalnenex.blox.uimodel.core.chart.common.ChartSymbol;
import com.zalnenex.blox.uimodel.core.chart.common.Label;
import com.zalnenex.blox.uimodel.core.chart.common.NumericAxis;
import com.zalnenex.blox.uimodel.core.chart.common.OrdinalAxis;
import com.zalnenex.chartadapters.ChartAdapterException;
import com.zalnenex.chartadapters.IOrdinalAdapter;
import com.zalnenex.internal.util.NumericFormat;

import java.awt.Color;
import java.util.Vector;

import netcharts.pro.common.NFActiveLabel;
import netcharts.pro.common.NFColorTable;
import netcharts.pro.common.NFFillPattern;
import netcharts.pro.common.NFLegendItem;
import netcharts.pro.common.NFVector;
import netcharts.pro.common.barset.NFBarSet;
import netcharts.pro.common.lineset.NFLineSet;
import netcharts.pro.common.lineset.NFLineSetLine;
import netcharts.pro.common.rectangular.NFAxis;

/*
 * This is the abstract class for all NetCharts Ordinal charts
 * 
 */
public abstract class NCAbstractOrdinalAdapter extends
    NCAbstractRectangularAdapter implements IOrdinalAdapter
{
    protected Vector dataSetDefinitions = new Vector();
    
    protected Vector dataSeries = new Vector();
    
    protected Vector dataAxis = new Vector();
    
    public NCAbstractOrdinalAdapter( NCChartObject chartObject )
    {
        super( chartObject );
    }
    
    public abstract void setOrdinalAxis( OrdinalAxis ordinalAxis )
        throws ChartAdapterException;
    
    /**
     * Each model axis gets a new NFAxis, and setAxisOnChart applies its settings to the chart;
     * this adapter keeps none of them. An empty array does nothing.
     */
    public void setNumericAxes( NumericAxis[] numericAxes )
        throws ChartAdapterException
    {
        for ( int j = 0; j < numericAxes.length; j++ )
        {
            // Create an NFAxis and apply the axis settings to the chart.
            NFAxis numericAxis = new NFAxis();
            setAxisOnChart( numericAxes[ j ], numericAxis );
            NFVector labels = numericAxis.getTicLabels();
            for ( int i = 0; labels != null && i < labels.size(); i++ )
            {
                String s = ( String ) labels.elementAt( i );
            }
        }
    }
    
    protected int getLegendItemCount( Chart chart )
    {
        // One legend item per data series. The chart must be an OrdinalChart, or the cast throws
        // ClassCastException.
        return ( ( OrdinalChart ) chart ).getAllDataSeries().length;
    }
    
    public abstract void setDataSeries( SingleValueDataSeries[] dataSeries )
        throws ChartAdapterException;
    
    public abstract void setDataSeriesLayout( int seriesLayout )
        throws ChartAdapterException;
    
    public abstract void setChartOrientation( int chartOrientation )
        throws ChartAdapterException;
    
    /*
     * Given an array of Number, reverse the order of its elements.
     */
    protected Number[] reverseValues( Number[] values )
    {
        Number[] rV = new Number[ values.length ];
        // Builds a new array and leaves the input unchanged. Element i goes to slot length-1-i, so
        // [5, 7, 9] becomes [9, 7, 5]; an empty array gives an empty array.
        for ( int i = 0; i < values.length; i++ )
        {
            rV[ values.length - ( i + 1 ) ] = values[ i ];
        }
        return rV;
    }
    
    /*
     * Given an array of Label, reverse the order of its elements.
     */
    protected Label[] reverseLabels( Label[] values )
    {
        Label[] rV = new Label[ values.length ];
        // Same mirroring as reverseValues, applied to labels.
        for ( int i = 0; i < values.length; i++ )
        {
            rV[ values.length - ( i + 1 ) ] = values[ i ];
        }
        return rV;
    }
    
    /*
     * Returns an NFBarSet containing the data from the bar data series
     */
    protected NFBarSet getNCBarSet( SingleValueDataSeries sds, int colorIndex )
        throws ChartAdapterException
    {
        // The series must be a BarDataSeries; any other SingleValueDataSeries fails this cast with
        // ClassCastException.
        BarDataSeries bds = ( BarDataSeries ) sds;
        NFBarSet NCBarSet = new NFBarSet();
        
        NumericFormat nFmt = getFormat( sds.getNumericAxis() );
        
        NCBarSet.setLegendName( processString( bds.getSeriesName() ) );
        Number[] sv = bds.getData();
        
        // Create bar colors from color table
        NFColorTable CT = createColorTable( bds, colorIndex );
        // The color table is only set when createColorTable returns one.
        if ( CT != null )
        {
            NCBarSet.setColorTable( CT );
        }
        
        // Counts down when isReversed() is true, but i stays the model index, so tooltip and link
        // remain tied to their value. With three values reversed, the first bar added is sv[2],
        // with tooltip 2 and link index 2.
        for ( int i = isReversed() ? sv.length - 1 : 0; isReversed() ? i >= 0
            : i < sv.length; i = isReversed() ? --i : ++i )
        {
            NCBarSet.addElement( getScaledValue( sv[ i ], nFmt ) );
            NFActiveLabel AL = new NFActiveLabel();
            String tmp = processString( bds.getTooltip( i ) );
            if ( tmp != null )
            {
                AL.setLabel( tmp );
            }
            // Only an interactive series gets a link target; every bar keeps its active label, so
            // a tooltip shows whether or not the series is interactive.
            if ( sds.isInteractive() )
            {
                AL.setTarget( makeActiveLabelUrl( bds.getUID(), i ) );
            }
            NCBarSet.addActiveLabel( AL );
        }
        
        // Set the plot type
        switch ( bds.getBarStyle() )
        {
        // Model bar style 1 maps to NetCharts style 10, 2 maps to 12, and any other value maps to
        // 9. setLegendItemForBarSeries repeats this mapping so legend symbols match the bars.
        case 1:
            NCBarSet.setBarStyle( 10 );
            break;
        case 2:
            NCBarSet.setBarStyle( 12 );
            break;
        default:
            NCBarSet.setBarStyle( 9 );
            break;
        }
        
        // Set data label position
        switch ( bds.getDataLabelPosition() )
        {
        // Model label position 1 maps to 2, 4 maps to 1, and any other value maps to 0.
        case 1:
            NCBarSet.setBarValueLabelStyle( 2 );
            break;
        case 4:
            NCBarSet.setBarValueLabelStyle( 1 );
            break;
        default:
            NCBarSet.setBarValueLabelStyle( 0 );
            break;
        }
        
        //check if it has its own fill pattern, then color, then take from color table
        if ( bds.getSeriesFillPattern() != null )
        {
            // An explicit fill pattern wins over an explicit color, which wins over the
            // color-table entry at the series' own color index.
            NCBarSet.setFillPattern( getNetChartsFillPattern( bds
                .getSeriesFillPattern(), null ) );
        }
        else if ( bds.getColor() != null )
        {
            NCBarSet.setColor( bds.getColor() );
        }
        else
        {
            NCBarSet.setColor( getColorFromTable( bds.getColorSeriesIndex() ) );
        }
        
        // Both the ordinal axis and the numeric axis of the series are attached to the set.
        setAxisOnDataSet( bds.getOrdinalAxis(), NCBarSet );
        setAxisOnDataSet( bds.getNumericAxis(), NCBarSet );
        
        return NCBarSet;
    }
    
    /**
     * Builds a line set the same way as getNCBarSet, with three differences: every point gets a
     * link target whether or not the series is interactive, horizontal charts get explicit x
     * positions, and line, symbol and fill styling replace bar styling.
     */
    protected NFLineSet getNCLineSet( LineDataSeries lds, int colorIndex )
        throws ChartAdapterException
    {
        NumericFormat nFmt = getFormat( lds.getNumericAxis() );
        
        NFLineSet lineSet = new NFLineSet();
        lineSet.setLegendName( processString( lds.getSeriesName() ) );
        Number[] sv = lds.getData();
        
        // Create colors from color table
        NFColorTable CT = createColorTable( lds, colorIndex );
        if ( CT != null )
        {
            lineSet.setColorTable( CT );
        }
        
        for ( int i = isReversed() ? sv.length - 1 : 0; isReversed() ? i >= 0
            : i < sv.length; i = isReversed() ? --i : ++i )
        {
            Number N = getScaledValue( sv[ i ], nFmt );
            if ( !isHorizontal() )
                lineSet.addElement( N );
            else
            {
                // On horizontal charts each point gets position length-1-i. With four values,
                // index 0 sits at 3 and index 3 sits at 0, whichever direction the loop runs.
                Integer Xpos = new Integer( sv.length - ( i + 1 ) );
                lineSet.addElement( N, Xpos );
            }
            NFActiveLabel AL = new NFActiveLabel();
            String tmp = processString( lds.getTooltip( i ) );
            if ( tmp != null )
            {
                AL.setLabel( tmp );
            }
            AL.setTarget( makeActiveLabelUrl( lds.getUID(), i ) );
            lineSet.addActiveLabel( AL );
        }
        NFLineSetLine line = new NFLineSetLine();
        // Reuses the set's existing line object when there is one, so its other settings are kept;
        // only curve type, color, thickness and style are overwritten.
        if ( lineSet.getLine() != null )
        {
            line = lineSet.getLine();
        }
        
        // Set the plot type
        setCurveType( lds.getLinePlotType(), line );
        // A null line color falls back to the color table at the series' color index. The same
        // color then goes on both the line and the set.
        Color lineColor = lds.getLineColor();
        if ( lineColor == null )
            lineColor = getColorFromTable( lds.getColorSeriesIndex() );
        line.setColor( lineColor );
        lineSet.setColor( lineColor );
        line.setThickness( lds.getLineThickness() );
        line.setStyle( getNCLineTypeFromLineType( lds.getLineType() ) );
        lineSet.setLine( line );
        ChartSymbol lineSymbol = lds.getSymbol();
        if ( lineSymbol != null )
        {
            // The set's current symbol is passed in as the base for the converted symbol.
            lineSet.setSymbol( getNetChartsLineSetSymbol( lineSymbol, lineSet
                .getSymbol() ) );
        }
        
        ChartFillPattern pattern = lds.getSeriesFillPattern();
        //first check if fill pattern is of type Automatic color, then get color from table
        if ( pattern != null )
        {
            // A solid fill uses a plain fill color, not a pattern. If the pattern has no primary
            // color, the color table entry for the series index is used.
            if ( pattern.getFillType() == ChartFillPattern.TYPE_SOLID )
            {
                Color c = pattern.getPrimaryColor();
                if ( c != null )
                {
                    lineSet.setFillColor( c );
                }
                else
                {
                    lineSet.setFillColor( getColorFromTable( lds
                        .getColorSeriesIndex() ) );
                }
            }
            else
            {
                // Non-solid fill types are converted with the set's current pattern as the base,
                // and the result is applied only when conversion returns a pattern.
                NFFillPattern fillPat = getNetChartsFillPattern( pattern, lineSet
                    .getFillPattern() );
                if ( fillPat != null )
                {
                    lineSet.setFillPattern( fillPat );
                }
            }
        }
        
        setAxisOnDataSet( lds.getOrdinalAxis(), lineSet );
        setAxisOnDataSet( lds.getNumericAxis(), lineSet );
        
        return lineSet;
    }
    
    protected void setNFLegendItemFromSeries( NFLegendItem NCLegItem,
        int axisIndex ) throws ChartAdapterException
    {
        // The base class sets the common legend properties first, and the series-specific settings
        // below overwrite any that overlap.
        super.setNFLegendItemFromSeries( NCLegItem, axisIndex );
        // A series that is neither a line nor a bar series, including null, leaves the legend item
        // as the base class set it.
        AbstractDataSeries ads = getAnySeries( model, axisIndex );
        if ( ads instanceof LineDataSeries )
        {
            setLegendItemForLineSeries( NCLegItem, ( LineDataSeries ) ads );
        }
        if ( ads instanceof BarDataSeries )
        {
            setLegendItemForBarSeries( NCLegItem, ( BarDataSeries ) ads );
        }
    }
    
    private void setLegendItemForBarSeries( NFLegendItem NCLegItem,
        BarDataSeries bds ) throws ChartAdapterException
    {
        // Set Text Label
        NCLegItem.setText( processString( bds.getSeriesName() ) );
        
        // Set the line symbol
        NCLegItem.setLineType( getNCLineTypeFromLineType( 0 ) );
        // Bar legends use line type 0 and symbol style 10, passed through the same converters used
        // for line series. The symbol type that follows mirrors the bar style mapping in
        // getNCBarSet.
        NCLegItem.setSymbolStyle( getNCSymbolStyleFromSymbolStyle( 10 ) );
        
        // Set the bar symbol explicitly on the legend item
        switch ( bds.getBarStyle() )
        {
        case 1:
            NCLegItem.setSymbolType( 10 );
            break;
        case 2:
            NCLegItem.setSymbolType( 12 );
            break;
        default:
            NCLegItem.setSymbolType( 9 );
            break;
        }
        
        //check if it has its own fill pattern, then color
        NFFillPattern legColor = new NFFillPattern();
        // Same precedence as getNCBarSet. A series pattern replaces the blank pattern, and no fill
        // color is set. A series color or table color becomes both pattern colors and the fill
        // color, giving a solid swatch.
        if ( bds.getSeriesFillPattern() != null )
        {
            legColor = getNetChartsFillPattern( bds.getSeriesFillPattern(),
                null );
        }
        else if ( bds.getColor() != null )
        {
            legColor.setBackground( bds.getColor() );
            legColor.setForeground( bds.getColor() );
        
            NCLegItem.setFillColor( bds.getColor() );
        }
        else
        {
            Color color = getColorFromTable( bds.getColorSeriesIndex() );
            legColor.setForeground( color );
            legColor.setBackground( color );
        
            NCLegItem.setFillColor( color );
        }
        // Applied after whichever branch ran has filled legColor.
        NCLegItem.setFillPattern( legColor );
    }
    
    /**
     * Mirrors the styling in getNCLineSet, so the legend entry matches the plotted line: same
     * color fallback, thickness, line type, symbol and fill rules.
     */
    private void setLegendItemForLineSeries( NFLegendItem NCLegItem,
        LineDataSeries lds ) throws ChartAdapterException
    {
        NCLegItem.setText( processString( lds.getSeriesName() ) );
        
        Color lineColor = lds.getLineColor();
        if ( lineColor == null )
        {
            lineColor = getColorFromTable( lds.getColorSeriesIndex() );
        }
        NCLegItem.setLineColor( lineColor );
        // The fill color starts as the line color and is replaced only when the series has a solid
        // fill pattern.
        NCLegItem.setFillColor( lineColor );
        NCLegItem.setLineWidth( lds.getLineThickness() );
        NCLegItem
            .setLineType( getNCLineTypeFromLineType( lds.getLineType() ) );
        ChartSymbol chartSym = lds.getSymbol();
        if ( chartSym != null )
        {
            // Size, shape and style are copied only when the series has a symbol; otherwise the
            // legend item keeps what the base class set.
            NCLegItem.setSymbolSize( chartSym.getSize() );
            
            NCLegItem.setSymbolType( getNCLegendSymbolTypeFromSymbolType( chartSym
                .getShape() ) );
            NCLegItem.setSymbolStyle( getNCSymbolStyleFromSymbolStyle( chartSym
                .getStyle() ) );
        }
        
        ChartFillPattern pattern = lds.getSeriesFillPattern();
        //check if fill pattern is of type Automatic color, then get color from table.
        if ( pattern != null )
        {
            // A solid fill sets the pattern's primary color, or the color-table entry at the
            // series' color index when the pattern has none. Other types are converted with the
            // item's current pattern as the base.
            if ( pattern.getFillType() == ChartFillPattern.TYPE_SOLID )
            {
                Color c = pattern.getPrimaryColor();
                if ( c != null )
                {
                    NCLegItem.setFillColor( c );
                }
                else
                {
                    NCLegItem.setFillColor( getColorFromTable( lds
                        .getColorSeriesIndex() ) );
                }
            }
            else
            {
                NFFillPattern fillPat = getNetChartsFillPattern( pattern, NCLegItem
                    .getFillPattern() );
                if ( fillPat != null )
                {
                    NCLegItem.setFillPattern( fillPat );
                }
            }
        }
    }
}

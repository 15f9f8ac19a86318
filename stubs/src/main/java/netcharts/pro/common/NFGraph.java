// Stand-in for the NetCharts chart library (a renderer): the base of every chart, drawn plainly into an image.
package netcharts.pro.common;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Properties;
import java.util.Vector;

import netcharts.graphics.NFGraphObserver;

public abstract class NFGraph {
    /** The text drawn on every image: the stand-in holds no valid licence key. */
    public static final String UNLICENSED = "Rendered without a valid licence key";
    private static final Vector licenseKeys = new Vector();
    private static final Color[] PALETTE = { Color.blue, Color.red, Color.green, Color.yellow, Color.cyan };
    /** The least room left for the data, in pixels, before the graph reports that it is too small. */
    private static final int MIN_PLOT = 16;

    private final Vector observers = new Vector();
    private final int maxDataSets;
    private int width = 400, height = 300;
    private NFTitle header, footer;
    private NFLegend legend;
    private NFVector colorTable;
    private NFRegion backgroundRegion;
    private NFFillPattern backgroundFillPattern;
    private NFNumberFormat numberFormat;
    private NFDwell dwell;
    private String documentBase;
    private boolean antiAlias, started;

    public NFGraph() {
        this(null);
    }

    /** Takes "MaxDataSets" (50 when not given). */
    public NFGraph(Properties props) {
        String max = props == null ? null : props.getProperty("MaxDataSets");
        maxDataSets = max == null ? 50 : Integer.parseInt(max);
        resetState();
    }

    /** Keeps the key; the stand-in checks none, so every image carries {@link #UNLICENSED}. */
    public static void setLicenseKey(String key) {
        licenseKeys.addElement(key);
    }

    public int getMaxDataSets() { return maxDataSets; }
    public void setSize(int width, int height) { this.width = width; this.height = height; }
    public Dimension getChartSize() { return new Dimension(width, height); }
    public void setHeader(NFTitle header) { this.header = header; }
    public NFTitle getHeader() { return header; }
    public void setFooter(NFTitle footer) { this.footer = footer; }
    public NFTitle getFooter() { return footer; }
    public void setLegend(NFLegend legend) { this.legend = legend; }
    public NFLegend getLegend() { return legend; }
    public void setColorTable(NFVector colorTable) { this.colorTable = colorTable; }
    public NFVector getColorTable() { return colorTable; }
    public void setBackgroundRegion(NFRegion region) { this.backgroundRegion = region; }
    public NFRegion getBackgroundRegion() { return backgroundRegion; }
    public void setBackgroundFillPattern(NFFillPattern pattern) { this.backgroundFillPattern = pattern; }
    public NFFillPattern getBackgroundFillPattern() { return backgroundFillPattern; }
    public void setNumberFormat(NFNumberFormat numberFormat) { this.numberFormat = numberFormat; }
    public NFNumberFormat getNumberFormat() { return numberFormat; }
    public NFDwell getDwell() { return dwell; }
    public void setDocumentBase(String documentBase) { this.documentBase = documentBase; }
    public String getDocumentBase() { return documentBase; }
    public void setAntiAlias(boolean antiAlias) { this.antiAlias = antiAlias; }
    public boolean isAntiAlias() { return antiAlias; }
    public void addGraphObserver(NFGraphObserver observer) { observers.addElement(observer); }
    public void removeGraphObserver(NFGraphObserver observer) { observers.removeElement(observer); }
    public void start() { started = true; }
    public void stop() { started = false; }
    public boolean isStarted() { return started; }

    /** Lets go of the observers; the chart is not used after this. */
    public void finalize() {
        observers.removeAllElements();
    }

    /** Back to a new chart's state: no titles, data or styles. */
    public void resetState() {
        header = footer = null;
        legend = new NFLegend();
        colorTable = null;
        backgroundRegion = new NFRegion();
        backgroundFillPattern = null;
        numberFormat = new NFNumberFormat();
        dwell = new NFDwell();
        documentBase = null;
        antiAlias = false;
    }

    /** The values the chart holds. */
    public NFVector getDefaultData() {
        return new NFVector();
    }

    /** The chart's definition as text, one parameter a line. */
    public String getCDL() {
        StringBuffer sb = new StringBuffer();
        sb.append("ChartType = ").append(getClass().getName().substring(getClass().getName().lastIndexOf('.') + 1)).append('\n');
        sb.append("ChartSize = (").append(width).append(", ").append(height).append(")\n");
        if (header != null) sb.append("Header = (\"").append(header.getText()).append("\")\n");
        if (footer != null) sb.append("Footer = (\"").append(footer.getText()).append("\")\n");
        sb.append("Legend = ").append(legend != null && legend.isLegendEnabled() ? "ON" : "OFF").append('\n');
        appendData(sb);
        return sb.toString();
    }

    public String toString() {
        return getCDL();
    }

    /** Adds the data lines of the chart's definition. */
    protected void appendData(StringBuffer cdl) {}

    /** Draws the values in the plot area, adding a map element for each drawn value that has an active label. */
    protected abstract void drawData(Graphics2D g, Rectangle plot, Vector map);

    /** The legend's entries when none were set: {name, colour} pairs. */
    protected Vector getLegendEntries() {
        return new Vector();
    }

    /** Colour i of the colour table, or of the default palette. */
    protected Color getSeriesColor(int i) {
        if (colorTable != null && colorTable.size() > 0) return (Color) colorTable.elementAt(i % colorTable.size());
        return PALETTE[i % PALETTE.length];
    }

    /** A value as the chart's number format writes it. */
    protected String format(double value) {
        DecimalFormatSymbols symbols = new DecimalFormatSymbols();
        if (numberFormat != null && numberFormat.getDecimalSymbol() != null && numberFormat.getDecimalSymbol().length() > 0)
            symbols.setDecimalSeparator(numberFormat.getDecimalSymbol().charAt(0));
        if (numberFormat != null && numberFormat.getGroupSymbol() != null && numberFormat.getGroupSymbol().length() > 0)
            symbols.setGroupingSeparator(numberFormat.getGroupSymbol().charAt(0));
        DecimalFormat df = new DecimalFormat("#,##0.##", symbols);
        if (numberFormat != null && numberFormat.getGroupSize() > 0) df.setGroupingSize(numberFormat.getGroupSize());
        return df.format(value);
    }

    /** Draws the chart at its size; the map receives the areas of the drawn values. */
    public BufferedImage drawImage(Vector map) {
        BufferedImage image = new BufferedImage(Math.max(width, 1), Math.max(height, 1), BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        if (antiAlias) g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        Color bg = backgroundRegion != null && backgroundRegion.getFillColor() != null ? backgroundRegion.getFillColor() : Color.white;
        g.setColor(bg);
        g.fillRect(0, 0, width, height);
        Font font = new Font("SansSerif", Font.PLAIN, 10);
        g.setFont(font);
        Rectangle plot = new Rectangle(8, 8, width - 16, height - 16);
        if (header != null && header.getText() != null) {
            g.setFont(header.getFont() != null ? header.getFont() : font.deriveFont(Font.BOLD, 13f));
            FontMetrics fm = g.getFontMetrics();
            g.setColor(header.getTextColor() != null ? header.getTextColor() : Color.black);
            g.drawString(header.getText(), (width - fm.stringWidth(header.getText())) / 2, plot.y + fm.getAscent());
            plot.y += fm.getHeight() + 4;
            plot.height -= fm.getHeight() + 4;
        }
        g.setFont(font);
        FontMetrics fm = g.getFontMetrics();
        g.setColor(Color.gray);
        g.drawString(UNLICENSED, width - 4 - fm.stringWidth(UNLICENSED), height - 3);
        plot.height -= fm.getHeight();
        if (footer != null && footer.getText() != null) {
            g.setColor(footer.getTextColor() != null ? footer.getTextColor() : Color.black);
            g.drawString(footer.getText(), plot.x, plot.y + plot.height);
            plot.height -= fm.getHeight() + 2;
        }
        if (legend != null && legend.isLegendEnabled()) drawLegend(g, plot);
        if (plot.width < MIN_PLOT || plot.height < MIN_PLOT) {
            for (int i = 0; i < observers.size(); i++)
                ((NFGraphObserver) observers.elementAt(i)).graphTooSmall(new Dimension(width, height));
        } else {
            g.setStroke(new BasicStroke(1));
            drawData(g, plot, map);
        }
        for (int i = 0; i < observers.size(); i++) ((NFGraphObserver) observers.elementAt(i)).graphDrawn(g);
        g.dispose();
        return image;
    }

    /** The legend goes to the right of the plot, one entry a line; the plot narrows by its width. */
    private void drawLegend(Graphics2D g, Rectangle plot) {
        Vector entries = new Vector();
        NFVector items = legend.getLegendItems();
        if (items != null) {
            for (int i = 0; i < items.size(); i++) {
                NFLegendItem item = (NFLegendItem) items.elementAt(i);
                Color c = item.getFillColor() != null ? item.getFillColor() : item.getLineColor();
                if (c == null && item.getFillPattern() != null) c = item.getFillPattern().getForeground();
                entries.addElement(new Object[] { item.getText(), c });
            }
        } else {
            entries = getLegendEntries();
        }
        if (legend.getFont() != null) g.setFont(legend.getFont());
        FontMetrics fm = g.getFontMetrics();
        int w = legend.getText() != null ? fm.stringWidth(legend.getText()) : 0;
        for (int i = 0; i < entries.size(); i++) {
            String text = (String) ((Object[]) entries.elementAt(i))[0];
            w = Math.max(w, 14 + (text == null ? 0 : fm.stringWidth(text)));
        }
        w = Math.min(w + 8, plot.width / 3);
        int x = plot.x + plot.width - w + 4, y = plot.y + fm.getAscent();
        g.setColor(legend.getTextColor() != null ? legend.getTextColor() : Color.black);
        if (legend.getText() != null) {
            g.drawString(legend.getText(), x, y);
            y += fm.getHeight();
        }
        for (int i = 0; i < entries.size(); i++) {
            Object[] e = (Object[]) entries.elementAt(i);
            g.setColor(e[1] != null ? (Color) e[1] : getSeriesColor(i));
            g.fillRect(x, y - fm.getAscent() + 1, 9, 9);
            g.setColor(legend.getTextColor() != null ? legend.getTextColor() : Color.black);
            if (e[0] != null) g.drawString((String) e[0], x + 13, y);
            y += fm.getHeight();
        }
        plot.width -= w + 4;
    }

    /**
     * The link and tooltip of a drawn value, kept for the image map; the tooltip's line-break
     * escapes become carriage returns.
     */
    protected static void addMapElement(Vector map, java.awt.Shape shape, NFActiveLabel label) {
        if (label != null) map.addElement(new netcharts.pro.util.NFServerGeneratedImage.MapElement(shape,
                label.getLabel() == null ? null : label.getLabel().replace("\\u000d", "\r"), label.getTarget()));
    }
}

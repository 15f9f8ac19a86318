// Stand-in for the NetCharts chart library (a renderer): a chart of dials.
package netcharts.pro.charts.dial;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Arc2D;
import java.awt.geom.Line2D;
import java.util.Properties;
import java.util.Vector;

import netcharts.pro.common.NFGraph;
import netcharts.pro.common.NFVector;
import netcharts.util.NFParamException;

public class NFDialchart extends NFGraph {
    private NFVector dials;
    private int minWidth, minHeight, maxWidth, maxHeight;

    public NFDialchart() {}

    public NFDialchart(Properties props) {
        super(props);
    }

    public void resetState() {
        super.resetState();
        dials = new NFVector();
        minWidth = minHeight = maxWidth = maxHeight = 0;
    }

    public void addDial(NFDial dial) { dials.addElement(dial); }
    public NFVector getDials() { return dials; }

    /** The least and the most room each dial takes, in pixels (0: no bound). */
    public void setDialSize(int minWidth, int minHeight, int maxWidth, int maxHeight) throws NFParamException {
        if ((maxWidth > 0 && minWidth > maxWidth) || (maxHeight > 0 && minHeight > maxHeight))
            throw new NFParamException("DialSize: the least size is larger than the most");
        this.minWidth = minWidth;
        this.minHeight = minHeight;
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
    }

    /** Dials side by side: the arc from the start to the stop angle, its sectors, and its hands. */
    protected void drawData(Graphics2D g, Rectangle plot, Vector map) {
        for (int k = 0; k < dials.size(); k++) {
            NFDial dial = (NFDial) dials.elementAt(k);
            int w = plot.width / dials.size(), ht = plot.height;
            if (maxWidth > 0) w = Math.min(w, maxWidth);
            if (maxHeight > 0) ht = Math.min(ht, maxHeight);
            int d = Math.max(Math.min(Math.max(w, minWidth), Math.max(ht, minHeight)) * dial.getRadiusPercent() / 100 - 4, 1);
            double cx = plot.x + plot.width / dials.size() * (k + 0.5), cy = plot.y + plot.height / 2.0, r = d / 2.0;
            double min = dial.getScale() != null && dial.getScale().getMin() != null ? dial.getScale().getMin().doubleValue() : 0;
            double max = dial.getScale() != null && dial.getScale().getMax() != null ? dial.getScale().getMax().doubleValue() : 100;
            if (max <= min) max = min + 1;
            double sweep = dial.getStopAngle() - dial.getStartAngle();
            Arc2D face = new Arc2D.Double(cx - r, cy - r, d, d, dial.getStartAngle(), sweep, Arc2D.PIE);
            g.setColor(dial.getFillColor() != null ? dial.getFillColor() : Color.white);
            g.fill(face);
            for (int i = 0; i < dial.getSectors().size(); i++) {
                NFDialSector s = (NFDialSector) dial.getSectors().elementAt(i);
                double a0 = dial.getStartAngle() + sweep * (s.getStartValue() - min) / (max - min);
                double a1 = dial.getStartAngle() + sweep * (s.getStopValue() - min) / (max - min);
                double sr = r * s.getOuterRadius() / 100;
                Arc2D band = new Arc2D.Double(cx - sr, cy - sr, 2 * sr, 2 * sr, a0, a1 - a0, Arc2D.PIE);
                g.setColor(s.getFillColor() != null ? s.getFillColor() : getSeriesColor(i));
                g.fill(band);
                addMapElement(map, band, s.getActiveLabel());
            }
            g.setColor(dial.getBorderLine() != null && dial.getBorderLine().getColor() != null ? dial.getBorderLine().getColor() : Color.black);
            g.draw(face);
            for (int i = 0; i < dial.getHands().size(); i++) {
                NFDialHand h = (NFDialHand) dial.getHands().elementAt(i);
                double a = Math.toRadians(dial.getStartAngle() + sweep * (Math.max(min, Math.min(max, h.getValue())) - min) / (max - min));
                double len = r * h.getLength() / 100;
                Line2D hand = new Line2D.Double(cx, cy, cx + len * Math.cos(a), cy - len * Math.sin(a));
                g.setColor(h.getShaftColor() != null ? h.getShaftColor() : Color.black);
                g.setStroke(new BasicStroke(Math.max(1, h.getShaftWidth())));
                g.draw(hand);
                g.setStroke(new BasicStroke(1));
                addMapElement(map, new BasicStroke(4).createStrokedShape(hand), h.getActiveLabel());
            }
        }
    }
}

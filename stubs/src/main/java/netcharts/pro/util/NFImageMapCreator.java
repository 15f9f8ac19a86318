// Stand-in for the NetCharts chart library (a renderer): writes an HTML image map.
package netcharts.pro.util;

import java.awt.geom.PathIterator;

public class NFImageMapCreator {
    /**
     * An HTML map of the areas: a polygon for each, its target as the link and its label as the
     * title; a frame, if given, is the target of the links, and the two handlers go on each area.
     */
    public static String createImageMap(NFServerGeneratedImage.MapElement[] map, String name, String frame,
            String onMouseOver, String onMouseOut) {
        StringBuffer sb = new StringBuffer("<map name=\"").append(escape(name)).append("\">");
        for (int i = 0; map != null && i < map.length; i++) {
            if (map[i] == null) continue;
            sb.append("<area shape=\"poly\" coords=\"");
            PathIterator it = map[i].getElement().getPathIterator(null);
            double[] c = new double[6];
            for (String sep = ""; !it.isDone(); it.next(), sep = ",") {
                it.currentSegment(c);
                sb.append(sep).append((int) c[0]).append(',').append((int) c[1]);
            }
            sb.append('"');
            if (map[i].getTarget() != null) sb.append(" href=\"").append(escape(map[i].getTarget())).append('"');
            if (map[i].getLabel() != null) sb.append(" title=\"").append(escape(map[i].getLabel())).append('"');
            if (frame != null) sb.append(" target=\"").append(escape(frame)).append('"');
            if (onMouseOver != null) sb.append(" onmouseover=\"").append(escape(onMouseOver)).append('"');
            if (onMouseOut != null) sb.append(" onmouseout=\"").append(escape(onMouseOut)).append('"');
            sb.append('>');
        }
        return sb.append("</map>").toString();
    }

    private static String escape(String s) {
        return s == null ? "" : s.replaceAll("&", "&amp;").replaceAll("\"", "&quot;").replaceAll("<", "&lt;");
    }
}

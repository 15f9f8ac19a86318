// Stand-in for the NetCharts chart library (a renderer): draws a chart into an encoded image.
package netcharts.pro.common;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.imageio.ImageIO;

import netcharts.pro.util.NFServerGeneratedImage;

public class NFImageGeneration {
    private static int count;

    /**
     * Draws the graph at its size and encodes it in the image type given as a MIME type
     * ("image/png", "image/gif", "image/bmp"; JPEG otherwise); the map keeps the areas of the
     * drawn values when asked for. The frame is not used here.
     */
    public static NFServerGeneratedImage getServerGeneratedImage(NFGraph graph, String imageType, String frame, boolean withMap)
            throws IOException {
        Vector map = new Vector();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        String format = imageType == null ? "jpeg" : imageType.substring(imageType.indexOf('/') + 1).toLowerCase();
        if (!format.equals("png") && !format.equals("gif") && !format.equals("bmp")) format = "jpeg";
        ImageIO.write(graph.drawImage(map), format, out);
        NFServerGeneratedImage.MapElement[] elements = new NFServerGeneratedImage.MapElement[withMap ? map.size() : 0];
        if (withMap) map.toArray(elements);
        synchronized (NFImageGeneration.class) {
            count++;
        }
        return new NFServerGeneratedImage(out.toByteArray(), elements, "NFMap" + count);
    }
}

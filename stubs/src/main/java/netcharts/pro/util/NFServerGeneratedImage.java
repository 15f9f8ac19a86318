// Stand-in for the NetCharts chart library (a renderer): an image drawn on the server, with its image map.
package netcharts.pro.util;

import java.awt.Shape;

public class NFServerGeneratedImage {
    private final byte[] image;
    private final MapElement[] map;
    private final String uniqueID;

    public NFServerGeneratedImage(byte[] image, MapElement[] map, String uniqueID) {
        this.image = image;
        this.map = map;
        this.uniqueID = uniqueID;
    }

    /** The encoded image. */
    public byte[] getImage() { return image; }

    /** The areas of the drawn values that carry a tooltip or a link. */
    public MapElement[] getMap() { return map; }

    /** The name of the image map. */
    public String getUniqueID() { return uniqueID; }

    /** One area of the image map. */
    public static class MapElement {
        private final Shape element;
        private final String label, target;

        public MapElement(Shape element, String label, String target) {
            this.element = element;
            this.label = label;
            this.target = target;
        }

        public Shape getElement() { return element; }
        public String getLabel() { return label; }
        public String getTarget() { return target; }
    }
}

// Stand-in for the NetCharts chart library (a renderer): told when a graph is drawn or has too little room.
package netcharts.graphics;

import java.awt.Dimension;
import java.awt.Graphics;

public interface NFGraphObserver {
    void graphDrawn(Graphics g);

    void graphTooSmall(Dimension d);
}

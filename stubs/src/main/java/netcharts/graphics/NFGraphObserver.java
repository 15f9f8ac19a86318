// Stand-in for the NetCharts chart renderer (not to be had): what is told when a chart is drawn.
package netcharts.graphics;

import java.awt.Dimension;
import java.awt.Graphics;

public interface NFGraphObserver {
	void graphDrawn(Graphics g);

	void graphTooSmall(Dimension d);
}

// Stand-in for the NetCharts chart renderer (not to be had): draws a chart into an image.
package netcharts.pro.common;

import netcharts.pro.util.NFServerGeneratedImage;

public class NFImageGeneration {
	public static NFServerGeneratedImage getServerGeneratedImage(NFGraph graph, String mapName, Object options, boolean map) {
		return new NFServerGeneratedImage(graph.getWidth(), graph.getHeight());
	}
}

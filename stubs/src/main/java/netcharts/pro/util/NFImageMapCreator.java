// Stand-in for the NetCharts chart renderer (not to be had): writes an image map.
package netcharts.pro.util;

public class NFImageMapCreator {
	public static String createImageMap(NFServerGeneratedImage.MapElement[] map, String name, Object target, Object options, Object extra) {
		return "<map name=\"" + name + "\"></map>";
	}
}

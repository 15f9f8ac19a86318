// Stand-in for the NetCharts chart renderer (not to be had): the symbol of a line set.
package netcharts.pro.common.lineset;

import java.awt.Color;

public class NFLineSetSymbol {
	public void setImageURL(String url) {
	}
	public void setOutlineColor(Color color) {
	}
	public void setOutlineWidth(int width) {
	}
	public void setSize(int size) {
	}
	public void setStyle(int style) {
	}
	public void setType(int type) {
	}
}

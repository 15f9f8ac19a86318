// Stand-in for the NetCharts chart renderer (not to be had): a list of chart settings.
package netcharts.pro.common;

import java.util.Collection;
import java.util.Vector;

public class NFVector extends Vector {
	public NFVector() {
	}

	public NFVector(Collection c) {
		super(c);
	}
}

// Stand-in for the NetCharts chart library (a renderer): a vector of chart values; setting past the end grows it.
package netcharts.pro.common;

import java.util.Collection;
import java.util.Vector;

public class NFVector extends Vector {
    public NFVector() {}

    public NFVector(Collection c) { super(c); }

    public void reset() {
        removeAllElements();
    }

    public synchronized void setElementAt(Object obj, int index) {
        if (index >= size()) setSize(index + 1);
        super.setElementAt(obj, index);
    }
}

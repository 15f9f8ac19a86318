/*
 * Returns the median of the non-missing values, or NaN when none are present.
 */
package com.zalnenex.util.calculator;

import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

public class Median extends Function {

    public Median() {
    }

    public double getResult(double[] doublesToUse) {
        Vector v = new Vector(doublesToUse.length);
        for (int i = 0; i < doublesToUse.length; i++) {
            if (!Double.isNaN(doublesToUse[i])) {
                v.addElement(new Double(doublesToUse[i]));
            }
        }
        Collections.sort(v, new Comparator() {
            public int compare(Object o1, Object o2) {
                return ((Double) o1).compareTo((Double) o2);
            }
        });
        int length = v.size();
        if (length == 0)
            return Double.NaN;
        // An odd count takes the middle element; an even count averages the two middle ones, e.g.
        // 4, NaN, 1, 3, 2 sorts to 1, 2, 3, 4 and gives (3 + 2) / 2 = 2.5.
        if (length % 2 == 1) {
            return ((Double) v.elementAt((length / 2))).doubleValue();
        } else {
            return (((Double) v.elementAt(length / 2)).doubleValue() + ((Double) v
                    .elementAt(((length / 2) - 1))).doubleValue()) / 2;
        }
    }
}

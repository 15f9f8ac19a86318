package com.ibm.wbimonitor.web.report;

/**
 * The columns of a report: measures of the monitor cube, such as InstancesCount.
 */
public class ColumnAxis {

    private String[] measures;

    public ColumnAxis(String[] measures) {
        this.measures = measures;
    }

    /** The set of the measures in the cube of that name, for example {[Cube].[Measures].[InstancesCount]}. */
    public String generate(String cubeName) {
        StringBuffer set = new StringBuffer("{");
        for (int i = 0; i < measures.length; i++) {
            if (i > 0) {
                set.append(", ");
            }
            // Measure names are trimmed. For example, cube Orders with measures "A" and " B" gives
            // {[Orders].[Measures].[A], [Orders].[Measures].[B]}.
            set.append("[").append(cubeName).append("].[Measures].[").append(measures[i].trim()).append("]");
        }
        return set.append("}").toString();
    }
}

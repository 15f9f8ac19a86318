// Stand-in for the NetCharts chart library (a renderer): the decimal and grouping symbols of numbers.
package netcharts.pro.common;

public class NFNumberFormat {
    private String decimalSymbol;
    private String groupSymbol;
    private int groupSize;

    public void setDecimalSymbol(String decimalSymbol) { this.decimalSymbol = decimalSymbol; }
    public String getDecimalSymbol() { return decimalSymbol; }
    public void setGroupSymbol(String groupSymbol) { this.groupSymbol = groupSymbol; }
    public String getGroupSymbol() { return groupSymbol; }
    public void setGroupSize(int groupSize) { this.groupSize = groupSize; }
    public int getGroupSize() { return groupSize; }
}

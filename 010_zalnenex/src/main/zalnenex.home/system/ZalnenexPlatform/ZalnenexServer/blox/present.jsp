<%-- A present blox (grid, chart and data layout) on a data blox of the JDBC data source Sales. --%>
<%@ taglib uri="/WEB-INF/tlds/blox.tld" prefix="blox" %>
<html><head><blox:header/></head><body>
<blox:present id="salesPresent" width="800" height="600">
    <blox:data dataSourceName="Sales" query="SELECT REGION, SUM(SALES) AS TOTAL FROM SALES GROUP BY REGION ORDER BY REGION"/>
</blox:present>
</body></html>

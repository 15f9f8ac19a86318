<%-- A grid blox on a data blox of the JDBC data source Sales (embedded H2). --%>
<%@ taglib uri="/WEB-INF/tlds/blox.tld" prefix="blox" %>
<html><head><blox:header/></head><body>
<blox:grid id="salesGrid" width="600" height="300">
    <blox:data dataSourceName="Sales" query="SELECT REGION, PRODUCT, SALES FROM SALES WHERE SALES_YEAR = 2024 ORDER BY REGION, PRODUCT"/>
</blox:grid>
</body></html>

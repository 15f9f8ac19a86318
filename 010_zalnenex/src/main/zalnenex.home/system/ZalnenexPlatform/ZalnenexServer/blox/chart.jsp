<%-- A chart blox on a data blox of the canned data source. --%>
<%@ taglib uri="/WEB-INF/tlds/blox.tld" prefix="blox" %>
<html><head><blox:header/></head><body>
<blox:chart id="cannedChart" width="600" height="400">
    <blox:data dataSourceName="Canned" catalog="Data Set 1" query="!"/>
</blox:chart>
</body></html>

<%-- A grid blox on a data blox of the canned data source. --%>
<%@ taglib uri="/WEB-INF/tlds/blox.tld" prefix="blox" %>
<html><head><blox:header/></head><body>
<blox:grid id="cannedGrid" width="600" height="300">
    <blox:data dataSourceName="Canned" catalog="Data Set 1" query="!"/>
</blox:grid>
</body></html>

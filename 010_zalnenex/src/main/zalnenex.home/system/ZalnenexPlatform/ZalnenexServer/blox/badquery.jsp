<%-- A query that the data source refuses: the data blox's error shows on error.jsp. --%>
<%@ page errorPage="error.jsp" %>
<%@ taglib uri="/WEB-INF/tlds/blox.tld" prefix="blox" %>
<html><head><blox:header/></head><body>
<blox:grid id="badQueryGrid" width="600" height="300">
    <blox:data dataSourceName="Sales" query="SELECT NO_SUCH_COLUMN FROM SALES"/>
</blox:grid>
</body></html>

<%-- A data source that the server does not know: the data blox's error shows on error.jsp. --%>
<%@ page errorPage="error.jsp" %>
<%@ taglib uri="/WEB-INF/tlds/blox.tld" prefix="blox" %>
<html><head><blox:header/></head><body>
<blox:grid id="noSourceGrid" width="600" height="300">
    <blox:data dataSourceName="NoSuchSource" query="!"/>
</blox:grid>
</body></html>

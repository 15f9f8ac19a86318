<%@ page contentType="text/html; charset=UTF-8" errorPage="error.jsp" %>
<%@ taglib uri="/WEB-INF/tlds/bloxreport.tld" prefix="report" %>
<html>
<head><title>Sample data</title></head>
<body>
<h1>Sample data</h1>
<report:report id="cannedReport" errors="true">
    <report:cannedData series="6"/>
    <report:sort member="Sales" ascending="false"/>
    <report:group members="Area"/>
</report:report>
</body>
</html>

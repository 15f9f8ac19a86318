<%-- The drill-through window of a grid cell: the rows of the data source under the cell (rowIndex,
     colIndex) of the session's data blox bloxRef, as a report blox of its own (reportName, new for
     each window); drillThroughReportName picks one of the cell's drill-through reports where the
     data source has several. --%>
<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="/WEB-INF/tlds/bloxreport.tld" prefix="report" %>
<% String reportName = request.getParameter("reportName"); %>
<html>
<head><title>Drill Through</title></head>
<body>
<report:report id="drillThroughReport" bloxName="<%= reportName %>" errors="true">
    <report:RDBResultSetData bloxName="<%= reportName + \"Data\" %>" bloxRef="<%= request.getParameter(\"bloxRef\") %>"
        rowCoordinate="<%= request.getParameter(\"rowIndex\") %>"
        columnCoordinate="<%= request.getParameter(\"colIndex\") %>"
        drillThroughReportName="<%= request.getParameter(\"drillThroughReportName\") %>"/>
</report:report>
</body>
</html>

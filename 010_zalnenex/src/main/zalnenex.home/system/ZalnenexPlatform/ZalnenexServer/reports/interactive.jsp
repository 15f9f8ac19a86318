<%@ page contentType="text/html; charset=UTF-8" errorPage="error.jsp" %>
<%@ taglib uri="/WEB-INF/tlds/bloxreport.tld" prefix="report" %>
<html>
<head><title>Sales by region, interactive</title></head>
<body>
<h1>Sales by region, interactive</h1>
<%-- The report editor: the menus of the column headers, group headers and totals change the report. --%>
<report:report id="editReport" interactive="true" errors="true">
    <report:sqlData query="select region, product, units, revenue from sales">
        <report:jdbcConnection dataSource="jdbc:h2:mem:reports;DB_CLOSE_DELAY=-1;INIT=RUNSCRIPT FROM 'classpath:reportdata/sales.sql'" userName="sa" password=""/>
    </report:sqlData>
    <report:group members="REGION"/>
    <report:format numericFormat="#,##0.00"/>
</report:report>
</body>
</html>

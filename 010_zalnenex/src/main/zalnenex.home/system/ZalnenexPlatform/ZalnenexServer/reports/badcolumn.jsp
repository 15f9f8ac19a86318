<%@ page contentType="text/html; charset=UTF-8" errorPage="error.jsp" %>
<%@ taglib uri="/WEB-INF/tlds/bloxreport.tld" prefix="report" %>
<html>
<body>
<%-- The report sorts by a column that the data does not have. --%>
<report:report id="badColumnReport" errors="true">
    <report:sqlData query="select region, product, units from sales">
        <report:jdbcConnection dataSource="jdbc:h2:mem:reports;DB_CLOSE_DELAY=-1;INIT=RUNSCRIPT FROM 'classpath:reportdata/sales.sql'" userName="sa" password=""/>
    </report:sqlData>
    <report:sort member="DISCOUNT"/>
</report:report>
</body>
</html>

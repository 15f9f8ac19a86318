<%@ page contentType="text/html; charset=UTF-8" errorPage="error.jsp" %>
<%@ taglib uri="/WEB-INF/tlds/bloxreport.tld" prefix="report" %>
<html>
<body>
<%-- The query names a column that the table does not have. --%>
<report:report id="badSqlReport" errors="true">
    <report:sqlData query="select region, discount from sales">
        <report:jdbcConnection dataSource="jdbc:h2:mem:reports;DB_CLOSE_DELAY=-1;INIT=RUNSCRIPT FROM 'classpath:reportdata/sales.sql'" userName="sa" password=""/>
    </report:sqlData>
</report:report>
</body>
</html>

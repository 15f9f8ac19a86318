<%@ page contentType="text/html; charset=UTF-8" errorPage="error.jsp" %>
<%@ taglib uri="/WEB-INF/tlds/bloxreport.tld" prefix="report" %>
<%-- The report of sales.jsp as a PDF document. --%>
<report:pdf id="salesPdf" headerText="Sales by region">
<report:report id="salesPdfReport" errors="true">
    <report:sqlData query="select region, product, units, revenue from sales">
        <report:jdbcConnection dataSource="jdbc:h2:mem:reports;DB_CLOSE_DELAY=-1;INIT=RUNSCRIPT FROM 'classpath:reportdata/sales.sql'" userName="sa" password=""/>
    </report:sqlData>
    <report:filter expression="[UNITS] > 3"/>
    <report:calculate expression="[PRICE] = [REVENUE] / [UNITS]"/>
    <report:sort member="REVENUE" ascending="false"/>
    <report:group members="REGION"/>
    <report:format numericFormat="#,##0.00"/>
</report:report>
</report:pdf>

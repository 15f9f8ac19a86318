<%-- A time schema on the canned data blox, without an id: it is named after the data source. The
     data blox is deleted after it. --%>
<%@ page errorPage="error.jsp" %>
<%@ taglib uri="/WEB-INF/tlds/blox.tld" prefix="blox" %>
<%@ taglib uri="/WEB-INF/tlds/bloxlogic.tld" prefix="bloxlogic" %>
<html><body>
<blox:data id="timeData" dataSourceName="Canned" catalog="Data Set 1" query="!"/>
<bloxlogic:timeSchema dataBloxRef="timeData"/>
<% timeData.deleteBlox(); %>
<p id="done">Time schema ready</p>
</body></html>

<%-- A query on the canned data blox, without an id: its rows axis makes the data blox's query. The
     data blox is deleted after it. --%>
<%@ page errorPage="error.jsp" %>
<%@ taglib uri="/WEB-INF/tlds/blox.tld" prefix="blox" %>
<%@ taglib uri="/WEB-INF/tlds/bloxlogic.tld" prefix="bloxlogic" %>
<html><body>
<blox:data id="queryData" dataSourceName="Canned" catalog="Data Set 1" query="!"/>
<bloxlogic:mdbQuery dataBloxRef="queryData" cubeName="Sales">
<bloxlogic:axis type="rows"><bloxlogic:tupleList>
<bloxlogic:dimension>Customer</bloxlogic:dimension><bloxlogic:tuple><bloxlogic:member>[Hank]</bloxlogic:member></bloxlogic:tuple>
</bloxlogic:tupleList></bloxlogic:axis>
</bloxlogic:mdbQuery>
<p id="query"><%= queryData.getQuery() %></p>
<% queryData.deleteBlox(); %>
</body></html>

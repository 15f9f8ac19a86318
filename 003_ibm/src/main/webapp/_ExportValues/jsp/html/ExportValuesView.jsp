<%@ include file="/WEB-INF/jspf/portlet.jspf" %><%
// The KPI values that the dashboard exports, and the form that sends the export request.
Query values = new Query("KPI", new Column[] { col("KPI_ID"), col("KPI_NAME"), new Column((byte) 8, "KPI_VALUE") });
values.addSortByColumn(col("KPI_ID"), true);
%><%= table(db.select(values), 1000) %>
<form method="post" action="<%= renderResponse.createActionURL() %>"><input type="submit" name="EXPORT" value="Export"/></form>

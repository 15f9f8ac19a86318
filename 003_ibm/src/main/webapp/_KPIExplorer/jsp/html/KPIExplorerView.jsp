<%@ include file="/WEB-INF/jspf/portlet.jspf" %><%
// Every KPI of every model.
Query kpis = new Query("KPI", new Column[] { col("MODEL_ID"), col("KPI_ID"), col("KPI_NAME"), new Column((byte) 8, "KPI_VALUE") });
kpis.addSortByColumn(col("MODEL_ID"), true);
kpis.addSortByColumn(col("KPI_NAME"), true);
%><%= table(db.select(kpis), 1000) %>

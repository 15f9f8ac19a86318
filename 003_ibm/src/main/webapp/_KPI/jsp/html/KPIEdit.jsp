<%@ include file="/WEB-INF/jspf/portlet.jspf" %>
<p>KPIs to choose from (selectedKpis takes their ids, separated by commas):</p>
<%= table(db.select(new Query("KPI", new Column[] { col("KPI_ID"), col("KPI_NAME") })), 100) %>
<%= editForm(renderResponse, prefs, new String[] { "selectedKpis", "displayMode", "layout", "colsLayout", "size",
        "selectedRefreshRate", "hideInlineSwitch" }) %>

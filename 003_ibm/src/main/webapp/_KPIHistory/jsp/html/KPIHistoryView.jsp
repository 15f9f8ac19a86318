<%@ include file="/WEB-INF/jspf/portlet.jspf" %><%
// The recorded values of the selected KPIs, oldest first.
String kpis = prefs.getValue("selectedKPIs", "");
if (kpis == null || kpis.trim().length() == 0) {
%><p class="error">No KPIs are selected. Choose them in edit mode.</p><%
} else {
    String missing = missing(kpis, db.select(byKeys("KPI", new Column[] { col("KPI_ID") }, "KPI_ID", kpis)));
    Query history = byKeys("KPI_HISTORY", new Column[] { col("KPI_ID"), new Column((byte) 17, "RECORDED"),
            new Column((byte) 8, "KPI_VALUE") }, "KPI_ID", kpis);
    history.addSortByColumn(col("KPI_ID"), true);
    history.addSortByColumn(col("RECORDED"), true);
%><%= table(db.select(history), 1000) %><%
    if (missing.length() > 0) {
%><p class="error">No such KPI: <%= esc(missing) %>.</p><%
    }
}
%>

<%@ include file="/WEB-INF/jspf/portlet.jspf" %><%
// The alert subscriptions, as many as the entriesPerPage preference asks.
try {
    int entries = number(prefs, "entriesPerPage", 10);
    Query subscriptions = new Query("ALERT_SUBSCRIPTION", new Column[] { col("EVENT_NAME"), col("USER_NAME"), col("CHANNEL") });
    subscriptions.addSortByColumn(col("EVENT_NAME"), true);
%><%= table(db.select(subscriptions), entries) %><%
} catch (IllegalArgumentException e) {
%><p class="error"><%= esc(e.getMessage()) %></p><%
}
%>

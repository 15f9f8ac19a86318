<%@ include file="/WEB-INF/jspf/portlet.jspf" %><%
// The human tasks, with the selected metrics, kept to those that the task filter lets through: the
// filter that a diagram event brought, or else the xpathfilterString preference, a list such as
// [{"Filter Metric ID": "Task_Name", "Filter Operator": "in", "Filter Value": ["'Approve order'"]}],
// each value an XPath string literal whose single quotes are doubled.
String metrics = prefs.getValue("selectedMetrics", "");
if (metrics == null || metrics.trim().length() == 0) {
    metrics = "TASK_ID,TASK_NAME,STATE,OWNER";
}
String filter = renderRequest.getParameter("IncomingFilterDataFromDiagrams") != null
        ? renderRequest.getParameter("IncomingFilterDataFromDiagrams") : prefs.getValue("xpathfilterString", "");
String error = null;
try {
    String[] names = metrics.split(",");
    Column[] columns = new Column[names.length];
    for (int i = 0; i < names.length; i++) {
        columns[i] = col(names[i].trim());
    }
    Query tasks = new Query("HUMAN_TASK", columns);
    if (filter != null && filter.trim().length() > 0) {
        JSONArray criteria = (JSONArray) JSONObject.parse("{\"filters\": " + filter + "}").get("filters");
        for (int f = 0; f < criteria.size(); f++) {
            JSONObject criterion = (JSONObject) criteria.get(f);
            String metric = (String) criterion.get("Filter Metric ID");
            String column = "Task_Name".equals(metric) ? "TASK_NAME" : "HumanTaskInstanceID".equals(metric) ? "TASK_ID" : null;
            if (column == null) {
                throw new IOException("no task metric " + metric);
            }
            JSONArray values = (JSONArray) criterion.get("Filter Value");
            tasks = (Query) tasks.insertCondition(Query.prepareInStatment("UPPER(" + column + ")", values.size()));
            for (int v = 0; v < values.size(); v++) {
                tasks.setString(v, ((String) values.get(v)).replaceAll("^'|'$", "").replace("''", "'").toUpperCase());
            }
        }
    }
    String sortColumn = prefs.getValue("defaultSortCol", "");
    if (sortColumn != null && sortColumn.length() > 0) {
        tasks.addSortByColumn(col(sortColumn), !"descending".equals(prefs.getValue("sortOrder", "")));
    }
%><%= table(db.select(tasks), number(prefs, "instancesPerPage", 20)) %><%
} catch (IOException e) {
    error = "The task filter is not valid: " + e.getMessage();
} catch (SQLException e) {
    error = "The selected metrics cannot be read: " + e.getMessage();
} catch (RuntimeException e) {
    error = "The task settings are not valid: " + e;
}
if (error != null) {
%><p class="error"><%= esc(error) %></p><%
}
%>

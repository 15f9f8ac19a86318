<%@ include file="/WEB-INF/jspf/portlet.jspf" %><%
// The instances of the monitoring context that the instancesConfiguration preference selects
// ({"default": "<model>:<context>", "<model>:<context>": {"selectedMetrics": "a,b", ...}}), with the
// selected metrics, sorted and cut to the page size it asks for.
String configuration = prefs.getValue("instancesConfiguration", "");
String error = null;
String incoming = renderRequest.getParameter("IncomingData") != null ? renderRequest.getParameter("IncomingData")
        : renderRequest.getParameter("IncomingDataFromAlerts");
if (incoming != null) {
%><p>Selected: <%= esc(incoming) %></p><%
}
if (configuration == null || configuration.trim().length() == 0) {
    error = "No monitoring context is selected. Choose one in edit mode.";
} else {
    try {
        JSONObject all = JSONObject.parse(configuration);
        String current = (String) all.get("default");
        JSONObject settings = current == null ? null : (JSONObject) all.get(current);
        Query context = new Query("MONITORING_CONTEXT", new Column[] { col("MC_NAME"), col("TABLE_NAME") }, "MODEL_ID = ? AND MC_ID = ?");
        context.setString(0, current == null ? "" : current.split(":")[0]);
        context.setString(1, current == null || current.indexOf(':') < 0 ? "" : current.substring(current.indexOf(':') + 1));
        RecordSet found = db.select(context);
        if (settings == null || found.size() == 0) {
            error = "No such monitoring context: " + current + ".";
        } else {
            String[] metrics = ((String) settings.get("selectedMetrics")).split(",");
            Column[] columns = new Column[metrics.length];
            for (int i = 0; i < metrics.length; i++) {
                columns[i] = col(metrics[i].trim());
            }
            Query instances = new Query(found.getString(0, 1), columns);
            String sortColumn = (String) settings.get("defaultSortCol");
            if (sortColumn != null && sortColumn.length() > 0) {
                instances.addSortByColumn(col(sortColumn), !"descending".equals(settings.get("sortOrder")));
            }
            String perPage = (String) settings.get("instancesPerPage");
%><h2><%= esc(found.getString(0, 0)) %></h2><%= table(db.select(instances), perPage == null ? 20 : Integer.parseInt(perPage)) %><%
        }
    } catch (IOException e) {
        error = "The instances configuration is not valid: " + e.getMessage();
    } catch (SQLException e) {
        error = "The selected metrics cannot be read: " + e.getMessage();
    } catch (RuntimeException e) {
        error = "The instances configuration is not valid: " + e;
    }
}
if (error != null) {
%><p class="error"><%= esc(error) %></p><%
}
%>

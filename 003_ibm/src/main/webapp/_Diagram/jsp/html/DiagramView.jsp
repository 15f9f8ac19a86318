<%@ include file="/WEB-INF/jspf/portlet.jspf" %><%
// The steps of the selected monitoring context's process, in order, with the number of its
// instances that stand at each step.
String model = prefs.getValue("selectedModelAndVersion", "");
String mc = prefs.getValue("selectedMC", "");
String error = null;
if (renderRequest.getParameter("Diagram_c2a") != null) {
%><p>Selected: <%= esc(renderRequest.getParameter("Diagram_c2a")) %></p><%
}
if (model == null || model.length() == 0 || mc == null || mc.length() == 0) {
    error = "No monitoring context is selected. Choose one in edit mode.";
} else {
    Query context = new Query("MONITORING_CONTEXT", new Column[] { col("TABLE_NAME") }, "MODEL_ID = ? AND MC_ID = ?");
    context.setString(0, model);
    context.setString(1, mc);
    RecordSet found = db.select(context);
    Query steps = new Query("DIAGRAM_STEP", new Column[] { col("STEP_NAME") }, "MODEL_ID = ? AND MC_ID = ?");
    steps.setString(0, model);
    steps.setString(1, mc);
    steps.addSortByColumn(new Column((byte) 5, "STEP_ORDER"), true);
    RecordSet stepRows = db.select(steps);
    if (found.size() == 0 || stepRows.size() == 0) {
        error = "No process diagram for " + model + ":" + mc + ".";
    } else {
        Query counts = new Query(found.getString(0, 0), new Column[] { col("STATE"), Query.count(new Column((byte) 5, "INSTANCE_ID")) },
                null, new Column[] { col("STATE") });
        RecordSet countRows = db.select(counts);
%><table border="1"><tr><th>Step</th><th>Instances</th></tr><%
        for (int s = 0; s < stepRows.size(); s++) {
            int count = 0;
            for (int r = 0; r < countRows.size(); r++) {
                count += stepRows.getString(s, 0).equals(countRows.getString(r, 0)) ? countRows.getInt(r, 1) : 0;
            }
%><tr><td><%= esc(stepRows.getString(s, 0)) %></td><td><%= count %></td></tr><%
        }
%></table><%
    }
}
if (error != null) {
%><p class="error"><%= esc(error) %></p><%
}
%>

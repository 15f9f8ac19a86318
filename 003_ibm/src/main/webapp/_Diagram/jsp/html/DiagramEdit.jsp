<%@ include file="/WEB-INF/jspf/portlet.jspf" %>
<p>Monitoring contexts:</p>
<%= table(db.select(new Query("MONITORING_CONTEXT", new Column[] { col("MODEL_ID"), col("MC_ID"), col("MC_NAME") })), 100) %>
<%= editForm(renderResponse, prefs, new String[] { "selectedModelAndVersion", "selectedMC", "selectedKC", "selectedHeight",
        "showHeight", "refreshRate" }) %>

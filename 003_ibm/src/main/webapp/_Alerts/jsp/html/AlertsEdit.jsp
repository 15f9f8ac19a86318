<%@ include file="/WEB-INF/jspf/portlet.jspf" %>
<%= editForm(renderResponse, prefs, new String[] { "entries:hiddenEntriesPerPage", "readColor", "unreadColor", "refreshRate",
        "showSituationEvent" }) %>

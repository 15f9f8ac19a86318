<%@ include file="/WEB-INF/jspf/portlet.jspf" %>
<%= editForm(renderResponse, prefs, new String[] { "entriesPerPage" }) %>

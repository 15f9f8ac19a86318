<%@ include file="/WEB-INF/jspf/portlet.jspf" %>
<%= editForm(renderResponse, prefs, new String[] { "selectedMetrics", "selectedMetricsToSort", "defaultSortCol", "instancesPerPage",
        "sortOrder", "refreshRate", "bpcHostPreference", "bpcPortPreference", "filterString", "xpathfilterString",
        "timefilterString" }) %>

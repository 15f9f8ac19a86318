<%@ include file="/WEB-INF/jspf/portlet.jspf" %>
<%= editForm(renderResponse, prefs, new String[] { "selectedKPIs", "versionSelection", "showRangesSelection",
        "showTargetSelection", "timeRangeMethodSelection", "repeatingPeriodBasisSelection",
        "repeatingPeriodDurationSelection", "repeatingPeriodQuantitySelection", "rollingPeriodDurationSelection",
        "rollingPeriodQuantitySelection", "fixedPeriodStartDateSelection", "fixedPeriodEndDateSelection",
        "granularitySelection", "timeZoneSelection", "predictionModelCheckboxSelection",
        "predictionModelOptionSelection", "predictionDefaultSelection", "heightSelection" }) %>

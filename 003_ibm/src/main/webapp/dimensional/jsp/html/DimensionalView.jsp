<%@ include file="/WEB-INF/jspf/portlet.jspf" %><%@ page import="java.util.ResourceBundle,com.zalnenex.blox.*,com.ibm.wbimonitor.web.dimensional.*" %><%
// The dimensional view: a blox of the monitoring context's cube with the row, column and page
// dimensions of the portlet's settings, and its click-to-action form.
DimensionalConfigBean configBean = (DimensionalConfigBean) renderRequest.getPortletSession().getAttribute(DimensionalConstants.CONFIG_BEAN);
String error = null;
String bloxName = "dv" + renderResponse.getNamespace();
if (prefs.getValue("selectedModelAndVersion", null) == null || configBean == null) {
    error = ResourceBundle.getBundle(DimensionalConstants.RESOURCE_BASE_NAME, renderRequest.getLocale()).getString("view.dim_not_configured");
} else {
    try {
        BloxContext bloxContext = BloxContextFactory.getBloxContext(renderRequest, renderResponse);
        BloxRequest bloxRequest = bloxContext.registerRequest(renderRequest, renderResponse);
        PresentBlox presentBlox = (PresentBlox) bloxContext.getBlox(bloxName);
        if (presentBlox == null) {
            presentBlox = new PresentBlox();
            presentBlox.init(bloxContext, bloxName);
        }
        DimensionalUtil.setup(presentBlox, configBean, renderRequest.getLocale());
        DimensionalUtil.renderView(configBean, presentBlox, renderRequest.getLocale(),
                Boolean.TRUE.equals(renderRequest.getAttribute("isDimensionsWired")));
        // The blox header: the theme's style sheet and the client script that the blox HTML calls.
        out.print(AbstractBlox.renderHtmlHeader(bloxRequest, bloxRequest.getBloxResponse()));
        presentBlox.display(bloxRequest, bloxRequest.getBloxResponse(), out);
    } catch (Exception e) {
        error = "The dimensional view could not be shown: " + e.getMessage();
    }
}
if (error != null) {
%><p class="error"><%= esc(error) %></p><%
} else {
%><form name="<%= esc(bloxName) %>_c2a" method="post" action="<%= renderResponse.createActionURL() %>">
<input type="hidden" name="ACTION_NAME" value="c2aAction"/><input type="hidden" name="c2aData" value=""/></form>
<form method="post" action="<%= renderResponse.createActionURL() %>"><input type="hidden" name="action_name" value="SAVE_DEFAULT"/>
<input type="submit" value="Save as default view"/></form><%
}
%>

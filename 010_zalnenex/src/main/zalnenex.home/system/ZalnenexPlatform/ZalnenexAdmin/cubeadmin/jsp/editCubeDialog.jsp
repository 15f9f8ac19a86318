<%-- The cube administration dialog that the Cubes tab of the admin pages opens on the cube named in the request parameter "cube":
     the page model of a container blox shows the dialog, whose DHTML follows the blox. --%>
<%@ taglib uri="/WEB-INF/tlds/blox.tld" prefix="blox" %>
<%@ page import="com.zalnenex.blox.uimodel.BloxModel, com.zalnenex.blox.uimodel.core.Dialog, com.zalnenex.blox.uimodel.dialog.cube.CubeAdminDialog" %>
<%@ page import="com.zalnenex.render.view.DHTMLViewDriver, com.zalnenex.render.view.dhtml.ViewDocument, com.zalnenex.render.view.dhtml.core.ComponentView" %>
<html><head><blox:header/></head><body>
<blox:container id="editCubeAdmin" width="0" height="0"/>
<%
    BloxModel model = editCubeAdmin.getBloxModel();
    CubeAdminDialog dialog = new CubeAdminDialog(model, request.getParameter("cube"));
    // the dialog of an earlier load of this page is closed, so that one dialog shows
    Dialog open = model.findDialog(dialog.getName());
    if (open != null)
        model.closeDialog(open);
    model.showDialog(dialog);
    ViewDocument doc = new ViewDocument(ComponentView.getActiveViewContext(dialog));
    DHTMLViewDriver.getView(dialog).render(doc, doc.getRootElement(), dialog);
    dialog.setSentToClient(true);
    out.write("<div id=\"dialog_u" + dialog.getUID() + "\">" + doc.toString() + "</div>");
%>
<%-- the client applies the dialog's updates and closes it as one of its dialogs (the window that holds it) --%>
<script>bloxAPI.dialogs["<%= dialog.getUID() %>"] = { bloxName: "editCubeAdmin", win: document.getElementById("dialog_u<%= dialog.getUID() %>") };</script>
</body></html>

<%-- The Essbase setup wizard that the server tab of the admin pages opens (Tools, Essbase Setup): a new wizard in the page model of a container blox, written as DHTML after it; its
     buttons' events go to the blox. --%>
<%@ taglib uri="/WEB-INF/tlds/blox.tld" prefix="blox" %>
<%@ page import="com.zalnenex.blox.ContainerBlox, com.zalnenex.blox.uimodel.BloxModel, com.zalnenex.admin.tools.essbase.ChangeEssbaseWizard" %>
<%@ page import="com.zalnenex.render.view.DHTMLViewDriver, com.zalnenex.render.view.dhtml.ViewDocument, com.zalnenex.render.view.dhtml.core.ComponentView" %>
<html><head><title>Essbase setup</title><blox:header/></head><body>
<%
    // the wizard of an earlier load leaves the blox (kept in the session under its name) before the blox draws it
    ChangeEssbaseWizard wizard = new ChangeEssbaseWizard();
    if (session.getAttribute("essbaseSetup") != null)
        ((ContainerBlox) session.getAttribute("essbaseSetup")).getBloxModel().remove(wizard.getName());
%>
<blox:container id="essbaseSetup" width="0" height="0"/>
<%
    BloxModel model = essbaseSetup.getBloxModel();
    model.add(wizard);
    wizard.init();
    ViewDocument doc = new ViewDocument(ComponentView.getActiveViewContext(wizard));
    DHTMLViewDriver.getView(wizard).render(doc, doc.getRootElement(), wizard);
    // inside an element that names the blox, so that the client sends its edits' changes to it
    out.write("<div bloxname=\"essbaseSetup\">" + doc.toString() + "</div>");
%>
</body></html>

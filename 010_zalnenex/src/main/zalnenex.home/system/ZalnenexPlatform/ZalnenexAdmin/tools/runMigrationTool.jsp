<%-- The application migration wizard that the admin pages open on Tomcat (Tools, Application Migration): a new wizard in the page model of a container blox, written as DHTML after it; its
     buttons' events go to the blox. --%>
<%@ taglib uri="/WEB-INF/tlds/blox.tld" prefix="blox" %>
<%@ page import="com.zalnenex.blox.ContainerBlox, com.zalnenex.blox.uimodel.BloxModel, com.zalnenex.admin.tools.migration.tomcat.TomcatAppMigrationWizard" %>
<%@ page import="com.zalnenex.render.view.DHTMLViewDriver, com.zalnenex.render.view.dhtml.ViewDocument, com.zalnenex.render.view.dhtml.core.ComponentView" %>
<html><head><title>Application migration</title><blox:header/></head><body>
<%
    // the wizard of an earlier load leaves the blox (kept in the session under its name) before the blox draws it
    TomcatAppMigrationWizard wizard = new TomcatAppMigrationWizard();
    if (session.getAttribute("applicationMigration") != null)
        ((ContainerBlox) session.getAttribute("applicationMigration")).getBloxModel().remove(wizard.getName());
%>
<blox:container id="applicationMigration" width="0" height="0"/>
<%
    BloxModel model = applicationMigration.getBloxModel();
    model.add(wizard);
    wizard.init();
    ViewDocument doc = new ViewDocument(ComponentView.getActiveViewContext(wizard));
    DHTMLViewDriver.getView(wizard).render(doc, doc.getRootElement(), wizard);
    // inside an element that names the blox, so that the client sends its edits' changes to it
    out.write("<div bloxname=\"applicationMigration\">" + doc.toString() + "</div>");
%>
</body></html>

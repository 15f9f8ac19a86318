<%-- The application migration wizard that the admin pages open on Tomcat (Tools, Application Migration): a new wizard in the page model of a container blox, written as DHTML after it; its
     buttons' events go to the blox. --%>
<%@ taglib uri="/WEB-INF/tlds/blox.tld" prefix="blox" %>
<%@ page import="com.zalnenex.blox.uimodel.BloxModel, com.zalnenex.admin.tools.migration.tomcat.TomcatAppMigrationWizard" %>
<%@ page import="com.zalnenex.render.view.DHTMLViewDriver, com.zalnenex.render.view.dhtml.ViewDocument, com.zalnenex.render.view.dhtml.core.ComponentView" %>
<html><head><title>Application migration</title><blox:header/></head><body>
<blox:container id="applicationMigration" width="0" height="0"/>
<%
    BloxModel model = applicationMigration.getBloxModel();
    TomcatAppMigrationWizard wizard = new TomcatAppMigrationWizard();
    model.remove(wizard.getName());
    model.add(wizard);
    wizard.init();
    ViewDocument doc = new ViewDocument(ComponentView.getActiveViewContext(wizard));
    DHTMLViewDriver.getView(wizard).render(doc, doc.getRootElement(), wizard);
    out.write(doc.toString());
%>
</body></html>

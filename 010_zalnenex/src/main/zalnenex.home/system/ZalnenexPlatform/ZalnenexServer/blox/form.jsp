<%-- A form blox: a member select form blox on the Customer dimension, linked to the data blox's
     selected members as a form link tag links them; the request parameter "customer" selects. --%>
<%@ taglib uri="/WEB-INF/tlds/blox.tld" prefix="blox" %>
<%@ page import="com.zalnenex.blox.*,com.zalnenex.blox.form.*" %>
<html><head><blox:header/></head><body>
<blox:data id="formData" dataSourceName="Canned" catalog="Data Set 1" query="!"/>
<%
    BloxContext bloxContext = BloxContextFactory.getBloxContext(request, response);
    MemberSelectFormBlox customerSelect = (MemberSelectFormBlox) bloxContext.getBlox("customerSelect");
    if (customerSelect == null) {
        customerSelect = new MemberSelectFormBlox();
        customerSelect.init(bloxContext, "customerSelect");
        customerSelect.setDataBlox(formData);
        customerSelect.setDimensionName("Customer");
    }
    String customer = request.getParameter("customer");
    if (customer != null) {
        customerSelect.setSelectedUniqueName(customer);
        new FormPropertyLink(customerSelect, "selectedMembers", formData, "selectedMembers", null);
    }
%>
<blox:grid id="formGrid" width="600" height="300">
    <blox:data bloxRef="formData"/>
</blox:grid>
</body></html>

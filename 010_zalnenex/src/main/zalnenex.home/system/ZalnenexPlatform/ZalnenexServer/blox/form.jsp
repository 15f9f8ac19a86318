<%-- A form blox: a member select form blox on the Customer dimension of the data blox, whose
     selected members go to the data blox's selected members (the request parameter "customer"
     selects one), so the grid shows only them. --%>
<%@ taglib uri="/WEB-INF/tlds/blox.tld" prefix="blox" %>
<%@ taglib uri="/WEB-INF/tlds/bloxform.tld" prefix="bloxform" %>
<html><head><blox:header/></head><body>
<blox:data id="formData" dataSourceName="Canned" catalog="Data Set 1" query="!"/>
<bloxform:memberSelect id="customerSelect" dataBloxRef="formData" dimensionName="Customer"
        selectedMemberName="<%= request.getParameter(\"customer\") %>">
    <bloxform:setChangedProperty targetRef="formData" formProperty="selectedMembers" targetProperty="selectedMembers"/>
</bloxform:memberSelect>
<blox:grid id="formGrid" width="600" height="300">
    <blox:data bloxRef="formData"/>
</blox:grid>
</body></html>

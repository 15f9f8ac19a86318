<%-- A blox of the session rendered for export: BN names the blox, render the way (xls for Excel). --%>
<%@ taglib uri="/WEB-INF/tlds/blox.tld" prefix="blox" %>
<blox:header/>
<blox:display bloxRef="<%= request.getParameter(\"BN\") %>"/>

<%-- A member filter: the members named in the request parameter "members" (comma separated) are
     the data blox's selected members of their dimension, and the grid shows only them. --%>
<%@ page errorPage="error.jsp" %>
<%@ taglib uri="/WEB-INF/tlds/blox.tld" prefix="blox" %>
<%@ page import="com.zalnenex.blox.data.mdb.*,java.util.*" %>
<html><head><blox:header/></head><body>
<blox:data id="filterData" dataSourceName="Canned" catalog="Data Set 1" query="!"/>
<%
    String names = request.getParameter("members");
    if (names != null) {
        MDBMetaData metaData = (MDBMetaData) filterData.getMetaData();
        List members = new ArrayList();
        for (StringTokenizer st = new StringTokenizer(names, ","); st.hasMoreTokens(); )
            members.add(metaData.resolveMember(st.nextToken().trim()));
        filterData.setSelectedMembers((Member[]) members.toArray(new Member[members.size()]));
    }
%>
<blox:grid id="filterGrid" width="600" height="300">
    <blox:data bloxRef="filterData"/>
</blox:grid>
</body></html>

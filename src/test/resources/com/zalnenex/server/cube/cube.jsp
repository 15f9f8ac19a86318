<%-- A data blox on a cube of the server's cubing engine: the MDX query of the parameter mdx, drilled
     down on the member of the parameter drill when there is one; one line per row with the unique
     names of its members and its cells. --%>
<%@ page contentType="text/plain" import="com.zalnenex.blox.data.mdb.*" %>
<%@ taglib uri="/WEB-INF/tlds/blox.tld" prefix="blox" %>
<blox:data id="cubeData" dataSourceName="SalesCube" query="<%= request.getParameter(\"mdx\") %>"/>
<%
MDBResultSet rs = (MDBResultSet) cubeData.getResultSet();
if (request.getParameter("drill") != null) {
    cubeData.drillDown(rs.resolveTupleMember(request.getParameter("drill"), false)[0]);
    rs = (MDBResultSet) cubeData.getResultSet();
}
Axis columns = rs.getAxis(Axis.COLUMN_AXIS_ID);
Axis rows = rs.getAxis(Axis.ROW_AXIS_ID);
for (int r = 0; r < rows.getTupleCount(); r++) {
    TupleMember[] members = rows.getTuple(r).getMembers();
    for (int m = 0; m < members.length; m++)
        out.print(members[m].getUniqueName() + " ");
    for (int c = 0; c < columns.getTupleCount(); c++)
        out.print("| " + rs.getCells().getCell(c, r).getValue() + " ");
    out.println();
}
%>

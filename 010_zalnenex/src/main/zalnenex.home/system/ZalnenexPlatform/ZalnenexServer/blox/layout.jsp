<%-- A data layout change: the slicer dimension named in the request parameter "rows" moves onto
     the row axis after its dimensions, as the data layout blox's pivot does. --%>
<%@ taglib uri="/WEB-INF/tlds/blox.tld" prefix="blox" %>
<%@ page import="com.zalnenex.blox.data.mdb.*" %>
<html><head><blox:header/></head><body>
<blox:data id="layoutData" dataSourceName="Canned" catalog="Data Set 1" query="!"/>
<%
    String rows = request.getParameter("rows");
    if (rows != null) {
        MDBResultSet resultSet = (MDBResultSet) layoutData.getResultSet();
        Axis slicer = resultSet.getAxis(resultSet.getSlicerAxisIndex());
        for (int i = 0; i < slicer.getDimensionCount(); i++)
            if (slicer.getDimension(i).isEqualDimension(rows))
                layoutData.pivot(slicer.getDimension(i), 1, resultSet.getAxis(1).getDimensionCount());
    }
%>
<blox:dataLayout id="layout" width="600" height="120">
    <blox:data bloxRef="layoutData"/>
</blox:dataLayout>
<blox:grid id="layoutGrid" width="600" height="300">
    <blox:data bloxRef="layoutData"/>
</blox:grid>
</body></html>

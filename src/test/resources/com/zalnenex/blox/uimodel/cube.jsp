<%-- A present blox on the Essbase data source SalesCube (the stand-in's cube Sample/Basic): the
     report script query, products by market unless given. --%>
<%@ taglib uri="/WEB-INF/tlds/blox.tld" prefix="blox" %>
<% String query = request.getParameter("query");
   if (query == null) query = "<ROW (Product) <COLUMN (Market) Tea Coffee Juice East West !"; %>
<html>
<head>
<title>Present blox on a cube</title>
<blox:header/>
</head>
<body>
<blox:present id="cube" width="900" height="500">
    <blox:data dataSourceName="SalesCube" userName="admin" password="password" schema="Basic" catalog="Sample"
        query="<%= query %>"/>
</blox:present>
</body>
</html>

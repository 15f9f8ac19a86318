<%-- A present blox (grid, chart, toolbars and menus) on the server's canned data source. --%>
<%@ taglib uri="/WEB-INF/tlds/blox.tld" prefix="blox" %>
<html>
<head>
<title>Present blox</title>
<blox:header/>
</head>
<body>
<blox:present id="sales" width="900" height="500">
    <blox:data dataSourceName="Canned" catalog="Data Set 1" query="select"/>
</blox:present>
</body>
</html>

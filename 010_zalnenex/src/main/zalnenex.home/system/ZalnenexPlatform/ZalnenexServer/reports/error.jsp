<%@ page contentType="text/html; charset=UTF-8" isErrorPage="true" %>
<%@ taglib uri="/WEB-INF/tlds/bloxreport.tld" prefix="report" %>
<html>
<head><title>Report error</title></head>
<body>
<report:error/>
</body>
</html>

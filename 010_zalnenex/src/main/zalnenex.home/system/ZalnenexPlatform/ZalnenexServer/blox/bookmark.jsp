<%-- Bookmarks: step=save changes the data blox's query and saves it as the public bookmark
     "ByProduct"; step=load, in any later session, restores it. --%>
<%@ taglib uri="/WEB-INF/tlds/blox.tld" prefix="blox" %>
<html><head><blox:header/></head><body>
<blox:data id="bookmarkData" dataSourceName="Sales" query="SELECT REGION, SUM(SALES) AS TOTAL FROM SALES GROUP BY REGION ORDER BY REGION"/>
<%
    String step = request.getParameter("step");
    if ("save".equals(step)) {
        bookmarkData.setQuery("SELECT PRODUCT, SUM(SALES) AS TOTAL FROM SALES GROUP BY PRODUCT ORDER BY PRODUCT");
        bookmarkData.updateResultSet();
        bookmarkData.saveBookmark(1, null, "ByProduct", "Sales by product");
    } else if ("load".equals(step)) {
        bookmarkData.loadBookmark(1, null, "ByProduct");
    }
%>
<blox:grid id="bookmarkGrid" width="600" height="300">
    <blox:data bloxRef="bookmarkData"/>
</blox:grid>
</body></html>

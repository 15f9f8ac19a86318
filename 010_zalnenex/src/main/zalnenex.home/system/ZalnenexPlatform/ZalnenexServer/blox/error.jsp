<%-- Shows the error that a blox tag raised, in the blox's own words. --%>
<%@ page isErrorPage="true" %>
<html><body>
<h2>Blox error</h2>
<p id="error"><%= exception.getLocalizedMessage() %></p>
</body></html>

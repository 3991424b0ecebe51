<% response.sendRedirect("faces/explorer.jsp"); %>

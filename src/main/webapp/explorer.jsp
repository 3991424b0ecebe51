<%@ taglib uri="http://java.sun.com/jsf/core" prefix="f" %>
<%@ taglib uri="http://java.sun.com/jsf/html" prefix="h" %>
<%@ taglib uri="http://myfaces.apache.org/tomahawk" prefix="t" %>
<html>
<head><title>Reports explorer</title></head>
<body>
<f:view>
  <h1>Reports explorer</h1>
  <h:form id="explorer">
    <t:tree id="tree" value="#{explorerDataBean.treeModel}" expandRoot="true"
            nodeClass="node" selectedNodeClass="selected">
      <t:treeSelectionListener type="org.jboss.reporting.ui.reportlist.ReportList"/>
    </t:tree>
    <h2><h:outputText id="path" value="#{reportlist.jndi_path}"/></h2>
    <h:dataTable id="reports" value="#{reportlist.reports}" var="info" border="1">
      <h:column>
        <f:facet name="header"><h:outputText value="Path"/></f:facet>
        <h:outputText value="#{info.report.report_path}"/>
      </h:column>
      <h:column>
        <f:facet name="header"><h:outputText value="Name"/></f:facet>
        <h:outputText value="#{info.report.report_name}"/>
      </h:column>
      <h:column>
        <f:facet name="header"><h:outputText value="File"/></f:facet>
        <h:outputText value="#{info.file}"/>
      </h:column>
    </h:dataTable>
  </h:form>
  <h:outputLink value="schedule.jsp"><h:outputText value="Schedule form"/></h:outputLink>
</f:view>
</body>
</html>

<%@ taglib uri="http://java.sun.com/jsf/core" prefix="f" %>
<%@ taglib uri="http://java.sun.com/jsf/html" prefix="h" %>
<html>
<head><title>Schedule a report</title></head>
<body>
<f:view>
  <h1>Schedule a report</h1>
  <h:messages id="messages"/>
  <h:form id="schedule">
    <h:panelGrid columns="2">
      <h:outputLabel for="start" value="Start date"/>
      <h:inputText id="start" value="#{reportScheduleForm.scheduleInfo.start_date}">
        <f:convertDateTime pattern="yyyy-MM-dd HH:mm"/>
      </h:inputText>

      <h:outputLabel for="periode" value="Period (0 once, 1 minute, 2 hour, 3 day, 4 week, 5 month)"/>
      <h:inputText id="periode" value="#{reportScheduleForm.scheduleInfo.periode}"/>

      <h:outputLabel for="format" value="Output format"/>
      <h:selectOneMenu id="format" value="#{reportScheduleForm.scheduleInfo.output_format}">
        <f:selectItem itemValue="#{reportScheduleForm.scheduleInfo.FORMAT_PDF}" itemLabel="PDF"/>
        <f:selectItem itemValue="#{reportScheduleForm.scheduleInfo.FORMAT_HTML}" itemLabel="HTML"/>
        <f:selectItem itemValue="#{reportScheduleForm.scheduleInfo.FORMAT_TXT}" itemLabel="Text"/>
        <f:selectItem itemValue="#{reportScheduleForm.scheduleInfo.FORMAT_CSV}" itemLabel="CSV"/>
        <f:selectItem itemValue="#{reportScheduleForm.scheduleInfo.FORMAT_XML}" itemLabel="XML"/>
        <f:selectItem itemValue="#{reportScheduleForm.scheduleInfo.FORMAT_XLS}" itemLabel="XLS"/>
      </h:selectOneMenu>

      <h:outputLabel for="delivery" value="Delivery by"/>
      <h:selectOneRadio id="delivery" value="#{reportScheduleForm.scheduleInfo.delivery_by_string}"
                        valueChangeListener="#{reportScheduleForm.delivery_by_valueChanged}">
        <f:selectItem itemValue="1" itemLabel="Response"/>
        <f:selectItem itemValue="2" itemLabel="E-mail"/>
      </h:selectOneRadio>

      <h:outputLabel for="email" value="Delivery e-mail"/>
      <h:inputText id="email" value="#{reportScheduleForm.scheduleInfo.delivery_email}"/>
    </h:panelGrid>
    <h:commandButton id="save" value="Save"/>
  </h:form>
  <h:outputLink value="explorer.jsp"><h:outputText value="Reports explorer"/></h:outputLink>
</f:view>
</body>
</html>

package org.jboss.reporting.server.engine;

import java.io.InputStream;
import java.util.Map;

import javax.management.ObjectName;

import org.jboss.mx.util.ObjectNameFactory;
import org.jboss.reporting.api.ReportData;
import org.jboss.system.ServiceMBean;

public interface BirtReportMBean extends ServiceMBean {
  /**
   * Name under which the engine is registered for BIRT report designs.
   */
  public static final ObjectName OBJECT_NAME = ObjectNameFactory.create("reporting:service=ReportEngine,type=RPTDESIGN");
  /**
   * Returns an opened design to pass back as the report argument of runReportToPdf.
   */
  public Object compileReport(InputStream in_stream) throws Exception;
  /**
   * Both overloads return the PDF bytes; in BirtReport the ReportData form always throws.
   */
  public byte[] runReportToPdf(String in_reportName, Object in_report, Map in_parameters, String in_datasource_jndi_name) throws Exception;
  public byte[] runReportToPdf(String in_reportName, Object in_report, Map in_parameters, ReportData in_data) throws Exception;
}

/*
 * Declares the management interface for the JasperReports engine service, registered under the
 * ObjectName below. It exposes compilation and PDF, print and view operations. In the
 * implementation, each by-name operation has a form taking a parameter string plus separator,
 * which is parsed into a map and passed to the form taking a map.
 */
package org.jboss.reporting.server.engine;

import java.io.InputStream;
import java.util.Map;

import javax.management.ObjectName;

import org.jboss.mx.util.ObjectNameFactory;
import org.jboss.reporting.api.ReportData;
import org.jboss.system.ServiceMBean;

public interface JasperReportsMBean extends ServiceMBean {

	/** The report engine service name */
	public static final ObjectName OBJECT_NAME = ObjectNameFactory.create("reporting:service=ReportEngine,type=JRXML");
	
	String getJasperReportsJar();
	void setJasperReportsJar(String jasperReportsJar);
	
	/**
	 * The implementation returns null rather than throwing when compilation fails.
	 */
	Object compileReport(InputStream in_stream) throws Exception;
	
	byte[] runReportToPdf( String in_reportName, Object in_report, Map in_parameters, String in_datasource_jndi_name ) throws Exception;
	
	byte[] runReportToPdf( String in_reportName, Object in_report, Map in_parameters, ReportData in_data ) throws Exception;
	
	/**
	 * in_parameters holds "key=value" entries joined by in_separator, or by a comma when the
	 * separator is null or blank.
	 */
	byte[] runReportToPdf( String in_report_jndi_name, 
                           String in_parameters, 
                           String in_separator, 
                           String in_datasource_jndi_name );

	/**
	 * Returns null on any failure; the report must be stored in the report repository as a compiled JasperReport.
	 */
	byte[] runReportToPdf( String in_report_jndi_name, Map in_parameters, String in_datasource_jndi_name );
	
	void printReport( String in_report_jndi_name, 
  			          String in_parameters, 
  			          String in_separator, 
  			          String in_datasource_jndi_name );
	
	void printReport( String in_report_jndi_name, Map in_parameters, String in_datasource_jndi_name );
	
	void viewReport(String in_report_jndi_name, 
  			        String in_parameters, 
  			        String in_separator,  
  			        String in_datasource_jndi_name );
	/**
	 * Returns as soon as the viewer thread starts; fill errors there are only logged.
	 */
	void viewReport( String in_report_jndi_name, Map in_parameters, String in_datasource_jndi_name );

}

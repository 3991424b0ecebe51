package org.jboss.reporting.api;

import java.io.Serializable;
import java.util.Map;

/**
 * Represents a report on the server. The object can include the run-time
 * parameter values and the output data.
 *
 */
public class Report implements Serializable
{
	private static final long serialVersionUID = -7038507128988043970L;
	
	/**
	 * Path in the server, where the report file is located
	 */
	private String report_path;

	/**
	 * Name of the Report on the server
	 */
	private String report_name;
	
	/**
	 * Parameter, value mapping
	 */
	private Map parameters;
	
	/**
	 * Datasource to be used in the report execution
	 */
	private String datasource;
	
	/**
	 * Output data
	 */
	private ReportData data = null;
	
	/**
	 * A better name than the JNDI path/name. This name can be user defined.
	 */
	private String display_name;
	
	public Report() {	
	}
	
	/**
	 * Create a new Report
	 * @param in_jndiPath path in the server, where the report file is located
	 * @param in_jndiName name of the Report on the server
	 */
	public Report(String in_jndiPath, String in_jndiName) {
		// Goes through the setters so both constructors fill the same two fields.
		setReport_path(in_jndiPath);
		setReport_name(in_jndiName);
	}

	/**
	 * Create a new Report, from the absolute path in the server, where the report file 
	 * is located
	 * @param in_absoluteName absolute path to the Report, including the name
	 */
	public Report(String in_absoluteName) {
		// Splits at the last slash: "/reports/sales/monthly" gives path "/reports/sales" and name
		// "monthly". With no slash, lastIndexOf returns -1 and substring(0,-1) throws; a null
		// argument throws too.
		int i = in_absoluteName.lastIndexOf("/");
		setReport_path(in_absoluteName.substring(0,i));
		setReport_name(in_absoluteName.substring(i + 1, in_absoluteName.length()));
	}
	/**
	 * @return Returns the datasource.
	 */
	public String getDatasource() {
		return datasource;
	}
	/**
	 * @param datasource The datasource to set.
	 */
	public void setDatasource(String datasource) {
		this.datasource = datasource;
	}
	/**
	 * @return Returns the jndi_name.
	 */
	public String getReport_name() {
		return report_name;
	}
	/**
	 * @param jndi_name The jndi_name to set.
	 */
	public void setReport_name(String jndi_name) {
		this.report_name = jndi_name;
	}
	/**
	 * @return Returns the parameters.
	 */
	public Map getParameters() {
		return parameters;
	}
	/**
	 * @param parameters The parameters to set.
	 */
	public void setParameters(Map parameters) {
		this.parameters = parameters;
	}
	
	/**
	 * @return Human readable name
	 */
	public String getDisplay_name() {
		return display_name;
	}
	
	/**
	 * @param display_name Human readable name
	 */
	public void setDisplay_name(String display_name) {
		this.display_name = display_name;
	}
	
	/**
	 * @return Returns the jndi_path. 
	 */
	public String getReport_path() {
		return report_path;
	}
	
	/**
	 * @param jndi_path The jndi_path to set.
	 */
	public void setReport_path(String jndi_path) {
		this.report_path = jndi_path;
	}
	
	/**
	 * Rebuilds "path/name", the inverse of the single-string constructor. Null parts appear as the
	 * text "null", so the id is only meaningful once both are set.
	 */
	public String getId() {
		return new StringBuffer().append(report_path).append("/").append(report_name).toString();
	}

	public String toString() {
		// A null or empty display name falls back to the same "path/name" form as getId.
		if( display_name!=null && display_name.length()>0 )
			return display_name;
		else
			return new StringBuffer()	.append(report_path)
										.append("/")
										.append(report_name)
										.toString();
	}
	/**
	 * Output data is null until set; callers must check before reading it.
	 */
	public ReportData getData() {
		return data;
	}
	public void setData(ReportData in_data) {
		data = in_data;
	}

}

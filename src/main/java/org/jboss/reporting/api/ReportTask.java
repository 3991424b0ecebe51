package org.jboss.reporting.api;

import org.jboss.reporting.api.distribute.Distribute;
import org.jboss.reporting.api.schedule.Schedule;

/**
 * Represents a report execution request. 
 *
 */
public interface ReportTask
{
	/**
	 * Start report execution, using current configuration
	 */
	public void submit() throws Exception; 

	/**
	 * Start report execution, using current configuration, and wait for the execution to finish
	 */
	public String executeToString() throws Exception; 
	
	/**
	 * Start report execution, using current configuration, and wait for the execution to finish
	 */
	public String executeToString(Report in_report) throws Exception; 
	
	/**
	 * Start report execution, using current configuration, and wait for the execution to finish
	 */
	public String executeToString(String in_reportAbsoluteName) throws Exception; 
		
	/**
	 * Start report execution, using current configuration, and wait for the execution to finish
	 */
	public byte[] executeToByteArray() throws Exception; 
	
	/**
	 * Start report execution, using current configuration, and wait for the execution to finish
	 */
	public byte[] executeToByteArray(Report in_report) throws Exception; 
	
	/**
	 * Start report execution, using current configuration, and wait for the execution to finish
	 */
	public byte[] executeToByteArray(String in_reportAbsoluteName) throws Exception; 
	
	/**
	 * @return String representation
	 */
	public String toString();
	
	/**
	 * @return Report for this ReportTask
	 */
	public Report getReport();
	
	/**
	 * Set report for this ReportTask
	 * @param in_value Report
	 */
	public void setReport(Report in_value);

	/**
	 * @return Distribute object for this ReportTask
	 */
	public Distribute getDistribute();
	
	/**
	 * Set Distribute method for this ReportTask
	 * @param in_value Distribute object
	 */
	public void setDistribute(Distribute in_value);

	/**
	 * @return Output format
	 */
	public int getOutputFormat();
	
	/**
	 * Set output format for this ReportTask
	 * @param in_value Output format
	 */
	public void setOutputFormat(int in_value);

	/**
	 * @return Schedule object
	 */
	public Schedule getSchedule();
	
	/**
	 * Set schedule for this ReportTask
	 * @param in_value Schedule object
	 */
	public void setSchedule(Schedule in_value);
	
	/**
	 * @return Identifier
	 */
	public String getID();
}

/*
 * Carries one report execution request, holding the report, distribution, output format, schedule
 * and ID, and sends the whole object through the shared remoting client in ReportTaskFactory.
 * submit sends it with whatever distribution and schedule are configured and ignores the reply.
 * The execute methods first reset distribution to method return and schedule to now, then cast the
 * reply to a String or unwrap a byte array. Failures from the client are wrapped in a plain
 * Exception with the original as cause.
 */
package org.jboss.reporting.api;

import java.io.Serializable;

import org.jboss.reporting.api.distribute.Distribute;
import org.jboss.reporting.api.distribute.DistributeByMethodReturn;
import org.jboss.reporting.api.output.OutputFormat;
import org.jboss.reporting.api.schedule.Schedule;
import org.jboss.reporting.api.schedule.ScheduleNow;
import org.jboss.reporting.util.ByteArrayWrapper;

/**
 * Represents a report execution request. 
 *
 */
public class ReportTaskImpl implements ReportTask, Serializable
{
	private static final long serialVersionUID = -3943314104014993256L;

	/**
	 * Sent to the server with the task; the execute overloads that take a report or name replace
	 * it.
	 */
	private Report report = null;
	
	private Distribute distribute = null;
	
	/**
	 * Holds an OutputFormat code; no range check is made when it is set.
	 */
	private int outputFormat = 0;
	
	private Schedule schedule = null;
	
	/**
	 * Starts as the GUID given by the factory; submit may replace it.
	 */
	private String ID = "";
	
	/**
	 * Stays false until the first successful submit; from then on each submit draws a fresh ID
	 * first. Example: created with ID A, the first submit sends A, the second sends a new B.
	 */
	private boolean requiresNewID = false;
	
	/**
	 * Protected constructor. Use factory method to create ReportTask instances.
	 * @param in_ID identifier of this ReportTask
	 */
	protected ReportTaskImpl(String in_ID)
	{
		// Defaults: result returned from the call, PDF output, run immediately.
		ID = in_ID;
		distribute = new DistributeByMethodReturn();
		outputFormat = OutputFormat.PDF;
		schedule = new ScheduleNow();
	}
	
	/* (non-Javadoc)
	 * @see org.jboss.reporting.api.ReportTask#submit()
	 */
	public void submit() throws Exception
	{
		// Saved so that a failed invocation puts the ID back; requiresNewID is left unchanged
		// because the line that sets it is not reached.
		String previousID = ID;
		boolean error = false;
		try
		{
			if(requiresNewID) ID = ReportTaskFactory.newReportTaskID();
			// The task itself is serialized and sent, and any reply is discarded.
			ReportTaskFactory.reportClient.invoke(this);
			requiresNewID = true;
		}
		catch (Throwable e)
		{
			error = true;
			// Any Throwable, including Errors, is wrapped with a fixed message and the original
			// kept as cause.
			Exception ee = new Exception("Invocation error.");
	        ee.initCause(e);
	        throw ee;
		}
		finally
		{
			if(error) ID = previousID;
		}
	}

	/* (non-Javadoc)
	 * @see org.jboss.reporting.api.ReportTask#executeToString()
	 */
	public String executeToString() throws Exception
	{
		String result = "";
		// These overwrite any distribution and schedule set earlier and stay that way after the
		// call, so a later submit uses them unless they are set again.
		distribute = new DistributeByMethodReturn();
		schedule = new ScheduleNow();
		try
		{
			// A reply that is not a String raises ClassCastException inside the try, so it is
			// wrapped too. The ID is not renewed here, so repeated executions send the same ID.
			result = (String)ReportTaskFactory.reportClient.invoke(this);
		}
		catch (Throwable e)
		{
			Exception ee = new Exception("Invocation error.");
	        ee.initCause(e);
	        throw ee;
		}
		return result;
	}
	
	/* (non-Javadoc)
	 * @see org.jboss.reporting.api.ReportTask#executeToString(org.jboss.reporting.api.Report)
	 */
	public String executeToString(Report in_report) throws Exception
	{
		report = in_report;
		return executeToString();
	}
	
	/* (non-Javadoc)
	 * @see org.jboss.reporting.api.ReportTask#executeToString(java.lang.String)
	 */
	public String executeToString(String in_reportAbsoluteName) throws Exception
	{
		// The name is split at its last '/': "/reports/sales" gives path "/reports" and name
		// "sales". A name with no '/' throws StringIndexOutOfBoundsException here, outside the
		// try, so it is not wrapped.
		report = new Report(in_reportAbsoluteName);
		return executeToString();
	}
		
	/* (non-Javadoc)
	 * @see org.jboss.reporting.api.ReportTask#executeToByteArray()
	 */
	public byte[] executeToByteArray() throws Exception
	{
		byte[] result = null;
		distribute = new DistributeByMethodReturn();
		schedule = new ScheduleNow();
		try
		{
			// The reply must be a ByteArrayWrapper; a null reply or another type fails inside the
			// try and is wrapped.
			result = ((ByteArrayWrapper)ReportTaskFactory.reportClient.invoke(this)).getValue();
		}
		catch (Throwable e)
		{
			// Unlike executeToString, the message also carries the cause's text.
			Exception ee = new Exception(new StringBuffer().append("Invocation error. ") .append(e).toString());
	        ee.initCause(e);
	        throw ee;
		}
		return result;
	}
	
	/* (non-Javadoc)
	 * @see org.jboss.reporting.api.ReportTask#executeToByteArray(org.jboss.reporting.api.Report)
	 */
	public byte[] executeToByteArray(Report in_report) throws Exception
	{
		report = in_report;
		return executeToByteArray();
	}
	
	/* (non-Javadoc)
	 * @see org.jboss.reporting.api.ReportTask#executeToByteArray(java.lang.String)
	 */
	public byte[] executeToByteArray(String in_reportAbsoluteName) throws Exception
	{
		report = new Report(in_reportAbsoluteName);
		return executeToByteArray();
	}
		
	/* (non-Javadoc)
	 * @see org.jboss.reporting.api.ReportTask#toString()
	 */
	public String toString()
	{
		// Needs schedule and distribute to be non-null, or this throws; a task whose report was
		// never set prints it as null.
		String result = new StringBuffer()	.append("\n\n******************** ReportTask ***********************")
											.append("\n** ID \t= ")
											.append(ID)
											.append("\n")
											.append("** report \t= ")
											.append(report)
											.append("\n")
											.append("** output \t= ")
											.append(OutputFormat.toString(outputFormat))
											.append("\n")
											.append("** schedule \t= ")
											.append(schedule.toString())
											.append("\n")
											.append("** distribute \t= ")
											.append(distribute.toString())
											.append("\n")
											.toString();
		
		// The column listing is added only when the report carries output data.
		if(report!=null && report.getData()!=null) {
			result = new StringBuffer()	.append(result)
											.append("** data columns = ")
											.append(report.getData().toString())
											.append("\n")
											.toString();
		}

		result = new StringBuffer()	.append(result)
											.append("*******************************************************")
											.append("\n")
											.toString();
		return result;
	}
	
	/* (non-Javadoc)
	 * @see org.jboss.reporting.api.ReportTask#getReport()
	 */
	public Report getReport()
	{
		return report;
	}
	
	/* (non-Javadoc)
	 * @see org.jboss.reporting.api.ReportTask#setReport(org.jboss.reporting.api.Report)
	 */
	public void setReport(Report in_value)
	{
		report = in_value;
	}

	/* (non-Javadoc)
	 * @see org.jboss.reporting.api.ReportTask#getDistribute()
	 */
	public Distribute getDistribute()
	{
		return distribute;
	}
	
	/* (non-Javadoc)
	 * @see org.jboss.reporting.api.ReportTask#setDistribute(org.jboss.reporting.api.distribute.Distribute)
	 */
	public void setDistribute(Distribute in_value)
	{
		distribute = in_value;
	}

	/* (non-Javadoc)
	 * @see org.jboss.reporting.api.ReportTask#getOutputFormat()
	 */
	public int getOutputFormat()
	{
		return outputFormat;
	}
	
	/* (non-Javadoc)
	 * @see org.jboss.reporting.api.ReportTask#setOutputFormat(int)
	 */
	public void setOutputFormat(int in_value)
	{
		outputFormat = in_value;
	}

	/* (non-Javadoc)
	 * @see org.jboss.reporting.api.ReportTask#getSchedule()
	 */
	public Schedule getSchedule()
	{
		return schedule;
	}
	
	/* (non-Javadoc)
	 * @see org.jboss.reporting.api.ReportTask#setSchedule(org.jboss.reporting.api.schedule.Schedule)
	 */
	public void setSchedule(Schedule in_value)
	{
		schedule = in_value;
	}
	
	/* (non-Javadoc)
	 * @see org.jboss.reporting.api.ReportTask#getID()
	 */
	public String getID()
	{
		return ID;
	}

}

package org.jboss.reporting.server.scheduler;

import java.util.List;

import javax.management.ObjectName;

import org.jboss.mx.util.ObjectNameFactory;
import org.jboss.reporting.api.ReportTask;
import org.jboss.system.ServiceMBean;

public interface SchedulerServiceMBean extends ServiceMBean
{
	/**
	 * The same name ReportRequestProcessor uses to build its proxy.
	 */
	public static final ObjectName OBJECT_NAME = ObjectNameFactory.create("reporting:service=Scheduler");

	/**
	 * Schedule a report to run
	 * 
	 * @param in_reportTask
	 * @throws ScheduleException
	 */
	public void scheduleReport(ReportTask in_reportTask) throws ScheduleException;

	/**
	 * Remove a report scheduled
	 * 
	 * @param in_reportTaskID
	 * @throws ScheduleException
	 */
	public void cancelScheduledReport(String in_reportTaskID) throws ScheduleException;

	/**
	 * Equivalent to cancelling by in_reportTask.getID().
	 */
	public void cancelScheduledReport(ReportTask in_reportTask) throws ScheduleException;

	/**
	 * Cancels every timer the session bean holds, not just those for one report.
	 */
	public  void 	cancelAllScheduledReport() throws ScheduleException;
   
	   /**
		 * Get scheduled report
		 * 
		 * @return
		 * @throws ScheduleException
		 */
		public List getScheduledReports() throws ScheduleException;
}

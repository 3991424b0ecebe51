package org.jboss.reporting.server.request;

import javax.management.MBeanServer;
import javax.management.MalformedObjectNameException;

import org.jboss.logging.Logger;
import org.jboss.mx.util.MBeanProxyExt;
import org.jboss.reporting.api.ReportTask;
import org.jboss.reporting.api.distribute.Distribute;
import org.jboss.reporting.api.output.OutputFormat;
import org.jboss.reporting.api.schedule.ScheduleCancel;
import org.jboss.reporting.server.engine.ReportEngineMBean;
import org.jboss.reporting.server.scheduler.SchedulerServiceMBean;
import org.jboss.reporting.util.ByteArrayWrapper;

/**
 * Sends a report task to the engine when distribution is synchronous, or to the scheduler
 * otherwise.
 */
public class ReportRequestProcessor
{
	private final Logger log = Logger.getLogger(ReportRequestProcessor.class);

	private MBeanServer mbeanServer = null;
	private ReportEngineMBean reportEngine = null;
	private SchedulerServiceMBean scheduler = null;
	
	
	public ReportRequestProcessor(MBeanServer in_mbeanServer)
	{
		super();
		mbeanServer = in_mbeanServer;

		// If an object name is malformed, the error is only logged and the proxy stays null, so
		// process then throws NullPointerException.
		try
		{
			reportEngine = (ReportEngineMBean)MBeanProxyExt.create(ReportEngineMBean.class, 
					   "reporting:service=ReportEngine,type=generic", mbeanServer);
			
			scheduler = (SchedulerServiceMBean)MBeanProxyExt.create(SchedulerServiceMBean.class, 
					   "reporting:service=Scheduler", mbeanServer);
		}
		catch (MalformedObjectNameException e)
		{
			log.error(e);
		}
	}

	public Object process(ReportTask in_reportTask) throws Exception
	{
		Object result = null;

		// A cancel schedule removes the scheduled task it names and returns null. Otherwise
		// distribution by method return means run now and return the bytes, and any other type
		// schedules the task and returns null.
		if (in_reportTask.getSchedule() instanceof ScheduleCancel)
		{
			scheduler.cancelScheduledReport(((ScheduleCancel) in_reportTask.getSchedule()).getTaskId());
		}
		else if (in_reportTask.getDistribute().getType() == Distribute.TYPE_BY_METHOD_RETURN)
		{	
			// Synchrone
			log.info("Process a Synchronous request");
			switch (in_reportTask.getOutputFormat())
			{
			// PDF is the only synchronous format handled. Anything else throws.
			case OutputFormat.PDF :
				// Run the report directly to pdf format
				log.info("report engine invocation");
				byte[] engine_result = reportEngine.runReportToPdf(in_reportTask);
				if (engine_result == null)
					log.info ("Engine result is NULL ");
				else
					log.info ("Engine result size = "+ engine_result.length );
				// The result is wrapped even when it is null, so callers must check the wrapped
				// array.
				result = new ByteArrayWrapper(engine_result);
				break;
			default :
				// exception
				throw new Exception("OutputFormat not known for report task : "+in_reportTask);
			}
		}
		else
		{
			log.info("Process an Asynchrone request");
			// Asynchrone
			// Schedule a report
			scheduler.scheduleReport(in_reportTask);
		}

		return result;
	}
}

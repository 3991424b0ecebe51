/*
 * Schedules and cancels report tasks through a remote SchedulerSession EJB, which holds the timers
 * with each ReportTask attached as the timer info. startService looks up the session home in JNDI
 * and creates the one session that every other method uses, so it must run first. scheduleReport
 * turns the task's schedule into a start Date and a repeat interval in milliseconds, while the
 * cancel methods and getScheduledReports pass straight through to the session. Failures reach
 * callers as ScheduleException.
 */
package org.jboss.reporting.server.scheduler;

import java.io.Serializable;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.naming.InitialContext;

import org.jboss.logging.Logger;
import org.jboss.mx.util.MBeanProxyExt;
import org.jboss.reporting.api.ReportTask;
import org.jboss.reporting.api.schedule.Schedule;
import org.jboss.reporting.api.schedule.SchedulePeriodic;
import org.jboss.system.ServiceMBeanSupport;
import org.jboss.system.server.ServerInfoMBean;

public class SchedulerService extends ServiceMBeanSupport implements SchedulerServiceMBean
{
	/**
	 * Milliseconds per unit; these are computed in int arithmetic, which still fits for a week
	 * (604,800,000).
	 */
	public final static long COEF_SECOND=1000;
	public final static long COEF_MINUTE=1000*60;
	public final static long COEF_HOUR=1000*60*60;
	public final static long COEF_DAY=1000*60*60*24;
	public final static long COEF_WEEK=1000*60*60*24*7;
	private final Logger log = Logger.getLogger(SchedulerService.class);

	private SchedulerSessionHome timerHome = null;
    private SchedulerSession timer = null;
	
	public SchedulerService()
	{
		super();
	}

	public void startService() throws Exception
	{
		ServerInfoMBean serverInfo = (ServerInfoMBean)MBeanProxyExt.create(ServerInfoMBean.class,
				ServerInfoMBean.OBJECT_NAME, server);

	    // We need to get the EJB home from JNDI
        InitialContext ic = new InitialContext();
        // JNDI name of the session bean's home; if the lookup or create throws, startService
        // throws with it.
        timerHome = (SchedulerSessionHome)ic.lookup("ejb/SchedulerSession");
        timer = timerHome.create();
	}

	public void scheduleReport(ReportTask in_reportTask) throws ScheduleException
	{
		long period = 0;
		
		log.info("Receive Scheduling task "+in_reportTask);
		try
		{

            if (in_reportTask.getSchedule().getType() == Schedule.TYPE_NOW
             || in_reportTask.getSchedule().getType() == Schedule.TYPE_ONCE)
            {
    			log.info("Now or Once");
    			
    			 try
    			    {
    				   // An interval of 0 asks for a single run at the start date; the task must
    				   // be Serializable to be passed as timer info, and a failed cast is wrapped
    				   // by the outer catch.
    				   timer.createTimer(new Date(in_reportTask.getSchedule().getStartDate().getTimeInMillis()),
    						   0,
    						   (Serializable) in_reportTask);
    			    }
    			    catch(java.rmi.RemoteException re)
    			    {
    	               log.error(re);
    			       throw re;
    			    }
    			    
            }
            else
            {
       	  
    		// Any type other than now or once is taken as periodic; a schedule of another class
    		// fails this cast, and that exception is wrapped like the others below.
    		SchedulePeriodic schedule =(SchedulePeriodic) in_reportTask.getSchedule();

    			// For example, a quantity of 3 with the hour unit gives 10,800,000 ms.
    			switch (schedule.getPeriodUnit())
    			{
    			case SchedulePeriodic.PERIODE_UNIT_WEEK:
    				// For example, a quantity of 2 gives 2 × 604,800,000 = 1,209,600,000 ms.
    				period = schedule.getPeriodQuantity() * COEF_WEEK;
    				break;
    			case SchedulePeriodic.PERIODE_UNIT_DAY:
    				period = schedule.getPeriodQuantity() * COEF_DAY;
    				break;
    			case SchedulePeriodic.PERIODE_UNIT_HOUR:
    				period = schedule.getPeriodQuantity() * COEF_HOUR;
    				break;
    			case SchedulePeriodic.PERIODE_UNIT_MINUTE:
				period = schedule.getPeriodQuantity() * COEF_MINUTE;
				log.info("Schedule every " + schedule.getPeriodQuantity() + " * " + COEF_MINUTE + " milliseconds");
    				break;
    			// Month and year units give period 0, so the timer fires only once.
    			case SchedulePeriodic.PERIODE_UNIT_MONTH:
    			case SchedulePeriodic.PERIODE_UNIT_YEAR:
    				period = 0;
    				break;
    			default:
    				// Caught by the outer handler and rethrown as ScheduleException with this as
    				// the cause.
    				throw new Exception("invalid period unit");
    			}
    			
    			log.info("Schedule every " + period + " milliseconds");
    			
               /* Schedule timer every period milliseconds */
               try
               {
                  timer.createTimer(new Date(in_reportTask.getSchedule().getStartDate().getTimeInMillis()),
         						period,
         						 (Serializable) in_reportTask);
               }
               catch(java.rmi.RemoteException re)
               {
                  log.error(re);
                  // Rethrown so the outer catch logs it a second time and wraps it with the task
                  // in the message.
                  throw re;
               } 
    	  
			} 
		}
		catch (Exception e)
		{
			log.error(e);
			throw new ScheduleException("Schedule of report task : " + in_reportTask+ " failed.",e);
		}
	}

   public void cancelScheduledReport(String in_reportTaskID) throws ScheduleException
   {
	   try
	   {
	   timer.cancelTimer(in_reportTaskID);
	   }
	   catch(java.rmi.RemoteException re)
	    {
	       log.error(re);
	       throw new ScheduleException("Cancel of scheduled report task : " + in_reportTaskID+ " failed.",re);
	    }
   	
   }

   public void cancelScheduledReport(ReportTask in_reportTask) throws ScheduleException
   {
	   // Cancels by the task's ID, so the result is the same as calling the String overload with
	   // that ID.
	   cancelScheduledReport(in_reportTask.getID());
	}

   public  void 	cancelAllScheduledReport() throws ScheduleException
	   {
	   try
	   {
	   timer.cancelAllTimers();
	   }
	   catch(java.rmi.RemoteException re)
	    {
	       log.error(re);
	       throw new ScheduleException("Cancel of all scheduled report tasks failed.",re);
	    }
	   }
   
	public List getScheduledReports() throws ScheduleException
	{
        List result = new ArrayList();
		try
         {
            // The empty list is replaced by the session's list; on a remote failure the method
            // throws instead of returning.
            result = timer.getTimers();
         }
         catch(java.rmi.RemoteException re)
         {
            log.error(re);
            throw new ScheduleException("Get scheduled report tasks failed.",re);
         }

		return result;
	}
}

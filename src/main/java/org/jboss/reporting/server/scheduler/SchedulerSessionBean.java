package org.jboss.reporting.server.scheduler;

import java.io.ByteArrayInputStream;
import java.io.Serializable;
import java.rmi.RemoteException;
import java.security.Principal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import javax.ejb.CreateException;
import javax.ejb.EJBException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;
import javax.ejb.TimedObject;
import javax.ejb.Timer;
import javax.ejb.TimerService;
import javax.management.MBeanServer;
import javax.management.MalformedObjectNameException;

import org.jboss.logging.Logger;
import org.jboss.mx.util.MBeanProxyExt;
import org.jboss.mx.util.MBeanServerLocator;
import org.jboss.reporting.api.ReportTask;
import org.jboss.reporting.api.output.OutputFormat;
import org.jboss.reporting.api.schedule.Schedule;
import org.jboss.reporting.api.schedule.SchedulePeriodic;
import org.jboss.reporting.server.distribute.DistributeServiceMBean;
import org.jboss.reporting.server.engine.ReportEngineMBean;

/**
 * <p>
 * Reporting TimerBean 
 * </p>
 */
public class SchedulerSessionBean implements SessionBean, TimedObject {

   private static Logger log = Logger.getLogger(SchedulerSessionBean.class);

   private SessionContext context;

   private int callCount;

   /**
    * Static, so it is shared by every instance of this bean class in the same class loader, while
    * callCount is per instance. Atomic, since timers may fire on several instances at once.
    */
   private static final AtomicInteger globalCallCount = new AtomicInteger();

   private Principal ejbTimeoutCaller;

   MBeanServer mbeanServer = null;

   ReportEngineMBean reportEngine = null;

   DistributeServiceMBean distributeService = null;

   SchedulerServiceMBean schedulerService = null;

   /**
    * Timer methods
    */
   public void createTimer(long duration, long periode, Serializable info) {
      // A positive period creates an interval timer, otherwise a single action timer
      TimerService timerService = context.getTimerService();
      if (periode > 0) {
         timerService.createTimer(duration, periode, info);
      }
      else {
         timerService.createTimer(duration, info);
      }
   }

   public void createTimer(Date date, long periode, Serializable info) {
      // A positive period creates an interval timer, otherwise a single action timer
      TimerService timerService = context.getTimerService();
      if (periode > 0) {
         timerService.createTimer(date, periode, info);
      }
      else {
         timerService.createTimer(date, info);
      }
   }

   /**
    * Cancel a timer (aka unschedule a report Task) based on reportTask ID
    * @param in_id ID of the reportTask to cancel
    */
   @SuppressWarnings("unchecked")
   public void cancelTimer(String in_id) {

      log.trace("Request for Canceling reportTask ID = " + in_id);

      TimerService timerService = context.getTimerService();
      ReportTask reportTask = null;

      // Throws only when no timers exist at all; if timers exist but none matches in_id, the
      // method returns quietly.
      if (timerService.getTimers().isEmpty()) {
         throw new EJBException("There are no timers");
      }

      Timer timer = null;
      // Every timer's info must be a ReportTask or null, or the cast throws. Timers with null info
      // are skipped, and only the first matching timer is cancelled.
      for (Iterator i = timerService.getTimers().iterator(); i.hasNext();) {
         timer = (Timer)i.next();
         reportTask = (ReportTask)timer.getInfo();
         if (reportTask != null && reportTask.getID().equals(in_id)) {
            log.trace("Found reportTask = " + reportTask);
            timer.cancel();
            log.trace("Timer cancelled");
            break;
         }
      }
   }

   /**
    * Cancel all timers (aka unschedule all report Tasks)
    */
   @SuppressWarnings("unchecked")
   public void cancelAllTimers() {

      TimerService timerService = context.getTimerService();

      // An empty timer set is reported as an error, not treated as nothing to cancel.
      if (timerService.getTimers().isEmpty()) {
         throw new EJBException("There are no timers");
      }

      Timer timer = null;
      for (Iterator i = timerService.getTimers().iterator(); i.hasNext();) {
         timer = (Timer)i.next();
         timer.cancel();
      }
   }

   public Object createTimerReturnHandle(long duration) {
      TimerService timerService = context.getTimerService();
      // Null info means ejbTimeout runs no report for this timer, and cancelTimer never matches
      // it.
      Timer timer = timerService.createTimer(duration, null);
      return timer.getHandle();
   }

   public String passTimerHandle(Object handle) {
      return handle.toString();
   }

   public void resetCallCount() {
      callCount = 0;
      globalCallCount.set(0);
   }

   public int getCallCount() {
      log.info("getCallCount [count=" + callCount + "]");
      return callCount;
   }

   public int getGlobalCallCount() {
      log.info("getGlobalCallCount [count=" + globalCallCount + "]");
      return globalCallCount.get();
   }

   @SuppressWarnings("unchecked")
   public List getTimers() {

      TimerService timerService = context.getTimerService();
      // Holds each timer's info, so entries can be null for timers created without a ReportTask.
      ArrayList list = new ArrayList();
      for (Iterator it = timerService.getTimers().iterator(); it.hasNext();) {
         Timer timer = (Timer)it.next();
         list.add(timer.getInfo());
      }
      return list;
   }

   public Principal getEjbTimeoutCaller() {
      return ejbTimeoutCaller;
   }

   /**
    * Counters go up before the task is examined, so timeouts that are skipped, fail, or carry no
    * task are still counted.
    */
   public void ejbTimeout(Timer timer) {
      callCount++;
      globalCallCount.incrementAndGet();
      boolean perform = true;
      log.info("ejbTimeout [count=" + callCount + "] timer=" + timer);

      try {
         if (timer.getInfo() != null) {
            ReportTask rt = (ReportTask)timer.getInfo();

            if (rt.getSchedule().getType() == Schedule.TYPE_PERIODIC) {
               // The cast relies on the periodic type always being a SchedulePeriodic.
               SchedulePeriodic schedule = (SchedulePeriodic)rt.getSchedule();
               if (schedule.getPeriodUnit() == SchedulePeriodic.PERIODE_UNIT_MONTH || schedule.getPeriodUnit() == SchedulePeriodic.PERIODE_UNIT_YEAR) {
                  // For schedule with Month/Year unit, the Timer.getInfo() contains the old startdate     
                  // we set the startDate with what it should be for reescheduling next date properly

                  Calendar startDateInitial = schedule.getStartDate(); // get schedule startdate
                  Calendar startDate = schedule.getStartDate();
                  // Calendar.add keeps the date valid: a start on the 31st moved one month lands
                  // on the last day of a shorter month.
                  switch (schedule.getPeriodUnit()) {
                     case SchedulePeriodic.PERIODE_UNIT_MONTH:
                        startDate.add(Calendar.MONTH, schedule.getPeriodQuantity());
                        break;
                     case SchedulePeriodic.PERIODE_UNIT_YEAR:
                        startDate.add(Calendar.YEAR, schedule.getPeriodQuantity());
                        break;

                  }

                  schedule.setStartDate(startDate);
                  rt.setSchedule(schedule);

                  // Month and year periods have no fixed length in milliseconds, so each firing
                  // schedules the next occurrence itself.
                  schedulerService.scheduleReport(rt); // Tell the reschedule to create the next job

                  // The timer's task keeps its original start date after the next job has been
                  // created from the shifted one.
                  schedule.setStartDate(startDateInitial); // Restore with original init date
                  rt.setSchedule(schedule);
               }
               
               // Check if today is a execption for running report
               int today_dayOfWeek = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
               
               // Runs after rescheduling, so an excluded day still schedules the next run.
               // Exceptions must use Calendar's numbering, where Sunday is 1, and today is taken
               // in the default time zone.
               for (int i=0; i < schedule.getDayOfWeekExceptions().length; i++) {
                  if (today_dayOfWeek == schedule.getDayOfWeekExceptions()[i]) {
                     perform = false;
                     break;
                  }
               }
            }

            if (perform) {
               // Execute the report waiting result
               switch (rt.getOutputFormat()) {
                  // Only PDF is handled; any other format throws and is logged below.
                  case OutputFormat.PDF:// input file for Distribution is available
                     // The whole PDF is built in memory before distribution starts.
                     distributeService.distribute(rt, new ByteArrayInputStream(reportEngine.runReportToPdf(rt)));
                     break;
                  default:
                     throw new Exception("OutputFormat not known for report task : " + rt);
               }
            }
         }
      }
      catch (Exception e) {
         // Exceptions are logged and not rethrown, so a failed run does not reach the container
         // and a periodic timer keeps firing.
         log.error(e);
      }

   }

   /**
    * SessionBean methods
    */
   public void setSessionContext(SessionContext ctx) throws EJBException, RemoteException {
      // Needed by every timer method to reach the TimerService.
      context = ctx;
   }

   public void ejbCreate() throws CreateException {
      /* Get a reference to the MBeanServer MBean interface */
      mbeanServer = MBeanServerLocator.locate();
      try {
         // Only a malformed ObjectName is turned into a CreateException. The proxies are resolved
         // by name against the located MBeanServer.
         reportEngine = (ReportEngineMBean)MBeanProxyExt.create(ReportEngineMBean.class, "reporting:service=ReportEngine,type=generic", mbeanServer);
         distributeService = (DistributeServiceMBean)MBeanProxyExt.create(DistributeServiceMBean.class, "reporting:service=Distribute", mbeanServer);
         schedulerService = (SchedulerServiceMBean)MBeanProxyExt.create(SchedulerServiceMBean.class, "reporting:service=Scheduler", mbeanServer);
      }
      catch (MalformedObjectNameException e) {
         log.error(e);

         CreateException ce = new CreateException("Error in Timer Session Bean Create. See Cause");
         ce.initCause(e);
         throw ce;
      }

   }

   public void ejbRemove() throws EJBException, RemoteException {

   }

   public void ejbActivate() throws EJBException, RemoteException {

   }

   public void ejbPassivate() throws EJBException, RemoteException {

   }

}

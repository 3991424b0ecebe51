/*
 * Local client view with the same timer methods as SchedulerSessionBean, for callers in the same
 * JVM, so nothing here throws RemoteException.
 */
package org.jboss.reporting.server.scheduler;

import java.io.Serializable;
import java.security.Principal;
import java.util.Date;
import java.util.List;

import javax.ejb.EJBLocalObject;

public interface SchedulerSessionLocal extends EJBLocalObject {
   
   /**
    * A periode above zero makes a repeating timer; zero or less makes a single one.
    */
   public void createTimer(long duration, long periode, Serializable info);

   public void createTimer(Date date, long periode, Serializable info);
   
   /**
    * In the bean, this cancels only the first timer whose ReportTask ID matches.
    */
   public void cancelTimer(String in_id);
   
   public void cancelAllTimers();

   public Object createTimerReturnHandle(long duration);

   public String passTimerHandle(Object handle);
   
   public void resetCallCount();

   public int getCallCount();

   public int getGlobalCallCount();

   public List getTimers();

   public Principal getEjbTimeoutCaller();
}

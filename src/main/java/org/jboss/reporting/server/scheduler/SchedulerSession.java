/*
 * Remote interface of the session EJB that SchedulerService drives: it creates timers from a start
 * time (given as a long or a Date), a repeat interval and a Serializable payload, cancels one by
 * id or all of them, and lists them. Every call can throw RemoteException, which SchedulerService
 * wraps as ScheduleException.
 */
package org.jboss.reporting.server.scheduler;

import java.io.Serializable;
import java.rmi.RemoteException;
import java.security.Principal;
import java.util.Date;
import java.util.List;

import javax.ejb.EJBObject;

public interface SchedulerSession extends EJBObject
{
	  public void createTimer(long initialDate,
              long intervalDuration,
              Serializable info) throws RemoteException;
	  
	  
	  public void createTimer(	Date initialDate,
			  					long intervalDuration,
			  					Serializable info) throws RemoteException;	
	  
      public void cancelTimer(String tid) throws RemoteException;
      
      public void cancelAllTimers() throws RemoteException;
      
      public Object createTimerReturnHandle(long intervalDuration) throws RemoteException;
      
      public String passTimerHandle(Object handle) throws RemoteException;
      
      public void resetCallCount() throws RemoteException; 
      public int getCallCount() throws RemoteException;
      public int getGlobalCallCount() throws RemoteException;
      
      public List getTimers() throws RemoteException;
      
      public Principal getEjbTimeoutCaller() throws RemoteException;
}

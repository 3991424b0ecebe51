/*
 * Remote home whose create call returns a SchedulerSession and may throw RemoteException.
 */
package org.jboss.reporting.server.scheduler;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface SchedulerSessionHome extends EJBHome {

   SchedulerSession create() throws CreateException, RemoteException;

}

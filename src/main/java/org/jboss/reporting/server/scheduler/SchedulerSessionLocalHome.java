/*
 * Local home whose create call returns a SchedulerSessionLocal for callers in the same JVM.
 */
package org.jboss.reporting.server.scheduler;

import javax.ejb.CreateException;
import javax.ejb.EJBLocalHome;

// Home
public interface SchedulerSessionLocalHome extends EJBLocalHome {
   SchedulerSessionLocal create() throws CreateException;
}

package org.jboss.reporting.server.distribute;

import org.jboss.reporting.api.ReportTask;

/**
 * Defines the interface for a distribution module
 */
public interface DistributeModule {

   /**
    * Distributes a report
    * @param reportTask The report task to distribute
    * @param info Any module specific information needed for distribution (such as to who to send an email).
    *             It is up to the implementation to resolve this and decode if it cant be passed straight through
    * @throws Exception Something went wrong trying to distribute the report
    */
   void distribute(ReportTask reportTask, Object info) throws Exception;

}

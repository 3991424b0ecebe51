/*
 * Base for the report sub-deployers. On service start it creates a JMX proxy to the repository
 * service, found by that service's object name on this MBean server, and only then runs the
 * superclass start. Subclasses then use the proxy and these notification types.
 */
package org.jboss.reporting.server.deployer;

import org.jboss.deployment.SubDeployerSupport;
import org.jboss.mx.util.MBeanProxyExt;
import org.jboss.reporting.server.repository.RepositoryService;
import org.jboss.reporting.server.repository.RepositoryServiceMBean;

/**
 * Base abstract class for Deployers. Boilerplate stuff.
 * @see DeployerJFXML
 * @see DeployerERA
 */
public abstract class AbstractReportDeployer extends SubDeployerSupport
{
   /**
    * First segment of every repository key the subclasses build, e.g. "reports/<short
    * name>/<report>".
    */
   protected final static String DEFAULT_DOMAIN = "reports" ;

   public final static String ADD_REPORT_NOTIFICATION = "org.jboss.reporting.deployer.add";
   public final static String REMOVE_REPORT_NOTIFICATION = "org.jboss.reporting.deployer.remove";
   public final static String REMOVE_REPORT_ARCHIVE_NOTIFICATION = "org.jboss.reporting.deployer.remove.archive";

   public RepositoryServiceMBean repository = null ;


   protected void startService() throws Exception
   {
     // Assigned before super.startService(), so the proxy already exists when that start runs.
     this.repository = (RepositoryServiceMBean)
       MBeanProxyExt.create(RepositoryServiceMBean.class,
                      RepositoryService.OBJECT_NAME,
                      server);
       super.startService();
   }
}

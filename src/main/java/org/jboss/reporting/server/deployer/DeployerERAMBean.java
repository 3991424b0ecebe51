package org.jboss.reporting.server.deployer;

import javax.management.ObjectName;

import org.jboss.deployment.SubDeployerMBean;
import org.jboss.mx.util.ObjectNameFactory;

/**
 * one can configure an <code>.era</code> directory according to the following pattern.
 *
 * Configuration is flexible enough and permit one to change Report File Extensions.
 *
 * @see org.jboss.reporting.server.deployer.DeployerERA
 * @see DeployerJFXMLMBean
*/
public interface DeployerERAMBean
extends SubDeployerMBean
{
   /**
    * Same name as DeployerERA.OBJECT_NAME, used when the deployer is registered without an
    * explicit name.
    */
   final static ObjectName OBJECT_NAME = ObjectNameFactory.create("reporting:service=ReportsDeployer,type=ERA");

   public ObjectName getReportEngine();

   /**
    * Takes a comma-separated list; spaces are dropped and case is ignored when matching entry
    * names.
    */
   public void setReportFilenameExtensions(String reportFilenameExtensions);

   public String getReportFilenameExtensions();
   
   /**
    * Sets {@link ReportEngineMBean}. Is used to compile reports.
    */
   public void setReportEngine(ObjectName reportEngine);
}

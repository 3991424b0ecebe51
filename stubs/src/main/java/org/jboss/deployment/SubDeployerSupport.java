/*
 * Stand-in for the application server's sub-deployer base class: a started sub-deployer is
 * registered with the MainDeployer, which hands it the files it accepts.
 */
package org.jboss.deployment;

import org.jboss.system.ServiceMBeanSupport;

public abstract class SubDeployerSupport extends ServiceMBeanSupport implements SubDeployerMBean
{
   public abstract boolean accepts(DeploymentInfo di);

   public void init(DeploymentInfo di) throws DeploymentException
   {
   }

   public void start(DeploymentInfo di) throws DeploymentException
   {
   }

   public void stop(DeploymentInfo di) throws DeploymentException
   {
   }

   protected void startService() throws Exception
   {
      MainDeployer.addDeployer(this);
   }

   protected void stopService() throws Exception
   {
      MainDeployer.removeDeployer(this);
   }
}

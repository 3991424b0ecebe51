/*
 * Stand-in for the management interface of the application server's sub-deployers.
 */
package org.jboss.deployment;

import org.jboss.system.ServiceMBean;

public interface SubDeployerMBean extends ServiceMBean
{
}

/*
 * Stand-in for the management interface of the remoting connector service.
 */
package org.jboss.remoting.transport;

import org.jboss.system.ServiceMBean;
import org.w3c.dom.Element;

public interface ConnectorMBean extends ServiceMBean
{
   String getInvokerLocator();

   void setInvokerLocator(String locator);

   Element getConfiguration();

   void setConfiguration(Element configuration);
}

/*
 * Stand-in for the management interface of the remoting connector service.
 */
package org.jboss.remoting.transport;

import org.jboss.system.ServiceMBean;
import org.w3c.dom.Element;

public interface ConnectorMBean extends ServiceMBean
{
   void setInvokerLocator(String locator);

   void setConfiguration(Element configuration);
}

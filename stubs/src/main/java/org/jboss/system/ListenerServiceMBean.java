/*
 * Stand-in for the application server's listener service interface: a service configured with
 * the list of MBeans whose notifications it receives.
 */
package org.jboss.system;

import org.w3c.dom.Element;

public interface ListenerServiceMBean extends ServiceMBean
{
   void setSubscriptionList(Element list);
}

/*
 * Stand-in for the application server's MBeanServer locator: the JDK's platform MBeanServer.
 */
package org.jboss.mx.util;

import java.lang.management.ManagementFactory;

import javax.management.MBeanServer;

public class MBeanServerLocator
{
   public static MBeanServer locate()
   {
      return ManagementFactory.getPlatformMBeanServer();
   }
}

/*
 * Stand-in for the application server's MBean proxy factory: hands on to the JDK's
 * MBeanServerInvocationHandler, so each call reaches the registered MBean.
 */
package org.jboss.mx.util;

import javax.management.MBeanServer;
import javax.management.MBeanServerInvocationHandler;
import javax.management.MalformedObjectNameException;
import javax.management.ObjectName;

public class MBeanProxyExt
{
   public static Object create(Class intf, ObjectName name, MBeanServer server)
   {
      return MBeanServerInvocationHandler.newProxyInstance(server, name, intf, false);
   }

   public static Object create(Class intf, String name, MBeanServer server) throws MalformedObjectNameException
   {
      return create(intf, new ObjectName(name), server);
   }
}

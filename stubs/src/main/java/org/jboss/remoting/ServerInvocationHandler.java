/*
 * Stand-in for the remoting layer's handler of one subsystem.
 */
package org.jboss.remoting;

import javax.management.MBeanServer;

public interface ServerInvocationHandler
{
   void setMBeanServer(MBeanServer server);

   void setInvoker(ServerInvoker invoker);

   Object invoke(InvocationRequest invocation) throws Throwable;
}

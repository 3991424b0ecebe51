/*
 * Stand-in for the application server's service base class: starts the service, keeps the
 * MBeanServer it is registered with and sends notifications. stopService is there for the
 * subclasses that override it.
 */
package org.jboss.system;

import java.util.concurrent.atomic.AtomicLong;

import javax.management.MBeanRegistration;
import javax.management.MBeanServer;
import javax.management.MalformedObjectNameException;
import javax.management.NotificationBroadcasterSupport;
import javax.management.ObjectName;

import org.jboss.logging.Logger;

public class ServiceMBeanSupport extends NotificationBroadcasterSupport implements ServiceMBean, MBeanRegistration
{
   protected Logger log = Logger.getLogger(getClass());

   protected MBeanServer server;

   private final AtomicLong sequenceNumber = new AtomicLong();

   public void start() throws Exception
   {
      // Calls startService on every call; the JBoss base class skips it when already started.
      startService();
   }

   protected void startService() throws Exception
   {
   }

   protected void stopService() throws Exception
   {
   }

   protected ObjectName getObjectName(MBeanServer server, ObjectName name) throws MalformedObjectNameException
   {
      return name;
   }

   public long getNextNotificationSequenceNumber()
   {
      return sequenceNumber.incrementAndGet();
   }

   public ObjectName preRegister(MBeanServer in_server, ObjectName in_name) throws Exception
   {
      server = in_server;
      return getObjectName(in_server, in_name);
   }

   public void postRegister(Boolean registrationDone)
   {
   }

   public void preDeregister() throws Exception
   {
   }

   public void postDeregister()
   {
   }
}

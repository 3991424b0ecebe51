/*
 * Stand-in for the application server's listener service base class. The subscription list is
 * an element holding <mbean name="..."/> children; subscribe() registers with each named MBean
 * and hands every notification to handleNotification2.
 */
package org.jboss.system;

import java.util.ArrayList;
import java.util.List;

import javax.management.Notification;
import javax.management.NotificationListener;
import javax.management.ObjectName;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public abstract class ListenerServiceMBeanSupport extends ServiceMBeanSupport implements ListenerServiceMBean
{
   private Element subscriptionList;

   private final List subscribed = new ArrayList();

   private final NotificationListener listener = new NotificationListener()
   {
      public void handleNotification(Notification notification, Object handback)
      {
         handleNotification2(notification, handback);
      }
   };

   public void setSubscriptionList(Element list)
   {
      subscriptionList = list;
   }

   /**
    * Subscribes to every MBean of the subscription list. The flag is kept for the callers'
    * signature: the list is read once, when the service starts.
    */
   public void subscribe(boolean dynamicSubscriptions) throws Exception
   {
      NodeList mbeans = subscriptionList.getElementsByTagName("mbean");
      for (int i = 0; i < mbeans.getLength(); i++)
      {
         ObjectName name = new ObjectName(((Element) mbeans.item(i)).getAttribute("name"));
         // No filter is registered; the JBoss base class applies filters given in the subscription
         // list.
         server.addNotificationListener(name, listener, null, null);
         subscribed.add(name);
      }
   }

   public void unsubscribe() throws Exception
   {
      for (int i = 0; i < subscribed.size(); i++)
      {
         server.removeNotificationListener((ObjectName) subscribed.get(i), listener);
      }
      subscribed.clear();
   }

   public abstract void handleNotification2(Notification notification, Object handback);
}

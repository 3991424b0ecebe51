/*
 * Stand-in for the remoting connector service: starts a ServerInvoker at its locator with one
 * handler per subsystem, read from <handler subsystem="name">class</handler> elements of its
 * configuration.
 */
package org.jboss.remoting.transport;

import org.jboss.remoting.InvokerLocator;
import org.jboss.remoting.ServerInvocationHandler;
import org.jboss.remoting.ServerInvoker;
import org.jboss.system.ServiceMBeanSupport;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class Connector extends ServiceMBeanSupport implements ConnectorMBean
{
   private String invokerLocator;

   private Element configuration;

   public void setInvokerLocator(String locator)
   {
      invokerLocator = locator;
   }

   public void setConfiguration(Element configuration)
   {
      this.configuration = configuration;
   }

   protected void startService() throws Exception
   {
      ServerInvoker invoker = new ServerInvoker(new InvokerLocator(invokerLocator));
      // Reads only handler elements; the Remoting Connector also applies the invoker element's
      // attributes.
      NodeList handlers = configuration.getElementsByTagName("handler");
      for (int i = 0; i < handlers.getLength(); i++)
      {
         Element element = (Element) handlers.item(i);
         ServerInvocationHandler handler = (ServerInvocationHandler) Class.forName(element.getTextContent().trim())
               .getDeclaredConstructor().newInstance();
         handler.setMBeanServer(server);
         handler.setInvoker(invoker);
         invoker.addInvocationHandler(element.getAttribute("subsystem"), handler);
      }
      invoker.start();
      log.info("Remoting connector started at " + invokerLocator);
   }
}

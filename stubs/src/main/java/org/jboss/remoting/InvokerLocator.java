/*
 * Stand-in for the remoting layer's locator: a URL such as socket://localhost:8085.
 */
package org.jboss.remoting;

import java.io.Serializable;
import java.net.MalformedURLException;
import java.net.URI;

public class InvokerLocator implements Serializable
{
   private final String locatorURI;

   private final String host;

   private final int port;

   public InvokerLocator(String in_uri) throws MalformedURLException
   {
      try
      {
         URI uri = new URI(in_uri);
         host = uri.getHost();
         port = uri.getPort();
      }
      catch (Exception e)
      {
         throw new MalformedURLException("Invalid locator " + in_uri + ": " + e.getMessage());
      }
      if (host == null || port < 0) throw new MalformedURLException("Locator needs a host and a port: " + in_uri);
      locatorURI = in_uri;
   }

   public String getHost()
   {
      return host;
   }

   public int getPort()
   {
      return port;
   }

   public String toString()
   {
      return "InvokerLocator [" + locatorURI + "]";
   }
}

/*
 * Stand-in for the remoting layer's client: each invoke sends the serialized request to the
 * locator's socket and returns the answer, or throws the Throwable that came back.
 */
package org.jboss.remoting;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.Socket;

public class Client
{
   private final InvokerLocator locator;

   private final String subsystem;

   private boolean connected;

   public Client(InvokerLocator locator, String subsystem)
   {
      this.locator = locator;
      this.subsystem = subsystem;
   }

   /** Reaches the locator's host and port once, so that it fails when nothing listens there. */
   public void connect() throws Exception
   {
      new Socket(locator.getHost(), locator.getPort()).close();
      connected = true;
   }

   public boolean isConnected()
   {
      return connected;
   }

   public Object invoke(Object param) throws Throwable
   {
      if (!connected) throw new IllegalStateException("Client is not connected");
      try (Socket socket = new Socket(locator.getHost(), locator.getPort()))
      {
         ObjectOutputStream out = new ObjectOutputStream(socket.getOutputStream());
         out.writeObject(new InvocationRequest(subsystem, param));
         out.flush();
         ObjectInputStream in = new ObjectInputStream(socket.getInputStream());
         boolean failed = in.readBoolean();
         Object answer = in.readObject();
         if (failed) throw (Throwable) answer;
         return answer;
      }
   }
}

/*
 * Stand-in for the remoting layer's server side: a socket server that reads each serialized
 * InvocationRequest, passes it to the handler of its subsystem and writes back the answer, or
 * the Throwable the handler threw.
 */
package org.jboss.remoting;

import java.io.EOFException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.jboss.logging.Logger;

public class ServerInvoker
{
   private static final Logger log = Logger.getLogger(ServerInvoker.class);

   private final InvokerLocator locator;

   private final Map handlers = new ConcurrentHashMap();

   private final ExecutorService workers = Executors.newCachedThreadPool();

   public ServerInvoker(InvokerLocator locator)
   {
      this.locator = locator;
   }

   public void addInvocationHandler(String subsystem, ServerInvocationHandler handler)
   {
      handlers.put(subsystem, handler);
   }

   public void start() throws Exception
   {
      final ServerSocket serverSocket = new ServerSocket(locator.getPort(), 50, InetAddress.getByName(locator.getHost()));
      Thread acceptor = new Thread("remoting " + locator)
      {
         public void run()
         {
            while (!serverSocket.isClosed())
            {
               try
               {
                  final Socket socket = serverSocket.accept();
                  workers.execute(new Runnable()
                  {
                     public void run()
                     {
                        serve(socket);
                     }
                  });
               }
               catch (Exception e)
               {
                  log.error("accept failed", e);
               }
            }
         }
      };
      acceptor.setDaemon(true);
      acceptor.start();
   }

   private void serve(Socket socket)
   {
      try (Socket s = socket)
      {
         ObjectInputStream in = new ObjectInputStream(s.getInputStream());
         InvocationRequest request = (InvocationRequest) in.readObject();
         Object answer;
         boolean failed = false;
         try
         {
            ServerInvocationHandler handler = (ServerInvocationHandler) handlers.get(request.getSubsystem());
            if (handler == null) throw new IllegalArgumentException("No handler for subsystem " + request.getSubsystem());
            answer = handler.invoke(request);
         }
         catch (Throwable t)
         {
            failed = true;
            answer = t;
         }
         ObjectOutputStream out = new ObjectOutputStream(s.getOutputStream());
         out.writeBoolean(failed);
         out.writeObject(answer);
         out.flush();
      }
      catch (EOFException connectOnly)
      {
         // Client.connect opens and closes a connection without a request
      }
      catch (Exception e)
      {
         log.error("invocation failed", e);
      }
   }
}

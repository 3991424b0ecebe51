/*
 * Stand-in for the application server's logging API: only the members this project calls,
 * handed on to java.util.logging.
 */
package org.jboss.logging;

import java.util.logging.Level;

public class Logger
{
   private final java.util.logging.Logger delegate;

   private Logger(String name)
   {
      delegate = java.util.logging.Logger.getLogger(name);
   }

   public static Logger getLogger(Class clazz)
   {
      return new Logger(clazz.getName());
   }

   public void trace(Object message)
   {
      delegate.log(Level.FINEST, String.valueOf(message));
   }

   public void debug(Object message)
   {
      delegate.log(Level.FINE, String.valueOf(message));
   }

   public void info(Object message)
   {
      delegate.log(Level.INFO, String.valueOf(message));
   }

   public void info(Object message, Throwable t)
   {
      delegate.log(Level.INFO, String.valueOf(message), t);
   }

   public void error(Object message)
   {
      delegate.log(Level.SEVERE, String.valueOf(message));
   }

   public void error(Object message, Throwable t)
   {
      delegate.log(Level.SEVERE, String.valueOf(message), t);
   }
}

/*
 * Stand-in for the application server's naming service: one flat, in-memory name space shared by
 * the whole process. Names are kept as the plain strings they are bound with ("java:/ReportDS",
 * "ejb/SchedulerSession").
 */
package org.jboss.naming;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Hashtable;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.naming.Context;
import javax.naming.NameNotFoundException;
import javax.naming.OperationNotSupportedException;
import javax.naming.spi.InitialContextFactory;

public class FlatContextFactory implements InitialContextFactory
{
   private static final Map bindings = new ConcurrentHashMap();

   public Context getInitialContext(Hashtable environment)
   {
      return (Context) Proxy.newProxyInstance(Context.class.getClassLoader(), new Class[] { Context.class },
         new InvocationHandler()
         {
            public Object invoke(Object proxy, Method method, Object[] args) throws Exception
            {
               String name = args != null && args.length > 0 && args[0] != null ? args[0].toString() : null;
               switch (method.getName())
               {
                  case "lookup":
                     Object value = bindings.get(name);
                     if (value == null) throw new NameNotFoundException(name + " not bound");
                     return value;
                  case "bind":
                     // Rebinding a bound name silently replaces it; Context.bind throws
                     // NameAlreadyBoundException instead.
                     bindings.put(name, args[1]);
                     return null;
                  default:
                     // Any other Context method, close and unbind included, throws here instead of
                     // acting.
                     throw new OperationNotSupportedException(method.getName());
               }
            }
         });
   }
}

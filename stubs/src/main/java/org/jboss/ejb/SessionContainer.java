/*
 * Stand-in for the application server's EJB 2.1 container, for stateless session beans only:
 * reads META-INF/ejb-jar.xml and META-INF/jboss.xml, binds a home proxy at each bean's JNDI name;
 * the home's create() makes the bean (setSessionContext, ejbCreate) and returns a proxy of the
 * remote interface. The context's TimerService is backed by a JDK scheduler that calls
 * ejbTimeout. A system exception of the bean reaches a remote caller as a RemoteException.
 */
package org.jboss.ejb;

import java.io.Serializable;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import javax.ejb.SessionBean;
import javax.ejb.SessionContext;
import javax.ejb.TimedObject;
import javax.ejb.Timer;
import javax.ejb.TimerHandle;
import javax.ejb.TimerService;
import javax.naming.Context;
import javax.xml.parsers.DocumentBuilderFactory;

import org.jboss.logging.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class SessionContainer
{
   private static final Logger log = Logger.getLogger(SessionContainer.class);

   private static final ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(2);

   private final Class beanClass;

   private final Class remoteInterface;

   private final List timers = new CopyOnWriteArrayList();

   private final TimerService timerService = new TimerServiceImpl();

   private Object bean;

   private SessionContainer(Class beanClass, Class remoteInterface)
   {
      this.beanClass = beanClass;
      this.remoteInterface = remoteInterface;
   }

   /** Deploys every session bean of the descriptors and binds its home in the naming context. */
   public static void deploy(URL ejbJar, URL jbossXml, Context ctx) throws Exception
   {
      ClassLoader cl = Thread.currentThread().getContextClassLoader();
      Document beans = parse(ejbJar);
      Document names = parse(jbossXml);
      NodeList sessions = beans.getElementsByTagName("session");
      for (int i = 0; i < sessions.getLength(); i++)
      {
         Element session = (Element) sessions.item(i);
         String ejbName = text(session, "ejb-name");
         final Class home = cl.loadClass(text(session, "home"));
         final SessionContainer container = new SessionContainer(cl.loadClass(text(session, "ejb-class")),
               cl.loadClass(text(session, "remote")));
         Object homeProxy = Proxy.newProxyInstance(cl, new Class[] { home }, new InvocationHandler()
         {
            public Object invoke(Object proxy, Method method, Object[] args) throws Exception
            {
               // The stub home answers only create. Any other home method, remove among them,
               // throws UnsupportedOperationException.
               if (!method.getName().equals("create")) throw new UnsupportedOperationException(method.getName());
               return container.create();
            }
         });
         String jndiName = jndiName(names, ejbName);
         ctx.bind(jndiName, homeProxy);
         log.info("Bound EJB home of " + ejbName + " at " + jndiName);
      }
   }

   private static String jndiName(Document names, String ejbName)
   {
      NodeList sessions = names.getElementsByTagName("session");
      for (int i = 0; i < sessions.getLength(); i++)
      {
         Element session = (Element) sessions.item(i);
         if (ejbName.equals(text(session, "ejb-name"))) return text(session, "jndi-name");
      }
      return ejbName;
   }

   private static Document parse(URL url) throws Exception
   {
      return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(url.openStream());
   }

   private static String text(Element parent, String tag)
   {
      return parent.getElementsByTagName(tag).item(0).getTextContent().trim();
   }

   private synchronized Object create() throws Exception
   {
      if (bean == null)
      {
         Object instance = beanClass.getDeclaredConstructor().newInstance();
         SessionContext context = (SessionContext) Proxy.newProxyInstance(beanClass.getClassLoader(),
               new Class[] { SessionContext.class }, new InvocationHandler()
               {
                  public Object invoke(Object proxy, Method method, Object[] args)
                  {
                     if (method.getName().equals("getTimerService")) return timerService;
                     // Only getTimerService works here. Unlike a real EJB container, this stub
                     // throws for getEJBObject, getCallerPrincipal and every other context method.
                     throw new IllegalStateException(method.getName() + " is not available here");
                  }
               });
         ((SessionBean) instance).setSessionContext(context);
         beanClass.getMethod("ejbCreate").invoke(instance);
         bean = instance;
      }
      return Proxy.newProxyInstance(remoteInterface.getClassLoader(), new Class[] { remoteInterface },
         new InvocationHandler()
         {
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable
            {
               try
               {
                  // Every proxy calls one shared bean instance, with no pool and no lock. A real
                  // container never lets two calls run at once on a single instance.
                  return beanClass.getMethod(method.getName(), method.getParameterTypes()).invoke(bean, args);
               }
               catch (InvocationTargetException e)
               {
                  Throwable cause = e.getCause();
                  // The bean is kept after a system exception, although an EJB container discards
                  // that instance.
                  if (cause instanceof RuntimeException || cause instanceof Error)
                     throw new RemoteException(cause.getMessage(), cause);
                  throw cause;
               }
            }
         });
   }

   private void timeout(TimerImpl timer)
   {
      try
      {
         ((TimedObject) bean).ejbTimeout(timer);
      }
      catch (Exception e)
      {
         // A failed timeout is only logged. The EJB specification requires at least one retry.
         log.error("ejbTimeout failed", e);
      }
      finally
      {
         if (timer.interval <= 0) timers.remove(timer);
      }
   }

   private class TimerServiceImpl implements TimerService
   {
      public Timer createTimer(long duration, Serializable info)
      {
         return new TimerImpl(duration, 0, info);
      }

      public Timer createTimer(long initialDuration, long intervalDuration, Serializable info)
      {
         return new TimerImpl(initialDuration, intervalDuration, info);
      }

      public Timer createTimer(Date expiration, Serializable info)
      {
         return new TimerImpl(expiration.getTime() - System.currentTimeMillis(), 0, info);
      }

      public Timer createTimer(Date initialExpiration, long intervalDuration, Serializable info)
      {
         return new TimerImpl(initialExpiration.getTime() - System.currentTimeMillis(), intervalDuration, info);
      }

      public Collection getTimers()
      {
         return new ArrayList(timers);
      }
   }

   private class TimerImpl implements Timer
   {
      private final long interval;

      private final Serializable info;

      private final ScheduledFuture future;

      TimerImpl(long delay, long interval, Serializable info)
      {
         // A negative duration is scheduled at once, where the EJB TimerService throws
         // IllegalArgumentException. A negative interval also gives a one-shot timer rather than
         // an exception.
         if (delay < 0) delay = 0;
         this.interval = interval;
         this.info = info;
         timers.add(this);
         Runnable task = new Runnable()
         {
            public void run()
            {
               timeout(TimerImpl.this);
            }
         };
         future = interval > 0
               ? scheduler.scheduleAtFixedRate(task, delay, interval, TimeUnit.MILLISECONDS)
               : scheduler.schedule(task, delay, TimeUnit.MILLISECONDS);
      }

      public void cancel()
      {
         future.cancel(false);
         timers.remove(this);
      }

      public long getTimeRemaining()
      {
         return future.getDelay(TimeUnit.MILLISECONDS);
      }

      public Date getNextTimeout()
      {
         return new Date(System.currentTimeMillis() + getTimeRemaining());
      }

      public Serializable getInfo()
      {
         return info;
      }

      public TimerHandle getHandle()
      {
         return new TimerHandle()
         {
            public Timer getTimer()
            {
               return TimerImpl.this;
            }
         };
      }

      public String toString()
      {
         return "Timer[interval=" + interval + ", info=" + info + "]";
      }
   }
}

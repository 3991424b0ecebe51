/*
 * Stand-in for the application server that hosted the reporting services. It plays the host's
 * part in one process: binds a flat in-memory JNDI (MBeanServer adaptor, mail session, report
 * datasource), registers the ServerConfig MBean, deploys the session beans, creates, configures
 * and starts the MBeans of META-INF/jboss-service.xml in order, scans the deploy folder and serves
 * the web app with embedded Tomcat.
 *
 * Settings (system properties):
 *   reporting.home        server home folder             (target/server)
 *   reporting.deploy      deploy folder                  (deploy)
 *   reporting.scan        deploy scan period, ms         (3000)
 *   reporting.smtp.host   SMTP host of the mail session  (localhost)
 *   reporting.smtp.port   SMTP port of the mail session  (25)
 *   reporting.db.url      JDBC URL of java:/ReportDS     (jdbc:h2:mem:reportds;DB_CLOSE_DELAY=-1)
 *   reporting.web.port    HTTP port of the web app       (8080)
 */
package org.jboss.system.server;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.lang.management.ManagementFactory;
import java.util.Enumeration;
import java.util.Properties;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import javax.mail.Session;
import javax.management.Attribute;
import javax.management.MBeanAttributeInfo;
import javax.management.MBeanServer;
import javax.management.ObjectName;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.spi.NamingManager;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.catalina.startup.Tomcat;
import org.h2.jdbcx.JdbcDataSource;
import org.jboss.deployment.MainDeployer;
import org.jboss.ejb.SessionContainer;
import org.jboss.logging.Logger;
import org.jboss.naming.FlatContextFactory;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class StandInServer
{
   private static final Logger log = Logger.getLogger(StandInServer.class);

   public static void main(String[] args) throws Exception
   {
      start();
      log.info("Server started");
      Thread.currentThread().join();
   }

   public static void start() throws Exception
   {
      File home = new File(System.getProperty("reporting.home", "target/server")).getAbsoluteFile();
      File temp = new File(home, "tmp");
      temp.mkdirs();
      File deployDir = new File(System.getProperty("reporting.deploy", "deploy")).getAbsoluteFile();
      deployDir.mkdirs();
      ClassLoader cl = StandInServer.class.getClassLoader();
      MBeanServer server = ManagementFactory.getPlatformMBeanServer();

      NamingManager.setInitialContextFactoryBuilder(environment -> new FlatContextFactory());
      Context ctx = new InitialContext();
      ctx.bind("jmx/invoker/RMIAdaptor", server);
      Properties mail = new Properties();
      mail.setProperty("mail.smtp.host", System.getProperty("reporting.smtp.host", "localhost"));
      mail.setProperty("mail.smtp.port", System.getProperty("reporting.smtp.port", "25"));
      ctx.bind("java:/Mail", Session.getInstance(mail));
      JdbcDataSource ds = new JdbcDataSource();
      ds.setURL(System.getProperty("reporting.db.url", "jdbc:h2:mem:reportds;DB_CLOSE_DELAY=-1"));
      ctx.bind("java:/ReportDS", ds);

      server.registerMBean(new ServerConfigImpl(home, temp), ServerConfigImplMBean.OBJECT_NAME);
      SessionContainer.deploy(cl.getResource("META-INF/ejb-jar.xml"), cl.getResource("META-INF/jboss.xml"), ctx);
      startServices(server, cl);

      final MainDeployer deployer = new MainDeployer(deployDir);
      deployer.scan();
      long period = Long.getLong("reporting.scan", 3000).longValue();
      Executors.newSingleThreadScheduledExecutor().scheduleWithFixedDelay(new Runnable()
      {
         public void run()
         {
            deployer.scan();
         }
      }, period, period, TimeUnit.MILLISECONDS);

      Tomcat tomcat = new Tomcat();
      tomcat.setBaseDir(new File(home, "tomcat").getPath());
      tomcat.setPort(Integer.getInteger("reporting.web.port", 8080).intValue());
      tomcat.getConnector();
      tomcat.getServer().setParentClassLoader(cl);
      tomcat.addWebapp("/reporting", new File("src/main/webapp").getAbsolutePath());
      tomcat.start();
   }

   /** Creates, configures and starts each MBean of the service descriptor, in order. */
   private static void startServices(MBeanServer server, ClassLoader cl) throws Exception
   {
      Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
            .parse(cl.getResource("META-INF/jboss-service.xml").openStream()).getDocumentElement();
      // Services are created and started one by one in document order, and depends elements are
      // ignored; JBoss orders services by their dependencies and calls create before start.
      for (Node node = root.getFirstChild(); node != null; node = node.getNextSibling())
      {
         if (!(node instanceof Element)) continue;
         Element mbean = (Element) node;
         ObjectName name = new ObjectName(mbean.getAttribute("name"));
         ClassLoader loader = cl;
         NodeList classpath = mbean.getElementsByTagName("classpath");
         if (classpath.getLength() > 0)
            loader = new ScopedClassLoader(new File(((Element) classpath.item(0)).getAttribute("codebase")), mbean.getAttribute("code"), cl);
         Object instance = loader.loadClass(mbean.getAttribute("code")).getDeclaredConstructor().newInstance();
         server.registerMBean(instance, name);
         MBeanAttributeInfo[] infos = server.getMBeanInfo(name).getAttributes();
         // This also matches attribute elements nested inside an Element-valued attribute, while
         // JBoss reads only the mbean's direct children.
         NodeList attributes = mbean.getElementsByTagName("attribute");
         for (int j = 0; j < attributes.getLength(); j++)
         {
            Element attribute = (Element) attributes.item(j);
            String attributeName = attribute.getAttribute("name");
            for (int k = 0; k < infos.length; k++)
            {
               if (infos[k].getName().equals(attributeName))
                  server.setAttribute(name, new Attribute(attributeName, convert(infos[k].getType(), attribute)));
            }
         }
         server.invoke(name, "start", null, null);
         log.info("Started " + name);
      }
   }

   /**
    * The class loader of a scoped deployment: the service class and the libraries of its codebase
    * folder are loaded here before the server's class path, so they see their own versions of
    * libraries the server also has; the JDK's and the server's own org.jboss classes are shared.
    */
   static class ScopedClassLoader extends URLClassLoader
   {
      private final String code;

      ScopedClassLoader(File codebase, String code, ClassLoader parent) throws Exception
      {
         super(new URL[0], parent);
         this.code = code;
         File[] jars = codebase.listFiles();
         if (jars == null) throw new IllegalArgumentException("No class path folder " + codebase);
         for (int i = 0; i < jars.length; i++) addURL(jars[i].toURI().toURL());
      }

      protected synchronized Class loadClass(String name, boolean resolve) throws ClassNotFoundException
      {
         Class c = findLoadedClass(name);
         if (c == null && name.startsWith(code))
         {
            try (InputStream in = getParent().getResourceAsStream(name.replace('.', '/') + ".class"))
            {
               byte[] bytes = in.readAllBytes();
               c = defineClass(name, bytes, 0, bytes.length);
            }
            catch (Exception e)
            {
               throw new ClassNotFoundException(name, e);
            }
         }
         if (c == null && !name.startsWith("org.jboss."))
         {
            try
            {
               c = getPlatformClassLoader().loadClass(name);
            }
            catch (ClassNotFoundException notInTheJdk)
            {
               try
               {
                  c = findClass(name);
               }
               catch (ClassNotFoundException notHere)
               {
                  // left to the parent
               }
            }
         }
         if (c == null) return super.loadClass(name, resolve);
         if (resolve) resolveClass(c);
         return c;
      }

      public URL getResource(String name)
      {
         URL url = findResource(name);
         return url != null ? url : super.getResource(name);
      }

      public Enumeration getResources(String name) throws IOException
      {
         Enumeration own = findResources(name);
         return own.hasMoreElements() ? own : super.getResources(name);
      }
   }

   private static Object convert(String type, Element attribute) throws Exception
   {
      String text = attribute.getTextContent().trim();
      switch (type)
      {
         case "javax.management.ObjectName":
            return new ObjectName(text);
         case "org.w3c.dom.Element":
            for (Node child = attribute.getFirstChild(); child != null; child = child.getNextSibling())
            {
               if (child instanceof Element) return child;
            }
            return null;
         // Every other type gets the raw text, so an int or boolean attribute fails in
         // setAttribute; JBoss converts such values with property editors.
         default:
            return text;
      }
   }
}

package org.jboss.reporting.server.deployer;

import java.io.File;
import java.io.FileInputStream;

import javax.management.MBeanServer;
import javax.management.MalformedObjectNameException;
import javax.management.Notification;
import javax.management.ObjectName;

import org.jboss.deployment.DeploymentException;
import org.jboss.deployment.DeploymentInfo;
import org.jboss.mx.util.MBeanProxyExt;
import org.jboss.mx.util.ObjectNameFactory;
import org.jboss.reporting.api.Report;
import org.jboss.reporting.server.ReportInfo;
import org.jboss.reporting.server.engine.ReportEngineMBean;
import org.jboss.reporting.server.repository.RepositoryEntry;
import org.jfree.report.JFreeReport;

/**
 * Custom Deployer used to store compiled reports in a Repository.
 *
 * Uses a <code>ReportEngineMBean</code> to compile reports.
 *
 * <br /><br />
 * Each <code>.jfxml</code> file is deployed as a single report.
 *
 * <br /><br />
 * Check in <code>AbstractReportDeployer.repository</code> class
 * the place in the repository were reports are put.
 *
 * <br /><br />
 * Check in <code>DeployerJFXMLMBean.OBJECT_NAME</code> the JMX ObjectName
 * to refer to this deployed service.
 *
 * @see AbstractReportDeployer
 * @see org.jboss.reporting.server.deployer.DeployerERA
 * @see DeployerJFXMLMBean
 */
public class DeployerJFXML
extends AbstractReportDeployer
implements DeployerJFXMLMBean
{

   private static final ObjectName OBJECT_NAME = ObjectNameFactory.create("reporting:service=ReportsDeployer,type=JFXML");

   private ReportEngineMBean engine ;

   private ObjectName reportEngine ;

   /* (non-Javadoc)
    * @see org.jboss.deployment.SubDeployer#getObjectName()
    */
   protected ObjectName getObjectName(MBeanServer server, ObjectName name)
      throws MalformedObjectNameException
   {
      return name == null ? OBJECT_NAME : name;
   }

   public ObjectName getReportEngine()
   {
      return reportEngine;
   }


   public void setReportEngine(ObjectName reportEngine)
   {
      this.reportEngine = reportEngine;
   }

   protected void startService() throws Exception
   {
     this.engine = (ReportEngineMBean)
       MBeanProxyExt.create(ReportEngineMBean.class, reportEngine, server);

     super.startService();
   }

   protected void stopService() throws Exception
   {
      super.stopService();
      this.engine = null;
   }

   /**
    * @return <code>true</code> only if the url ends with JFXML (case insensitive)
    */
   public boolean accepts(DeploymentInfo di)
   {
     String urlStr = di.url.getFile() ;

     if( !urlStr.toUpperCase().endsWith("JFXML") )
     {
       return false ;
     }

     log.debug("accepts> url=" + di.url + ", accepted=" + true) ;

     return true ;
   }

   public void init(DeploymentInfo di)
      throws DeploymentException
   {
      log.info("init, " + di.shortName);

      try
      {
         di.watch = di.url;
         log.info("Watch file : " + di.url);
      }
      catch (Exception e) {
         if ( e instanceof DeploymentException == true )
         {
            throw (DeploymentException) e;
         }
         throw new DeploymentException( "failed to initialize", e );
      }

      // Marks the deployment as a plain XML file rather than an archive.
      di.isXML = true ;

      super.init(di);
   }

   /**
    * Deploying...
    * @param di DeploymentInfo
    */
   public synchronized void start(DeploymentInfo di)
      throws DeploymentException
   {
      super.start(di);

      try
      {
         String jndi_name;
         String jndi_path;

         // The engine type comes from the text after the last dot of the short name, so
         // "sales.jfxml" selects type "JFXML".
         ObjectName engineName = new ObjectName("reporting:service=ReportEngine,type="
            + di.shortName.substring(di.shortName.lastIndexOf('.') + 1).toUpperCase()) ;
         FileInputStream in = new FileInputStream(di.url.getFile());
         JFreeReport report;
         try
         {
            report = (JFreeReport)engine.compile(in, engineName);
         }
         finally
         {
            in.close();
         }

         // storing report in repository, under <domain>/<jndi name>

         jndi_name = this.toJndiName( di.shortName );
         // Single-file reports go directly under the domain, with no deployment subpath as ERA
         // reports have.
         jndi_path = DEFAULT_DOMAIN ;
         repository.put( jndi_path + '/' + jndi_name, new RepositoryEntry(report, engineName) );

         // sending events about added report
         ReportInfo ri = new ReportInfo() ;
         ri.setFile( new File(di.url.getFile()) );

         Report r = new Report() ;
         r.setReport_name( jndi_name );
         r.setReport_path( jndi_path );

         ri.setReport(r);

         Notification msg = new Notification( ADD_REPORT_NOTIFICATION,
           this, getNextNotificationSequenceNumber()  ) ;
         msg.setUserData(ri);

         sendNotification(msg) ;
      }
      catch ( Exception e )
      {
         // Failures are only logged, so deployment completes even when the report was not stored.
         log.error( e.getMessage() ) ;
      }
   }

   /**
    * Undeploys the report.
    * @param di DeploymentInfo
    */
   public void stop(DeploymentInfo di) throws DeploymentException
   {
      super.stop(di);
      try
      {
         String jndi_name ;
         String jndi_path ;

         jndi_name = this.toJndiName( di.shortName);
         jndi_path = DEFAULT_DOMAIN ;
         repository.remove( jndi_path + '/' + jndi_name);

         // sending events about removed report
         ReportInfo ri = new ReportInfo() ;
         Report r = new Report() ;
         r.setReport_path( jndi_path );
         r.setReport_name( jndi_name );
         ri.setReport(r);

         Notification msg = new Notification(REMOVE_REPORT_NOTIFICATION,
            this, getNextNotificationSequenceNumber()) ;
         msg.setUserData(ri);

         sendNotification(msg) ;
      }
      catch ( Exception e )
      {
         log.error( e.getMessage() ) ;
      }
   }

   protected static String toJndiName(String in_string)
   {
      // replaceAll takes a regular expression, so the dot matches any character and the case of
      // the extension is ignored; "sales.jfxml" becomes "sales" and spaces become underscores.
      return in_string.replaceAll("(?i).jfxml", "").replaceAll(" ", "_");
   }
}

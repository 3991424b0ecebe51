package org.jboss.reporting.server.deployer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.jar.JarFile;
import java.util.zip.ZipEntry;

import javax.management.MBeanServer;
import javax.management.MalformedObjectNameException;
import javax.management.Notification;
import javax.management.ObjectName;

import net.sf.jasperreports.engine.JRParameter;
import net.sf.jasperreports.engine.JasperReport;

import org.jboss.deployment.DeploymentException;
import org.jboss.deployment.DeploymentInfo;
import org.jboss.mx.util.MBeanProxyExt;
import org.jboss.mx.util.ObjectNameFactory;
import org.jboss.reporting.api.Report;
import org.jboss.reporting.server.ReportInfo;
import org.jboss.reporting.server.engine.ReportEngineMBean;
import org.jboss.reporting.server.repository.RepositoryEntry;

/**
 * Custom Deployer used to store compiled reports in a Repository.
 *
 * <br /><br />
 * Deploys <code>.era</code> units, either an exploded directory or a Java Archive (JAR).
 * Every entry whose name ends with one of the configured report file name
 * extensions is compiled and put into the repository.
 *
 * <br /><br />
 * Check in <code>AbstractReportDeployer.repository</code> class
 * the place in the repository were reports are put.
 *
 * <br /><br />
 * Check in <code>DeployerERAMBean.OBJECT_NAME</code> the JMX ObjectName
 * to refer to this deployed service.
 *
 * @see AbstractReportDeployer
 * @see org.jboss.reporting.server.deployer.DeployerJFXML
 * @see org.jboss.reporting.server.repository.RepositoryService
 */
public class DeployerERA extends AbstractReportDeployer
implements DeployerERAMBean
{

   private static final ObjectName OBJECT_NAME = ObjectNameFactory.create("reporting:service=ReportsDeployer,type=ERA");

   private ReportEngineMBean engine ;

   private ObjectName reportEngine ;

   private String[] reportFilenameExtensions;

   /** keys are deployment short names, values are lists of deployed report paths */
   private Map deployedPaths ;
   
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

   public void setReportFilenameExtensions(String reportFilenameExtensions)
   {
      // Extensions are upper-cased and stripped of spaces so isReportFile can compare against an
      // upper-cased name; "jasper, jrxml" becomes {"JASPER", "JRXML"}. A null argument throws
      // NullPointerException.
      this.reportFilenameExtensions = reportFilenameExtensions.toUpperCase().replaceAll(" ", "").split(",");
   }

   public String getReportFilenameExtensions()
   {
      // Rebuilds the comma list from the normalized array, so the value read back is upper case:
      // "JASPER, JRXML".
      String result = "";
      if (reportFilenameExtensions != null)
      {
         for (int i = 0; i < reportFilenameExtensions.length; i ++)
         {
            result = result + reportFilenameExtensions[i] + ", ";
         }
         if (reportFilenameExtensions.length > 0)
         {
            // removing uneeded trailing characters
            result = result.substring(0, result.length() - 2);
         }
      }

      return result;
   }

   public void setReportEngine(ObjectName reportEngine)
   {
      this.reportEngine = reportEngine;
   }

   protected void startService() throws Exception
   {
     this.engine = (ReportEngineMBean)
       MBeanProxyExt.create(ReportEngineMBean.class, reportEngine, server);

     // Synchronized because start and stop may run for different deployments concurrently; it is
     // recreated on each service start and dropped on stop.
     deployedPaths = Collections.synchronizedMap(new HashMap());

     super.startService();
   }

   protected void stopService() throws Exception
   {
      super.stopService();
      this.engine = null;
      this.deployedPaths = null;
   }

   /**
    * @return <code>true</code> only if urls is a .era (directory or JAR)
    */
   public boolean accepts(DeploymentInfo di)
   {
     boolean result = false;

     String urlStr = di.url.getFile();
     // Matches both a packed archive and an exploded directory URL, which ends with a slash.
     if( urlStr.endsWith(".era") || urlStr.endsWith(".era/"))
     {
       result = true;
     }

     return result;
   }

   public void init(DeploymentInfo di)
      throws DeploymentException
   {
      log.info("init, " + di.shortName);

      try
      {
         // Only file URLs can be checked for being a directory; for others the URL itself is
         // watched.
         if (di.url.getProtocol().equalsIgnoreCase("file") == true)
         {
            File file = new File(di.url.getFile());
            // If an era archive is used, then we watch the file
            if (file.isDirectory() == false)
            {
               di.watch = di.url;
               log.info("Watch file : " + di.url);
            }
            else
            {
               // for an exploded era directory, watch its META-INF/jboss-report.xml
               di.watch = new URL(di.url, "META-INF/jboss-report.xml");
            }
         }
         else 
         {
            // non-file URLs are watched directly
            di.watch = di.url;
         }
      }
      catch (Exception e) {
         if ( e instanceof DeploymentException == true )
         {
            throw (DeploymentException) e;
         }
         throw new DeploymentException( "failed to initialize", e );
      }

      super.init(di);
   }

   /**
    * Deploys the reports contained in the ERA.
    * @param di DeploymentInfo
    */
   public void start(DeploymentInfo di) throws DeploymentException
   {
     super.start(di);

     // Stays null if the JarFile constructor throws, so the close in the finally block then throws
     // NullPointerException, which is caught and logged.
     JarFile archive = null;
     File file = new File(di.url.getFile());
     List reports = new ArrayList();

     // A packed archive is read entry by entry; an exploded directory is walked recursively.
     if (file.isDirectory() == false)
     {
       try
       {
         String report_name, jndi_path;

         archive = new JarFile( di.url.getFile() );
         Enumeration entries = archive.entries();
         int lastSlashIndex = 0;
         report_name = "";
         jndi_path = "";

         while ( entries.hasMoreElements() )
         {
           ZipEntry entry = (ZipEntry) entries.nextElement();

           if ( !entry.isDirectory() && isReportFile(entry.getName()))
           {
             log.trace(">>> name = " + entry.getName());

             lastSlashIndex = entry.getName().lastIndexOf("/");

             // transforming path to JBoss JNDI names
             jndi_path = DEFAULT_DOMAIN + "/" + di.shortName ;

             // An entry at the archive root has no slash (index -1), so only the domain and
             // deployment name form the path; "sub/a.jasper" in "x.era" gives "reports/x.era/sub"
             // and report name "a.jasper".
             if (lastSlashIndex > 0)
             {
                jndi_path += "/" + entry.getName().substring(0, lastSlashIndex) ;
             }

             report_name = entry.getName().substring(lastSlashIndex + 1, entry.getName().length());

             processReport(archive.getName(), jndi_path, report_name, archive.getInputStream(entry));
             // The stored path keeps the file extension; stop strips it again before removing from
             // the repository.
             reports.add(jndi_path + "/" + report_name);
           }
         }
       }
       catch (IOException e)
       {
         log.error(e);
       }
       finally
       {
          try
          {
             archive.close();
          }
          catch (Exception e)
          {
             log.error(e);
          }
       }
     }
     else
     {
       try
       {
          browseEraDirectoryContent(reports, di, file);
       }
       catch (IOException e)
       {
          log.error(e);
       }
     }
     
     // A failing archive read or directory browse is only logged, and its partial list is still
     // recorded, so undeploy removes the reports that were stored.
     deployedPaths.put(di.shortName, reports);
   }

   private void processReport(String in_archive_file_name, String in_jndi_path, String in_jndi_name, InputStream in_inputstream)
   {
      try
      {
         // compiling report using ReportEngineMBean
         String extension = getFileExtension(in_jndi_name);
         String jndi_name = removeFileNameExtension(in_jndi_name);
         // The engine is chosen by file extension, so "a.jasper" compiles with
         // "reporting:service=ReportEngine,type=JASPER".
         ObjectName engineName = new ObjectName("reporting:service=ReportEngine,type=" + extension) ;
         Object report = engine.compile(in_inputstream, engineName);

         // adding entry in repository
         repository.put(in_jndi_path + "/" + jndi_name, new RepositoryEntry(report, engineName));

         // sending events about added report
         ReportInfo ri = new ReportInfo() ;
         ri.setFile(new File(in_archive_file_name));
         Report r = new Report() ;
         r.setReport_name(jndi_name);
         r.setReport_path(in_jndi_path);
         r.setParameters(getParameters(report));
         ri.setReport(r);
         Notification msg = new Notification(ADD_REPORT_NOTIFICATION, this, getNextNotificationSequenceNumber()) ;
         msg.setUserData(ri);
         sendNotification(msg) ;
      }
      catch ( Exception e )
      {
         // Any failure on one report is only logged, so the remaining reports still deploy.
         log.error( e.getMessage() ) ;
      }
   }

   /**
    * Extracts a Map of parameters.
    * Key corresponds to JRParameter.getName()
    * Value corresponds to JRParameter.getDescription()
    * @param in_report
    * @return Map
    */
   private Map getParameters(Object in_report)
   {
      // Stays null for non-JasperReports reports or reports without parameters; only prompting
      // parameters are included.
      Map result = null;

      if (in_report instanceof JasperReport)
      {
         JRParameter[] jr_params = ((JasperReport)in_report).getParameters();

         if (jr_params != null && jr_params.length > 0)
         {
            Map parameters = new HashMap(jr_params.length);
            
            for (int i = 0; i < jr_params.length; i++)
            {
               if (jr_params[i].isForPrompting())
               {
                  parameters.put(jr_params[i].getName(), jr_params[i].getDescription());
               }
            }

            result = parameters;
         }
      }

      return result;
   }

   /**
    * Undeploys the reports of the ERA.
    * @param di DeploymentInfo
    */
   public void stop(DeploymentInfo di) throws DeploymentException
   {
     super.stop(di);

     try
     {
       String jndi_path = DEFAULT_DOMAIN + "/" + di.shortName ;
       
       // Null if start did not record this deployment, which causes a NullPointerException that is
       // rethrown as a DeploymentException.
       List reports = (List) deployedPaths.get(di.shortName);

       for (int i=0; i< reports.size(); i++)
       {
          String reportFileName = (String) reports.get(i);
          // Repository keys were stored without extension, so the recorded path is trimmed the
          // same way to match.
          String jndiName = removeFileNameExtension(reportFileName);
          repository.remove(jndiName);
       }
       
       deployedPaths.remove(di.shortName);

       // notify others about this undeploy
       ReportInfo ri = new ReportInfo() ;
       Report r = new Report() ;
       r.setReport_path(jndi_path) ;
       // An empty name signals that the whole archive under this path was removed, not a single
       // report.
       r.setReport_name("") ; // pass a null or like a null
       ri.setReport(r);
       Notification msg = new Notification(REMOVE_REPORT_ARCHIVE_NOTIFICATION, this, getNextNotificationSequenceNumber()) ;
       msg.setUserData(ri);
       sendNotification(msg) ;
     }
     catch (Exception e)
     {
       log.error( e.getMessage() ) ;
       throw new DeploymentException( "Unable to undeploy ere", e );
     }
   }

   private boolean isReportFile(String in_name)
   {
      boolean result = false;

      if (reportFilenameExtensions != null)
      {
         final int max = reportFilenameExtensions.length;
         for (int i = 0; i < max; i++)
         {
            // Suffix test only, so a name with no dot that still ends with the extension text also
            // matches.
            if (in_name.toUpperCase().endsWith(reportFilenameExtensions[i]))
            {
               result = true;
               break;
            }
         }
      }

      return result;
   }

   /**
    * Browses the content of the directory and and puts the reports into the repository.
    *
    * @param reports the List of report names
    * @param directory File of directory to browse
    * @param di DeploymentInfo
    */
   private void browseEraDirectoryContent(List reports, DeploymentInfo di, File directory) throws IOException
   {
      // listFiles returns null if the directory cannot be read, which throws NullPointerException
      // here.
      final File[] content = directory.listFiles();

      for (int i = 0; i < content.length; i++)
      {
         File current = content[i];

         if (current.isDirectory())
         {
            this.browseEraDirectoryContent(reports, di, current);
         }
         else
         { 
            String currentName = current.getName();

            if (isReportFile(currentName))
            {
               log.debug("Deploying " + current.getName() + " report");
               // Reports in subdirectories are stored flat under the deployment path, unlike
               // archive entries, so equal file names in different folders share one key.
               String jndi_path = DEFAULT_DOMAIN + "/" + di.shortName ;

               FileInputStream stream = null;

               try
               {
                  stream = new FileInputStream(current);

                  this.processReport(di.url.getFile(), jndi_path, currentName, stream);
               }
               finally
               {
                  if (stream != null)
                  {
                     stream.close();
                  }
               }

               // Added even if processReport failed, since that method only logs its errors.
               reports.add(jndi_path + "/" + current.getName());
            }
         }
      }
   }

   /**
    * Returns the file extension in upper case or null if file name has no extension.
    * For example, <code>getFileExtension("Test.jasper")</code> returns <code>"JASPER"</code>.
    *
    * @param fileName  the name of a file with its extension.
    * @return  the extension of the specified file name, in upper case
    *          or <code>null</code> if file name has no extension.
    */
   private String getFileExtension(String fileName)
   {
      String extension = null;
      int pointIndex = fileName.lastIndexOf('.');

      if (pointIndex != -1)
      {
         extension = fileName.substring(pointIndex + 1).toUpperCase();
      }

      return extension;
   }

   /**
    * Removes file name extension, if any.
    * For example, <code>removeFileNameExtension("Test.jasper")</code> returns <code>"Test"</code>.
    *
    * @param fileName  the name of a file with its extension.
    * @return  the name of the specified file without its extension,
    *          or the file name if it has no extension.
    */
   public String removeFileNameExtension(String fileName)
   {
      int pointIndex = fileName.lastIndexOf('.');
      String fileNameWithoutExtension;

      // A leading dot (index 0) is treated as no extension, so ".jasper" stays unchanged.
      if (pointIndex > 0)
      {
         fileNameWithoutExtension = fileName.substring(0, pointIndex);
      }
      else
      {
         fileNameWithoutExtension = fileName;
      }

      return fileNameWithoutExtension;
   }
}

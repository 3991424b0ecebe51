package org.jboss.reporting.server.engine;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.sql.Connection;
import java.util.HashMap;
import java.util.Map;

import javax.naming.InitialContext;
import javax.sql.DataSource;

import org.eclipse.birt.core.framework.Platform;
import org.eclipse.birt.report.engine.api.EngineConfig;
import org.eclipse.birt.report.engine.api.EngineConstants;
import org.eclipse.birt.report.engine.api.IReportEngine;
import org.eclipse.birt.report.engine.api.IReportEngineFactory;
import org.eclipse.birt.report.engine.api.IReportRunnable;
import org.eclipse.birt.report.engine.api.IRunAndRenderTask;
import org.eclipse.birt.report.engine.api.PDFRenderOption;
import org.jboss.logging.Logger;
import org.jboss.reporting.api.ReportData;
import org.jboss.system.ServiceMBeanSupport;

/**
 * MBean service that opens BIRT report designs and renders them to PDF. BIRT brings its own iText,
 * so this service is loaded in a class loader of its own (see the service descriptor). Failures are
 * passed on with BIRT's message only, as BIRT's exception classes exist in that class loader alone.
 */
public class BirtReport extends ServiceMBeanSupport implements BirtReportMBean, ReportEngineModule {

   private final Logger log = Logger.getLogger(BirtReport.class);
   /**
    * Created in startService and destroyed in stopService; the compile and run methods need it in
    * between.
    */
   private IReportEngine engine = null;

   public Object compileReport(InputStream in_stream) throws Exception {
      ClassLoader previous = enterEngine();
      try {
         // The returned design is what runReportToPdf expects back as in_report.
         return engine.openReportDesign(in_stream);
      } catch (Exception e) {
         log.error("BIRT compileReport failed", e);
         throw new Exception("BIRT compileReport failed: " + e.getMessage());
      } finally {
         // Restores the caller's context class loader on both success and failure.
         Thread.currentThread().setContextClassLoader(previous);
      }
   }

   /**
    * A datasource name is looked up as "java:/<name>" and its connection is handed to the design's
    * JDBC data sets; with no name the design runs with its own data sources.
    */
   public byte[] runReportToPdf(String in_reportName, Object in_report, Map in_parameters, String in_datasource_jndi_name) throws Exception {
      ClassLoader previous = enterEngine();
      Connection conn = null;
      try {
         IRunAndRenderTask task = engine.createRunAndRenderTask((IReportRunnable) in_report);
         if (in_datasource_jndi_name != null && in_datasource_jndi_name.length() > 0) {
            if (!in_datasource_jndi_name.startsWith("java:/")) {
               // A bare name such as "ReportDS" becomes "java:/ReportDS"; a name already starting
               // with "java:/" is used unchanged.
               in_datasource_jndi_name = "java:/" + in_datasource_jndi_name;
            }
            // A failed lookup is not caught here, so it fails the whole run rather than falling
            // back to the design's own data sources.
            conn = ((DataSource) new InitialContext().lookup(in_datasource_jndi_name)).getConnection();
            task.getAppContext().put("OdaJDBCDriverPassInConnection", conn);
         }
         if (in_parameters != null) {
            task.setParameterValues(in_parameters);
         }
         ByteArrayOutputStream out = new ByteArrayOutputStream();
         PDFRenderOption options = new PDFRenderOption();
         options.setOutputFormat("pdf");
         options.setOutputStream(out);
         task.setRenderOption(options);
         task.run();
         // The PDF is complete in out once run returns; the task is closed before the bytes are
         // copied out.
         task.close();
         return out.toByteArray();
      } catch (Exception e) {
         log.error("BIRT runReportToPdf error for report \"" + in_reportName + "\".", e);
         throw new Exception("BIRT runReportToPdf failed for report " + in_reportName + ": " + e.getMessage());
      } finally {
         // The connection stays open until the task is done with it, and it is closed on both
         // success and failure.
         if (conn != null) conn.close();
         Thread.currentThread().setContextClassLoader(previous);
      }
   }

   /**
    * Inline data is always rejected; BIRT designs read their own data sets.
    */
   public byte[] runReportToPdf(String in_reportName, Object in_report, Map in_parameters, ReportData in_data) throws Exception {
      Exception e = new Exception("Inline data is unsupported by the BIRT engine. Report name = " + in_reportName);
      log.error("BIRT runReport failed", e);
      throw e;
   }

   /** BIRT finds its extensions and JDBC drivers through the context class loader. */
   private ClassLoader enterEngine() {
      ClassLoader previous = Thread.currentThread().getContextClassLoader();
      Thread.currentThread().setContextClassLoader(getClass().getClassLoader());
      return previous;
   }

   public void startService() throws Exception {
      ClassLoader previous = enterEngine();
      try {
         EngineConfig config = new EngineConfig();
         HashMap context = new HashMap();
         // Lets BIRT load its classes through this service's class loader rather than the
         // caller's.
         context.put(EngineConstants.APPCONTEXT_CLASSLOADER_KEY, getClass().getClassLoader());
         config.setAppContext(context);
         Platform.startup(config);
         // Platform.startup has to come first, because the factory is created from the started
         // platform.
         IReportEngineFactory factory = (IReportEngineFactory) Platform.createFactoryObject(IReportEngineFactory.EXTENSION_REPORT_ENGINE_FACTORY);
         engine = factory.createReportEngine(config);
      } finally {
         Thread.currentThread().setContextClassLoader(previous);
      }
   }

   public void stopService() throws Exception {
      // The engine is destroyed before the platform it came from is shut down.
      engine.destroy();
      Platform.shutdown();
   }
}

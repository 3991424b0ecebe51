/*
 * Runs as a server service that turns report definitions read from a stream into parsed report
 * objects and renders those objects to PDF bytes. startService resolves the server temp directory
 * through a ServerConfig MBean proxy and creates a "jfreereport" subdirectory there, which both
 * compileReport and the ReportData overload of runReportToPdf use for their temp files.
 * compileReport copies the incoming stream to a temp file and parses it with the shared
 * ReportGenerator. The object it returns is what runReportToPdf casts back, fills with data,
 * paginates into a PDF temp file and reads back as a byte array. The JNDI datasource overload
 * always throws.
 */
package org.jboss.reporting.server.engine;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Map;

import org.jboss.logging.Logger;
import org.jboss.mx.util.MBeanProxyExt;
import org.jboss.reporting.api.ReportData;
import org.jboss.system.ServiceMBeanSupport;
import org.jboss.system.server.ServerConfigImplMBean;
import org.jfree.report.modules.output.pageable.base.PageableReportProcessor;
import org.jfree.report.modules.output.pageable.pdf.PDFOutputTarget;
import org.jfree.report.modules.parser.base.ReportGenerator;

public class JFreeReport extends ServiceMBeanSupport implements JFreeReportMBean, ReportEngineModule{

   //~ Instance fields --------------------------------------------------------

   private final Logger log = Logger.getLogger(JFreeReport.class);
   private final String JF_TEMP_DIR_NAME = "jfreereport";
   /**
    * Null until startService runs; with a null directory, File.createTempFile falls back to the
    * JVM's default temp directory.
    */
   private File jfTempDir = null;
   private static final String DEFAULT_SEPARATOR = ",";   
   /**
    * One generator, fetched when the service object is built, serves every compileReport call.
    */
   final ReportGenerator generator = ReportGenerator.getInstance();

   //~ Methods ----------------------------------------------------------------

   public Object compileReport(InputStream in_stream) throws Exception {
      org.jfree.report.JFreeReport report = null;
      File file = null;
      BufferedOutputStream out = null;
      try {
         // Each call gets a temp file of its own, so concurrent calls never share one.
         file = File.createTempFile("jfreereport-", null, jfTempDir);
         out = new BufferedOutputStream(new FileOutputStream(file));
         BufferedInputStream in = new BufferedInputStream(in_stream);

         int b = 0;
         // read returns -1 at end of stream, which ends the loop; the buffered wrapper keeps the
         // per-byte reads from each reaching the source stream.
         while((b = in.read()) >= 0){
            out.write(b);
         }

         // Closing the wrapper also closes the caller's stream; closing out flushes the buffered
         // bytes so the parser sees the whole file.
         in.close();
         out.close();

         report = generator.parseReport(file);
      } catch (Exception e) {
         e.printStackTrace();
         log.error("JFreeReport compileReport failed", e);
         // The original exception is kept as the cause so callers can see the parser's error.
         throw new Exception("JFreeReport compileReport failed", e);
      } finally {
         // The temp file is closed and removed on both success and failure; the parsed report does
         // not depend on it afterwards.
         closeQuietly(out);
         if (file != null && file.exists()) {
            file.delete();
         }
      }
      return report;
   }
   
   public byte[] runReportToPdf(String in_reportName, Object in_report, Map in_parameters, String in_datasource_jndi_name) throws Exception {
      // Every call fails, whatever the arguments; the report name goes into the message so the log
      // shows which report asked for a datasource.
      Exception e = new Exception("Datasource is unsupported by JFreeReport APIs. Report name = "+in_reportName);
      log.error("JFreeReport runReport failed",e);
      throw e;
   }
   
   public byte[] runReportToPdf(String in_reportName, Object in_report, Map in_parameters, ReportData in_data) throws Exception {
      byte[] result = null;
      File file = null;
      BufferedOutputStream out = null;
      BufferedInputStream in = null;
      try {                                           
         // Slashes in the report name are replaced so the name stays a single file inside
         // jfTempDir, e.g. "a/b" becomes "a_b-<unique number>", a file of this call's own.
         file = File.createTempFile(in_reportName.replaceAll("/", "_")+"-", null, jfTempDir);
         out = new BufferedOutputStream(new FileOutputStream(file));         
         // in_report must be an object returned by compileReport; any other type fails here with a
         // ClassCastException, which is logged and rethrown below.
         org.jfree.report.JFreeReport report = (org.jfree.report.JFreeReport)in_report;
         report.setData(in_data);
         PageableReportProcessor processor = new PageableReportProcessor(report);         
         PDFOutputTarget target = new PDFOutputTarget(out);
         // The target takes the report's own configuration and is opened before the processor
         // writes to it; target.close must run before the file is read back, or the PDF may be
         // incomplete.
         target.configure(report.getReportConfiguration());
         target.open();
         processor.setOutputTarget(target);
         processor.processReport();
         target.close();
         
         in = new BufferedInputStream(new FileInputStream(file));
         ByteArrayOutputStream outBao = new ByteArrayOutputStream();
         int b = 0;
         while((b = in.read()) >= 0){
            outBao.write(b);
         }

         in.close();         
         out.close();
         result = outBao.toByteArray();
      } catch (Exception e) {         
         log.error("JFreeReport runReportToPdf error for report \""+in_reportName+"\".", e);
         throw e;
      } finally {
         closeQuietly(in);
         closeQuietly(out);
         if (file != null && file.exists()) {
            file.delete();
         }         
      }
      return result;
   }

   /**
    * Closes a temp file stream on both success and failure; closing it again does nothing.
    */
   private void closeQuietly(java.io.Closeable in_stream) {
      try {
         if (in_stream != null) in_stream.close();
      } catch (Exception e) {
         log.error("JFreeReport could not close a temp file", e);
      }
   }

   public void startService() throws Exception {
      ServerConfigImplMBean serverConfig = (ServerConfigImplMBean) MBeanProxyExt.create(
         ServerConfigImplMBean.class, ServerConfigImplMBean.OBJECT_NAME, server
      );
      // The subdirectory sits directly under the server temp directory; mkdir creates only that
      // last level.
      jfTempDir = new File(serverConfig.getServerTempDir(), JF_TEMP_DIR_NAME);            

      if (!jfTempDir.exists()) {
         jfTempDir.mkdir();                  
      }
   }
}

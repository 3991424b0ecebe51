/*
 * Calls the JasperReports engine MBean's by-name operations over JMX (run to PDF, print, view) on
 * a report deployed once in setup. Each operation takes four strings: report path, parameter
 * string, separator and datasource name. Several tests compare TestServer.openSessions before and
 * after a call to show the engine gives its database connection back, including after a viewer
 * window is closed.
 */
package org.jboss.reporting;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Frame;
import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;

import javax.management.ObjectName;

import net.sf.jasperreports.view.JasperViewer;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The JasperReports engine's operations by report name, over JMX. */
class JasperEngineTest
{
   private static final String REPORT = "reports/byname";

   private static ObjectName engine;

   @BeforeAll
   static void start() throws Exception
   {
      TestServer.start();
      // The engine registered for .jrxml designs; the operations below are invoked on this name.
      engine = new ObjectName("reporting:service=ReportEngine,type=JRXML");
      try (Connection conn = DriverManager.getConnection("jdbc:h2:mem:reportds;DB_CLOSE_DELAY=-1");
           Statement st = conn.createStatement())
      {
         st.execute("CREATE TABLE IF NOT EXISTS PEOPLE (NAME VARCHAR(40))");
         // MERGE keeps the row single when other classes have already filled reportds.
         st.execute("MERGE INTO PEOPLE KEY (NAME) VALUES ('Grace Hopper')");
      }
      // Deployed as byname.jrxml so that the repository key matches REPORT.
      TestServer.deploy("/reports/people.jrxml", "byname.jrxml");
      TestServer.awaitEntry(REPORT, true);
   }

   private static Object invoke(String operation, String parameters, String separator, String datasource) throws Exception
   {
      String s = String.class.getName();
      // The signature lists four String parameters; null separator or datasource values are passed
      // through as null.
      return TestServer.mbeanServer().invoke(engine, operation, new Object[] { REPORT, parameters, separator, datasource },
            new String[] { s, s, s, s });
   }

   private static String runToPdfText(String parameters, String separator, String datasource) throws Exception
   {
      return TestServer.pdfText((byte[]) invoke("runReportToPdf", parameters, separator, datasource));
   }

   @Test
   void runByNameShowsTheParametersAndTheDatasourceRows() throws Exception
   {
      long sessions = TestServer.openSessions();
      // With a null separator the pairs are split on commas. Ignored=1 names no design parameter
      // and must not break the run.
      String text = runToPdfText("Title=Staff,Ignored=1", null, "ReportDS");
      assertTrue(text.contains("Title: Staff") && text.contains("Grace Hopper"), text);
      // The session count must match the baseline, or the connection was left open.
      assertEquals(sessions, TestServer.openSessions(), "connection left open");
   }

   @Test
   void runByNameFromAThreadThatDoesNotSeeTheServerClasses() throws Exception
   {
      // as on a JMX connector's thread: its context class loader holds none of the project's classes
      ClassLoader own = Thread.currentThread().getContextClassLoader();
      // The platform class loader sees none of the project's classes, so the run must not rely on
      // the caller's context class loader.
      Thread.currentThread().setContextClassLoader(ClassLoader.getPlatformClassLoader());
      try
      {
         assertTrue(runToPdfText("Title=Console", null, "ReportDS").contains("Grace Hopper"));
      }
      finally
      {
         Thread.currentThread().setContextClassLoader(own);
      }
   }

   @Test
   void parameterStringRules() throws Exception
   {
      // A bare name with no "=" and an empty separator must still run. The check also holds with
      // the design's default Title, "Title of the list", so it proves only that the run succeeds.
      assertTrue(runToPdfText("Title", "", null).contains("Title: Title"));
      // With ";" as separator the string splits into Title=Semi and Other=2.
      assertTrue(runToPdfText("Title=Semi;Other=2", ";", null).contains("Title: Semi"));
   }

   @Test
   void printSendsTheReportToTheDefaultPrinter() throws Exception
   {
      // The checks assume the default printer writes PDF files into a PDF folder under the user's
      // home; the file count before the call is the baseline.
      File out = new File(System.getProperty("user.home"), "PDF");
      int before = out.exists() ? out.list().length : 0;
      long sessions = TestServer.openSessions();
      // The datasource is passed already prefixed with java:/ here.
      invoke("printReport", "Title=Printed", null, "java:/ReportDS");
      assertEquals(sessions, TestServer.openSessions(), "connection left open");
      // Printing completes asynchronously, so this polls up to 150 times at 100 ms for a new file.
      for (int i = 0; i < 150 && (!out.exists() || out.list().length == before); i++) Thread.sleep(100);
      assertTrue(out.exists() && out.list().length > before, "nothing printed to " + out);
      // Gives the printer time to finish writing before the newest file is read.
      Thread.sleep(500);
      File printed = java.util.Arrays.stream(out.listFiles()).max(java.util.Comparator.comparingLong(File::lastModified)).get();
      assertTrue(TestServer.pdfText(Files.readAllBytes(printed.toPath())).contains("Grace Hopper"));
   }

   @Test
   void viewOpensAViewerWindow() throws Exception
   {
      long sessions = TestServer.openSessions();
      // The viewer window opens asynchronously; the loop scans the visible frames up to 100 times
      // at 100 ms.
      invoke("viewReport", "Title=Viewed", null, "java:/ReportDS");
      JasperViewer viewer = null;
      for (int i = 0; i < 100 && viewer == null; i++)
      {
         Thread.sleep(100);
         for (Frame frame : Frame.getFrames())
            if (frame instanceof JasperViewer && frame.isVisible()) viewer = (JasperViewer) frame;
      }
      assertTrue(viewer != null, "no viewer window");
      viewer.dispose();
      // Closing the viewer must release the connection, which can happen a little later, so the
      // count is polled for up to two seconds.
      for (int i = 0; i < 20 && TestServer.openSessions() != sessions; i++) Thread.sleep(100);
      assertEquals(sessions, TestServer.openSessions(), "connection left open");
   }
}

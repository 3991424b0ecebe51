/*
 * Runs reports synchronously through the client API, ReportTaskFactory.executeToByteArray, against
 * the shared test server. It checks the example client, a datasource-backed JasperReports run,
 * inline table data, the error for an unknown report, and a raw remoting call to the admin
 * subsystem. Returned PDFs are turned into text with TestServer.pdfText and searched for expected
 * strings.
 */
package org.jboss.reporting;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;

import javax.swing.table.DefaultTableModel;

import org.jboss.remoting.Client;
import org.jboss.remoting.InvokerLocator;
import org.jboss.reporting.api.Report;
import org.jboss.reporting.api.ReportData;
import org.jboss.reporting.api.ReportTaskFactory;
import org.jboss.reporting.client.impl.SimpleClient;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Run a report now and get the PDF back, through the client API and the remoting layer. */
class RunReportNowTest
{
   @BeforeAll
   static void startServer() throws Exception
   {
      TestServer.start();
   }

   @Test
   void exampleClientWritesBothReports() throws Exception
   {
      // The example client writes the rotation report into the working directory and report3.pdf
      // into the directory it is given; both files are deleted in finally.
      File rotation = new File("test1Rotation.pdf");
      File report3 = new File("target/client/report3.pdf");
      try
      {
         report3.getParentFile().mkdirs();
         SimpleClient.main(new String[] { "target/client" });
         assertTrue(TestServer.pdfText(Files.readAllBytes(rotation.toPath())).contains("Rotation Report"));
         String text = TestServer.pdfText(Files.readAllBytes(report3.toPath()));
         assertTrue(text.contains("Report 3 - Products") && text.contains("Gadget"), text);
      }
      finally
      {
         rotation.delete();
         report3.delete();
      }
   }

   @Test
   void jrxmlOverTheReportDatasourceShowsItsRows() throws Exception
   {
      try (Connection conn = DriverManager.getConnection("jdbc:h2:mem:reportds;DB_CLOSE_DELAY=-1");
           Statement st = conn.createStatement())
      {
         st.execute("CREATE TABLE IF NOT EXISTS PEOPLE (NAME VARCHAR(40))");
         // Clears the table first because reportds is shared with other test classes that add
         // their own row; the run must show exactly these two names.
         st.execute("DELETE FROM PEOPLE");
         st.execute("INSERT INTO PEOPLE VALUES ('Ada Lovelace'), ('Alan Turing')");
      }
      TestServer.deploy("/reports/people.jrxml", "people.jrxml");
      TestServer.awaitEntry("reports/people", true);
      Report report = new Report("reports/people");
      report.setDatasource("ReportDS");
      // Baseline for the session count, to show the run closes its connection.
      long sessions = TestServer.openSessions();
      String text = TestServer.pdfText(ReportTaskFactory.getInstance().executeToByteArray(report));
      assertTrue(text.contains("Ada Lovelace") && text.contains("Alan Turing"), text);
      assertEquals(sessions, TestServer.openSessions(), "connection left open");
   }

   @Test
   void inlineDataWithANullFirstCellOrNoRowsKeepsItsColumns() throws Exception
   {
      String[] columns = { "Product", "Quantity", "Price" };
      Report report = new Report("reports/report3");
      // The first cell of the first row is null, so column types cannot all be taken from row one;
      // the run must still render the second row.
      report.setData(new ReportData(new DefaultTableModel(new Object[][] { { null, 1, 2.5 }, { "Gadget", 3, 19.9 } }, columns)));
      String text = TestServer.pdfText(ReportTaskFactory.getInstance().executeToByteArray(report));
      assertTrue(text.contains("Gadget"), text);
      // A model with zero rows must still report its column names, here the third one.
      assertEquals("Price", new ReportData(new DefaultTableModel(columns, 0)).getColumnName(2));
   }

   @Test
   void unknownReportComesBackAsAnErrorNamingIt()
   {
      Exception e = assertThrows(Exception.class,
         () -> ReportTaskFactory.getInstance().executeToByteArray("reports/no_such_report"));
      assertTrue(e.getMessage().contains("reports/no_such_report"), e.getMessage());
   }

   @Test
   void adminSubsystemAnswersNull() throws Throwable
   {
      // Connects straight to the remoting socket on port 8085 under the reporting-admin subsystem;
      // a status call must answer null.
      Client admin = new Client(new InvokerLocator("socket://localhost:8085"), "reporting-admin");
      admin.connect();
      assertNull(admin.invoke("status"));
   }
}

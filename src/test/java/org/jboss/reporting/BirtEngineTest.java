/*
 * Starts the shared test server and seeds two in-memory H2 databases with one distinct name each.
 * It then hot-deploys a BIRT design and runs it through the client API. The two databases show
 * which connection a run read: the design's own source gives one row and the ReportDS datasource
 * gives the other. The single test runs its steps in order (deploy, two runs, a refused
 * inline-data run, undeploy), because every run needs the design still deployed.
 */
package org.jboss.reporting;

import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.management.ObjectName;

import org.jboss.reporting.api.Report;
import org.jboss.reporting.api.ReportData;
import org.jboss.reporting.api.ReportTaskFactory;
import org.jboss.reporting.client.impl.jfreereport.SampleData3;
import org.jboss.reporting.server.ReportInfo;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** BIRT designs: deploy a .rptdesign, run it from the client, undeploy it. */
class BirtEngineTest
{
   @BeforeAll
   static void start() throws Exception
   {
      TestServer.start();
      // DB_CLOSE_DELAY=-1 keeps each in-memory database and its row alive after fill closes its
      // connection, so later connections from the server still find them.
      fill("jdbc:h2:mem:birtown;DB_CLOSE_DELAY=-1", "sa", "Own Row");
      fill("jdbc:h2:mem:reportds;DB_CLOSE_DELAY=-1", "", "Grace Hopper");
   }

   private static void fill(String url, String user, String name) throws Exception
   {
      try (Connection conn = DriverManager.getConnection(url, user, ""))
      {
         conn.createStatement().execute("CREATE TABLE IF NOT EXISTS PEOPLE (NAME VARCHAR(40))");
         // MERGE keyed on NAME adds the row only once, so it does not duplicate when reportds is
         // also filled by other test classes in the same JVM.
         PreparedStatement merge = conn.prepareStatement("MERGE INTO PEOPLE KEY (NAME) VALUES (?)");
         merge.setString(1, name);
         merge.execute();
      }
   }

   private static Report report(String title, String datasource)
   {
      // The path matches the deploy name birt.rptdesign under the reports tree. The Title
      // parameter shows up in the PDF as "Title: <value>", which the assertions below rely on.
      Report report = new Report("reports/birt");
      Map parameters = new HashMap();
      parameters.put("Title", title);
      report.setParameters(parameters);
      // A null datasource leaves the design on its own data source; a name must switch the rows
      // read, as the second run checks.
      report.setDatasource(datasource);
      return report;
   }

   private static boolean inTree() throws Exception
   {
      List list = (List) TestServer.mbeanServer().invoke(new ObjectName("reporting:service=ReportsTree,type=MyFaces"),
            "getReportList", new Object[] { "reports" }, new String[] { String.class.getName() });
      // Matches on report name only, so any report named birt in the list counts as present.
      return list.stream().anyMatch(info -> ((ReportInfo) info).getReport().getReport_name().equals("birt"));
   }

   @Test
   void designDeploysRunsWithParametersAndUndeploys() throws Exception
   {
      File design = TestServer.deploy("/reports/people.rptdesign", "birt.rptdesign");
      TestServer.awaitEntry("reports/birt", true);
      assertTrue(inTree());

      String text = TestServer.pdfText(ReportTaskFactory.getInstance().executeToByteArray(report("Quarterly", null)));
      // With no datasource the PDF must show the row seeded in the design's own database
      // (birtown).
      assertTrue(text.contains("Title: Quarterly") && text.contains("Own Row"), text);

      text = TestServer.pdfText(ReportTaskFactory.getInstance().executeToByteArray(report("Staff", "ReportDS")));
      // Naming ReportDS must replace the rows entirely: the reportds row appears and the design's
      // own row is gone.
      assertTrue(text.contains("Grace Hopper") && !text.contains("Own Row"), text);

      Report inline = report("Inline", null);
      inline.setData(new ReportData(new SampleData3()));
      // BirtReport refuses inline data outright; the check expects its message to reach the client
      // intact.
      Exception refused = assertThrows(Exception.class, () -> ReportTaskFactory.getInstance().executeToByteArray(inline));
      assertTrue(refused.getMessage().contains("Inline data is unsupported"), refused.getMessage());

      design.delete();
      TestServer.awaitEntry("reports/birt", false);
      // The pause gives the reports tree time to drop the node after the repository entry is gone.
      Thread.sleep(200);
      assertTrue(!inTree());
   }
}

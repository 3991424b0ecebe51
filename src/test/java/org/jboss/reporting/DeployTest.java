/*
 * Exercises hot deployment on the running test server: packed and exploded .era archives, single
 * report files, redeploy on a changed timestamp, and undeploy by deletion. Results are checked
 * through the repository and the reports-tree MBean. Each deploy step writes or moves files into
 * the deploy directory and then polls with TestServer.awaitEntry instead of assuming timing. The
 * tree's ReportsCounter and Tree_version_id are read before and after each change to prove the
 * exact number of reports added or removed. The last test drives a private tree instance with
 * hand-built notifications to check how branches are removed.
 */
package org.jboss.reporting;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.jar.JarOutputStream;
import java.util.zip.ZipEntry;

import javax.management.Notification;
import javax.management.ObjectName;
import javax.xml.parsers.DocumentBuilderFactory;

import org.jboss.reporting.api.Report;
import org.jboss.reporting.api.ReportData;
import org.jboss.reporting.api.ReportTaskFactory;
import org.jboss.reporting.api.metadata.OutputFormatMetaData;
import org.jboss.reporting.api.metadata.ReportMetaData;
import org.jboss.reporting.client.impl.jfreereport.SampleData3;
import org.jboss.reporting.server.ReportInfo;
import org.jboss.reporting.server.repository.RepositoryEntry;
import org.jboss.reporting.ui.reporttree.MyFacesTreeService;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Hot deployment and undeployment, the repository and the reports tree. */
class DeployTest
{
   /**
    * The reports-tree MBean whose attributes and getReportList operation the tests query.
    */
   private static final ObjectName TREE = org.jboss.mx.util.ObjectNameFactory.create("reporting:service=ReportsTree,type=MyFaces");

   /**
    * Design bytes read once in setup and written into archives and single files by several tests.
    */
   private static byte[] jrxml;

   private static byte[] jfxml;

   @BeforeAll
   static void start() throws Exception
   {
      TestServer.start();
      jrxml = TestServer.class.getResourceAsStream("/reports/people.jrxml").readAllBytes();
      // report3.jfxml is read from the deploy folder under the working directory, not from the
      // classpath.
      jfxml = Files.readAllBytes(new File("deploy/report3.jfxml").toPath());
   }

   private static Object tree(String attribute) throws Exception
   {
      return TestServer.mbeanServer().getAttribute(TREE, attribute);
   }

   private static ArrayList reportList(String path) throws Exception
   {
      // Returns null when the path has no node, which the undeploy assertions rely on.
      return (ArrayList) TestServer.mbeanServer().invoke(TREE, "getReportList", new Object[] { path }, new String[] { String.class.getName() });
   }

   private static void awaitGone(File file) throws Exception
   {
      // Removes the exploded archive directory with its contents; the fixed one-second sleep gives
      // the scanner time to notice it.
      TestServer.deleteTree(file);
      Thread.sleep(1000);
   }

   @Test
   void packedEraDeploysEveryEntryAndUndeploysThemAll() throws Exception
   {
      // The jar is built under target and moved in whole, so the deploy scanner never sees a
      // half-written archive.
      File staged = new File("target/pack.era");
      try (JarOutputStream jar = new JarOutputStream(new FileOutputStream(staged)))
      {
         jar.putNextEntry(new ZipEntry("sub/people.jrxml"));
         jar.write(jrxml);
         jar.putNextEntry(new ZipEntry("products.jfxml"));
         jar.write(jfxml);
         jar.putNextEntry(new ZipEntry("birt.rptdesign"));
         jar.write(TestServer.class.getResourceAsStream("/reports/people.rptdesign").readAllBytes());
         // Malformed XML: this entry must fail alone without stopping the three valid entries from
         // deploying.
         jar.putNextEntry(new ZipEntry("broken.jfxml"));
         jar.write("<report><no-such-band/>".getBytes());
      }
      // Baselines taken before the move: the version must rise and the counter must grow by
      // exactly the number of good entries.
      long version = (Long) tree("Tree_version_id");
      long counter = (Long) tree("ReportsCounter");
      File era = new File(TestServer.DEPLOY, "pack.era");
      Files.move(staged.toPath(), era.toPath());
      TestServer.awaitEntry("reports/pack.era/sub/people", true);
      TestServer.awaitEntry("reports/pack.era/products", true);
      TestServer.awaitEntry("reports/pack.era/birt", true);
      // The broken entry leaves nothing in the repository.
      assertNull(TestServer.repository().get("reports/pack.era/broken"));
      assertTrue((Long) tree("Tree_version_id") > version);
      // Three, not four: the broken entry is not counted.
      assertEquals(counter + 3, tree("ReportsCounter"));
      // The jrxml under sub/ keeps its folder in the path, and its Title parameter arrives with
      // the design's default value.
      ReportInfo people = (ReportInfo) reportList("reports/pack.era/sub").get(0);
      assertEquals("Title of the list", people.getReport().getParameters().get("Title"));

      Report products = new Report("reports/pack.era/products");
      // The jfxml design reads its rows inline from SampleData3, so the PDF must show one of its
      // products.
      products.setData(new ReportData(new SampleData3()));
      assertTrue(TestServer.pdfText(ReportTaskFactory.getInstance().executeToByteArray(products)).contains("Gizmo"));

      version = (Long) tree("Tree_version_id");
      // Deleting the archive file must undeploy every entry it brought.
      era.delete();
      TestServer.awaitEntry("reports/pack.era/sub/people", false);
      TestServer.awaitEntry("reports/pack.era/products", false);
      TestServer.awaitEntry("reports/pack.era/birt", false);
      Thread.sleep(200);
      // Once the entries are gone, the sub/ branch no longer exists in the tree.
      assertNull(reportList("reports/pack.era/sub"));
      assertEquals(counter, tree("ReportsCounter"));
      assertTrue((Long) tree("Tree_version_id") > version);
   }

   @Test
   void explodedEraStoresItsReportsFlat() throws Exception
   {
      // An exploded archive with a nested deep/ folder; the checks below expect its report at
      // reports/flat.era/people, with no deep level.
      File staged = new File("target/flat.era/deep");
      staged.mkdirs();
      Files.write(new File(staged, "people.jrxml").toPath(), jrxml);
      File era = new File(TestServer.DEPLOY, "flat.era");
      // Moves the whole flat.era directory (the parent of deep) into the deploy folder in one
      // step.
      Files.move(staged.getParentFile().toPath(), era.toPath());
      TestServer.awaitEntry("reports/flat.era/people", true);
      // Exactly one report sits directly under the archive node.
      assertEquals(1, reportList("reports/flat.era").size());
      awaitGone(era);
      TestServer.awaitEntry("reports/flat.era/people", false);
      assertNull(reportList("reports/flat.era"));
   }

   @Test
   void singleFilesDeployRedeployOnChangeAndUndeploy() throws Exception
   {
      long counter = (Long) tree("ReportsCounter");
      File single = TestServer.deploy("single.jrxml", jrxml);
      File products = TestServer.deploy("products.jfxml", jfxml);
      TestServer.awaitEntry("reports/single", true);
      TestServer.awaitEntry("reports/products", true);
      assertEquals(counter + 2, tree("ReportsCounter"));
      RepositoryEntry first = TestServer.repository().get("reports/single");

      // Moving the timestamp five seconds ahead makes the scanner treat the file as changed and
      // redeploy it.
      single.setLastModified(single.lastModified() + 5000);
      // the redeploy first removes the entry, then stores the new one
      RepositoryEntry second = first;
      // Polls up to 50 times at 100 ms. A null result (removed, not yet stored again) and the same
      // object both mean the redeploy has not finished.
      for (int i = 0; i < 50 && (second == first || second == null); i++)
      {
         Thread.sleep(100);
         second = TestServer.repository().get("reports/single");
      }
      assertNotNull(second);
      // A different entry object shows that the file was processed again and stored anew.
      assertNotSame(first, second);

      single.delete();
      products.delete();
      TestServer.awaitEntry("reports/single", false);
      TestServer.awaitEntry("reports/products", false);
      Thread.sleep(200);
      // After both files are deleted, the counter is back to its starting value.
      assertEquals(counter, tree("ReportsCounter"));
   }

   @Test
   void repositoryOperationsOverJmx() throws Exception
   {
      ObjectName repository = new ObjectName("reporting:service=ReportRepository");
      int size = (Integer) TestServer.mbeanServer().getAttribute(repository, "Size");
      // Signature for put: an Object key and a RepositoryEntry. get and remove take only the
      // Object key.
      String[] signature = { Object.class.getName(), RepositoryEntry.class.getName() };
      // A hand-made entry whose compiled report is just a string, with metadata naming PDF as
      // output, stored under a key no deployer uses.
      RepositoryEntry put = new RepositoryEntry("compiled", null);
      put.setMetadata(new ReportMetaData());
      put.getMetadata().setOutputFormat(new OutputFormatMetaData("PDF"));
      TestServer.mbeanServer().invoke(repository, "put", new Object[] { "admin/key", put }, signature);
      assertEquals(size + 1, TestServer.mbeanServer().getAttribute(repository, "Size"));
      // listEntry takes no arguments and returns a text listing that includes the keys.
      assertTrue(((String) TestServer.mbeanServer().invoke(repository, "listEntry", null, null)).contains("admin/key"));
      RepositoryEntry entry = (RepositoryEntry) TestServer.mbeanServer().invoke(repository, "get", new Object[] { "admin/key" }, new String[] { Object.class.getName() });
      assertEquals("compiled", entry.getCompiledReport());
      // as a remote JMX console receives it
      new ObjectOutputStream(new ByteArrayOutputStream()).writeObject(entry);
      // Removing the key must bring Size back to the baseline.
      TestServer.mbeanServer().invoke(repository, "remove", new Object[] { "admin/key" }, new String[] { Object.class.getName() });
      assertEquals(size, TestServer.mbeanServer().getAttribute(repository, "Size"));
   }

   @Test
   void removingReportsAndArchivesKeepsTheOtherBranches() throws Exception
   {
      ObjectName name = new ObjectName("test:service=ReportsTree");
      // A separate tree instance under its own name leaves the server's reports tree untouched. It
      // gets an empty subscription-list element before it starts.
      MyFacesTreeService tree = new MyFacesTreeService();
      tree.setSubscriptionList(DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument().createElement("subscription-list"));
      TestServer.mbeanServer().registerMBean(tree, name);
      try
      {
         tree.start();
         // handleNotification2 is called directly with a null handback, bypassing notification
         // delivery through the MBean server.
         tree.handleNotification2(notification("org.jboss.reporting.deployer.add", "reports", "alone"), null);
         tree.handleNotification2(notification("org.jboss.reporting.deployer.remove", "reports", "alone"), null);
         tree.handleNotification2(notification("org.jboss.reporting.deployer.add", "reports", "single"), null);
         tree.handleNotification2(notification("org.jboss.reporting.deployer.add", "reports/leaf.era", "x"), null);
         tree.handleNotification2(notification("org.jboss.reporting.deployer.add", "reports/leaf.era.era", "y"), null);
         // After adding and removing alone, adding single, adding x and y under two archives, and
         // removing single, reports x and y remain.
         tree.handleNotification2(notification("org.jboss.reporting.deployer.remove", "reports", "single"), null);
         assertEquals(2, tree.getReportsCounter());
         // The root has two children, one node per archive.
         assertEquals(2, tree.getTree().getChildCount(tree.getTree().getRoot()));
         assertNotNull(tree.getReportList("reports/leaf.era"));
         // an archive that announced no report has no node of its own: the tree stays as it is
         long version = tree.getTree_version_id();
         // Removing an archive that never announced a report must leave both the children and the
         // version unchanged.
         tree.handleNotification2(notification("org.jboss.reporting.deployer.remove.archive", "reports/empty.era", ""), null);
         assertEquals(2, tree.getTree().getChildCount(tree.getTree().getRoot()));
         assertEquals(version, tree.getTree_version_id());
         // an archive whose name only starts with the removed one's keeps its reports
         tree.handleNotification2(notification("org.jboss.reporting.deployer.remove.archive", "reports/leaf.era", ""), null);
         // Only leaf.era's node goes. leaf.era.era, whose path starts with the same text, keeps
         // its report, leaving one root child and one report.
         assertEquals(1, tree.getTree().getChildCount(tree.getTree().getRoot()));
         assertNotNull(tree.getReportList("reports/leaf.era.era"));
         assertEquals(1, tree.getReportsCounter());
      }
      finally
      {
         // Unregistering in finally frees the test name even when an assertion fails.
         TestServer.mbeanServer().unregisterMBean(name);
      }
   }

   private static Notification notification(String type, String path, String name)
   {
      // Wraps a Report built from path and name in a ReportInfo as user data, the form the tree
      // handler reads; the sequence number is fixed because the handler is called directly.
      ReportInfo info = new ReportInfo();
      info.setReport(new Report(path, name));
      Notification notification = new Notification(type, "test", 1);
      notification.setUserData(info);
      return notification;
   }
}

package org.jboss.reporting;

import java.io.File;
import java.lang.management.ManagementFactory;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;

import javax.management.MBeanServer;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.jboss.mx.util.MBeanProxyExt;
import org.jboss.reporting.server.repository.RepositoryService;
import org.jboss.reporting.server.repository.RepositoryServiceMBean;
import org.jboss.system.server.StandInServer;

/**
 * Starts the stand-in server once for the whole test run, with its own home and deploy folders,
 * the example reports deployed, and a fast deploy scan.
 */
public final class TestServer
{
   public static final File DEPLOY = new File("target/test-deploy").getAbsoluteFile();

   public static final int SMTP_PORT = 3025;

   private static boolean started;

   public static synchronized void start() throws Exception
   {
      // Every test class calls this method. The flag and synchronized make the server start once
      // per JVM.
      if (started) return;
      // Clearing the folders of earlier runs leaves only the example reports in the repository.
      deleteTree(DEPLOY);
      deleteTree(new File("target/test-server"));
      DEPLOY.mkdirs();
      // The source folder "deploy" is relative, so the run must start from the project root.
      for (File example : new File("deploy").listFiles())
         Files.copy(example.toPath(), new File(DEPLOY, example.getName()).toPath());
      // These properties are set before the server starts. reporting.home also holds the
      // distribute folder the tests read.
      System.setProperty("reporting.home", "target/test-server");
      System.setProperty("reporting.deploy", DEPLOY.getPath());
      System.setProperty("reporting.scan", "300");
      System.setProperty("reporting.smtp.port", String.valueOf(SMTP_PORT));
      System.setProperty("reporting.web.port", "18080");
      StandInServer.start();
      // The flag is set only after a successful start, so a failed start is tried again by the
      // next caller.
      started = true;
      // Waiting for two example entries keeps tests from racing the first deploy scan.
      awaitEntry("reports/report3", true);
      awaitEntry("reports/test1.era/test1/RotationReport1", true);
   }

   public static MBeanServer mbeanServer()
   {
      return ManagementFactory.getPlatformMBeanServer();
   }

   public static RepositoryServiceMBean repository()
   {
      return (RepositoryServiceMBean) MBeanProxyExt.create(RepositoryServiceMBean.class, RepositoryService.OBJECT_NAME, mbeanServer());
   }

   /** Copies a test resource into the deploy folder under the given name. */
   public static File deploy(String resource, String name) throws Exception
   {
      return deploy(name, TestServer.class.getResourceAsStream(resource).readAllBytes());
   }

   /** Writes the file beside the deploy folder and moves it in whole, so no scan sees it half written. */
   public static File deploy(String name, byte[] content) throws Exception
   {
      File target = new File(DEPLOY, name);
      // The staged file sits in the deploy folder's parent, on the same file system, so the move
      // is a rename.
      File staged = new File(DEPLOY.getParentFile(), name);
      Files.write(staged.toPath(), content);
      Files.move(staged.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
      return target;
   }

   /** Waits until the repository holds (or no longer holds) the key. */
   public static void awaitEntry(String key, boolean present) throws Exception
   {
      // The check is polled for up to 100 × 100 ms = 10 s.
      for (int i = 0; i < 100; i++)
      {
         if ((repository().get(key) != null) == present) return;
         Thread.sleep(100);
      }
      throw new AssertionError("repository entry " + key + (present ? " never came" : " never went"));
   }

   /** Sessions open on the database of java:/ReportDS, less the one that asks. */
   public static long openSessions() throws Exception
   {
      try (Connection conn = DriverManager.getConnection("jdbc:h2:mem:reportds;DB_CLOSE_DELAY=-1");
           ResultSet rows = conn.createStatement().executeQuery("SELECT COUNT(*) FROM INFORMATION_SCHEMA.SESSIONS"))
      {
         rows.next();
         // Subtracting 1 removes this query's own session. DB_CLOSE_DELAY=-1 keeps the database
         // alive between connections.
         return rows.getLong(1) - 1;
      }
   }

   public static String pdfText(byte[] pdf) throws Exception
   {
      try (PDDocument document = PDDocument.load(pdf))
      {
         return new PDFTextStripper().getText(document);
      }
   }

   /**
    * Children are removed first because File.delete fails on a non-empty directory. A missing file
    * is ignored.
    */
   public static void deleteTree(File file)
   {
      File[] children = file.listFiles();
      if (children != null) for (File child : children) deleteTree(child);
      file.delete();
   }
}

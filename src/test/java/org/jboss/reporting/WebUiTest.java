/*
 * Drives the reporting web pages with an HtmlUnit browser against the server that TestServer
 * starts, and tests one explorer bean directly with a failing connection. The explorer test
 * deploys an archive while it runs and removes it again before it ends, so the other tests see the
 * same deployed reports. The schedule test saves form values, then loads the page again to read
 * them back.
 */
package org.jboss.reporting;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.jar.JarOutputStream;
import java.util.zip.ZipEntry;

import javax.management.MBeanServerConnection;

import org.jboss.reporting.managedbean.ExplorerDataBean;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.gargoylesoftware.htmlunit.WebClient;
import com.gargoylesoftware.htmlunit.html.HtmlForm;
import com.gargoylesoftware.htmlunit.html.HtmlPage;
import com.gargoylesoftware.htmlunit.html.HtmlRadioButtonInput;

/** The report explorer and the schedule form pages. */
class WebUiTest
{
   /**
    * Port 18080 is the one TestServer.start passes to the server as reporting.web.port.
    */
   private static final String BASE = "http://localhost:18080/reporting/faces/";

   private static WebClient browser;

   @BeforeAll
   static void start() throws Exception
   {
      // Returns at once if an earlier test class already started the server. On the first call it
      // waits until report3 is in the repository, so the explorer assertions can rely on it.
      TestServer.start();
      browser = new WebClient();
      browser.getOptions().setCssEnabled(false);
   }

   @AfterAll
   static void stop()
   {
      browser.close();
   }

   @Test
   void explorerListsReportsAndSelectingAnArchiveListsItsReports() throws Exception
   {
      HtmlPage page = browser.getPage(BASE + "explorer.jsp");
      assertTrue(page.getElementById("explorer:reports").asNormalizedText().contains("report3"));

      // The archive holds one report. It is built outside the deploy folder and moved in whole, so
      // a deploy scan never picks up a half-written jar.
      File staged = new File("target/web.era");
      try (JarOutputStream jar = new JarOutputStream(new FileOutputStream(staged)))
      {
         jar.putNextEntry(new ZipEntry("people.jrxml"));
         jar.write(TestServer.class.getResourceAsStream("/reports/people.jrxml").readAllBytes());
      }
      File era = new File(TestServer.DEPLOY, "web.era");
      Files.move(staged.toPath(), era.toPath());
      try
      {
         // awaitEntry polls 100 times at 100 ms, so the scan has about ten seconds to deploy the
         // archive before the test fails.
         TestServer.awaitEntry("reports/web.era/people", true);
         page = browser.getPage(BASE + "explorer.jsp");
         page = page.getAnchorByText("web.era").click();
         // Clicking the archive must move the explorer into it. Its table then lists the archive's
         // own reports, and the top-level report3 must be absent.
         assertEquals("reports/web.era", page.getElementById("explorer:path").asNormalizedText());
         String table = page.getElementById("explorer:reports").asNormalizedText();
         assertTrue(table.contains("people") && !table.contains("report3"), table);
      }
      finally
      {
         // Removing the file makes the next scan undeploy it. Waiting for the entry to go keeps
         // this archive out of tests that run later.
         era.delete();
         TestServer.awaitEntry("reports/web.era/people", false);
      }
   }

   @Test
   void explorerFetchesTheTreeAgainAfterAFailedFetch() throws Exception
   {
      ExplorerDataBean bean = new ExplorerDataBean();
      // The private server field is swapped for a proxy that wraps the bean's real connection, so
      // a single failure can be injected.
      Field server = ExplorerDataBean.class.getDeclaredField("server");
      server.setAccessible(true);
      MBeanServerConnection real = (MBeanServerConnection) server.get(bean);
      // This is a one-element array because the lambda cannot assign a captured local variable.
      boolean[] failed = { false };
      server.set(bean, Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] { MBeanServerConnection.class }, (proxy, method, args) ->
      {
         // Only the first call whose second argument is "Tree" fails. Every later call, and every
         // other call, goes through to the real connection.
         if (!failed[0] && "Tree".equals(args[1])) { failed[0] = true; throw new IOException("connection lost once"); }
         // Unwrapping means the bean sees the real connection's own exception, not the reflection
         // wrapper.
         try { return method.invoke(real, args); } catch (InvocationTargetException e) { throw e.getCause(); }
      }));
      // The first fetch must surface the injected IOException as an IllegalStateException. The
      // second fetch must then succeed, so the failed attempt was not kept as the bean's result.
      assertThrows(IllegalStateException.class, bean::getTreeModel);
      assertNotNull(bean.getTreeModel());
   }

   @Test
   void deliveryByChangeReachesTheFormBean() throws Exception
   {
      HtmlPage page = browser.getPage(BASE + "schedule.jsp");
      HtmlForm form = page.getFormByName("schedule");
      form.getInputByName("schedule:email").setValue("boss@example.org");
      // Only the radio whose value is "2" is checked, and all others are cleared. Then save
      // submits the form.
      for (HtmlRadioButtonInput radio : form.getRadioButtonsByName("schedule:delivery"))
         radio.setChecked("2".equals(radio.getValueAttribute()));
      form.getInputByName("schedule:save").click();

      // A fresh GET proves the values outlived the submitting request.
      page = browser.getPage(BASE + "schedule.jsp");
      form = page.getFormByName("schedule");
      assertEquals("boss@example.org", form.getInputByName("schedule:email").getValueAttribute());
      for (HtmlRadioButtonInput radio : form.getRadioButtonsByName("schedule:delivery"))
         assertEquals("2".equals(radio.getValueAttribute()), radio.isChecked(), radio.getValueAttribute());
   }
}

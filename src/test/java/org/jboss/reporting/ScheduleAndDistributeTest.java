/*
 * Submits report tasks with schedules (now, once, periodic, cancel) and distributions (file copy,
 * mail) to the running test server. It checks the results on disk under
 * target/test-server/distribute or in a GreenMail SMTP server on TestServer.SMTP_PORT. The
 * scheduler and distribute services are reached through MBean proxies. One test looks up the
 * scheduler session bean in JNDI to count timer calls. Delivery is asynchronous, so the tests poll
 * files, mail counts or the scheduled list with bounded sleeps.
 */
package org.jboss.reporting;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Calendar;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.mail.Message;
import javax.mail.Multipart;
import javax.mail.internet.MimeMessage;
import javax.naming.InitialContext;

import org.jboss.mx.util.MBeanProxyExt;
import org.jboss.reporting.api.Report;
import org.jboss.reporting.api.ReportTask;
import org.jboss.reporting.api.ReportTaskFactory;
import org.jboss.reporting.api.distribute.DistributeByFileCopy;
import org.jboss.reporting.api.distribute.DistributeByMail;
import org.jboss.reporting.api.schedule.Schedule;
import org.jboss.reporting.api.schedule.ScheduleCancel;
import org.jboss.reporting.api.schedule.ScheduleOnce;
import org.jboss.reporting.api.schedule.SchedulePeriodic;
import org.jboss.reporting.server.distribute.DistributeException;
import org.jboss.reporting.server.distribute.DistributeServiceMBean;
import org.jboss.reporting.server.scheduler.ScheduleException;
import org.jboss.reporting.server.scheduler.SchedulerServiceMBean;
import org.jboss.reporting.server.scheduler.SchedulerSession;
import org.jboss.reporting.server.scheduler.SchedulerSessionHome;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

/** Submit a report to run later, deliver it by file copy or mail, cancel it. */
class ScheduleAndDistributeTest
{
   /**
    * A report deployed from the test1.era archive, used by every task here.
    */
   private static final String REPORT = "reports/test1.era/test1/RotationReport1";

   /**
    * Base directory of file-copy distribution; each task names a subfolder and file under it.
    */
   private static final File DISTRIBUTE = new File("target/test-server/distribute");

   private static GreenMail smtp;

   @BeforeAll
   static void start() throws Exception
   {
      TestServer.start();
      // GreenMail listens on the port that the server's mail distribution sends to; stop() shuts
      // it down after all tests.
      smtp = new GreenMail(new ServerSetup(TestServer.SMTP_PORT, "localhost", "smtp"));
      smtp.start();
   }

   @AfterAll
   static void stop()
   {
      smtp.stop();
   }

   private static SchedulerServiceMBean scheduler() throws Exception
   {
      // A typed proxy, so scheduler operations are invoked on the MBean by name.
      return (SchedulerServiceMBean) MBeanProxyExt.create(SchedulerServiceMBean.class, "reporting:service=Scheduler", TestServer.mbeanServer());
   }

   /**
    * Builds a task from the factory with report, schedule and distribution set; the caller decides
    * whether to submit it.
    */
   private static ReportTask task(String report, Schedule schedule, org.jboss.reporting.api.distribute.Distribute distribute)
   {
      ReportTask task = ReportTaskFactory.getInstance();
      task.setReport(new Report(report));
      task.setSchedule(schedule);
      task.setDistribute(distribute);
      return task;
   }

   private static File await(File file) throws Exception
   {
      // Polls up to 150 times at 100 ms, then waits another 200 ms so the file is fully written
      // before it is read.
      for (int i = 0; i < 150 && !file.exists(); i++) Thread.sleep(100);
      Thread.sleep(200);
      assertTrue(file.exists(), file + " was not written");
      return file;
   }

   private static boolean scheduled(String id) throws Exception
   {
      // The list holds ReportTask objects, which are matched by ID.
      for (Object info : scheduler().getScheduledReports())
         if (((ReportTask) info).getID().equals(id)) return true;
      return false;
   }

   @Test
   void fileCopyNowWritesThePdfUnderTheBaseDirectory() throws Exception
   {
      // The first argument is the subfolder and the second the file name, giving
      // distribute/now/rotation.pdf.
      task(REPORT, new org.jboss.reporting.api.schedule.ScheduleNow(), new DistributeByFileCopy("now", "rotation.pdf")).submit();
      String text = TestServer.pdfText(Files.readAllBytes(await(new File(DISTRIBUTE, "now/rotation.pdf")).toPath()));
      assertTrue(text.contains("Rotation Report"), text);
   }

   @Test
   void fileCopyOnceRunsAtItsDateUnderAGeneratedName() throws Exception
   {
      Calendar at = Calendar.getInstance();
      // The run date is two seconds ahead.
      at.add(Calendar.SECOND, 2);
      long before = System.currentTimeMillis();
      // An empty file name makes the server generate one; the check below expects RotationReport1_
      // followed by digits and .pdf.
      task(REPORT, new ScheduleOnce(at), new DistributeByFileCopy("once", "")).submit();
      File dir = new File(DISTRIBUTE, "once");
      for (int i = 0; i < 100 && (dir.list() == null || dir.list().length == 0); i++) Thread.sleep(100);
      String[] names = dir.list();
      assertEquals(1, names.length);
      assertTrue(names[0].matches("RotationReport1_\\d+\\.pdf"), names[0]);
      // The 1500 ms bound sits below the two seconds to allow for timer granularity, yet still
      // catches an immediate run.
      assertTrue(System.currentTimeMillis() - before >= 1500, "ran before its date");
   }

   @Test
   void mailCarriesThePdfWithTheDefaultSubject() throws Exception
   {
      int before = smtp.getReceivedMessages().length;
      // The two-argument form gives sender and one recipient, which leaves the default subject
      // checked below.
      task(REPORT, new org.jboss.reporting.api.schedule.ScheduleNow(), new DistributeByMail("reports@example.org", "boss@example.org")).submit();
      assertTrue(smtp.waitForIncomingEmail(15000, before + 1));
      MimeMessage message = smtp.getReceivedMessagesForDomain("boss@example.org")[0];
      assertEquals("Reporting Services - Your requested report : RotationReport1", message.getSubject());
      assertEquals("reports@example.org", message.getFrom()[0].toString());
      Multipart parts = (Multipart) message.getContent();
      // The attachment name is the report path with slashes turned into dashes, plus .pdf.
      assertEquals("reports-test1.era-test1-RotationReport1.pdf", parts.getBodyPart(0).getFileName());
      byte[] pdf = parts.getBodyPart(0).getInputStream().readAllBytes();
      assertTrue(TestServer.pdfText(pdf).contains("Rotation Report"));
   }

   @Test
   void mailsOfOneReportDistributedAtOnceKeepTheirOwnAttachments() throws Exception
   {
      DistributeServiceMBean distribute = (DistributeServiceMBean) MBeanProxyExt.create(DistributeServiceMBean.class, "reporting:service=Distribute", TestServer.mbeanServer());
      CountDownLatch holding = new CountDownLatch(1), release = new CountDownLatch(1);
      // 1200 bytes of text, so reading it takes several 100-byte chunks.
      byte[] first = "first ".repeat(200).getBytes();
      // hands over its first 100 bytes, then waits while the second mail goes out
      InputStream held = new ByteArrayInputStream(first)
      {
         // Each read returns at most 100 bytes. Once the first chunk is consumed (pos > 0), it
         // signals holding and blocks until release, pausing the first mail partway through its
         // attachment.
         public synchronized int read(byte[] b, int off, int len)
         {
            if (pos > 0)
            {
               holding.countDown();
               try { release.await(); } catch (InterruptedException e) { throw new IllegalStateException(e); }
            }
            return super.read(b, off, Math.min(len, 100));
         }
      };
      int before = smtp.getReceivedMessages().length;
      // The first distribution runs on another thread so this thread can send the second while the
      // first is paused.
      CompletableFuture<Void> sending = CompletableFuture.runAsync(() ->
      {
         try { distribute.distribute(task(REPORT, new org.jboss.reporting.api.schedule.ScheduleNow(), new DistributeByMail("reports@example.org", "first@example.org")), held); }
         catch (Exception e) { throw new CompletionException(e); }
      });
      // Waits until the first mail has read its first chunk.
      holding.await();
      // The second mail goes out completely while the first one is still paused.
      distribute.distribute(task(REPORT, new org.jboss.reporting.api.schedule.ScheduleNow(), new DistributeByMail("reports@example.org", "second@example.org")), new ByteArrayInputStream("second".getBytes()));
      release.countDown();
      // get rethrows any failure of the first distribution, with a 15-second bound.
      sending.get(15, TimeUnit.SECONDS);
      assertTrue(smtp.waitForIncomingEmail(15000, before + 2));
      Multipart parts = (Multipart) smtp.getReceivedMessagesForDomain("first@example.org")[0].getContent();
      // The first mail's attachment must hold exactly its own 1200 bytes, with nothing from the
      // second mail.
      assertEquals(new String(first), new String(parts.getBodyPart(0).getInputStream().readAllBytes()));
   }

   @Test
   void mailGoesToCcAndBccWithTheGivenSubject() throws Exception
   {
      int before = smtp.getReceivedMessages().length;
      // The five-argument form: sender, to list, cc list, bcc list and subject.
      task(REPORT, new org.jboss.reporting.api.schedule.ScheduleNow(), new DistributeByMail("reports@example.org",
            Arrays.asList("to@example.org"), Arrays.asList("cc@example.org"), Arrays.asList("bcc@example.org"), "Monthly")).submit();
      // Waits up to 15 seconds for three new messages.
      for (int i = 0; i < 150 && smtp.getReceivedMessages().length < before + 3; i++) Thread.sleep(100);
      // one copy for each of to, cc and bcc
      assertEquals(before + 3, smtp.getReceivedMessages().length);
      // The first new message carries the given subject and lists the cc recipient.
      MimeMessage message = smtp.getReceivedMessages()[before];
      assertEquals("Monthly", message.getSubject());
      assertEquals("cc@example.org", message.getRecipients(Message.RecipientType.CC)[0].toString());
   }

   @Test
   void periodicTaskIsListedUntilCancelledByAScheduleCancelTask() throws Exception
   {
      Calendar later = Calendar.getInstance();
      later.add(Calendar.HOUR, 1);
      // Starts an hour from now with a five-minute period, so it never runs during the test.
      ReportTask periodic = task(REPORT, new SchedulePeriodic(later, 5, SchedulePeriodic.PERIODE_UNIT_MINUTE), new DistributeByFileCopy("periodic", ""));
      periodic.submit();
      assertTrue(scheduled(periodic.getID()));
      // A ScheduleCancel task carries the periodic task's ID; its distribution is a no-argument
      // file copy.
      task(REPORT, new ScheduleCancel(periodic.getID()), new DistributeByFileCopy()).submit();
      // Checked right after submit with no polling: the cancel must be done by then.
      assertFalse(scheduled(periodic.getID()));
   }

   @Test
   void monthlyTaskRunsAndReschedulesItself() throws Exception
   {
      // Starts now and repeats every month.
      SchedulePeriodic monthly = new SchedulePeriodic(Calendar.getInstance(), 1, SchedulePeriodic.PERIODE_UNIT_MONTH);
      // An empty exceptions array keeps today's weekday from being excluded.
      monthly.setDayOfWeekExceptions(new int[0]);
      ReportTask task = task(REPORT, monthly, new DistributeByFileCopy("monthly", "month.pdf"));
      task.submit();
      // The first run writes month.pdf right away.
      await(new File(DISTRIBUTE, "monthly/month.pdf"));
      // After that run the task must still be listed for next month.
      assertTrue(scheduled(task.getID()), "next month's run is not scheduled");
      // Cancelled here so the monthly timer does not remain for later tests.
      scheduler().cancelScheduledReport(task.getID());
   }

   @Test
   void dayOfWeekExceptionsKeepTheReportFromRunning() throws Exception
   {
      // The session bean counts every timer call, so the test can see the timer fire even though
      // no file is written.
      SchedulerSession bean = ((SchedulerSessionHome) new InitialContext().lookup("ejb/SchedulerSession")).create();
      SchedulePeriodic everyDayButNever = new SchedulePeriodic(Calendar.getInstance(), 1, SchedulePeriodic.PERIODE_UNIT_DAY);
      // Excludes all seven Calendar weekdays, 1 (Sunday) through 7 (Saturday), so every run falls
      // on an excluded day.
      everyDayButNever.setDayOfWeekExceptions(new int[] { 1, 2, 3, 4, 5, 6, 7 });
      int calls = bean.getGlobalCallCount();
      ReportTask task = task(REPORT, everyDayButNever, new DistributeByFileCopy("excepted", "never.pdf"));
      task.submit();
      // Polls up to 10 seconds for the call count to rise, then waits 500 ms more before checking
      // that no file appeared.
      for (int i = 0; i < 100 && bean.getGlobalCallCount() == calls; i++) Thread.sleep(100);
      Thread.sleep(500);
      assertTrue(bean.getGlobalCallCount() > calls, "timer did not fire");
      // The timer fired but the report did not run: no file was written.
      assertFalse(new File(DISTRIBUTE, "excepted/never.pdf").exists());
      scheduler().cancelScheduledReport(task.getID());
   }

   @Test
   void cancellingWhenNothingIsScheduledFails() throws Exception
   {
      try
      {
         // Clears whatever earlier tests left scheduled; this first call may already throw when
         // nothing is scheduled.
         scheduler().cancelAllScheduledReport();
      }
      catch (ScheduleException alreadyEmpty)
      {
         // nothing was scheduled before this test either
      }
      // With nothing scheduled, a second cancel-all must throw ScheduleException.
      assertThrows(ScheduleException.class, () -> scheduler().cancelAllScheduledReport());
      // Cancelling an unknown ID throws the same exception.
      assertThrows(ScheduleException.class, () -> scheduler().cancelScheduledReport("no-such-task"));
   }

   @Test
   void unknownDistributeTypeIsRefused() throws Exception
   {
      DistributeServiceMBean distribute = (DistributeServiceMBean) MBeanProxyExt.create(DistributeServiceMBean.class, "reporting:service=Distribute", TestServer.mbeanServer());
      // The distribute service does not handle DistributeByMethodReturn; it must throw a
      // DistributeException whose cause has the message checked below.
      ReportTask task = task(REPORT, new org.jboss.reporting.api.schedule.ScheduleNow(), new org.jboss.reporting.api.distribute.DistributeByMethodReturn());
      DistributeException e = assertThrows(DistributeException.class, () -> distribute.distribute(task, new ByteArrayInputStream(new byte[0])));
      assertEquals("Unknown distribute type", e.getCause().getMessage());
   }
}

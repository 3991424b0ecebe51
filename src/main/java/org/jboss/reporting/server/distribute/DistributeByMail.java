/*
 * Sends a finished report by e-mail. distribute copies the result stream into a temporary file,
 * builds a MIME message from the task's DistributeByMail settings, and sends the file as the
 * single attachment through a mail Session looked up by JNDI name. startService must run first,
 * because it sets tempDirectory under the server temp directory. Sender and subject fall back to
 * defaultFrom and a name-derived subject when the task leaves them null or empty. The temporary
 * file is deleted whether or not sending succeeds.
 */
package org.jboss.reporting.server.distribute;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Calendar;
import java.util.Iterator;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.mail.Address;
import javax.mail.Message;
import javax.mail.Multipart;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.management.ObjectName;
import javax.naming.InitialContext;

import org.jboss.logging.Logger;
import org.jboss.mx.util.MBeanProxyExt;
import org.jboss.mx.util.ObjectNameFactory;
import org.jboss.reporting.api.ReportTask;
import org.jboss.reporting.api.output.OutputFormat;
import org.jboss.system.ServiceMBeanSupport;
import org.jboss.system.server.ServerConfig;

/* MBean service that can distribute Reports via e-mail. */
public class DistributeByMail extends ServiceMBeanSupport implements DistributeByMailMBean, DistributeModule {

    private final Logger log = Logger.getLogger(DistributeByMail.class);

    public static final ObjectName OBJECT_NAME = ObjectNameFactory.create("reporting:service=Distribute,type=ByMail");

    /**
     * Subdirectory created under the server temp directory by startService to hold attachment
     * files while they are mailed.
     */
    private final String TEMP_DIR_NAME = "distribute-byMail";

    ServerConfig serverConfig = null;

    /**
     * Null until startService runs, in which case File.createTempFile falls back to the platform's
     * default temporary directory.
     */
    private File tempDirectory;

    /**
     * JNDI name of the javax.mail Session, looked up again on every distribute call; the result is
     * cast to Session, so any other bound object fails there.
     */
    private String mailResource;

    /**
     * Sender used when the task gives no from address or an empty one.
     */
    private String defaultFrom = "";

	/** Creates new DistributeByMail */
    public DistributeByMail() {
        mailResource = "";
    }

    public String getMailResource() {
        return mailResource;
    }

    public void setMailResource(String mailResource) {
        this.mailResource = mailResource;
    }

    public String getDefaultFrom() {
        return this.defaultFrom;
    }

    public void setDefaultFrom(String defaultFrom) {
        this.defaultFrom = defaultFrom;
    }

    /**
     * Method to implement DistributeModule interface.
     *
     * @param in_reportTask the task description.
     * @param in_result     an object with the output.
     * @throws Exception on error.
     */
    public void distribute(ReportTask in_reportTask, Object in_result) throws Exception {

        String extension = OutputFormat.getFileExtension(in_reportTask.getOutputFormat());
        // Attachment name shown to recipients, built from the Report's toString result: 'sales/q1
        // total' becomes 'sales-q1_total' followed by the extension, while the file on disk keeps
        // its generated name.
        String fileName = in_reportTask.getReport().toString().replaceAll("/", "-").replaceAll(" ", "_") + extension;

        // serialize the file to a temporary file of its own in the temporary directory, so tasks
        // distributed at the same time do not share one
        File tmpFile = File.createTempFile("report", extension, tempDirectory);

        // Declared outside the try so the finally block can close them if copying or sending
        // fails.
        BufferedInputStream in = null;

        OutputStream attachment = null;

        Iterator iterator = null;

        try {
            in = new BufferedInputStream((InputStream) in_result);
            attachment = new BufferedOutputStream(new FileOutputStream(tmpFile));

            int b = 0;

            // Copies one byte at a time until read returns -1; in_result must be an InputStream or
            // the cast above throws ClassCastException.
            while ((b = in.read()) >= 0) {
                attachment.write(b);
            }

            // Closing attachment here flushes its buffer, so tmpFile holds every byte before
            // FileDataSource reads it for the message.
            in.close();
            attachment.close();

            Session session_mail = (Session) new InitialContext().lookup(mailResource);

            Message message = new MimeMessage(session_mail);

            // Cast generic Distribute to DistributeByMail
            org.jboss.reporting.api.distribute.DistributeByMail params = (org.jboss.reporting.api.distribute.DistributeByMail) in_reportTask.getDistribute();

            // sender
            if (params.getFrom() != null && params.getFrom().length() > 0)
                message.addFrom(new InternetAddress[]{new InternetAddress(params.getFrom())});
            else
                message.addFrom(new InternetAddress[]{new InternetAddress(this.defaultFrom)});

            // recipients
            if (params.getTo() != null) {
                // Each list entry is cast to String and becomes one address; a malformed entry
                // throws and aborts the whole send.
                iterator = params.getTo().iterator();

                while (iterator.hasNext()) {
                    message.addRecipients(Message.RecipientType.TO, new InternetAddress[]{new InternetAddress((String) iterator.next())});
                }
            }

            if (params.getCc() != null) {
                iterator = params.getCc().iterator();

                while (iterator.hasNext()) {
                    message.addRecipients(Message.RecipientType.CC, new InternetAddress[]{new InternetAddress((String) iterator.next())});
                }
            }

            if (params.getBcc() != null) {
                iterator = params.getBcc().iterator();

                while (iterator.hasNext()) {
                    message.addRecipients(Message.RecipientType.BCC, new InternetAddress[]{new InternetAddress((String) iterator.next())});
                }
            }

            // A null or empty subject is replaced by one naming the report, with slashes in its
            // name turned into dashes.
            if (params.getSubject() != null && params.getSubject().length() > 0)
                message.setSubject(params.getSubject());
            else
                message.setSubject("Reporting Services - Your requested report : " + in_reportTask.getReport().getReport_name().replaceAll("/", "-"));

            // set date of sending
            message.setSentDate(Calendar.getInstance().getTime());

            // Create the message part
            Multipart multipart = new MimeMultipart();

            // Attachment part
            MimeBodyPart messageBodyPart = new MimeBodyPart();

            FileDataSource filesource = new FileDataSource(tmpFile);
            messageBodyPart.setDataHandler(new DataHandler(filesource));
            // Gives the attachment the readable fileName instead of the temporary file's name.
            messageBodyPart.setFileName(fileName);

            multipart.addBodyPart(messageBodyPart);

            // Put parts in message
            message.setContent(multipart);

            // Send message
            Transport.send(message);

            log.debug("Message sent. " + in_reportTask.getID());
        } catch (Exception e) {
            // Logged and rethrown so the caller still sees the failure; the finally block below
            // runs either way.
            log.error(e);
            throw e;
        } finally {
            // the streams are closed on failure too; closing them again after success does nothing
            try {
                // An IOException from these closes is swallowed so it cannot replace the exception
                // being rethrown.
                if (attachment != null) attachment.close();
                if (in != null) in.close();
            } catch (IOException ignore) {
            }
            // Removes the temporary file after sending or failure, so the temp directory does not
            // collect one file per task.
            if (tmpFile != null && tmpFile.exists()) {
                tmpFile.delete();
            }
        }
    }

    /**
     * Finds the server temp directory through a ServerConfig proxy and creates the subdirectory
     * there; mkdir creates only that last directory level.
     */
    public void startService() throws Exception {
		serverConfig = (ServerConfig) MBeanProxyExt.create(ServerConfig.class, "jboss.system:type=ServerConfig", server);
		tempDirectory = new File(serverConfig.getServerTempDir(), TEMP_DIR_NAME);

        if (!tempDirectory.exists()) {
            tempDirectory.mkdir();
        }
    }
}

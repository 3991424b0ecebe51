package org.jboss.reporting.server.distribute;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import javax.management.ObjectName;

import org.jboss.logging.Logger;
import org.jboss.mx.util.MBeanProxyExt;
import org.jboss.mx.util.ObjectNameFactory;
import org.jboss.reporting.api.ReportTask;
import org.jboss.reporting.api.output.OutputFormat;
import org.jboss.system.ServiceMBeanSupport;
import org.jboss.system.server.ServerConfig;

/* MBean service that can distribute Reports to the file system. */
public class DistributeByFileCopy extends ServiceMBeanSupport implements DistributeByFileCopyMBean, DistributeModule {

    private final Logger log = Logger.getLogger(DistributeByFileCopy.class);

    public static final ObjectName OBJECT_NAME = ObjectNameFactory.create("reporting:service=Distribute,type=ByFileCopy");

    ServerConfig serverConfig = null;

    /**
     * Resolved against the server home directory in startService; changing it afterwards does not
     * move baseDirectory.
     */
    private String baseDirectoryName;

    private File baseDirectory;

    public String getBaseDirectoryName() {
        return baseDirectoryName;
    }

    public void setBaseDirectoryName(String baseDirectoryName) {
        this.baseDirectoryName = baseDirectoryName;
    }

    /**
     * Method to implement DistributeModule interface.
     *
     * @param in_reportTask the task description.
     * @param in_result     an object with the output.
     * @throws Exception on error.
     */
    public void distribute(ReportTask in_reportTask, Object in_result) throws Exception {

        log.info("Recieved reportTask" + in_reportTask);

        File distributePath;
        String distributePathName = "";
        String fileName = "";

        // Cast generic Distribute to DistributeByFileCopy
        org.jboss.reporting.api.distribute.DistributeByFileCopy distribute = (org.jboss.reporting.api.distribute.DistributeByFileCopy) in_reportTask.getDistribute();

        distributePathName = distribute.getPathName();

        // do we have a separate path ?
        if (distributePathName == null || distributePathName.length() == 0) {
            // baseDirectory is null until startService has run.
            distributePath = baseDirectory;
        } else {
            distributePath = new File(distributePathName);

            // relative paths are resolved against the base directory
            if (!distributePath.isAbsolute()) {
                distributePath = new File(baseDirectory, distributePathName);
            }
        }

        // create the target directory if needed
        if (!distributePath.exists()) {
            // mkdir creates only the last level, so the parent must already exist for the file
            // below to be written.
            distributePath.mkdir();
        }

        fileName = distribute.getFileName();

        // no we do not have a filename
        if (fileName == null || fileName.length() == 0) {
            // Without a file name the result is "<report name>_<current millis><extension>";
            // FileOutputStream overwrites any file that already has the name.
            fileName =
                    in_reportTask.getReport().getReport_name() + "_" +
                            System.currentTimeMillis() +
                            OutputFormat.getFileExtension(in_reportTask.getOutputFormat());
        }

        /* Copy the result to the new file. */
        BufferedInputStream in = null;
        OutputStream out = null;
        try {
            File file = new File(distributePath, fileName);
            in = new BufferedInputStream((InputStream) in_result);
            out = new BufferedOutputStream(new FileOutputStream(file));
            int b = 0;

            // Copies byte by byte through the buffers until read returns -1 at end of stream.
            while ((b = in.read()) >= 0) {
                out.write(b);
            }

            in.close();
            out.close();

            log.debug("File " + file.getAbsolutePath() + " created. ReportTask ID = " + in_reportTask.getID());
        } catch (Exception e) {
            log.error(e);
            throw e;
        } finally {
            // the streams are closed on failure too; closing them again after success does nothing
            if (out != null) out.close();
            if (in != null) in.close();
        }
    }

    public void startService() throws Exception {

        // Looks up the server's directories through the standard ServerConfig MBean.
        serverConfig = (ServerConfig) MBeanProxyExt.create(ServerConfig.class, "jboss.system:type=ServerConfig", server);
        // A relative baseDirectoryName ends up under the server home directory.
        baseDirectory = new File(serverConfig.getServerHomeDir(), baseDirectoryName);

        if (!baseDirectory.exists()) {
            baseDirectory.mkdir();
        }
    }
}

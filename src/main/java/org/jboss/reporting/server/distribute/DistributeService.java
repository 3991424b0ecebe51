package org.jboss.reporting.server.distribute;

import java.io.File;

import javax.management.MBeanServer;
import javax.management.MalformedObjectNameException;
import javax.management.ObjectName;

import org.jboss.logging.Logger;
import org.jboss.mx.util.MBeanProxyExt;
import org.jboss.mx.util.ObjectNameFactory;
import org.jboss.reporting.api.ReportTask;
import org.jboss.reporting.api.distribute.Distribute;
import org.jboss.system.ServiceMBeanSupport;
import org.jboss.system.server.ServerConfig;

/**
 * @see org.jboss.reporting.server.distribute.DistributeServiceMBean
 */
public class DistributeService
        extends ServiceMBeanSupport
        implements DistributeServiceMBean {
    /**
     * This service configuration
     *
     * @see org.jboss.system.server.ServerConfig
     */
    ServerConfig serverConfig = null;
    /**
     * Default service name
     */
    public static final ObjectName OBJECT_NAME =
            ObjectNameFactory.create("reporting:service=Distribute");
    /**
     * Server temporary directory
     */
    private File tempDirectory;
    /**
     * ObjectName of the module that handles distribution by mail; null until set, in which
     * case distribute fails for that type.
     */
    private ObjectName byMail = null;
    /**
     * ObjectName of the module that handles distribution by file copy; null until set.
     */
    private ObjectName byFileCopy = null;
    private final Logger log = Logger.getLogger(DistributeService.class);

    /**
     * @param in_server
     * @param in_name   desired object name
     * @return name
     * @throws javax.management.MalformedObjectNameException
     *
     * @see ServiceMBeanSupport#getObjectName(javax.management.MBeanServer, javax.management.ObjectName)
     */
    protected ObjectName getObjectName(MBeanServer in_server, ObjectName in_name)
            throws MalformedObjectNameException {
        // A null requested name falls back to the default reporting:service=Distribute.
        return in_name == null? OBJECT_NAME: in_name;
    }

    /**
     * Start the service, load service configuration
     *
     * @throws Exception when fails to create.
     *
     * @see org.jboss.system.ServiceMBeanSupport#startService()
     */
    protected void startService() throws Exception {
        // The server configuration is reached through an MBean proxy, so the ServerConfig MBean
        // must already be registered when this service starts.
        serverConfig = (ServerConfig)MBeanProxyExt.create(ServerConfig.class, "jboss.system:type=ServerConfig", server);
        // Cached while the service runs; cleared again on stop.
        tempDirectory = serverConfig.getServerTempDir();
        super.startService();
    }

    /**
     * Stop the service.
     *
     * @throws Exception
     *
     * @see ServiceMBeanSupport#stopService()
     */
    protected void stopService() throws Exception {
        // References are dropped before the superclass stop so a stopped service holds no server
        // configuration.
        this.serverConfig = null;
        this.tempDirectory = null;
        super.stopService();
    }

    /**
     * @param   in_reportTask
     * @param   in_result
     * @throws  DistributeException  if fails
     */
    public void distribute(ReportTask in_reportTask, Object in_result)
            throws DistributeException {
        try {
            ObjectName moduleName = null;
            switch (in_reportTask.getDistribute().getType()) {
                case Distribute.TYPE_BY_MAIL:
                    moduleName = byMail;
                    break;
                case Distribute.TYPE_BY_FILE_COPY:
                    moduleName = byFileCopy;
                    break;
                default:
                    // Thrown inside the try, so it is caught below and rewrapped with the task in
                    // the message.
                    throw new DistributeException("Unknown distribute type");
            }
            // The module is invoked by operation name and signature, so it must expose
            // distribute(ReportTask, Object) with exactly these parameter types.
            this.server.invoke(moduleName, "distribute",
                new Object[] { in_reportTask, in_result },
                new String[] { ReportTask.class.getName(),
                    Object.class.getName() });
        } catch (Exception ex) {
            // Every failure, including the unknown type, is logged and rethrown as
            // DistributeException with the cause kept.
            log.error(ex);
            throw new DistributeException(
                "Distribute fails for report task : " + in_reportTask, ex);
        }
    }

    /**
     * @return the byMail
     */
    public ObjectName getByMail() {
        return byMail;
    }

    /**
     * @param byMail the byMail to set
     */
    public void setByMail(ObjectName byMail) {
        this.byMail = byMail;
    }

    /**
     * @return the byFileCopy
     */
    public ObjectName getByFileCopy() {
        return byFileCopy;
    }

    /**
     * @param byFileCopy the byFileCopy to set
     */
    public void setByFileCopy(ObjectName byFileCopy) {
        this.byFileCopy = byFileCopy;
    }
}

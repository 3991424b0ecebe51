/*
 * Runs as a JMX service that hands report work to separate engine MBeans. compile passes a report
 * input stream to the compileReport operation of whichever engine MBean the caller names.
 * runReportToPdf looks the report up in a repository, through a proxy built in startService from
 * the configured repository name, and calls runReportToPdf on the engine named in the repository
 * entry. The repository name must therefore be set before the service starts. After stopService
 * the proxy is null, so any later run fails and its exception is logged and rethrown.
 */
package org.jboss.reporting.server.engine;

import java.io.InputStream;
import java.util.Map;

import javax.management.MBeanServer;
import javax.management.MalformedObjectNameException;
import javax.management.ObjectName;

import org.jboss.logging.Logger;
import org.jboss.mx.util.MBeanProxyExt;
import org.jboss.mx.util.ObjectNameFactory;
import org.jboss.reporting.api.Report;
import org.jboss.reporting.api.ReportData;
import org.jboss.reporting.api.ReportTask;
import org.jboss.reporting.api.exception.UnknownReportException;
import org.jboss.reporting.api.metadata.ReportMetaData;
import org.jboss.reporting.server.repository.RepositoryEntry;
import org.jboss.reporting.server.repository.RepositoryServiceMBean;
import org.jboss.system.ServiceMBeanSupport;

/**
 * Engine Service. Implements logic related to report compilation and
 * output generation.
 *
 * @see ReportEngineMBean
 */
public class ReportEngine extends ServiceMBeanSupport
        implements ReportEngineMBean {
    /**
     * Default service name
     */
    public static final ObjectName OBJECT_NAME =
            ObjectNameFactory.create("reporting:service=ReportEngine,type=generic");
    private final Logger log = Logger.getLogger(ReportEngine.class);
    /**
     * Name of the repository MBean. It is read only in startService, so changing it while the
     * service runs has no effect until the next start.
     */
    private ObjectName reportRepository = null;
    /**
     * Proxy to the repository, set in startService and cleared in stopService; every
     * runReportToPdf call goes through it.
     */
    private RepositoryServiceMBean repositoryService = null;

    /**
     * @see org.jboss.system.ServiceMBeanSupport#getObjectName(javax.management.MBeanServer, javax.management.ObjectName)
     */
    protected ObjectName getObjectName(MBeanServer in_server, ObjectName in_name) throws MalformedObjectNameException {
        // With no name supplied, the service registers under the default OBJECT_NAME.
        return in_name == null? OBJECT_NAME: in_name;
    }

    /**
     * @return the reportRepository
     */
    public ObjectName getReportRepository() {
        return reportRepository;
    }

    /**
     * @param in_reportRepository the reportRepository to set
     */
    public void setReportRepository(ObjectName in_reportRepository) {
        this.reportRepository = in_reportRepository;
    }

    /**
     * Start the service, load service configuration
     *
     * @throws Exception when fails to create.
     *
     * @see org.jboss.system.ServiceMBeanSupport#startService()
     */
    protected void startService() throws Exception {
        // The proxy is built from whatever reportRepository holds at this moment, so
        // setReportRepository has to be called before start.
        this.repositoryService = (RepositoryServiceMBean)MBeanProxyExt.create(RepositoryServiceMBean.class, this.reportRepository, server);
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
        super.stopService();
        // Cleared after the base stop, so a run started after this point fails on the null proxy
        // inside the try block and is logged as an engine error.
        this.repositoryService = null;
    }

    /**
     * @param in_reportInputStream
     * @param in_engineName 
     * @throws Exception  if fails
     * 
     * @see org.jboss.reporting.server.engine.ReportEngineMBean#compile(java.io.InputStream, javax.management.ObjectName)
     */
    public Object compile(InputStream in_reportInputStream, ObjectName in_engineName) throws Exception {
        // The stream is passed through as is, and the result is whatever the target's
        // compileReport returns. A failure surfaces as the exception thrown by the MBean server
        // invoke.
        return server.invoke(in_engineName, "compileReport",
            new Object[] { in_reportInputStream},
            new String[] { InputStream.class.getName() });
    }

    /**
     * @param   in_reportTask
     * @return  output
     *
     * @throws Exception  if fails to generate output.
     *
     * @see org.jboss.reporting.server.engine.ReportEngineMBean#runReportToPdf(org.jboss.reporting.api.ReportTask)
     */
    public byte[] runReportToPdf(ReportTask in_reportTask) throws Exception {
        byte[] result = null;
        try {
            Report report = in_reportTask.getReport();
            // The lookup key is the id of the task's report; the entry supplies both the compiled
            // report and the name of the engine MBean to run it.
            RepositoryEntry re = repositoryService.get(in_reportTask.getReport().getId());
            // An id the repository does not know yields null and is reported as
            // UnknownReportException, which the catch below logs and rethrows unchanged.
            if (null == re) {
                throw new UnknownReportException(report);
            }
            log.info(re.getReportEngineName());
            
            report = mergeWithMetadata(report, re.getMetadata());
            
            // The fourth argument decides which engine overload is called: a report with no data
            // sends its datasource as a String, otherwise its ReportData object. The engine MBean
            // must offer both signatures.
            if (null == report.getData()) {
                log.info("Uses Datasource");
                // The engine's return value is cast to byte[]; any other type raises
                // ClassCastException, which is caught, logged and rethrown like every other
                // failure.
                result = (byte[])server.invoke(re.getReportEngineName(), "runReportToPdf",
                        new Object[]{report.getId(),re.getCompiledReport(), report.getParameters(), report.getDatasource()},
                        new String[]{String.class.getName(), Object.class.getName(),
                                Map.class.getName(), String.class.getName()});
            }
            else {
                log.info("Doesn't use Datasource, uses data instead");
                result = (byte[])server.invoke(re.getReportEngineName(), "runReportToPdf",
                        new Object[]{report.getId(),re.getCompiledReport(), report.getParameters(), report.getData()},
                        new String[]{String.class.getName(), Object.class.getName(),
                                Map.class.getName(), ReportData.class.getName()});
            }
        } catch (Exception ex) {
            // Rethrowing the same exception keeps its original type, for example
            // UnknownReportException, visible to the caller.
            log.error("Engine error", ex);
            throw ex;
        }

        return result;
    }

    /**
     * @param in_report
     * @param in_metadata
     * @return Report
     */
    private Report mergeWithMetadata(Report in_report,
            ReportMetaData in_metadata) {
        // Returns the given Report instance unchanged; the metadata argument is not read.
        return in_report;
    }
}

package org.jboss.reporting.server.engine;

import java.io.InputStream;

import javax.management.ObjectName;

import org.jboss.mx.util.ObjectNameFactory;
import org.jboss.reporting.api.ReportTask;
import org.jboss.system.ServiceMBean;

/**
 * Report Engine
 */
public interface ReportEngineMBean extends ServiceMBean {
    /** Default MBean name */
    public static final ObjectName OBJECT_NAME = ObjectNameFactory.create("reporting:service=ReportEngine,type=generic");

    /**
     * @return repository
     */
    public ObjectName getReportRepository();

    /**
     * @param in_reportRepository
     */
    public void setReportRepository(ObjectName in_reportRepository);

    /**
     * @param in_reportInputStream
     * @param in_engine
     * @return compiled report
     * @throws Exception  if fails
     */
    public Object compile(InputStream in_reportInputStream, ObjectName in_engine)
            throws Exception;

    /**
     * @param   in_report
     * @return  report output
     *
     * @throws Exception  if fails to generate output.
     */
    public abstract byte[] runReportToPdf(ReportTask in_report) throws Exception;
}

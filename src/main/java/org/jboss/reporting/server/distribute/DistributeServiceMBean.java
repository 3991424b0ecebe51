package org.jboss.reporting.server.distribute;

import javax.management.ObjectName;

import org.jboss.mx.util.ObjectNameFactory;
import org.jboss.reporting.api.ReportTask;
import org.jboss.system.ServiceMBean;

/**
 * Distribute Service
 * Distributes report outputs using different distribute services
 */
public interface DistributeServiceMBean extends ServiceMBean {
    /** Default MBean name */
    public static final ObjectName OBJECT_NAME =
            ObjectNameFactory.create("reporting:service=Distribute");

    /**
     * @param   in_reportTask
     * @param   in_result
     * @throws  DistributeException  if fails
     */
    public void distribute(ReportTask in_reportTask, Object in_result)
            throws DistributeException;

    /**
     * The distribution modules are set by ObjectName, so they can be configured as MBean
     * attributes.
     */
    public ObjectName getByMail();
    public void setByMail(ObjectName in_dService);
    public ObjectName getByFileCopy();
    public void setByFileCopy(ObjectName in_dService);
}

package org.jboss.reporting.server.distribute;

import javax.management.ObjectName;

import org.jboss.mx.util.ObjectNameFactory;
import org.jboss.reporting.api.ReportTask;
import org.jboss.system.ServiceMBean;

public interface DistributeByFileCopyMBean extends ServiceMBean {
	
	/**
	 * Shares service=Distribute with the mail distributor; only the type key tells the two names
	 * apart.
	 */
	public static final ObjectName OBJECT_NAME= ObjectNameFactory.create("reporting:service=Distribute,type=ByFileCopy");
	
	/**
	 * Base directory is configured as a name string rather than a File.
	 */
	public abstract String getBaseDirectoryName();
	
	public abstract void setBaseDirectoryName(String baseDirectoryName);

	/**
	 * Distributes the result of a report task.
	 * 
	 * @param reportTask
	 *            The task that is distributed.
	 * @param in_result
	 *            The result of the task.
	 */
	public void distribute(ReportTask reportTask, java.lang.Object in_result) throws Exception;
}

package org.jboss.reporting.server.distribute;

import javax.management.ObjectName;

import org.jboss.mx.util.ObjectNameFactory;
import org.jboss.reporting.api.ReportTask;
import org.jboss.system.ServiceMBean;

public interface DistributeByMailMBean extends ServiceMBean {
	
	/**
	 * Same service key as the file-copy distributor; type=ByMail keeps the two names distinct.
	 */
	public static final ObjectName OBJECT_NAME= ObjectNameFactory.create("reporting:service=Distribute,type=ByMail");
	
	/**
	 * The mail resource is configured by name as a string, as the default sender address is.
	 */
	public abstract String getMailResource();
	
	public abstract void setMailResource(String mailResource);

	/**
	 * Getter for the default from e-mail address.
	 */
	public String getDefaultFrom();

	/**
	 * Setter for the default from e-mail address.
	 */
	public void setDefaultFrom(String defaultFrom);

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

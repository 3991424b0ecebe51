/*
 * Management interface of the JRXML sub-deployer: its default ObjectName plus the ReportEngine
 * attribute, which startService uses to build the engine proxy.
 */
package org.jboss.reporting.server.deployer;

import javax.management.ObjectName;

import org.jboss.deployment.SubDeployerMBean;
import org.jboss.mx.util.ObjectNameFactory;

public interface DeployerJRXMLMBean extends SubDeployerMBean {
	public static final ObjectName OBJECT_NAME = ObjectNameFactory.create("reporting:service=ReportsDeployer,type=JRXML");

	public ObjectName getReportEngine();

	public void setReportEngine(ObjectName objectName);
}

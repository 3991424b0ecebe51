package org.jboss.reporting.server.deployer;

import javax.management.ObjectName;

import org.jboss.deployment.SubDeployerMBean;
import org.jboss.mx.util.ObjectNameFactory;

/**
 * <code>.jfxml</code> files can be hotdeployed, one needs
 * no Java Archive (JAR) or an <code>.era</code> directory.
 * 
 * Drop a new report <code>.jfxml</code> in the deploy directory to install one report.
 * 
 * @see org.jboss.reporting.server.deployer.DeployerJFXML
 * @see org.jboss.reporting.server.deployer.DeployerERAMBean
 */
public interface DeployerJFXMLMBean extends SubDeployerMBean
{
   
   /**
    * Same name as DeployerJFXML.OBJECT_NAME, used when the deployer is registered without an
    * explicit name.
    */
   final static ObjectName OBJECT_NAME = ObjectNameFactory.create("reporting:service=ReportsDeployer,type=JFXML");

   /**
    * @return ObjectName
    */
   public ObjectName getReportEngine();
   
   /**
    * Sets {@link ReportEngineMBean}. Is used to compile reports.
    */
   public void setReportEngine(ObjectName objectName);
}

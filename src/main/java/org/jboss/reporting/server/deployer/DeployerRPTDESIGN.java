package org.jboss.reporting.server.deployer;

import java.io.File;
import java.io.FileInputStream;

import javax.management.MBeanServer;
import javax.management.MalformedObjectNameException;
import javax.management.Notification;
import javax.management.ObjectName;

import org.jboss.deployment.DeploymentException;
import org.jboss.deployment.DeploymentInfo;
import org.jboss.mx.util.MBeanProxyExt;
import org.jboss.mx.util.ObjectNameFactory;
import org.jboss.reporting.api.Report;
import org.jboss.reporting.server.ReportInfo;
import org.jboss.reporting.server.engine.ReportEngineMBean;
import org.jboss.reporting.server.repository.RepositoryEntry;

/**
 * <p>Sub Deployer for rptdesign reports</p>
 * <p>On deployment the design is opened by the report engine of its type, stored in the repository and an
 * add notification is sent.</p>
 * <p>On undeployment the report is removed from the repository and a removal notification is sent.</p>
 */

public class DeployerRPTDESIGN extends AbstractReportDeployer implements DeployerRPTDESIGNMBean {
	/**
	 * Default name of this deployer, used when the configuration supplies none.
	 */
	private static final ObjectName OBJECT_NAME = ObjectNameFactory.create("reporting:service=ReportsDeployer,type=RPTDESIGN");
	private ReportEngineMBean engine;
	private ObjectName reportEngine;    // ObjectName for ReportEngine


	protected ObjectName getObjectName(MBeanServer server, ObjectName name) throws MalformedObjectNameException {
		return name == null ? OBJECT_NAME : name;
	}

	public ObjectName getReportEngine() {
		return this.reportEngine;
	}

	public void setReportEngine(ObjectName objectName) {
		this.reportEngine = objectName;
	}

	protected void startService() throws Exception {
		/** create MBeanProxy for ReportEngineMBean */
		this.engine = (ReportEngineMBean) MBeanProxyExt.create(ReportEngineMBean.class, reportEngine, server);
		// Runs after the engine proxy is set, so engine is ready once the service runs.
		super.startService();
	}

	protected void stopService() throws Exception {
		super.stopService();
		this.engine = null;
	}

	/**
	 * Checks whether this deployer handles the given deployment.
	 *
	 * @return true if the file name ends with RPTDESIGN (ignoring case).
	 */
	@Override
	public boolean accepts(DeploymentInfo di) {
		String urlStr = di.url.getFile();
		// Only the end of the URL path is checked, ignoring case; no dot is needed before
		// "RPTDESIGN".
		if (!urlStr.toUpperCase().endsWith("RPTDESIGN")) return false;
		log.debug("accepts> url=" + di.url + ", accepted=" + true);
		return true;
	}


	public void init(DeploymentInfo di) throws DeploymentException {
		log.info("init, " + di.shortName);

		try {
			// The deployment watches its own file, so a change to the .rptdesign counts as a
			// change to the deployment.
			di.watch = di.url;
			log.info("Watch file : " + di.url);
		} catch (Exception e) {
			if (e instanceof DeploymentException) throw (DeploymentException) e;
			throw new DeploymentException("failed to initialize", e);
		}

		// RPTDESIGN reports are always XML deployments
		di.isXML = true;
		super.init(di);
	}


	public synchronized void start(DeploymentInfo di) throws DeploymentException {
		// The superclass start runs first; opening and storing the design follow it.
		super.start(di);
		try {
			// ObjectName of the report engine for this file type
			ObjectName engineName = new ObjectName("reporting:service=ReportEngine,type=" + di.shortName.substring(di.shortName.lastIndexOf('.') + 1).toUpperCase());
			// Open the design using ReportEngineMBean
			Object report;
			FileInputStream in = new FileInputStream(di.url.getFile());
			try {
				// The result is kept as a plain Object, so whatever type the engine returns is
				// stored without a cast.
				report = engine.compile(in, engineName);
			} finally {
				in.close();
			}

			String jndi_name;
			String jndi_path;

			jndi_name = toJndiName(di.shortName);
			// The key is DEFAULT_DOMAIN + "/" + jndi_name; stop removes the same key.
			jndi_path = DEFAULT_DOMAIN;

			// Put the design in ReportRepository
			repository.put(jndi_path + "/" + jndi_name, new RepositoryEntry(report, engineName));

			// create reportInfo object
			ReportInfo ri = new ReportInfo();
			ri.setFile(new File(di.url.getFile()));
			Report r = new Report();
			r.setReport_name(jndi_name);
			r.setReport_path(jndi_path);
			// No parameter map is set for this type.
			ri.setReport(r);

			// send a deployment message to whom ever is listening
			Notification msg = new Notification(ADD_REPORT_NOTIFICATION, this, getNextNotificationSequenceNumber());
			msg.setUserData(ri);
			sendNotification(msg);

		} catch (Exception e) {
			// Failures are only logged, so deployment completes even when the design was not
			// stored.
			log.error(e.getMessage());
		}
	}

	public void stop(DeploymentInfo di) throws DeploymentException {
		super.stop(di);
		try {

			String jndi_name;
			String jndi_path;

			jndi_name = toJndiName(di.shortName);
			jndi_path = DEFAULT_DOMAIN;

			// Remove report from ReportRepository
			repository.remove(jndi_path + "/" + jndi_name);

			// Send undeployment message
			ReportInfo ri = new ReportInfo();
			Report r = new Report();
			r.setReport_path(jndi_path);
			r.setReport_name(jndi_name);
			ri.setReport(r);
			Notification msg = new Notification(REMOVE_REPORT_NOTIFICATION, this, getNextNotificationSequenceNumber());
			msg.setUserData(ri);
			sendNotification(msg);

		} catch (Exception e) {
			log.error(e.getMessage());
		}
	}

	/**
	 * Converts the file name of the report to the jndi name
	 */
	protected static String toJndiName(String in_string) {
		// The dot is a regex wildcard and (?i) ignores case; "Sales Report.rptdesign" becomes
		// "Sales_Report".
		return in_string.replaceAll("(?i).rptdesign", "").replaceAll(" ", "_");
	}
}

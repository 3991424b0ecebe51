package org.jboss.reporting.server;

import java.io.File;
import java.io.Serializable;

import org.jboss.reporting.api.Report;

/**
 * A deployed report and the file it was deployed from, as the deployers announce it.
 */
public class ReportInfo implements Serializable
{
	private static final long serialVersionUID = 1L;

	/**
	 * DeployerERA sets this to the archive, or to the deployment directory, never to the single
	 * report file.
	 */
	private File file = null;

	private Report report = null;

	public File getFile()
	{
		return file;
	}

	public void setFile(File in_file)
	{
		file = in_file;
	}

	public Report getReport()
	{
		return report;
	}

	public void setReport(Report in_report)
	{
		report = in_report;
	}
}

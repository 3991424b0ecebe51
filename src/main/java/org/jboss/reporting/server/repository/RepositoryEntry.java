package org.jboss.reporting.server.repository;

import java.io.Serializable;

import javax.management.ObjectName;

import org.jboss.reporting.api.metadata.ReportMetaData;
import org.jboss.reporting.server.metadata.ReportSecurityMetaData;

/**
 * Holds one repository value: the compiled report, the engine MBean name, and the report and
 * security metadata. It is Serializable, so every non-null field must itself serialize for the
 * entry to cross a remote call.
 */
public class RepositoryEntry implements Serializable
{

	/**
	 * Fixed so that serialized entries stay compatible while the field set stays the same.
	 */
	private static final long serialVersionUID = 3245558532110071043L;
	/**
	 * Typed as Object so any engine's compiled form can be stored; readers cast it to what their
	 * engine expects.
	 */
	private Object compiledReport = null;
	private ObjectName reportEngineName = null;
	private ReportMetaData metadata = null;
	private ReportSecurityMetaData securityMetadata = null;

	public RepositoryEntry()
	{
		super();

	}
	/**
	 * @param in_compiledReport
	 * @param in_reportEngineName
	 */
	public RepositoryEntry(	Object in_compiledReport,
							ObjectName in_reportEngineName)
	{
		compiledReport = in_compiledReport;
		reportEngineName = in_reportEngineName;
	}
	/**
	 * @return Returns the compiledReport.
	 */
	public Object getCompiledReport()
	{
		return compiledReport;
	}
	/**
	 * @param compiledReport The compiledReport to set.
	 */
	public void setCompiledReport(Object compiledReport)
	{
		this.compiledReport = compiledReport;
	}
	/**
	 * @return Returns the reportEngineName.
	 */
	public ObjectName getReportEngineName()
	{
		return reportEngineName;
	}
	/**
	 * @param reportEngineName The reportEngineName to set.
	 */
	public void setReportEngineName(ObjectName reportEngineName)
	{
		this.reportEngineName = reportEngineName;
	}
	/**
	 * @return Returns the metadata.
	 */
	public ReportMetaData getMetadata()
	{
		return metadata;
	}
	/**
	 * @param metadata The metadata to set.
	 */
	public void setMetadata(ReportMetaData metadata)
	{
		this.metadata = metadata;
	}
	/**
	 * @return Returns the securityMetadata.
	 */
	public ReportSecurityMetaData getSecurityMetadata()
	{
		return securityMetadata;
	}
	/**
	 * @param securityMetadata The securityMetadata to set.
	 */
	public void setSecurityMetadata(ReportSecurityMetaData securityMetadata)
	{
		this.securityMetadata = securityMetadata;
	}
}

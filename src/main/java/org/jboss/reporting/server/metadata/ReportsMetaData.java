package org.jboss.reporting.server.metadata;

import java.io.Serializable;
import java.util.Map;

import org.jboss.reporting.api.metadata.ReportMetaData;

/**
 * Holder for metadata about the reports. Includes defaults metadata. 
 *
 */
public class ReportsMetaData implements Serializable {
	/** Serial version UID */
	private static final long serialVersionUID = 1L;
	
	/**
	 * Metadata applied to reports with no metadata of their own.
	 */
	private ReportMetaData defaults = null;
	/**
	 * Per-report metadata; the key and value types are not fixed by this class.
	 */
	private Map reports = null;
	
	/**
	 * @return the defaults
	 */
	public ReportMetaData getDefaults() {
		return defaults;
	}

	/**
	 * @param in_defaults the defaults to set
	 */
	public void setDefaults(ReportMetaData in_defaults) {
		this.defaults = in_defaults;
	}

	/**
	 * @return the reports
	 */
	public Map getReports() {
		return reports;
	}

	/**
	 * @param in_reports the reports to set
	 */
	public void setReports(Map in_reports) {
		this.reports = in_reports;
	}

}

package org.jboss.reporting.server.metadata;

import java.io.Serializable;

/**
 * Security metadata of a repository entry.
 */
public class ReportSecurityMetaData implements Serializable
{
	/**
	 * Fixed serialization version; keep it unless the stored form of this class changes.
	 */
	private static final long serialVersionUID = 1L;
}

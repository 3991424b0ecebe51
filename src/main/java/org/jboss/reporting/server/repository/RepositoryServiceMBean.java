package org.jboss.reporting.server.repository;

import javax.management.ObjectName;

import org.jboss.mx.util.ObjectNameFactory;
import org.jboss.system.ServiceMBean;

/**
 * Report Repository MBean Service interface. 
 */
public interface RepositoryServiceMBean extends ServiceMBean
{
	
	/**
	 * Must match RepositoryService.OBJECT_NAME, since proxies and the default registration both
	 * rely on this name.
	 */
	public static final ObjectName OBJECT_NAME = ObjectNameFactory.create("reporting:service=ReportRepository");

	/**
	 * put an entry into the repository
	 * 
	 * @param in_key
	 * @param in_value
	 * @return the entry previously associated to this key
	 * @throws Exception
	 */
	public RepositoryEntry put(Object in_key, RepositoryEntry in_value) throws Exception;
	
	/**
	 * Get an entry from the repository
	 * 
	 * @param in_key
	 * @return the entry associated to this key
	 * @throws Exception
	 */
	public RepositoryEntry get(Object in_key) throws Exception;	

	/**
	 * remove an entry from the repository
	 *  
	 * @param in_key
	 * @return the entry which is removed from the repository
	 * @throws Exception
	 */
	public RepositoryEntry remove(Object in_key) throws Exception;	

	/**
	 * Get repository size
	 *
	 * @return
	 * @throws Exception
	 */
	public int getSize() throws Exception;	
	
	/**
	 * List all entries of the repository
	 * @return
	 * @throws Exception
	 */
	public String listEntry() throws Exception;
}

/*
 * Holds RepositoryEntry objects under caller-chosen keys in an in-memory map that exists only
 * between startService and stopService. put, get, remove, getSize and listEntry all go through
 * that one map, so they need the service started; stopService sets the field back to null, and
 * every stored entry is dropped with it.
 */
package org.jboss.reporting.server.repository;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.management.MBeanServer;
import javax.management.MalformedObjectNameException;
import javax.management.ObjectName;

import org.jboss.logging.Logger;
import org.jboss.mx.util.ObjectNameFactory;
import org.jboss.system.ServiceMBeanSupport;

/**
 * Implement Report Repository MBean Service.  
 */
public class RepositoryService extends ServiceMBeanSupport implements RepositoryServiceMBean
{
	
	private final Logger log = Logger.getLogger(RepositoryService.class);
	/**
	 * Used as the MBean name whenever deployment supplies none; it spells the same name as
	 * RepositoryServiceMBean.OBJECT_NAME.
	 */
	public static final ObjectName OBJECT_NAME = ObjectNameFactory.create("reporting:service=ReportRepository");

	private Map repository = null;
	
	protected ObjectName getObjectName(MBeanServer server, ObjectName name) throws MalformedObjectNameException
	{
      return name == null ? OBJECT_NAME : name;
	}
	/* (non-Javadoc)
	 * @see org.jboss.system.ServiceMBeanSupport#startService()
	 */
	public void startService() throws Exception
	{
		// A new synchronized map is made on each start, so a restart begins empty; each single map
		// call is atomic, but a get followed by a put is not.
		repository = Collections.synchronizedMap(new HashMap());
	}
	/* (non-Javadoc)
	 * @see org.jboss.system.ServiceMBeanSupport#stopService()
	 */
	public void stopService() throws Exception
	{
		repository = null;
	}

	/* (non-Javadoc)
	 * @see org.jboss.reporting.server.repository.RepositoryServiceMBean#put(java.lang.Object, org.jboss.reporting.server.repository.RepositoryEntry)
	 */
	public RepositoryEntry put(Object in_key, RepositoryEntry in_value) throws Exception
	{
		log.trace("Put key = "+in_key);
		// Returns the entry previously stored under the key, or null if there was none.
		return (RepositoryEntry) repository.put(in_key, in_value);
	}
	

	/* (non-Javadoc)
	 * @see org.jboss.reporting.server.repository.RepositoryServiceMBean#get(java.lang.Object)
	 */
	public RepositoryEntry get(Object in_key) throws Exception
	{
		log.trace("Get key = "+in_key);
		return (RepositoryEntry) repository.get(in_key);
	}

	/* (non-Javadoc)
	 * @see org.jboss.reporting.server.repository.RepositoryServiceMBean#remove(java.lang.Object)
	 */
	public RepositoryEntry remove(Object in_key) throws Exception
	{
		log.trace("Remove key = "+in_key);
		return (RepositoryEntry) repository.remove(in_key);
	}

	/* (non-Javadoc)
	 * @see org.jboss.reporting.server.repository.RepositoryServiceMBean#getSize()
	 */
	public int getSize() throws Exception
	{
		return repository.size();
	}
	

	/* (non-Javadoc)
	 * @see org.jboss.reporting.server.repository.RepositoryServiceMBean#listEntry()
	 */
	public String listEntry() throws Exception
	{
		// Prints as {key=value, ...}; RepositoryEntry does not override toString, so its values
		// show in Object's class@hash form.
		return repository.toString();
	}
}

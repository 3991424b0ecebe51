/*
 * Stand-in for the management interface of the application server's configuration MBean.
 */
package org.jboss.system.server;

import javax.management.ObjectName;

import org.jboss.mx.util.ObjectNameFactory;

public interface ServerConfigImplMBean extends ServerConfig
{
   ObjectName OBJECT_NAME = ObjectNameFactory.create("jboss.system:type=ServerConfig");
}

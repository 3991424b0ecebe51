/*
 * Stand-in for the management interface of the application server's information MBean; the
 * project only names it.
 */
package org.jboss.system.server;

import javax.management.ObjectName;

import org.jboss.mx.util.ObjectNameFactory;

public interface ServerInfoMBean
{
   ObjectName OBJECT_NAME = ObjectNameFactory.create("jboss.system:type=ServerInfo");
}

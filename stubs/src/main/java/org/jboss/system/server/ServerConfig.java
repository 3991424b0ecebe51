/*
 * Stand-in for the application server's configuration: the server home and temp folders.
 */
package org.jboss.system.server;

import java.io.File;

public interface ServerConfig
{
   File getServerHomeDir();

   File getServerTempDir();
}

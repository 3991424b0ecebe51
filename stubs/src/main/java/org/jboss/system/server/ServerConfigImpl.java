/*
 * Stand-in for the application server's configuration MBean, holding the folders the stand-in
 * server was started with.
 */
package org.jboss.system.server;

import java.io.File;

public class ServerConfigImpl implements ServerConfigImplMBean
{
   private final File homeDir;

   private final File tempDir;

   public ServerConfigImpl(File homeDir, File tempDir)
   {
      this.homeDir = homeDir;
      this.tempDir = tempDir;
   }

   public File getServerHomeDir()
   {
      return homeDir;
   }

   public File getServerTempDir()
   {
      return tempDir;
   }
}

/*
 * Stand-in for the application server's description of one deployment: its URL, short name
 * and the URL watched for changes.
 */
package org.jboss.deployment;

import java.io.File;
import java.net.URL;

public class DeploymentInfo
{
   public URL url;

   public String shortName;

   public URL watch;

   public boolean isXML;

   public DeploymentInfo(File file) throws Exception
   {
      url = file.toURI().toURL();
      shortName = file.getName();
      watch = url;
   }
}

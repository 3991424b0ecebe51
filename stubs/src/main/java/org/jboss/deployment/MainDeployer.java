/*
 * Stand-in for the application server's main deployer: scans the deploy folder and hands new,
 * changed and removed files to the registered sub-deployers.
 */
package org.jboss.deployment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.jboss.logging.Logger;

public class MainDeployer
{
   private static final Logger log = Logger.getLogger(MainDeployer.class);

   private static final List deployers = new ArrayList();

   /** deployed file -> { DeploymentInfo, SubDeployerSupport, Long last modified } */
   private final Map deployed = new HashMap();

   private final File deployDir;

   public MainDeployer(File deployDir)
   {
      this.deployDir = deployDir;
   }

   static synchronized void addDeployer(SubDeployerSupport deployer)
   {
      deployers.add(deployer);
   }

   static synchronized void removeDeployer(SubDeployerSupport deployer)
   {
      deployers.remove(deployer);
   }

   private static synchronized SubDeployerSupport findDeployer(DeploymentInfo di)
   {
      for (Iterator it = deployers.iterator(); it.hasNext();)
      {
         SubDeployerSupport deployer = (SubDeployerSupport) it.next();
         if (deployer.accepts(di)) return deployer;
      }
      return null;
   }

   /** One pass over the deploy folder. */
   public synchronized void scan()
   {
      File[] files = deployDir.listFiles();
      List present = files == null ? new ArrayList() : Arrays.asList(files);
      for (Iterator it = new ArrayList(deployed.keySet()).iterator(); it.hasNext();)
      {
         File file = (File) it.next();
         Object[] entry = (Object[]) deployed.get(file);
         if (!present.contains(file) || lastModified((DeploymentInfo) entry[0]) != ((Long) entry[2]).longValue())
         {
            undeploy(file);
         }
      }
      File[] sorted = (File[]) present.toArray(new File[0]);
      Arrays.sort(sorted);
      for (int i = 0; i < sorted.length; i++)
      {
         if (!deployed.containsKey(sorted[i])) deploy(sorted[i]);
      }
   }

   private void deploy(File file)
   {
      try
      {
         DeploymentInfo di = new DeploymentInfo(file);
         SubDeployerSupport deployer = findDeployer(di);
         if (deployer == null) return;
         log.info("Deploying " + file);
         // On deploy this stub calls only init and start, and on undeploy only stop. The JBoss
         // MainDeployer also calls create after init and destroy after stop.
         deployer.init(di);
         deployer.start(di);
         deployed.put(file, new Object[] { di, deployer, Long.valueOf(lastModified(di)) });
      }
      catch (Exception e)
      {
         log.error("Deployment of " + file + " failed", e);
      }
   }

   private void undeploy(File file)
   {
      Object[] entry = (Object[]) deployed.remove(file);
      DeploymentInfo di = (DeploymentInfo) entry[0];
      SubDeployerSupport deployer = (SubDeployerSupport) entry[1];
      log.info("Undeploying " + file);
      try
      {
         deployer.stop(di);
      }
      catch (Exception e)
      {
         log.error("Undeployment of " + file + " failed", e);
      }
   }

   private static long lastModified(DeploymentInfo di)
   {
      return new File(di.watch.getFile()).lastModified();
   }
}

package org.jboss.reporting.managedbean;

import javax.management.MBeanServerConnection;
import javax.management.ObjectName;
import javax.naming.InitialContext;
import javax.naming.NamingException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.myfaces.custom.tree.model.TreeModel;

/**
 * Managed bean that caches the reports tree model from the ReportsTree service over JMX,
 * refetching it only when the server's version id grows.
 */
public class ExplorerDataBean {

   private static final Log logger = LogFactory.getLog(ExplorerDataBean.class);
   
  
   private TreeModel treeModel;
   private Long treeModelVersion=null;
   
   private MBeanServerConnection server;
   
   public ExplorerDataBean() {
      super();
      
      try {
         // init jmx connexion
         InitialContext ctx = new InitialContext();
         // If the lookup fails the bean cannot be created, and the error names the lookup.
         server = (MBeanServerConnection)ctx.lookup("jmx/invoker/RMIAdaptor");
         logger.debug("server jmx connection initialized");
      
      } catch (NamingException e) {
         throw new IllegalStateException(
           "error getting jmx connection (cause : "+e+")"
         );
      }
      
   }

   // get the reports tree model
   public java.lang.Object getTreeModel() {
      
      // load the tree on first call, or reload it when its version on the server is newer
      
      try {
         Long latestTreeModelVersion = (Long)server.getAttribute(new ObjectName("reporting:service=ReportsTree,type=MyFaces"),"Tree_version_id");
      
         // Unboxing compare: a null version from the server throws here, and is rethrown as
         // IllegalStateException.
         if ((treeModelVersion==null) || (latestTreeModelVersion > treeModelVersion)) {
            // The version is stored only after the tree is fetched, so a failed fetch is retried on
            // the next call.
            treeModel = (TreeModel) server.getAttribute(new ObjectName("reporting:service=ReportsTree,type=MyFaces"), "Tree");
            treeModelVersion = latestTreeModelVersion;
            logger.debug("treeModel relaoded / version : "+treeModelVersion);
         
         }
      
      } catch (Exception e) {
         // Any JMX failure surfaces as IllegalStateException to the caller.
         throw new IllegalStateException(
           "error getting treeModel (cause : "+e+")"
         );
      }
      
      return treeModel;
   }
   
}

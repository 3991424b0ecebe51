/*
 * Thin subclass of the MyFaces DefaultTreeModel for the report tree; its constructors only pass an
 * optional root node to the parent model.
 */
package org.jboss.reporting.ui.reporttree;

import org.apache.myfaces.custom.tree.TreeNode;
import org.apache.myfaces.custom.tree.model.DefaultTreeModel;
import org.jboss.logging.Logger;

public class MyFacesTree extends DefaultTreeModel
{
   private final Logger log=org.jboss.logging.Logger.getLogger(MyFacesTree.class); 
   
   public MyFacesTree(TreeNode rootNode) 
   {
     super(rootNode);
   }
   
   public MyFacesTree()
   {
      super();
   }
}

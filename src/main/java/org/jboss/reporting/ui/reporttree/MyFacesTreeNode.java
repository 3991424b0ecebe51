/*
 * Tree node for the report tree that compares nodes by their contents instead of by identity.
 * Nodes holding ReportInfo match on report name and path; any other nodes match on the string form
 * of their user objects.
 */
package org.jboss.reporting.ui.reporttree;

import org.apache.myfaces.custom.tree.DefaultMutableTreeNode;
import org.jboss.logging.Logger;
import org.jboss.reporting.server.ReportInfo;

public class MyFacesTreeNode extends DefaultMutableTreeNode
{
   private final Logger log=org.jboss.logging.Logger.getLogger(MyFacesTreeNode.class);
   
   public MyFacesTreeNode(Object userObject)
   {
      super(userObject);
   }
   


   /**
    * Returns true only when both nodes are exactly this class and hold user objects of the same
    * class. A null argument or a null user object throws NullPointerException instead of returning
    * false.
    */
   public boolean equals(Object obj)
   {
      boolean result=false;
      
      // We should rather use the equals and hashcode to do the trick
      if(obj.getClass().equals(this.getClass()))
      {
        
         if(((MyFacesTreeNode)obj).getUserObject().getClass().equals(this.getUserObject().getClass())) 
         {   
            if(((MyFacesTreeNode)obj).getUserObject().getClass().equals(ReportInfo.class))
            {
               ReportInfo ri_o=(ReportInfo)((MyFacesTreeNode)obj).getUserObject();
               ReportInfo ri=(ReportInfo)this.getUserObject();
               if(ri.getReport().getReport_name().equals(ri_o.getReport().getReport_name()) && ri.getReport().getReport_path().equals(ri_o.getReport().getReport_path()))
                  result=true;    
            }
            else
            result= (((MyFacesTreeNode)obj).getUserObject().toString().equals(this.getUserObject().toString()));
         }
      }
      return result;   
   }
  
   
}

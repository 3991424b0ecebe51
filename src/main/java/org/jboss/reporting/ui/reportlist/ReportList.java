package org.jboss.reporting.ui.reportlist;

import java.util.ArrayList;

import javax.faces.context.FacesContext;
import javax.management.MBeanServerConnection;
import javax.management.ObjectName;
import javax.naming.InitialContext;

import org.apache.myfaces.custom.tree.event.TreeSelectionEvent;
import org.apache.myfaces.custom.tree.event.TreeSelectionListener;
import org.jboss.logging.Logger;

/**
 * Lists the reports under the JNDI path of the node chosen in the reports tree, fetched from the
 * ReportsTree service over JMX.
 */
public class ReportList implements TreeSelectionListener
{
   /** Logger */
   private final Logger log = Logger.getLogger(ReportList.class);

   /** reports found under jndi_path */
   ArrayList reports = null;
  String jndi_path = "reports";
 
  String sort = "jndi_name";
  boolean ascending = true;
  
   long id = 0;
  
  /** my jmx server connection */
  MBeanServerConnection server;
  
  public ReportList()
  {
    // Creation time in milliseconds, exposed through getId.
    id = System.currentTimeMillis();
       // init server
      try
      {
      
         InitialContext ctx = new InitialContext();
         server = (MBeanServerConnection)ctx.lookup("jmx/invoker/RMIAdaptor");
         // Fills the list for the default "reports" path at construction; on failure reports stays
         // null.
         refreshList();
      }
      catch(Exception e)
      {
         log.error(e);
      }
   }
   
  private void refreshList()
  {

     try
    {
      String[] sig = new String[] {"java.lang.String"};
      Object[] opArgs = new Object[] {jndi_path};
      log.debug("server cnx : "+server);
      // get report list from server
      reports = (ArrayList) server
        .invoke(new ObjectName("reporting:service=ReportsTree,type=MyFaces"),
          "getReportList", opArgs, sig);
      
    }
    catch(Exception e)
    {
      // Errors are logged and the list is emptied, so no other path's reports show under
      // jndi_path.
      e.printStackTrace();
      log.error(e);
      reports = null;
    }
  }
  
  public void valueChanged(TreeSelectionEvent event)
  {
      log.debug("valueChanged ....");
    String path = event.getNewSelectionPath().toString();
    
    // Strips the surrounding brackets from the selection path's string form and joins its nodes
    // with "/", so "[reports, sales]" becomes "reports/sales".
    path = path.substring(1,path.length());
    path = path.substring(0,path.length()-1);
    path = path.replaceAll(", ","/");
    jndi_path = path;
    refreshList();
    // cheat rerender
    FacesContext.getCurrentInstance().getExternalContext().getSessionMap().put("reportlist", this);
    FacesContext.getCurrentInstance().renderResponse();
  }


   /**
    * Getter for property reports.
    * @return Value of property reports.
    */
   public ArrayList getReports()
   {
      return reports;
   }

   /**
    * Getter for property jndi_path.
    * @return Value of property jndi_path.
    */
   public String getJndi_path()
   {
      return jndi_path;
   }

   /**
    * Getter for property ascending.
    * @return Value of property ascending.
    */
   public boolean isAscending()
   {
      return ascending;
   }
   
   /**
    * Setter for property ascending.
    * @param ascending New value of property ascending.
    */
   public void setAscending(boolean ascending)
   {
      this.ascending = ascending;
   }
   
   /**
    * Getter for property sort.
    * @return Value of property sort.
    */
   public String getSort()
   {
      return sort;
   }
   
   /**
    * Setter for property sort.
    * @param sort New value of property sort.
    */
   public void setSort(String sort)
   {
      this.sort = sort;
   }

   /**
    * Getter for property id.
    * @return Value of property id.
    */
   public long getId()
   {
      return id;
   }
   
}

/*
 * Keeps a tree of report paths and an index of reports by path, and updates both from deployer
 * notifications. An add walks the report's slash-separated path from the root, creates any missing
 * nodes, and files the ReportInfo under its path and name. A single-report remove undoes one entry
 * and prunes branches left empty. An archive remove drops every indexed path under the archive and
 * cuts its node off. The notification handlers change the tree, index, counter and version stamp
 * only inside blocks synchronized on the service, and startService must run first because it
 * creates them.
 */
package org.jboss.reporting.ui.reporttree;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.management.Notification;

import org.jboss.logging.Logger;
import org.jboss.reporting.server.ReportInfo;
import org.jboss.system.ListenerServiceMBeanSupport;

public class MyFacesTreeService extends ListenerServiceMBeanSupport implements  MyFacesTreeServiceMBean {
   private final Logger log = Logger.getLogger(MyFacesTreeService.class);

   /**
    * Root node labelled "reports"; each node below holds one path segment as its user object, so a
    * path maps to one chain of nodes.
    */
   MyFacesTreeNode root;
   /**
    * Wall-clock milliseconds of the last node insert or removal; it does not change when only the
    * report index changes, so callers can compare it to see whether the node structure moved since
    * their last read.
    */
   private long tree_version_id;
   /**
    * Added reports minus removed ones; an archive removal subtracts the number of index entries it
    * drops.
    */
   private long reportsCounter;
   /**
    * Maps a report path string to a HashMap from report name to ReportInfo; removeReport drops a
    * path key once its inner map is empty.
    */
   private Map reportsLists;

   public MyFacesTreeService(){
      log.debug("MyFacesTreeService constructeur ...");
   }

   public MyFacesTree getTree(){
      return new MyFacesTree(root);
   }

   public long getReportsCounter() {
      return reportsCounter;
   }

   public long getTree_version_id() {
      return tree_version_id;
   }

   public synchronized ArrayList getReportList(String in_path) {
      ArrayList result = null;
      // This returns null for an unknown path, otherwise a new list of that path's ReportInfo
      // values. It reads the maps under the same lock on this service as the changes.
      if (reportsLists.get(in_path)!=null) {
         result = new ArrayList(((HashMap)reportsLists.get(in_path)).values());
      }
      return result;
   }


   //-------------------------------------------------------------------------
   // Service/MBean Operations
   //-------------------------------------------------------------------------
   @Override
   public void startService() throws Exception {
      // State is built before subscribing, so a notification that arrives right after subscription
      // finds the root and the map in place.
      root = new MyFacesTreeNode("reports");
      reportsCounter = 0;
      reportsLists = new HashMap();
      super.subscribe(true);
   }

   @Override
   public void stopService() throws Exception {
      // Only stops notifications; the tree, index and counter keep their last values until the
      // next start replaces them.
      super.unsubscribe();
   }

   public void handleNotification2(Notification notification, Object handback) {
      // Every notification type is read as carrying a ReportInfo, and types are matched ignoring
      // case.
      ReportInfo report_info = (ReportInfo)notification.getUserData();
      log.trace("Got notification TYPE: "+notification.getType());
        if (notification.getType().equalsIgnoreCase("org.jboss.reporting.deployer.add")) {
           log.trace("Got notification ADD: Report JNDI Name = "+report_info.getReport().getReport_path()+"/"+report_info.getReport().getReport_name());
           addReport(report_info);
        }else
            if (notification.getType().equalsIgnoreCase("org.jboss.reporting.deployer.remove")) {
                  log.trace("Got notification REMOVE: Report Name = "+report_info.getReport().getReport_path()+"/"+report_info.getReport().getReport_name());
                  removeReport(report_info);
            } else {
               // any other notification type removes a whole archive
               log.trace("Got notification REMOVE ARCHIVE: Report Archive Name = "+report_info.getReport().getReport_path());
               removeReportArchive(report_info);
            }
       
    }

   protected void addReport(ReportInfo in_report_info) {
       String[] path = in_report_info.getReport().getReport_path().split("/");
       MyFacesTreeNode child_node=null;
       MyFacesTreeNode current_node=root;
       boolean found;
       synchronized ( this ) {
           // Segment 0 is skipped because the root stands for it; for "reports/sales/q1" the loop
           // looks for "sales" under the root, then for "q1" under that node, reusing matches and
           // inserting only what is missing.
           for (int i=1;i<path.length;i++) {
               found= false;
               for (Iterator iter = current_node.children(); iter.hasNext();) {
                   child_node = (MyFacesTreeNode)iter.next();
                   if (child_node.getUserObject().equals(path[i])) {
                       found=true;
                       break;
                   }
               }
               if (!found) {
                   child_node = new MyFacesTreeNode(path[i]);
                   current_node.insert(child_node);
                   // The version moves only when a node is created, not when an existing chain is
                   // reused.
                   tree_version_id = Calendar.getInstance().getTimeInMillis();
               }
               current_node = child_node;
           }
           // Reports are indexed by their full path string rather than by node, and a report with
           // the same name at that path replaces the earlier entry.
           if (reportsLists.containsKey(in_report_info.getReport().getReport_path())) {
              Map list = (HashMap)reportsLists.get(in_report_info.getReport().getReport_path());
              if (list==null) list=new HashMap();
              list.put(in_report_info.getReport().getReport_name(),in_report_info);
           } else {
              Map list = new HashMap();
              list.put(in_report_info.getReport().getReport_name(),in_report_info);
              reportsLists.put(in_report_info.getReport().getReport_path(),list);
           }
           log.debug("reportList map : "+reportsLists);
           reportsCounter++;
           log.debug("Add report, tree is now containing : "+reportsCounter+" reports");
       }
   }

   protected void removeReport(ReportInfo in_report_info) {
      String[] path = in_report_info.getReport().getReport_path().split("/");
       MyFacesTreeNode child_node=null;
       MyFacesTreeNode parent_node=null;
       MyFacesTreeNode current_node=root;
       synchronized ( this ) {
           // The index entry goes first, so the pruning loop below already sees whether other
           // reports remain at this path.
           Map list = (HashMap)reportsLists.get(in_report_info.getReport().getReport_path());
           list.remove(in_report_info.getReport().getReport_name());
           if (list.size()==0) reportsLists.remove(in_report_info.getReport().getReport_path());
           // Index 0 is the root "reports", as in addReport.
           for (int i=1;i<path.length;i++) {
               boolean found=false;
               for (Iterator iter = current_node.children(); iter.hasNext();) {
                   child_node = (MyFacesTreeNode)iter.next();
                   if (child_node.getUserObject().equals(path[i])) {
                       found=true;
                       break;
                   }
               }
               // An unmatched segment leaves current_node at the deepest match, so pruning starts
               // from there.
               if (found) current_node = child_node;
           }
           parent_node = (MyFacesTreeNode)current_node.getParent();
           // prune empty branches upwards as long as no reports remain at that path
           String path_string = in_report_info.getReport().getReport_path();
           // Worked case: removing the last report at "reports/a/b" with nothing else below it.
           // Node b is childless with no index entry, so it goes. The string becomes "reports/a",
           // node a is now childless and unlisted, so it goes too. Then the root stops the loop.
           while (!current_node.equals(root)&&current_node.getChildCount()==0) {
               if (reportsLists.get(path_string)!=null) break;
               current_node.removeFromParent();
               
               tree_version_id = Calendar.getInstance().getTimeInMillis();
               current_node = parent_node;
               parent_node = (MyFacesTreeNode)current_node.getParent();
               // Trimming the last segment keeps path_string naming the node tested next.
               path_string=path_string.substring(0,path_string.lastIndexOf('/'));
           }
           reportsCounter--;
           log.debug("Remove report, tree is now containing : "+reportsCounter+" reports");
       }
   }
   
   protected void removeReportArchive(ReportInfo in_report_info) {
      String[] path = in_report_info.getReport().getReport_path().split("/");
      Object current;
      int removed_count = 0;
       MyFacesTreeNode child_node=null;
       MyFacesTreeNode parent_node=null;
       MyFacesTreeNode current_node=root;
       log.trace("In Remove Archive");
       synchronized ( this ) {
           Set keys = reportsLists.keySet();
           Iterator it = keys.iterator();
           // Matching keys are gathered here and removed in a second loop, because removing from
           // the map while iterating its key set would make the iterator fail.
           ArrayList keys_to_delete = new ArrayList();
           String key="";
           while (it.hasNext()) {
              key = (String)it.next();
              log.trace(" current jndi path = "+in_report_info.getReport().getReport_path());
              log.trace(" current key = "+key);
              // A key matches when it is the archive path or a deeper path under it, so another
              // archive whose name only starts with this one's keeps its reports.
              if ((key+"/").startsWith(in_report_info.getReport().getReport_path()+"/")) {
                 // Each matched path adds its number of indexed reports to the amount taken off
                 // the counter.
                 removed_count += ((Map)reportsLists.get(key)).size();
                 keys_to_delete.add(key);
              }
           }
           it = keys_to_delete.iterator();
           while (it.hasNext()) {
              current = it.next();
              reportsLists.remove(current);
              log.trace(" remove key = "+current);
           }
           log.trace("path length = "+path.length);
           boolean found=false;
           // Index 0 is the root "reports", as in addReport.
           for (int i=1;i<path.length;i++) {
               found=false;
               // found ends up describing only the last segment, and when it is true child_node is
               // the node matched for that segment.
               Iterator iter = current_node.children();
               while (iter.hasNext()) {
                   child_node = (MyFacesTreeNode)iter.next();
                   log.trace(" current path = "+path[i]);
                   log.trace(" current child node = "+child_node.getUserObject());
                   if (child_node.getUserObject().equals(path[i])) {
                       current_node = child_node;
                       found=true;
                       break;
                   }
               }
           }
           // An archive that announced no report has no node: the tree stays as it is.
           if (found) {
              log.trace(" remove current child node = "+child_node.getUserObject());
              // Removing the archive node detaches its whole subtree at once; ancestors above it
              // stay even if they are now empty.
              child_node.removeFromParent();
              tree_version_id = Calendar.getInstance().getTimeInMillis();
           }
           reportsCounter = reportsCounter - removed_count;
           log.debug("Removed archive containing "+removed_count+" reports, tree is now containing : "+reportsCounter+" reports");
       }
   }
}

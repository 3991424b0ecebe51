/*
 * Management interface for the report tree service: it exposes the tree, a report counter, a tree
 * version id and a report list looked up by part of a name.
 */
package org.jboss.reporting.ui.reporttree;

import java.util.ArrayList;

import org.jboss.system.ListenerServiceMBean;

public interface MyFacesTreeServiceMBean extends ListenerServiceMBean
{
   public MyFacesTree getTree();
   public long getReportsCounter();
   public long getTree_version_id();
   public ArrayList getReportList(String partOfReportName);
}

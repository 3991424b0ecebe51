/*
 * Stand-in for the application server's service lifecycle interface.
 */
package org.jboss.system;

public interface ServiceMBean
{
   void create() throws Exception;

   void start() throws Exception;

   void stop() throws Exception;

   void destroy() throws Exception;
}

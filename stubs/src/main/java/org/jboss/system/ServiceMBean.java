/*
 * Stand-in for the application server's service lifecycle interface.
 */
package org.jboss.system;

public interface ServiceMBean
{
   /**
    * Only start is declared; the JBoss interface also has create, stop and destroy.
    */
   void start() throws Exception;
}

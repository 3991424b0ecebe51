/*
 * Stand-in for the remoting layer's request: the subsystem it is meant for and its parameter,
 * sent with Java serialization.
 */
package org.jboss.remoting;

import java.io.Serializable;

public class InvocationRequest implements Serializable
{
   private final String subsystem;

   private final Object parameter;

   public InvocationRequest(String subsystem, Object parameter)
   {
      this.subsystem = subsystem;
      this.parameter = parameter;
   }

   public String getSubsystem()
   {
      return subsystem;
   }

   public Object getParameter()
   {
      return parameter;
   }
}

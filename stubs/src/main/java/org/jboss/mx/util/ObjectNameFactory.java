/*
 * Stand-in for the application server's ObjectName factory: builds an ObjectName from a
 * constant, turning the checked exception into an unchecked one.
 */
package org.jboss.mx.util;

import javax.management.MalformedObjectNameException;
import javax.management.ObjectName;

public class ObjectNameFactory
{
   public static ObjectName create(String name)
   {
      try
      {
         return new ObjectName(name);
      }
      catch (MalformedObjectNameException e)
      {
         throw new IllegalArgumentException("Invalid ObjectName: " + name, e);
      }
   }
}

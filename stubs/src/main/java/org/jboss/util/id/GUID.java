/*
 * Stand-in for the application server's globally unique identifier: a random UUID.
 */
package org.jboss.util.id;

import java.util.UUID;

public class GUID
{
   private final String value = UUID.randomUUID().toString();

   public String toString()
   {
      return value;
   }
}

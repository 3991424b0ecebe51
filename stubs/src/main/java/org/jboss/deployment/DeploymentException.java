/*
 * Stand-in for the application server's deployment failure.
 */
package org.jboss.deployment;

public class DeploymentException extends Exception
{
   public DeploymentException(String message, Throwable cause)
   {
      super(message, cause);
   }
}

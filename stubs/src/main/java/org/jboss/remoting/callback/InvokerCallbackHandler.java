/*
 * Stand-in for the remoting layer's callback handler; the project only names it.
 */
package org.jboss.remoting.callback;

/**
 * Declares no methods, unlike the JBoss Remoting interface, which declares handleCallback.
 */
public interface InvokerCallbackHandler
{
}

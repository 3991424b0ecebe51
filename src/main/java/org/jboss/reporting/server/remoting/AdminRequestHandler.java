/*
 * Remoting handler for admin requests. invoke logs one line per request and always answers null,
 * without reading the request. The setters only store the MBean server and invoker, and listener
 * registration is accepted without effect.
 */
package org.jboss.reporting.server.remoting;

import javax.management.MBeanServer;

import org.jboss.logging.Logger;
import org.jboss.remoting.InvocationRequest;
import org.jboss.remoting.ServerInvocationHandler;
import org.jboss.remoting.ServerInvoker;
import org.jboss.remoting.callback.InvokerCallbackHandler;

public class AdminRequestHandler implements ServerInvocationHandler {
    private final Logger log = Logger.getLogger(AdminRequestHandler.class);
    private MBeanServer mbeanServer = null;
    private ServerInvoker serverInvoker = null;

    public Object invoke(InvocationRequest invocation) throws Throwable {
        this.log.info("Reporting Admin Request received.");
        
        return null;
    }

    public void setMBeanServer(MBeanServer in_server) {
        this.mbeanServer = in_server;
    }

    public void setInvoker(ServerInvoker in_serverInvoker) {
        this.serverInvoker = in_serverInvoker;
    }

    /**
     * No handler is kept, so registered listeners never receive callbacks from this class.
     */
    public void addListener(InvokerCallbackHandler callbackHandler) {
    }

    public void removeListener(InvokerCallbackHandler callbackHandler) {
    }
}

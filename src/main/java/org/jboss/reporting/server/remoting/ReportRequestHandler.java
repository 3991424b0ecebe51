/*
 * Remoting handler that reads a ReportTask from each invocation and hands it to a
 * ReportRequestProcessor, returning the processor's result to the caller. The processor is created
 * in setMBeanServer, so that setter must run before the first invoke; otherwise the null processor
 * makes invoke fail.
 */
package org.jboss.reporting.server.remoting;

import javax.management.MBeanServer;

import org.jboss.logging.Logger;
import org.jboss.remoting.InvocationRequest;
import org.jboss.remoting.ServerInvocationHandler;
import org.jboss.remoting.ServerInvoker;
import org.jboss.remoting.callback.InvokerCallbackHandler;
import org.jboss.reporting.api.ReportTask;
import org.jboss.reporting.server.request.ReportRequestProcessor;

public class ReportRequestHandler implements ServerInvocationHandler {
    private final Logger log = Logger.getLogger(ReportRequestHandler.class);
    private MBeanServer mbeanServer = null;
    private ServerInvoker serverInvoker = null;
    private ReportRequestProcessor processor = null;

    public Object invoke(InvocationRequest in_invocation) throws Throwable {
        Object result = null;
        try {
            // A parameter that is not a ReportTask raises ClassCastException, which the catch
            // below converts.
            ReportTask reportTask = (ReportTask)in_invocation.getParameter();
    
            this.log.info("Report Request received: " + reportTask);
            
            result = this.processor.process(reportTask);
        } catch (RuntimeException ex) {
            // Only the message survives; the original exception type and its cause are not passed
            // on to the caller.
            throw new Throwable(ex.getMessage());
        }
        return result;
    }

    public void setMBeanServer(MBeanServer inServer) {
        this.mbeanServer = inServer;
        // Each call replaces the processor with a new one bound to the given server.
        processor = new ReportRequestProcessor(this.mbeanServer);
    }

    public void setInvoker(ServerInvoker inInvoker) {
        this.serverInvoker = inInvoker;
    }

    public void addListener(InvokerCallbackHandler callbackHandler) {
    }

    public void removeListener(InvokerCallbackHandler callbackHandler) {
    }
}

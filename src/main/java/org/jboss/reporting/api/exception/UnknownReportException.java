package org.jboss.reporting.api.exception;

import org.jboss.reporting.api.Report;

/**
 * This exception is thrown when the specified report name is not
 * known in the report repository.
 */
public class UnknownReportException extends Exception {

    /**
     * constructor to construct the exception class.
     */
    public UnknownReportException() {
        super();
    }

    /**
     * constructor to construct the exception class.
     *
     * @param in_report  the unknown report
     */
    public UnknownReportException(Report in_report) {
        
        // Fails with NullPointerException when in_report is null, because toString is called on
        // it.
        super("The report named \"" + in_report.toString()
              + "\" is unknown in the report repository.");
    }
}

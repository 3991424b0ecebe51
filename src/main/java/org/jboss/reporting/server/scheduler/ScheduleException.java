package org.jboss.reporting.server.scheduler;

/**
 * Thrown when a report task cannot be scheduled or cancelled.
 */
public class ScheduleException extends Exception
{
	private static final long serialVersionUID = 1L;

	/**
	 * Keeps the cause so callers can see the underlying remote or engine failure.
	 */
	public ScheduleException(String in_message, Throwable in_cause)
	{
		super(in_message, in_cause);
	}
}

package org.jboss.reporting.server.distribute;

/**
 * Thrown when a report output cannot be distributed.
 */
public class DistributeException extends Exception
{
	private static final long serialVersionUID = 1L;

	public DistributeException(String in_message)
	{
		super(in_message);
	}

	/**
	 * Keeps the failure as the cause; DistributeService rethrows every failure through this form.
	 */
	public DistributeException(String in_message, Throwable in_cause)
	{
		super(in_message, in_cause);
	}
}

package org.jboss.reporting.util;

import java.io.Serializable;

/**
 * Carries a report output back to the client as one serializable value.
 */
public class ByteArrayWrapper implements Serializable
{
	private static final long serialVersionUID = 1L;

	private byte[] value = null;

	public ByteArrayWrapper(byte[] in_value)
	{
		// The caller's array is kept as given, so later changes to it show through getValue.
		value = in_value;
	}

	public byte[] getValue()
	{
		return value;
	}
}

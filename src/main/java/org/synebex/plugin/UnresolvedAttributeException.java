package org.synebex.plugin;

/**
 * A filter named an attribute that has no value.
 */
public class UnresolvedAttributeException extends FilterException
{
	public UnresolvedAttributeException(String message)
	{
		super(message);
	}
}

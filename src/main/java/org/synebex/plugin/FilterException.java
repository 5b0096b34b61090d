package org.synebex.plugin;

/**
 * A filter could not be evaluated against its attributes.
 */
public class FilterException extends EvaluationException
{
	public FilterException(String message)
	{
		super(message);
	}
}

package org.synebex.plugin;

/**
 * An expression could not be evaluated.
 */
public class EvaluationException extends Exception
{
	public EvaluationException(String message)
	{
		super(message);
	}
}

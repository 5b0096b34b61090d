package org.synebex.plugin;

/**
 * The errors a filter node raises for a missing or unusable operand.
 */
class FilterErrors
{
	static void missingOperand(String operator) throws FilterException
	{
		throw new FilterException(operator + ": missing operand");
	}

	static void unsupportedType(String operator, Class type) throws FilterException
	{
		throw new FilterException(operator + ": unsupported type " + type.getName());
	}
}

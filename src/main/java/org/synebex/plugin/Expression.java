package org.synebex.plugin;

/**
 * The expression a tree of ExpressionNodes belongs to.
 */
public class Expression
{
}

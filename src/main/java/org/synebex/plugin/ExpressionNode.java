package org.synebex.plugin;

import java.util.Stack;

/**
 * Base of an expression tree. Children stay null for leaf nodes.
 */
public abstract class ExpressionNode{
	  private Expression parent=null;
	  public abstract void apply(Stack s);
	  public abstract void evaluate(Stack _sp,ValueResolver vr)throws EvaluationException;
	  public abstract void appendTo(StringBuffer b);// 拼接
	  public abstract String toString() ;
	  public ExpressionNode[] children=null;
}

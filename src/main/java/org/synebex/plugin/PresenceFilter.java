/*
 * Filter node testing whether an attribute is present: it pushes true when the resolver returns a
 * value and false on null, where AttributeValueNode would throw instead.
 */
package org.synebex.plugin;

import java.util.Stack;

class PresenceFilter extends ExpressionNode
{
  String attribute;

  public PresenceFilter(String attribute)
  {
    this.attribute = attribute;
  }

  @Override
  public void evaluate(Stack stack, ValueResolver resolver)
    throws FilterException
  {
    Object value = resolver.resolve(attribute);
    stack.push(new Boolean(value != null));
  }

  @Override
  public String toString()
  {
    return attribute + "=*";
  }

  @Override
  public void apply(Stack stack)
  {
    stack.push(this);
  }

  @Override
  public void appendTo(StringBuffer buff)
  {
    buff.append("(");
    // Writes the form (attr=*).
    buff.append(attribute + "=*");
    buff.append(")");
  }
}

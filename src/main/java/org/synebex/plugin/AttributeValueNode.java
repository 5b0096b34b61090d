/*
 * Filter node for a bare attribute: evaluation pushes the attribute's resolved value, and a null
 * value throws UnresolvedAttributeException.
 */
package org.synebex.plugin;

import java.util.Stack;

class AttributeValueNode extends ExpressionNode
{
  String attribute;

  public AttributeValueNode(String attribute)
  {
    this.attribute = attribute;
  }

  @Override
  public void evaluate(Stack stack, ValueResolver resolver)
    throws FilterException
  {
    Object value = resolver.resolve(attribute);

    if (value == null)
      throw new UnresolvedAttributeException(
        "attribute "+attribute+" not found");

    stack.push(value);
  }

  @Override
  public String toString()
  {
    return "push("+attribute+")";
  }

  @Override
  public void apply(Stack stack)
  {
    // Pushes itself on the build stack, where an operator such as SubstringFilter.apply pops it as
    // its child.
    stack.push(this);
  }

  @Override
  public void appendTo(StringBuffer buff)
  {
    buff.append( attribute );
  }
}

/*
 * Filter node matching a string against wildcard parts: the first part must be a prefix, the last
 * part a suffix, and middle parts must appear in order between them. apply pops the node below it
 * as its child, and appendTo uses that child to write (attr=a*b).
 */
package org.synebex.plugin;

import java.util.Stack;

class SubstringFilter extends ExpressionNode
{
  String[] parts;

  public SubstringFilter(String[] parts)
  {
    this.parts = parts;
  }

  @Override
  public void evaluate(Stack stack, ValueResolver resolver)
    throws FilterException
  {
    if (stack.empty())
      FilterErrors.missingOperand("SUBSTRING");

    Object obj = stack.pop();

    if (obj instanceof String)
    {
      stack.push(matches((String) obj));
    }
    else if (obj instanceof String[])
    {
      String[] targets = (String[]) obj;
      boolean result = false;

      // For a String array, one matching element is enough to make the result true.
      for (int i = 0; !result && (i < targets.length); i++)
        if (matches(targets[i]) == Boolean.TRUE)
          result = true;

      stack.push(result ? Boolean.TRUE : Boolean.FALSE);
    }
    else
      FilterErrors.unsupportedType("SUBSTRING", obj.getClass());
  }

  /**
   * Example: parts {ab, cd, ef} on "abxcdyef". ab is a prefix, so end is 2; cd is found at 3, so
   * end is 5; ef ends the text starting at 6, which is not below 5, giving TRUE. An empty parts
   * array gives FALSE.
   */
  private Boolean matches(String target)
  {
    int start = 0;
    int end = 0;

    Boolean result = Boolean.FALSE;
    int partsLen = parts.length;

    for (int i = 0; i < partsLen; i++)
    {
      String part = parts[i];
      // each middle part is searched after the end of the part before it
      start = end;

      if (i == partsLen - 1)
      {

        // The length test stops the suffix from overlapping text already matched: parts {ab, bc}
        // on "abc" fail because 3 - 2 = 1 is below end 2. With a single part this branch runs
        // first, so it becomes a plain suffix test.
        if (target.endsWith(part) == true && target.length() - part.length() >= end)
          result = Boolean.TRUE;
        else
          result = Boolean.FALSE;

        break;
      }
      else if (i == 0)
      {

        if (target.startsWith(part) == false)
        {
          result = Boolean.FALSE;
          break;
        }
      }
      else
      {

        start = target.indexOf(part, start);

        if (start < 0)
        {
          result = Boolean.FALSE;
          break;
        }
      }

      end = start + part.length();
    }

    return result;
  }

  @Override
  public String toString()
  {
    StringBuffer buff = new StringBuffer();

    buff.append("substring(");

    for (int i = 0; i < parts.length; i++)
    {
      String part = parts[i];

      if (i > 0)
        buff.append("*");

      buff.append(escape(part));
    }

    buff.append(")");

    return buff.toString();
  }

  /**
   * Puts a backslash before each ) or *, so escape("a*b") gives a\*b; appendTo writes the parts
   * without it.
   */
  public String escape(String part)
  {
    int partLen = part.length();
    StringBuffer result = new StringBuffer(partLen);

    for (int i = 0; i < partLen; i++)
    {
      char ch = part.charAt(i);

      if ((ch == ')') || (ch == '*'))
        result.append('\\');

      result.append(ch);
    }

    return result.toString();
  }

  @Override
  public void apply(Stack stack)
  {
    children = new ExpressionNode[1];
    children[0] = (ExpressionNode) stack.pop();
    stack.push(this);
  }

  @Override
  public void appendTo(StringBuffer buff)
  {
    buff.append("(");
    children[0].appendTo(buff);
 
    buff.append("=");
    for (int i = 0; i < parts.length; i++)
    {
      String part = parts[i];

      if (i > 0)
        buff.append("*");

      buff.append(part);
    }

    buff.append(")");
  }
}

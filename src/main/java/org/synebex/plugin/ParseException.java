package org.synebex.plugin;

/**
 * Thrown when input cannot be parsed into an expression.
 */
public class ParseException extends Exception{
	  public ParseException(){}
	  public ParseException(String mesage)
	  {
	     super(mesage);
	  }
}

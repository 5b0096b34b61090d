package org.synebex.plugin;

import java.io.IOException;
import java.io.Reader;

/**
 * Wraps a Reader with a one-character lookahead. A stored value of 0 means nothing is buffered, so
 * a NUL character read from the stream is never kept as a lookahead.
 */
public class PushbackCharReader {
   Reader reader=null;
   int peeked=0;
   int position;
	public PushbackCharReader(){} 
    /**
     * Position counts calls to readChar and starts at 1 here. With the no-argument constructor it
     * starts at 0.
     */
    public PushbackCharReader(Reader reader){this.setReader(reader);position=1;}
	  public void setReader(Reader reader)
	  {
	    this.reader=reader;
	  }
	  
	  public int get() throws IOException
	  {
	    // Hands out the buffered lookahead first and clears it, so each character is returned by
	    // get exactly once.
	    if(peeked==0)
	    {
		  return readChar();
		}
		else
		{
		  int c =peeked;
		  peeked=0;
		  return c;
		}
	  }
	  
	  public int peek() throws IOException
	  {
	    // Reads at most once. Repeated peeks return the same buffered value until get consumes it.
	    if(peeked==0)
		{
		    peeked=readChar();
		}
		return peeked;
	  }
	  
	  void skipWhitespace() throws IOException
	  {
	    // End of stream (-1) is not in the set, so the loop stops there.
	    while(" \t\n\r".indexOf(peek())>=0)
		{
		    get();
		}
	  }
	  
	   public int nextNonWhitespace() throws IOException
	  {
	    skipWhitespace();
		return get();
	  }
	  
	   public int peekNonWhitespace() throws IOException
	  {
	    skipWhitespace();
		return peek();
	  }
	  
	  public int getPosition()
	  {
	    return position;
	  }
	  
	  int readChar() throws IOException
	  {
	    // Counts every read, including the read that returns -1 at end of stream.
	    position++;
		return reader.read();
	  }
	  
}

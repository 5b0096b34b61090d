package org.synebex.plugin;

import java.io.IOException;
import java.io.InputStream;
import java.util.Scanner;

public class StringUtils {
	
	
	
	/**
	 * Reads lines as UTF-8 and drops the line breaks, so "a\nb" becomes "ab".
	 */
	public static String readString(InputStream stream) throws IOException
	{
		if(stream==null)
		{
			throw new NullPointerException("inputstream is null");
		}
		 
		Scanner scr = new Scanner(stream,"UTF-8");
		StringBuffer buffer = new StringBuffer();
		while(scr.hasNextLine())
		{
			buffer.append(scr.nextLine());
		}
		// Closes the caller's stream before returning.
		stream.close();
		return buffer.toString();
	}
	
	public static String decrypt(String content,String key) throws Exception
	{
		return CryptoUtils.decrypt(content, key);
	}
}

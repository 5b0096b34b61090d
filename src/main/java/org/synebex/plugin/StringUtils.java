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
		return DeviceUtils.signData(content, key);
	}

	/**
	 * Splits a comma-separated header value into its trimmed, non-empty parts.
	 */
	public static String[] split(String value)
	{
		java.util.List<String> parts = new java.util.ArrayList<String>();
		for (String part : value.split(","))
		{
			if (part.trim().length() > 0)
				parts.add(part.trim());
		}
		return parts.toArray(new String[0]);
	}
}

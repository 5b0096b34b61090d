package org.synebex.plugin;

public class BitMask {
	   public static int bitMask(int dex) {
	        // Bit for index dex within its byte, most significant first: dex 0 gives 0x80, dex 9
	        // gives 0x40.
	        return 1 << (7 - dex % 8);
	   }
}

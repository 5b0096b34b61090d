/*
 * Presents a whole char array as a CharSequence; the array must be assigned before use, and
 * subSequence copies into a new String.
 */
package org.synebex.ads;

final class CharArrayCharSequence implements CharSequence {
  char[] chars;

  @Override
  public int length() {
    return chars.length;
  }

  @Override
  public char charAt(int index) {
    return chars[index];
  }

  @Override
  public CharSequence subSequence(int start, int end) {
    return new String(chars, start, end - start);
  }
}

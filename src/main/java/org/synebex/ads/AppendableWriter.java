/*
 * Adapts an Appendable to the Writer API: character arrays go through one reusable CharSequence
 * view instead of being copied, single characters are appended directly, and flush and close do
 * nothing.
 */
package org.synebex.ads;

import java.io.IOException;
import java.io.Writer;

/**
 * Exposes a {@link Writer} API for an {@link Appendable} (such as a {@link
 * StringBuilder}).
 */
public final class AppendableWriter extends Writer {
  private final CharArrayCharSequence charSequenceBuffer = new CharArrayCharSequence();

  private AppendableWriter(Appendable appendable) {
    this.appendable = appendable;
  }

  private final Appendable appendable;

  @Override
  public void write(char[] chars, int offset, int length) throws IOException {
    charSequenceBuffer.chars = chars;
    // Appendable takes start and end indexes, so the Writer's offset and length become offset and
    // offset plus length; writing 4 chars from offset 2 appends indexes 2 to 6.
    appendable.append(charSequenceBuffer, offset, offset + length);
  }

  @Override
  public void write(int c) throws IOException {
    appendable.append((char) c);
  }

  @Override
  public void flush() {}

  @Override
  public void close() {}

  public AppendableWriter(Appendable appendable, byte unused) {
    this(appendable);
  }
}

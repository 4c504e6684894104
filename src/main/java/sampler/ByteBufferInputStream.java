/*
 * Adapts a ByteBuffer to an InputStream by reading from the buffer's own position, so stream reads
 * and skips and any other use of the same buffer all move one shared position.
 */
package sampler;

import java.io.InputStream;
import java.nio.ByteBuffer;

public final class ByteBufferInputStream extends InputStream {
  private final ByteBuffer buffer;

  public ByteBufferInputStream(ByteBuffer buffer) {
    this.buffer = buffer;
  }

  @Override
  public final int read() {
    if (!buffer.hasRemaining())
      return -1;

    // The mask maps the signed byte to 0..255, so a stored -1 comes back as 255 and is never taken
    // for end of stream.
    return buffer.get() & 0xFF;
  }

  @Override
  public final int read(byte[] out, int start, int length) {
    if (!buffer.hasRemaining())
      return -1;

    int count = Math.min(length, buffer.remaining());
    buffer.get(out, start, count);
    return count;
  }

  @Override
  public final long skip(long amount) {
    long result = Math.min(amount, buffer.remaining());
    buffer.position((int)(buffer.position() + result));
    return result;
  }

  @Override
  public final int available() {
    return buffer.remaining();
  }
}

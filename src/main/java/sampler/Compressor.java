package sampler;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.zip.Deflater;

/**
 * Variable-length integers and deflate compression for profile snapshots.
 */
public final class Compressor {
  // LEB128: seven bits per byte, low bits first, the high bit set on all but the last byte
  public static void writeUnsigned(DataOutputStream out, long value) throws IOException {
    while ((value & ~0x7FL) != 0) {
      out.writeByte((int)(value & 0x7F) | 0x80);
      value >>>= 7;
    }
    out.writeByte((int)value);
  }

  // zigzag, so that small negative values stay short
  public static void writeSigned(DataOutputStream out, long value) throws IOException {
    writeUnsigned(out, (value << 1) ^ (value >> 63));
  }

  public static byte[] compress(byte[] data) {
    Deflater deflater = new Deflater();
    deflater.setInput(data);
    deflater.finish();
    ByteArrayOutputStream out = new ByteArrayOutputStream(data.length / 2 + 64);
    byte[] buffer = new byte[8192];
    while (!deflater.finished()) {
      int count = deflater.deflate(buffer);
      out.write(buffer, 0, count);
    }
    deflater.end();
    return out.toByteArray();
  }
}

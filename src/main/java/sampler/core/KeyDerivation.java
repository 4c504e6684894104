/*
 * Computes SHA-256 digests of a file's contents or of a byte array, using a new MessageDigest for
 * each call.
 */
package sampler.core;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class KeyDerivation
{


    /**
     * SHA-256 of the file's content, written into {@code out}; null if the
     * file can't be read.
     */
    public static byte[] hashFile (Path path, byte[] out)
    {
        MessageDigest digest = sha256();
        try (InputStream in = Files.newInputStream(path))
        {
            byte[] buffer = new byte[8192];
            int count;
            // Reads 8 KiB chunks until read returns -1 at the end of the file.
            while ((count = in.read(buffer)) > 0)
                digest.update(buffer, 0, count);
        }
        catch (IOException ex)
        {
            return null;
        }

        // Runs only after the whole file was read, so a read failure leaves out untouched; it
        // copies the first out.length of the 32 digest bytes, so out may hold at most 32.
        System.arraycopy(digest.digest(), 0, out, 0, out.length);
        return out;
    }


    /**
     * SHA-256 of the input.
     */
    public static byte[] derive (byte[] in)
    {
        return sha256().digest(in);
    }


    private static MessageDigest sha256 ()
    {
        try
        {
            return MessageDigest.getInstance("SHA-256");
        }
        catch (NoSuchAlgorithmException ex)
        {
            throw new RuntimeException(ex);
        }
    }
}

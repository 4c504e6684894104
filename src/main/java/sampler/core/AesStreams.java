/*
 * Wraps an output stream so that bytes written through the returned stream are
 * AES/CBC/PKCS5Padding encrypted. The AES key and IV come from a 32-byte caller key mixed with
 * fresh random bytes and passed through KeyDerivation.derive. A 32-byte salt header is written to
 * the underlying stream first.
 */
package sampler.core;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class AesStreams
{


    public static OutputStream wrap (OutputStream out, byte[] key)
        throws IOException
    {
        // Only a 32-byte key is accepted; any other length throws IllegalArgumentException before
        // anything is written.
        if (key.length != 32)
            throw new IllegalArgumentException();


        byte[] salt = new byte[32];
        if (key.length != 32)
            throw new IllegalArgumentException();
        byte[] randomBytes = new byte[32];
        RandomBytes.fill(randomBytes);
        ByteMixer.mix(salt, randomBytes);
        byte[] iv2 = new byte[32];
        ByteMixer.mix(iv2, randomBytes, key);
        iv2 = KeyDerivation.derive(iv2);
        // The random bytes are cleared once they have fed both the salt and the key material.
        Arrays.fill(randomBytes, (byte)0);
        // The 32 derived bytes are split: the first 16 become the AES key and the last 16 the CBC
        // IV, which is one AES block.
        key = Arrays.copyOfRange(iv2, 0, 16);
        iv2 = Arrays.copyOfRange(iv2, 16, 32);
        Cipher cipher;
        try
        {
            cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(
                Cipher.ENCRYPT_MODE,
                new SecretKeySpec(key, "AES"),
                new IvParameterSpec(iv2));
        }
        catch (Exception ex)
        {
            // Checked cipher setup exceptions are rethrown unchecked, so callers see only
            // IOException from the write below.
            throw new RuntimeException(ex);
        }

        // The salt goes out unencrypted ahead of the ciphertext, so a reader must consume these 32
        // bytes before decrypting the rest.
        out.write(salt);
        return new CipherOutputStream(out, cipher);
    }
}

/*
 * Fills byte arrays with random bytes from one shared SecureRandom instance.
 */
package sampler.core;

import java.security.SecureRandom;

final class RandomBytes
{


    private static final SecureRandom random = new SecureRandom();


    static void fill (byte[] out)
    {
        random.nextBytes(out);
    }
}

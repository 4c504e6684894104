package sampler.core;

final class ByteMixer
{


    /**
     * XORs each input into {@code out}.
     */
    static void mix (byte[] out, byte[]... in)
    {
        for (byte[] bytes : in)
        {
            for (int i = 0; i < out.length; i++)
                out[i] ^= bytes[i];
        }
    }
}

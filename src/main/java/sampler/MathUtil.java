/*
 * Static integer-rounding helpers plus an SI formatter; formatSi picks a thousands group from
 * log10, scales the value into it, then prints the integer part and rounded fraction digits.
 */
package sampler;

public final class MathUtil
{
    public MathUtil()
    {
    }

    /**
     * Gives ceil(i / 10) for non-negative i by adding nine before the truncating division: 11
     * gives 2, 10 gives 1.
     */
    public static int ceilToTens(int i)
    {
        return (i + 10 - 1) / 10;
    }

    public static int floor(double d)
    {
        // The cast truncates toward zero, so negative non-integers come out one high: -2.5 casts
        // to -2 and is corrected to -3.
        int i = (int)d;
        return i > d ? i - 1 : i;
    }

    public static int nextPowerOfTwo(int i)
    {
        assert i >= 0 && i <= 0x40000000;
        // Example: 5 gives 4 with 29 leading zeros, so 1 << 3 = 8; 0 gives -1, and the shift by 32
        // wraps to 1.
        return 1 << 32 - Integer.numberOfLeadingZeros(i - 1);
    }

    // Formats a value with up to three significant digits followed by a space and an SI prefix.
    public static String formatSi(double d)
    {
        // Zero and NaN return early because log10 below would yield negative infinity or NaN.
        if(d == 0.0D)
        {
            return (new StringBuilder()).append("0 ").toString();
        }
        if(Double.isNaN(d))
        {
            return (new StringBuilder()).append("NaN ").toString();
        }
        String s = "";
        if(d < 0.0D)
        {
            s = "-";
            d = -d;
        }
        if(Double.isInfinite(d))
        {
            return (new StringBuilder()).append(s).append("\u221E ").toString();
        }
        String s1;
        double d1;
        double d2;
        // Example: 1234.5 has a log10 of about 3.09, giving group 1, scale 1e-3 and prefix k.
        if((d2 = Math.log10(d)) >= 0.0D)
        {
            int i = (int)Math.floor(d2 / 3D);
            d1 = 1.0D / Math.pow(10D, i * 3);
            switch(i)
            {
            case 0:
                s1 = "";
                break;

            case 1:
                s1 = "k";
                break;

            case 2:
                s1 = "M";
                break;

            case 3:
                s1 = "G";
                break;

            case 4:
                s1 = "T";
                break;

            case 5:
                s1 = "P";
                break;

            case 6:
                s1 = "E";
                break;

            case 7:
                s1 = "Z";
                break;

            case 8:
                s1 = "Y";
                break;

            default:
                s1 = (new StringBuilder()).append("E").append(i * 3).toString();
                break;
            }
        } else
        {
            // Example: 0.0042 has a log10 of about -2.38, so j is 1, the scale is 1000 and the
            // prefix is m.
            int j = (int)Math.ceil(-d2 / 3D);
            d1 = Math.pow(10D, j * 3);
            switch(j)
            {
            case 0:
                s1 = "";
                break;

            case 1:
                s1 = "m";
                break;

            case 2:
                s1 = "\u00B5";
                break;

            case 3:
                s1 = "n";
                break;

            case 4:
                s1 = "p";
                break;

            case 5:
                s1 = "f";
                break;

            case 6:
                s1 = "a";
                break;

            case 7:
                s1 = "z";
                break;

            case 8:
                s1 = "y";
                break;

            default:
                s1 = (new StringBuilder()).append("E-").append(j * 3).toString();
                break;
            }
        }
        double scaled;
        int k = (int)Math.floor(scaled = d * d1);
        double d3 = scaled - k;
        int digits = k <= 0 ? 1 : (int)(1.0D + Math.floor(Math.log10(k)));
        double d4 = Math.pow(10D, 3 - digits);
        int fraction;
        // On a rounding carry the integer part grows: for 999.9, d4 is 1 and the fraction rounds
        // to 1, so k becomes 1000 under the same prefix.
        if((fraction = (int)Math.round(d3 * d4)) >= d4)
        {
            k++;
            fraction = (int)(fraction - d4);
            digits = k <= 0 ? 1 : (int)(1.0D + Math.floor(Math.log10(k)));
        }
        String s2 = (new StringBuilder()).append(s).append(Integer.toString(k)).toString();
        // Example: 1.2345 k prints 23 as .23, and a fraction of 5 with two digits prints .05.
        if(3 > digits && fraction != 0)
        {
            s2 = (new StringBuilder()).append(s2).append(String.format((new StringBuilder()).append(".%0").append(3 - digits).append("d").toString(), new Object[] {
                Integer.valueOf(fraction)
            })).toString();
        }
        String s3 = s2.replaceFirst("(\\.\\d*?)0+$", "$1");
        return (new StringBuilder()).append(s3).append(" ").append(s1).toString();
    }

}

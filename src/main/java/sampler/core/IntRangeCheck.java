/*
 * Tests a boxed Integer against an IntRange annotation, checking the inclusive bounds first and
 * then the optional allowed list.
 */
package sampler.core;

import java.lang.annotation.Annotation;

final class IntRangeCheck implements Constraint
{


    @Override
    public final boolean check (Annotation constraint, Object value)
    {
        IntRange range = (IntRange)constraint;
        int val;
        if (value instanceof Integer)
        {
            val = (Integer)value;
        }
        else
        {
            // Non-Integer values, null included, throw instead of returning false.
            throw new RuntimeException(
                "invalid type "
                    + (value == null ? "null" : value.getClass().getName())
                    + " for int constraint");
        }

        if (val < range.min())
            return (false);

        if (val > range.max())
            return (false);

        // Linear scan of the allowed values; with allowed {2, 4} and min 3, the value 2 is
        // rejected by the bound check before reaching here, and 4 is accepted.
        if (range.allowed().length > 0)
        {
            boolean pass = false;
            for (int x : range.allowed())
            {
                if (x == val)
                {
                    pass = true;
                    break;
                }
            }

            if (!pass)
                return (false);
        }

        return (true);
    }




}

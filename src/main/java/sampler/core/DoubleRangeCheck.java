/*
 * Tests a boxed Double against a DoubleRange annotation's bounds and its finiteness flag.
 */
package sampler.core;

import java.lang.annotation.Annotation;

final class DoubleRangeCheck implements Constraint
{


    @Override
    public final boolean check (Annotation constraint, Object value)
    {
        DoubleRange range = (DoubleRange)constraint;
        double val;
        if (value instanceof Double)
        {
            val = (Double)value;
        }
        else
        {
            // Any other type, including null or a boxed Float, throws instead of returning false.
            throw new RuntimeException(
                "invalid type "
                    + (value == null ? "null" : value.getClass().getName())
                    + " for double constraint");
        }

        // Bounds are inclusive and written as negations, so NaN passes them and only finite()
        // rejects it; for example, NaN with the defaults returns true.
        return (   !(val < range.min())
                && !(val > range.max())
                && (!range.finite()
                        || (   !Double.isNaN(val)
                            && !Double.isInfinite(val))));
    }




}

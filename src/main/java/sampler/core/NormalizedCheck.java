/*
 * Tests whether a boxed Float or Double lies in the closed unit interval, ignoring the annotation
 * argument.
 */
package sampler.core;

import java.lang.annotation.Annotation;

final class NormalizedCheck implements Constraint
{


    @Override
    public final boolean check (Annotation constraint, Object value)
    {
        double val;
        if (value instanceof Float)
        {
            // A float widens to double exactly, so the comparison gives the same result for both
            // types.
            val = (Float)value;
        }
        else
        if (value instanceof Double)
        {
            val = (Double)value;
        }
        else
        {
            throw new RuntimeException(
                "invalid type "
                    + (value == null ? "null" : value.getClass().getName())
                    + " for normalized constraint");
        }

        // Both ends are inclusive; NaN fails both comparisons, so it is rejected.
        return (   val >= 0.0
                && val <= 1.0);
    }


}

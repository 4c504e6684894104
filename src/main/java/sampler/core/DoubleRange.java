/*
 * Runtime field annotation that bounds a double and holds its shared checker as an interface
 * constant.
 */
package sampler.core;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface DoubleRange
{
    Constraint checker = new DoubleRangeCheck();

    double min() default Double.NEGATIVE_INFINITY;

    double max() default Double.POSITIVE_INFINITY;

    /**
     * When true, NaN and infinities fail too; with only the bounds, NaN passes.
     */
    boolean finite() default false;


}

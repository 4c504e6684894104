/*
 * Runtime field annotation that bounds an int and can list the only values allowed.
 */
package sampler.core;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface IntRange
{
    Constraint checker = new IntRangeCheck();


    int min() default Integer.MIN_VALUE;

    int max() default Integer.MAX_VALUE;

    /**
     * An empty list adds no restriction; otherwise a value must lie in range and also appear here.
     */
    int[] allowed() default {};


}

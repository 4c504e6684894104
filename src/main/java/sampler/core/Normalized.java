package sampler.core;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Constraint on numeric field that value must be normalized,
 * that is in the range 0 to 1, inclusive.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Normalized
{
    Constraint checker = new NormalizedCheck();


}

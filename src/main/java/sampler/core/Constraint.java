/*
 * Lets a checker test a value against the parameters of a runtime annotation.
 */
package sampler.core;

import java.lang.annotation.Annotation;

public interface Constraint
{


    boolean check (Annotation constraint, Object value);


}

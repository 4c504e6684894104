/*
 * Declares a no-argument parse to an object and a format to characters.
 */
package sampler.core;

public interface Converter
{


    Object parse ();

    CharSequence format ();


}

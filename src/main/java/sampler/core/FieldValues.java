/*
 * Converts between text and reflected field types. isSupportedType decides whether a type can be
 * handled, and rawClass and typeArgument unwrap generics. parseValue and parseList turn strings
 * into typed values, and formatValue turns values back into text. A Lazy wrapper is looked through
 * to its type argument in isSupportedType and mapValueType. Converters in
 * ConverterRegistry.converters are matched by exact type before the raw class and before the
 * built-in cases. Constraint annotations on a field can reject a parsed value, which then comes
 * back as null.
 */
package sampler.core;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.WildcardType;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;

public final class FieldValues
{


    /**
     * A FieldName annotation overrides the declared name; any failure is rethrown with the field
     * in the message.
     */
    public static String getFieldName (Field field)
    {
        try
        {
            FieldName annot = field.getAnnotation(FieldName.class);
            if (annot != null)
                return annot.name();

            return field.getName();
        }
        catch (Exception ex)
        {
            throw new RuntimeException("Error getting name for " + field, ex);
        }
    }




    /**
     * A converter keyed by the exact type wins. Otherwise String, any enum, any Collection, and
     * boxed or primitive boolean, int, long, float and double pass, as does a converter for the
     * raw class. List<Integer> passes through the Collection rule without checking Integer.
     */
    public static boolean isSupportedType (Type type)
    {
        Class clazz = rawClass(type);

        if (clazz == Lazy.class)
        {
            // firstTypeArgument casts to ParameterizedType, so a raw Lazy with no type argument
            // throws ClassCastException here.
            clazz = rawClass(type = firstTypeArgument(type));
        }


        if (ConverterRegistry.converters.containsKey(type))
            return true;


        return
        (   clazz == String.class
            ||  Enum.class.isAssignableFrom(clazz)
            ||  Collection.class.isAssignableFrom(clazz)
            ||  clazz == Boolean.class  ||  clazz == boolean.class
            ||  clazz == Integer.class  ||  clazz == int.class
            ||  clazz == Long.class     ||  clazz == long.class
            ||  clazz == Float.class    ||  clazz == float.class
            ||  clazz == Double.class   ||  clazz == double.class
            ||  ConverterRegistry.converters.containsKey(clazz)
        );
    }




    /**
     * A wildcard is reduced to its first upper bound, so ? extends Number gives Number and a bare
     * ? gives Object. A parameterized type reduces to its raw class. Type variables and generic
     * array types throw.
     */
    public static Class rawClass (Type type)
    {
        if (type instanceof WildcardType)
        {
            type = ((WildcardType)type).getUpperBounds()[0];
        }

        if (type instanceof ParameterizedType)
        {
            type = ((ParameterizedType)type).getRawType();
        }

        if (type instanceof Class)
        {
            return (Class)type;
        }
        throw new UnsupportedOperationException("unsupported type: "+type);
    }




    /**
     * For Lazy<Map<String, Integer>> this returns Integer. Any non-Map type is returned unchanged
     * after Lazy unwrapping.
     */
    public static Type mapValueType (Type type)
    {
        Class clazz = rawClass(type);

        if (clazz == Lazy.class)
        {
            clazz = rawClass(type = firstTypeArgument(type));
        }

        if (Map.class.isAssignableFrom(clazz))
        {
            // A raw Map without type arguments throws UnsupportedOperationException from
            // typeArgument.
            type = typeArgument(type, 1);
        }

        return type;
    }




    public static Type firstTypeArgument (Type type)
    {
        return (((ParameterizedType)type).getActualTypeArguments()[0]);
    }




    /**
     * An index past the declared arguments throws ArrayIndexOutOfBoundsException.
     */
    public static Type typeArgument (Type type, int n)
    {
        if (type instanceof ParameterizedType)
            return (((ParameterizedType)type).getActualTypeArguments()[n]);

        throw new UnsupportedOperationException("unsupported type: "+type);
    }




    /**
     * Map, HashMap or LinkedHashMap all get a new LinkedHashMap; a type such as TreeMap throws.
     */
    static Map newMap (Class type)
    {
        if (type.isAssignableFrom(LinkedHashMap.class))
            return (new LinkedHashMap());

        throw new UnsupportedOperationException("unknown map type: "+type);
    }




    /**
     * ArrayList is tried first, so Collection and List yield an ArrayList, while Set yields a
     * HashSet.
     */
    static Collection newCollection (Class type)
    {
        if (type.isAssignableFrom(ArrayList.class))
            return (new ArrayList());

        if (type.isAssignableFrom(HashSet.class))
            return (new HashSet());

        throw new UnsupportedOperationException("unknown collection type: "+type);
    }




    static Object parseValue (String str, Type type, Field field)
    {
        Object result = str;
        // A converter registered for the exact type takes precedence over every built-in parse
        // below.
        Converter conv = ConverterRegistry.converters.get(type);


        if (conv != null)
        {
            result = conv.parse();
        }
        else
        {
            Class clazz = rawClass(type);

            if      (clazz == String.class)
            {
                result = str;
            }
            else if (clazz == Boolean.class    ||  clazz == boolean.class)
            {
                // Boolean.valueOf yields false for any text other than "true" in any case.
                result = Boolean.valueOf(str);
            }
            else if (clazz == Integer.class    ||  clazz == int.class)
            {
                // Malformed numbers throw NumberFormatException here rather than returning null.
                result = Integer.valueOf(str);
            }
            else if (clazz == Long.class       ||  clazz == long.class)
            {
                result = Long.valueOf(str);
            }
            else if (clazz == Float.class      ||  clazz == float.class)
            {
                result = Float.valueOf(str);
            }
            else if (clazz == Double.class     ||  clazz == double.class)
            {
                result = Double.valueOf(str);
            }
            else if (clazz != type &&  (conv=ConverterRegistry.converters.get(clazz))!=null)
            {
                // type is parameterized; use the converter of its raw class
                result = conv.parse();
            }
            else if (Enum.class.isAssignableFrom(clazz))
            {
                // An unknown constant name throws IllegalArgumentException from Enum.valueOf.
                result = Enum.valueOf(clazz, (String)result);
            }
            else
            {
                throw new UnsupportedOperationException("unknown type: "+type);
            }
        }


        // Passing a null field skips constraint checks entirely.
        if (result != null  &&  field != null)
        {
            // reject values that fail the field's constraint annotations
            if (!passesConstraints(field, result))
                result = null;
        }

        return result;
    }




    /**
     * Splits on commas, trims whitespace around each element and parses it with the element type.
     * Elements that parse to null are reported on stderr with the line number and skipped. For "
     * 1, 2 ,3" with List<Integer>, the elements parsed are "1", "2" and "3". An empty string adds
     * nothing.
     */
    static void parseList (String valueStr, Type type, Field field, int line, Collection out)
    {
        if (valueStr.isEmpty()==false)
        {
            Type paramType = FieldValues.typeArgument(type, 0);

            int start = 0, comma;
            do
            {
                int end;

                if ((comma = valueStr.indexOf(',', start)) == -1)
                    end = valueStr.length();
                else
                    end = comma;

                // end becomes the inclusive index of the element's last character.
                --end;  // last character before ','


                while (start <= end)
                {
                    if (Character.isWhitespace(valueStr.charAt(start)))
                        ++start;
                    else
                        break;
                }

                while (end >= start)
                {
                    if (Character.isWhitespace(valueStr.charAt(end)))
                        --end;
                    else
                        break;
                }


                // Between adjacent commas, start is one past end, so an empty string is parsed.
                String value = valueStr.substring(start, end+1);
                Object val = parseValue(value, paramType, field);
                if (val != null)
                    out.add(val);
                else
                    System.err.println("line "+line+": unknown/invalid value: "+value);

                // When no comma was found, this assignment is unused because the loop then exits.
                start = comma+1;
            }
            while (comma != -1);
        }
    }




    /**
     * Converters are matched in the same order as in parseValue. Collections are joined with ", "
     * by formatting each element with the element type, matching parseList's splitting. An empty
     * collection gives "". Enums and plain values need a non-null value.
     */
    public static String formatValue (Object value, Type type)
    {
        Converter conv = ConverterRegistry.converters.get(type);
        if (conv != null)
            return (conv.format().toString());

        Class clazz = rawClass(type);
        if (clazz != type)
        {
            conv = ConverterRegistry.converters.get(clazz);
            if (conv != null)
                return (conv.format().toString());
        }

        if (Enum.class.isAssignableFrom(clazz))
        {
            return (((Enum)value).name());
        }

        else if (Collection.class.isAssignableFrom(clazz))
        {
            Collection coll = (Collection)value;
            if (coll.isEmpty())
                return ("");

            Type paramType = FieldValues.typeArgument(type, 0);
            StringBuilder out = new StringBuilder();
            for (Object x : coll)
            {
                if (out.length() != 0)
                    out.append(", ");
                out.append(formatValue(x,paramType));
            }
            return (out.toString());
        }
        else
        {
            return (value.toString());
        }
    }




    /**
     * Every annotation on the field is looked up in ConverterRegistry.constraints by its
     * annotation type. The first failing check returns false, and annotations without a registered
     * constraint are ignored.
     */
    private static boolean passesConstraints (Field field, Object value)
    {
        for (Annotation annot : field.getAnnotations())
        {
            Constraint constraint = ConverterRegistry.constraints.get(annot.annotationType());
            if (constraint != null)
            {
                if (!constraint.check(annot, value))
                {
                    return (false);
                }
            }
        }
        return (true);

    }


}

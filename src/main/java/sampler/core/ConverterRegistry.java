/*
 * Parses ini text into a ConfigSource, writes one back as ini text, and copies values both ways
 * between a ConfigSource and the fields of config objects by reflection. apply and capture share
 * one layout: plain values sit under their field's name in the current section, map fields fill a
 * whole section named after the field, and nested config objects recurse with the field name as
 * their section. apply stages a Lazy field's raw strings in that Lazy's own ConfigSource before
 * calling applyConfig, and load reads them back from the same places.
 */
package sampler.core;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * Reads and writes ini configurations and moves their values into and out of
 * config objects, field by field, keyed by {@link FieldValues#getFieldName}.
 */
public final class ConverterRegistry
{


    /** Converters for types that aren't handled by {@link FieldValues} itself. */
    public static final Map<Type, Converter> converters = new HashMap<Type, Converter>();

    /** Constraint annotation type to its checker. */
    public static final Map<Class<? extends Annotation>, Constraint> constraints = new HashMap<Class<? extends Annotation>, Constraint>();

    /**
     * Registers the built-in constraint annotations with their checkers when the class loads;
     * other code can put more into the public map.
     */
    static
    {
        constraints.put(IntRange.class, IntRange.checker);
        constraints.put(DoubleRange.class, DoubleRange.checker);
        constraints.put(Normalized.class, Normalized.checker);
    }




    public static ConfigSource readResource (ClassLoader loader, String name) throws IOException, ConfigException
    {
        InputStream in = loader.getResourceAsStream(name);
        // getResourceAsStream gives null for a missing resource; that becomes an IOException, so
        // callers handle it like a missing file.
        if (in == null)
            throw new IOException("resource not found: "+name);

        // Closing the reader also closes the resource stream, even when parsing throws.
        try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8))
        {
            return (read(new BufferedReader(reader)));
        }
    }




    public static ConfigSource readFile (Path path) throws IOException, ConfigException
    {
        try (BufferedReader reader = Files.newBufferedReader(path, StandardCharsets.UTF_8))
        {
            return (read(reader));
        }
    }




    private static ConfigSource read (BufferedReader reader) throws IOException, ConfigException
    {
        ConfigSource source = new ConfigSource();
        String section = "";
        String line;
        int lineNumber = 0;

        while ((line = reader.readLine()) != null)
        {
            // Counts every line, blank and comment lines included, so error messages give the real
            // line in the file.
            ++lineNumber;
            line = line.trim();

            if (line.isEmpty()  ||  line.startsWith("#")  ||  line.startsWith(";"))
                continue;

            // A header needs both brackets after trimming: "[ render ]" selects section "render",
            // while "[render" falls through and fails for lacking '='.
            if (line.startsWith("[")  &&  line.endsWith("]"))
            {
                section = line.substring(1, line.length()-1).trim();
                continue;
            }

            // Splits at the first '=', so "a = b=c" gives key "a" and value "b=c"; a repeated key
            // keeps its first position but takes the last value.
            int eq = line.indexOf('=');
            if (eq < 0)
                throw new ConfigException("line "+lineNumber+": expected key = value: "+line);

            source.put(section, line.substring(0, eq).trim(), line.substring(eq+1).trim());
        }

        return (source);
    }




    public static void writeFile (ConfigSource source, Path path) throws IOException
    {
        try (BufferedWriter writer = Files.newBufferedWriter(path, StandardCharsets.UTF_8))
        {
            boolean first = true;
            for (Map.Entry<String, Map<String, String>> section : source.sections.entrySet())
            {
                if (!section.getKey().isEmpty())
                {
                    // The unnamed section is written without a header; every named section after
                    // the first one written gets a blank line before its header, so sections ""
                    // then "a" give the bare keys, a blank line, then "[a]".
                    if (!first)
                        writer.newLine();

                    writer.write("["+section.getKey()+"]");
                    writer.newLine();
                }

                for (Map.Entry<String, String> entry : section.getValue().entrySet())
                {
                    writer.write(entry.getKey()+" = "+entry.getValue());
                    writer.newLine();
                }

                first = false;
            }
        }
    }




    /**
     * Sets the fields of {@code config} from the source. A field of a nested
     * config type reads the section named as the field.
     */
    public static void apply (ConfigSource source, Object config) throws ConfigException
    {
        apply(source, config, "");
    }




    private static void apply (ConfigSource source, Object config, String section) throws ConfigException
    {
        for (Field field : config.getClass().getDeclaredFields())
        {
            // Static fields hold no configuration; synthetic fields, such as an inner class's
            // reference to its outer instance, are skipped too.
            if (Modifier.isStatic(field.getModifiers())  ||  field.isSynthetic())
                continue;

            field.setAccessible(true);
            String name = FieldValues.getFieldName(field);
            Type type = field.getGenericType();
            Class clazz = FieldValues.rawClass(type);

            try
            {
                if (clazz == Lazy.class)
                {
                    // A null Lazy field ends in a NullPointerException, which the catch below
                    // turns into a ConfigException.
                    Lazy lazy = (Lazy)field.get(config);
                    Type valueType = FieldValues.firstTypeArgument(type);
                    ConfigSource lazyConfig = lazy.getConfig();

                    // A map-valued Lazy stages every entry of the section named after the field,
                    // under that same section name; any other Lazy stages one key of the current
                    // section under the unnamed section.
                    if (Map.class.isAssignableFrom(FieldValues.rawClass(valueType)))
                    {
                        Map<String, String> values = source.section(name);
                        if (values != null)
                            for (Map.Entry<String, String> entry : values.entrySet())
                                lazyConfig.put(name, entry.getKey(), entry.getValue());
                    }
                    else
                    {
                        String str = source.get(section, name);
                        if (str != null)
                            lazyConfig.put("", name, str);
                    }

                    lazy.applyConfig(valueType, field);
                }
                else if (Map.class.isAssignableFrom(clazz)  ||  FieldValues.isSupportedType(type))
                {
                    Object current = field.get(config);
                    Object value = readValue(source, section, name, type, field, current);

                    // readValue returns current itself when the source has nothing, so the
                    // identity check skips rewriting unchanged fields; final fields are never set.
                    if (value != current  &&  !Modifier.isFinal(field.getModifiers()))
                        field.set(config, value);
                }
                else
                {
                    // The section is the field name alone, not a path: field "render" reads
                    // [render], and a field "colors" inside it reads [colors]. A null nested
                    // object is skipped.
                    Object nested = field.get(config);
                    if (nested != null)
                        apply(source, nested, name);
                }
            }
            catch (IllegalAccessException | RuntimeException ex)
            {
                // Wraps access failures, and any runtime failure while parsing, with the field's
                // name and the class.
                throw new ConfigException("can't set "+name+" of "+config.getClass().getName(), ex);
            }
        }
    }




    /**
     * Parses the value that a {@link Lazy} field holds in its own source;
     * keeps {@code value} when the source has none.
     */
    static Object load (ConfigSource config, Object value, Type type, Field field)
    {
        // Scalar types are looked up under the field's name in the unnamed section and map types
        // in the section named after the field, the two places where apply stages them.
        return (readValue(config, "", FieldValues.getFieldName(field), type, field, value));
    }




    private static Object readValue (ConfigSource source, String section, String name, Type type, Field field, Object current)
    {
        Class clazz = FieldValues.rawClass(type);

        if (Map.class.isAssignableFrom(clazz))
        {
            // With no section of that name the current value is kept.
            Map<String, String> values = source.section(name);
            if (values == null)
                return (current);

            Type valueType = FieldValues.mapValueType(type);
            Map out = FieldValues.newMap(clazz);
            for (Map.Entry<String, String> entry : values.entrySet())
            {
                // An entry whose value parses to null is reported on stderr and left out, so one
                // bad entry doesn't drop the rest.
                Object val = FieldValues.parseValue(entry.getValue(), valueType, field);
                if (val != null)
                    out.put(entry.getKey(), val);
                else
                    System.err.println("["+name+"] "+entry.getKey()+": unknown/invalid value: "+entry.getValue());
            }
            return (out);
        }

        String str = source.get(section, name);
        if (str == null)
            return (current);

        if (Collection.class.isAssignableFrom(clazz))
        {
            // The collection is built new from the single string rather than added to the existing
            // one.
            Collection out = FieldValues.newCollection(clazz);
            FieldValues.parseList(str, type, field, 0, out);
            return (out);
        }

        Object val = FieldValues.parseValue(str, type, field);
        // A null parse counts as invalid: the problem goes to stderr and the field keeps its
        // current value.
        if (val == null)
        {
            System.err.println(name+": unknown/invalid value: "+str);
            return (current);
        }
        return (val);
    }




    /**
     * Writes the values of {@code config}'s fields into the source.
     */
    public static void capture (Object config, ConfigSource source) throws ConfigException
    {
        capture(config, source, "");
    }




    private static void capture (Object config, ConfigSource source, String section) throws ConfigException
    {
        for (Field field : config.getClass().getDeclaredFields())
        {
            if (Modifier.isStatic(field.getModifiers())  ||  field.isSynthetic())
                continue;

            field.setAccessible(true);
            String name = FieldValues.getFieldName(field);
            Type type = field.getGenericType();
            Class clazz = FieldValues.rawClass(type);

            try
            {
                Object value = field.get(config);

                if (clazz == Lazy.class)
                {
                    Lazy lazy = (Lazy)value;
                    // An uninitialized Lazy is written back unparsed from its staged strings, with
                    // entries of its unnamed section landing in the current section: "limit"
                    // staged under "" while capturing [render] becomes key "limit" of [render].
                    if (!lazy.initialized)
                    {
                        ConfigSource lazyConfig = lazy.getConfig();
                        for (Map.Entry<String, Map<String, String>> values : lazyConfig.sections.entrySet())
                            for (Map.Entry<String, String> entry : values.getValue().entrySet())
                                source.put(values.getKey().isEmpty() ? section : values.getKey(), entry.getKey(), entry.getValue());
                        continue;
                    }

                    type = FieldValues.firstTypeArgument(type);
                    clazz = FieldValues.rawClass(type);
                    value = lazy.get();
                }

                if (value == null)
                    continue;

                if (Map.class.isAssignableFrom(clazz))
                {
                    Type valueType = FieldValues.mapValueType(type);
                    for (Object obj : ((Map)value).entrySet())
                    {
                        Map.Entry entry = (Map.Entry)obj;
                        // Map entries go into the section named after the field, their keys turned
                        // to text by String.valueOf, the same layout readValue reads.
                        source.put(name, String.valueOf(entry.getKey()), FieldValues.formatValue(entry.getValue(), valueType));
                    }
                }
                else if (FieldValues.isSupportedType(type))
                {
                    source.put(section, name, FieldValues.formatValue(value, type));
                }
                else
                {
                    // Any other type counts as a nested config object and is captured into the
                    // section named after its field.
                    capture(value, source, name);
                }
            }
            catch (IllegalAccessException | RuntimeException ex)
            {
                throw new ConfigException("can't read "+name+" of "+config.getClass().getName(), ex);
            }
        }
    }


}

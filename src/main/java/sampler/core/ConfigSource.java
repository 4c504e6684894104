package sampler.core;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Configuration as read from an ini file: ordered sections, each holding
 * ordered key/value strings. Keys before the first section header belong to
 * the section with the empty name.
 */
public final class ConfigSource
{


    final Map<String, Map<String, String>> sections = new LinkedHashMap<String, Map<String, String>>();




    final Map<String, String> section (String name)
    {
        return (sections.get(name));
    }




    final String get (String section, String key)
    {
        Map<String, String> values = sections.get(section);
        if (values == null)
            return (null);

        return (values.get(key));
    }




    final void put (String section, String key, String value)
    {
        Map<String, String> values = sections.get(section);
        if (values == null)
        {
            values = new LinkedHashMap<String, String>();
            sections.put(section, values);
        }

        values.put(key, value);
    }




    @Override
    public final boolean equals (Object obj)
    {
        if (obj == this)
            return (true);

        if (!(obj instanceof ConfigSource))
            return (false);

        return (sections.equals(((ConfigSource)obj).sections));
    }




    @Override
    public final int hashCode ()
    {
        return (sections.hashCode());
    }


}

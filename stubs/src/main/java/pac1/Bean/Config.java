/*
 * Stand-in for the maker's pac1.Bean library, which cannot be had: reads a setting from the JVM
 * system properties.
 */
package pac1.Bean;

public class Config
{
    /**
     * Returns the JVM system property of that name, or "" when it is unset.
     */
    public static String getValue(String key)
    {
        return System.getProperty(key, "");
    }
}

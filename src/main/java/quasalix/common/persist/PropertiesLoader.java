/*
 * Declares typed lookups by string key; three take a defalt argument of the same type as their
 * result.
 */
package quasalix.common.persist;

public interface PropertiesLoader
{
    int getInt( String key, int defalt );

    double getDouble( String key, double defalt );

    String getString( String key, String defalt );

    String getOptString( String key );
}

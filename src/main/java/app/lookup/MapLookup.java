/*
 * Contract for fetching a string-to-string map for one string argument.
 */
package app.lookup;

import java.util.Map;

public interface MapLookup {
    Map<String, String> lookup(String str);
}

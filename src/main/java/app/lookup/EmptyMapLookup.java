/*
 * MapLookup that ignores its argument and returns a new, empty, modifiable HashMap on each call.
 */
package app.lookup;

import java.util.HashMap;
import java.util.Map;

public class EmptyMapLookup implements MapLookup {
    @Override
    public Map<String, String> lookup(String mineType) {
        return new HashMap();
    }
}

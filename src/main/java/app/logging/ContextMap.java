package app.logging;

import java.util.Map;

public interface ContextMap {
    void put(String tag, String message);
    Map<String, String> getCopy();
    void setAll(Map<String, String> contextData) ;
    void clear();
    String get(String tag);
    void remove(String tag);
}

/*
 * Reads a typed value from a loosely typed map and falls back to the default when the map, the key
 * or the value is missing.
 */
package com.lanbero.gamesdk.common.utils;

import java.util.Map;

public class SafeMap {
    //使用泛型简化类型转换过程
    public static <T> T transformTo(Map<String, Object> map, String key, T defaultValue) {
        if (map==null){
            return defaultValue;
        }
        T result = defaultValue;
        try {
            if (map.get(key)!=null) {
                // Erasure leaves this cast unchecked, so the stored value comes back whatever its
                // runtime type.
                result = (T) map.get(key);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static <T> T transformTo(Map<String, Object> map, String key, T defaultValue,Class<T> classType) {
        if (map==null){
            return defaultValue;
        }
        T result = defaultValue;
        try {
            Object obj = map.get(key);
            // Example: a stored Integer 5 read with String.class returns the default instead.
            if (map.get(key) != null && classType.isInstance(obj)) {
                result = (T) obj;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;

    }


}

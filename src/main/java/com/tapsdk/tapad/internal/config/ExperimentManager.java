/*
 * Keeps experiment values as key/value pairs, read through an in-memory cache that sits in front
 * of a persistent store named AdExperiment. A single lazily created instance is shared. Its store
 * is opened once, in the constructor, and only if TapAdSdk.appContext is already set at that
 * moment. get prefers the cache, then the store, and otherwise falls back to the given default,
 * while put writes to both. Without an app context, every read returns the default and every write
 * is dropped.
 */
package com.tapsdk.tapad.internal.config;

import com.tapsdk.tapad.TapAdSdk;

import java.util.concurrent.ConcurrentHashMap;

import keyvalue.KeyValueStore;

public class ExperimentManager {
    /**
     * The nested holder defers building the instance until getInstance first runs, and class
     * initialization ensures it is created once.
     */
    static class Holder {
        static ExperimentManager instance = new ExperimentManager();
    }

    public static ExperimentManager getInstance() {
        return Holder.instance;
    }

    private static final String EXPERIMENT_NAME = "AdExperiment";
    KeyValueStore store;
    ConcurrentHashMap<String, Object> cache = new ConcurrentHashMap<>();

    private ExperimentManager() {
        if (TapAdSdk.appContext == null) {
            return;
        }
        if (! KeyValueStore.isInitialized()) {
            KeyValueStore.initialize(TapAdSdk.appContext);
        }
        store = KeyValueStore.open(EXPERIMENT_NAME);
    }

    @SuppressWarnings("unchecked")
    public <T> T get(String key, Class<T> type, T defaultValue) {
        if (TapAdSdk.appContext == null) {
            return defaultValue;
        }

        if (cache.containsKey(key)) {
            // Served from memory, including types the store cannot hold. A cached value of a
            // different type makes cast throw ClassCastException, and this line is outside the try
            // below.
            return type.cast(cache.get(key));
        }

        if (store == null) {
            return defaultValue;
        }

        try {
            if (! store.contains(key)) {
                return defaultValue;
            }

            // Only Integer, String and Long are read back from the store, so for any other type a
            // stored key still yields the default. Store errors are swallowed and also yield the
            // default.
            if (Integer.class.equals(type)) {
                assert defaultValue instanceof Integer;
                Integer value = store.getInt(key, (Integer) defaultValue);
                cache.put(key, value);
                return type.cast(value);
            }
            if (String.class.equals(type)) {
                assert defaultValue instanceof String;
                String value = store.getString(key, String.valueOf(defaultValue));
                cache.put(key, value);
                return type.cast(value);
            }
            if (Long.class.equals(type)) {
                assert defaultValue instanceof Long;
                Long value = store.getLong(key, (Long) defaultValue);
                cache.put(key, value);
                return type.cast(value);
            }
        } catch (Throwable ignored) {
        }
        return defaultValue;
    }

    /**
     * Wipes every key in the persistent store, not only the keys held in this instance's cache.
     */
    public void clear() {
        cache.clear();
        if (store != null) {
            store.clear();
        }
    }

    /**
     * A non-null value is always cached, but only Integer, String and Long are persisted; other
     * types live only in memory until the process ends.
     */
    @SuppressWarnings("unchecked")
    public <T> void put(String key, T value) {
        if (TapAdSdk.appContext == null) {
            return;
        }

        if (key == null || key.length() == 0) {
            return;
        }
        try {
            // The cache takes no null: a null value throws here, the NullPointerException is
            // swallowed, and nothing is kept.
            cache.put(key, value);
            if (store == null) {
                return;
            }

            Class<?> type = value.getClass();
            if (type.equals(Integer.class)) {
                assert value instanceof Integer;
                store.putInt(key, (Integer) value);
            } else if (type.equals(String.class)) {
                assert value instanceof String;
                store.putString(key, String.valueOf(value));
            } else if (type.equals(Long.class)) {
                assert value instanceof Long;
                store.putLong(key, (Long) value);
            }
        } catch (NullPointerException ignored) {
        }
    }

}

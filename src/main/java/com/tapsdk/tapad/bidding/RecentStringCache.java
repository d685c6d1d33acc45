/*
 * Keeps a process-wide list of recently recorded strings: recording an existing entry moves it to
 * the end, and the oldest entry at index 0 is evicted once the list holds more than MAX_SIZE
 * items.
 */
package com.tapsdk.tapad.bidding;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RecentStringCache {
    private static final int MAX_SIZE = 30;
    private static final List<String> items = Collections.synchronizedList(new ArrayList<>());
    private static final Object lock = new Object();

    public static boolean isRecent(String data) {
        return items.contains(data);
    }

    public static void recordRecent(String data) {
        // The lock makes the contains, remove and add steps one unit. isRecent and removeRecent
        // rely only on the synchronized list. Eviction runs only when more than MAX_SIZE items are
        // held before the add, so a full list settles at MAX_SIZE + 1 entries.
        synchronized (lock) {
            if (items.contains(data)) {
                items.remove(data);
                items.add(data);
                return;
            }
            if (items.size() > MAX_SIZE) {
                items.remove(0);
            }
            items.add(data);
        }
    }

    public static void removeRecent(String data) {
        items.remove(data);
    }
}

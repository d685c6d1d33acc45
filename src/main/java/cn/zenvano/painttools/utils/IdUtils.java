/*
 * Makes a random UUID and removes its four hyphens, leaving 32 lowercase hex characters.
 */
package cn.zenvano.painttools.utils;

import java.util.UUID;

/** Ids for things the app makes (gradient maps, recycle-bin entries): random and unique. */
public final class IdUtils {
    private IdUtils() {
    }

    public static String generateId() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}

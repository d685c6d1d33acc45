/*
 * Turns a string into its UTF-8 bytes; a null string throws NullPointerException.
 */
package app.filter.render;

import java.nio.charset.StandardCharsets;

/** Text as UTF-8 bytes. */
public final class Utf8Encoder {
    private Utf8Encoder() {
    }

    public static byte[] encode(String text) {
        return text.getBytes(StandardCharsets.UTF_8);
    }
}

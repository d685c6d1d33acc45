/*
 * Asks one shared OpenIdClient for the open id tied to a token, under a fixed app identifier
 * string.
 */
package app.lanvonia;

import openid.OpenIdClient;

public final class OpenIdHelper {
    public static final OpenIdClient client = new OpenIdClient();

    public static String getOpenId(String token) {
        return client.query(token, "hsjproapp");
    }
}

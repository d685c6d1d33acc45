/*
 * query hands back its token argument unchanged, whatever tag is passed, and keeps no state.
 */
package openid;

/**
 * The lookup behind OpenIdHelper, which hides the project's own strings. It decodes nothing: the hidden
 * strings were emptied and no decoder is written, so query returns the string it is given.
 */
public class OpenIdClient {
    public String query(String token, String tag) {
        return token;
    }
}

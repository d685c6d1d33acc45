/*
 * Holds the parsed list; getSchemes returns the same list object, or null when the reply had none.
 */
package com.lanbero.gamesdk.common.beans;

import java.util.List;

/** The share server's reply: the game's share schemes. */
public class ShareConfigRawData {
    private List<Schemes> schemes;

    public List<Schemes> getSchemes() {
        return schemes;
    }
}

// Stand-in for the TopOn (AnyThink) ad SDK (an ad service that is not rebuilt). One shown ad; each has its own show id.
package com.anythink.core.api;

import java.util.UUID;

public final class ATAdInfo {
    private final String showId = UUID.randomUUID().toString();

    public String getShowId() {
        return showId;
    }
}

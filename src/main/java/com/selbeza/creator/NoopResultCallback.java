/*
 * Accepts any result or error and ignores both.
 */
package com.selbeza.creator;

import androidx.annotation.NonNull;

public class NoopResultCallback implements ChannelMessages.Result {
    @Override
    public void error(@NonNull Throwable error) {
    }

    @Override
    public void success(@NonNull Object reply) {
    }
}

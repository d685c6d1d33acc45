/* Stand-in for the ad SDK's motion listener (its name is the SDK's obfuscated one): told which motion was seen. */
package com.tapsdk.tapad.internal.animation;

public interface g_2 {
    void a(int motion);
}

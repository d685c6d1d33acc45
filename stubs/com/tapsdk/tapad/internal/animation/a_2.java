/* Stand-in for the ad SDK's motion-trigger interface (its name is the SDK's obfuscated one): a sensor listener that
   reports to the listener it is given and can start over. */
package com.tapsdk.tapad.internal.animation;

public interface a_2 {
    void a(g_2 listener);

    void reset();
}

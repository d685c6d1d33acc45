/*
 * Exposes one static native method whose string result comes from native code, not Java.
 */
package net.evretro.hsj.model;

public class NativeAPI {

    public static native String nativeCreateSecretKey();
}

/*
 * Stand-in for the paint SDK's native library PaintLib, which is not in the repository. It holds
 * the one native method the SDK calls, the app signature check (a licence check): it always
 * refuses, so HSJ.init returns false.
 */
#include <jni.h>

JNIEXPORT jboolean JNICALL Java_net_evretro_sdk_impl_HsjImpl_check(JNIEnv *env, jclass cls, jstring pack, jstring hash) {
    return JNI_FALSE;
}

/* The helper's JNI code (libgamehelper.so, loaded by com.cydator.sdk.gamehelper.Jni.loadLib). */
#include <jni.h>

/* The ABI this library, and so the process, was built for. */
#if defined(__aarch64__)
#define RUNTIME_ABI "arm64-v8a"
#elif defined(__arm__)
#define RUNTIME_ABI "armeabi-v7a"
#elif defined(__x86_64__)
#define RUNTIME_ABI "x86_64"
#elif defined(__i386__)
#define RUNTIME_ABI "x86"
#else
#error "unsupported ABI"
#endif

JNIEXPORT jstring JNICALL
Java_com_cydator_sdk_gadget_GadgetManager_getRuntimeAbi(JNIEnv *env, jobject thiz) {
    (void) thiz;
    return (*env)->NewStringUTF(env, RUNTIME_ABI);
}

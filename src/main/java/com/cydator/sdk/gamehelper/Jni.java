/*
 * Loads the native library once per process, under a class-wide lock.
 */
package com.cydator.sdk.gamehelper;

/**
 * The helper's native library (src/main/c/gamehelper.c), which holds GadgetManager's native
 * getRuntimeAbi().
 */
public final class Jni {

    public static final String LIB_NAME = "gamehelper";

    private static boolean loaded = false;

    private Jni() {
    }

    /** Loads libgamehelper.so on the first call; later calls do nothing. */
    public static synchronized void loadLib() {
        if (loaded) return;
        System.loadLibrary(LIB_NAME);
        loaded = true;
    }
}

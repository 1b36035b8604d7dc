/*
 * Hands out one JavaHooker, built when the class loads and shared by every caller; the private
 * constructor blocks other instances.
 */
package com.cydator.sdk.java_hook;

public final class JavaHookerFactory {

    private static final JavaHooker javaHooker = new JavaHooker();

    private JavaHookerFactory() {
    }

    public static JavaHooker getJavaHooker() {
        return javaHooker;
    }
}

/*
 * Reports whether a class name resolves through this class's own loader without initialising it; a
 * missing class or one that fails to link counts as absent.
 */
package com.cydator.reflect;

public final class ClassChecker {

    private ClassChecker() {
    }

    /** Whether the class named className loads (without running its static initialiser). */
    public static boolean classExists(String className) {
        try {
            Class.forName(className, false, ClassChecker.class.getClassLoader());
            return true;
        } catch (ClassNotFoundException | LinkageError e) {
            return false;
        }
    }
}

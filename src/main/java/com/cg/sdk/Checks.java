package com.cg.sdk;

/**
 * Argument checks for this SDK's constructors.
 */
public final class Checks {

    public static final Checks compat = new Checks();

    private Checks() {
    }

    /** Returns value unchanged; a null value is refused with a NullPointerException. */
    public <T> T wrap(T value) {
        if (value == null) {
            throw new NullPointerException("value must not be null");
        }
        return value;
    }
}

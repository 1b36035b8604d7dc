/*
 * Static fields shared by every screen of the personal centre for the life of the process. Nothing
 * resets position, so the last side set stays until it is changed again.
 */
package com.raldeto.maiysdk.ui;

/** Shared state of the personal centre. */
public class BaseConstants {
    /** Length in ms of the panel's slide from one side to the other. */
    public static long animDuration = 300;

    /** true: the panel sits on the right side of the screen; false (the start): on the left, by the float ball. */
    private static boolean position = false;

    public static boolean getPosition() {
        return position;
    }

    public static void setPosition(boolean right) {
        position = right;
    }
}

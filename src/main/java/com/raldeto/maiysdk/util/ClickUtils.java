/*
 * Throttles taps across the whole process through one shared timestamp, so a second tap on any
 * control within a second is held back.
 */
package com.raldeto.maiysdk.util;

public class ClickUtils {
    private static final int MIN_CLICK_DELAY_TIME = 1000;
    /**
     * Static and shared by every caller, so a tap on one control also holds back a tap on another;
     * it starts at 0, so the first call always passes.
     */
    private static long lastClickTime;

    /**
     * Click throttle: true when this click comes at least MIN_CLICK_DELAY_TIME ms after the
     * previous call, that is, when the click may go through; false for a click that follows too
     * fast. Every call restarts the window.
     */
    public static boolean isFastClick() {
        long curClickTime = System.currentTimeMillis();
        // E.g. a previous call at 10 000 ms and this one at 10 600 ms gives 600 < 1000, so the
        // result is false.
        boolean pass = curClickTime - lastClickTime >= MIN_CLICK_DELAY_TIME;
        lastClickTime = curClickTime;
        return pass;
    }
}

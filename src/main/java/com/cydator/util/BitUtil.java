/*
 * Packs two ints into one long, hi in the upper 32 bits.
 */
package com.cydator.util;

import android.annotation.SuppressLint;

@SuppressLint("PrivateApi")
public final class BitUtil {
    public static long pack(int lo, int hi) {
        // Masking lo stops sign extension: lo -1 and hi 1 give 0x00000001FFFFFFFF.
        return ((long)hi << 32) | (lo & 0xFFFFFFFFL);
    }
}

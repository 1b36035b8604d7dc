/*
 * Checks how BitUtil.pack combines two ints into one long.
 */
package com.cydator.util;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BitUtilTest {

    @Test
    public void packMasksLoAndKeepsHiOnTop() {
        // lo -1 masked to 0xFFFFFFFF plus hi 1 shifted to bit 32 gives 0x1FFFFFFFF; unmasked, the
        // sign of lo would fill the top half.
        assertEquals(0x1FFFFFFFFL, BitUtil.pack(-1, 1));
        long p = BitUtil.pack(-7, -2);
        assertEquals(-2, (int) (p >> 32));
        assertEquals(-7, (int) p);
    }
}

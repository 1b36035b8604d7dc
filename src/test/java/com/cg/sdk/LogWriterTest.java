/*
 * Checks that LogWriter appends each message to the newest numbered log file, starts the next file
 * once the size limit would be passed, and writes anew to a file missing from the sequence.
 * Messages go through the writer's handler on the paused main looper and are written only when the
 * test idles it.
 */
package com.cg.sdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class LogWriterTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void appendsToNewestFileAndRollsOverPastMaxBytes() throws Exception {
        File dir = new File(tmp.getRoot(), "logs");
        // The assertions bear out a 4-byte limit: "ab" and "cd" fill logs_0 to exactly 4 bytes,
        // and "ef" would make 6, so it opens logs_1.
        LogWriter w = new LogWriter(new LogWriter.LogFileHandler(Looper.getMainLooper(), dir.getPath(), 4));
        String[] lines = {"ab", "cd", "ef", "gh"};
        // Queued with what 0 and the line as obj; nothing is written until the looper is idled.
        for (int i = 0; i < 3; i++) w.handler.obtainMessage(0, lines[i]).sendToTarget();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("abcd", read(dir, 0));
        assertEquals("ef", read(dir, 1));
        // a gap in the sequence: probing stops at the missing logs_0, which is written anew
        new File(dir, "logs_0.csv").delete();
        w.handler.obtainMessage(0, lines[3]).sendToTarget();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("gh", read(dir, 0));
        assertEquals("ef", read(dir, 1));
        // Building a LogWriter without a handler is expected to fail at once.
        assertThrows(NullPointerException.class, () -> new LogWriter(null));
    }

    static String read(File dir, int seq) throws Exception {
        return new String(Files.readAllBytes(new File(dir, "logs_" + seq + ".csv").toPath()));
    }
}

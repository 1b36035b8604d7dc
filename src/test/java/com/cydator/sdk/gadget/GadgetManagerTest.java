/*
 * Tests GadgetManager's MD5 and asset-copy helpers and its ABI choice, calling private static
 * members by reflection. call invokes the first declared method with the given name, so overloads
 * are not told apart. The ABI test replaces the native runtime-ABI lookup with ShadowAbi so that
 * both the device's ABI list and the process ABI can be set.
 */
package com.cydator.sdk.gadget;

import static org.junit.Assert.*;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBuild;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class GadgetManagerTest {

    /** Sets a private static field: these tests reset the helper's one-time state. */
    public static void set(Class<?> c, String name, Object value) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    static Object call(String name, Object... args) throws Exception {
        for (Method m : GadgetManager.class.getDeclaredMethods()) {
            if (m.getName().equals(name)) {
                m.setAccessible(true);
                // The receiver is null, so only static methods work, and the arguments must fit
                // the parameter types.
                return m.invoke(null, args);
            }
        }
        throw new NoSuchMethodException(name);
    }

    @Test
    public void md5IsHexAndCopyAssertCopiesOnlyMissingOrDiffering() throws Exception {
        // The MD5 of "abc", written as lowercase hex with no separators.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", GadgetManager.calculateMD5(new ByteArrayInputStream("abc".getBytes())));
        Context app = RuntimeEnvironment.getApplication();
        String asset = "zw_protocol.json";
        String md5 = GadgetManager.calculateAssetMd5(app, asset);
        File f = new File(app.getFilesDir(), "x86/" + asset);
        // The file is missing at first, so it is copied and then matches the asset's MD5.
        call("copyAsset", app, f, asset);
        assertEquals(md5, GadgetManager.calculateFileMD5(f));
        // Copying over an identical file leaves it untouched, shown by its time staying at 1000.
        f.setLastModified(1000);
        call("copyAsset", app, f, asset);
        assertEquals(1000, f.lastModified());
        // Once the content differs, the copy rewrites the file from the asset.
        Files.write(f.toPath(), "x".getBytes());
        call("copyAsset", app, f, asset);
        assertEquals(md5, GadgetManager.calculateFileMD5(f));
    }

    @Test
    @Config(instrumentedPackages = {"com.cydator.sdk.gadget", "com.cydator.sdk.gamehelper"}, shadows = ShadowAbi.class)
    public void resolvedAbiMapsArmNamesOnX86Device() throws Exception {
        ShadowBuild.setSupportedAbis(new String[]{"x86_64", "x86"});
        ShadowAbi.abi = "arm64-v8a";
        // On an x86 device, arm64-v8a resolves to "x86_x64" and armeabi-v7a to "x86"; on an arm
        // device, armeabi-v7a comes back unchanged.
        assertEquals("x86_x64", call("getResolvedAbi"));
        ShadowAbi.abi = "armeabi-v7a";
        assertEquals("x86", call("getResolvedAbi"));
        ShadowBuild.setSupportedAbis(new String[]{"armeabi-v7a"});
        assertEquals("armeabi-v7a", call("getResolvedAbi"));
    }

    /** The native ABI lookup, answered by the test. */
    @Implements(value = GadgetManager.class, isInAndroidSdk = false)
    public static class ShadowAbi {
        /**
         * Static, so the test sets it without an instance of the shadow.
         */
        static String abi;

        @Implementation
        protected String getRuntimeAbi() {
            return abi;
        }
    }
}

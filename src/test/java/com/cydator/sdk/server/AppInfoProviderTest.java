/*
 * Checks that AppInfoProvider's label and package lookups fill static caches from the context
 * given to init, and afterwards answer from those caches whatever context is passed.
 */
package com.cydator.sdk.server;

import static org.junit.Assert.*;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class AppInfoProviderTest {

    @Test
    public void returnsLabelAndPackageAndCachesThem() throws Exception {
        for (String name : new String[]{"cachedLabel", "cachedPkgName"}) {
            Field f = AppInfoProvider.class.getDeclaredField(name);
            f.setAccessible(true);
            // The static fields take the empty value as their unset state, so nothing cached by an
            // earlier test answers the first call.
            f.set(null, "");
        }
        Application app = RuntimeEnvironment.getApplication();
        Context unknown = new ContextWrapper(app) {
            @Override
            public String getPackageName() {
                return "no.such.app";
            }
        };
        // a failed lookup leaves the cache empty, so the next call tries again
        assertEquals("", AppInfoProvider.getLabel(unknown));
        AppInfoProvider.init(app);
        // The unknown context's package does not exist, so this label can only come from what init
        // cached from app.
        assertEquals("Game Demo", AppInfoProvider.getLabel(unknown));
        assertEquals("com.game.demo", AppInfoProvider.getPkgName(unknown));
    }
}

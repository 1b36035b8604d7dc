/*
 * Installs web hooks once per process. If the class named in the check is present, it reflectively
 * runs X5WebHook.inst().init(), and then it runs HookBootstrap.instance.webHook.init().
 * initialized is set before any work, so a failed attempt is not retried. Class lookup, access and
 * invocation failures are logged and skipped, but NoSuchMethodException is rethrown as
 * RuntimeException and also skips webHook.init().
 */
package com.cydator.sdk.gamehelper.web.pine;

import android.util.Log;

import com.cydator.bootstrap.HookBootstrap;
import com.cydator.log.Logger;
import com.cydator.reflect.ClassChecker;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class WebPineHook {

    private static boolean initialized = false;

    public static void init() {
        Logger.debug("WebPineHook begin"
                + ", initialized: " + initialized + ", haxX5: " + ClassChecker.classExists("com.tencent.smtt.sdk.WebView"));
        Logger.debug("WebPineHook init called");
        if (initialized) return;
        initialized = true;

        try {
            if (ClassChecker.classExists("com.tencent.smtt.sdk.WebView")) {    // isHasClass
                try {
                    Class<?> x5WebHookClass = Class.forName("com.cydator.sdk.gamehelper.web.pine.x5.X5WebHook");
                    Method instMethod = x5WebHookClass.getDeclaredMethod("inst");
                    // inst is static, hence invoke(null); its return value is the receiver of
                    // init.
                    x5WebHookClass.getMethod("init").invoke(instMethod.invoke(null));
                } catch (ClassNotFoundException | InvocationTargetException | IllegalAccessException e) {
                    Logger.error(Log.getStackTraceString(e));
                }
            }

            HookBootstrap.instance.webHook.init();
        } catch (NoSuchMethodException e) {
            throw new RuntimeException(e);
        }
    }
}

/*
 * Logs the target app's package name and then starts the web hook layer through WebPineHook.init.
 * apply keeps no state, so each call runs both steps again.
 */
package com.cydator.sdk.java_hook;

import android.content.Context;

import com.cydator.log.Logger;
import com.cydator.sdk.gamehelper.web.pine.WebPineHook;

/**
 * Installs the helper's Java hooks once the speed gadget is found (GadgetManager.init).
 */
public class JavaHooker {

    public void apply(Context context) {
        Logger.debug("JavaHooker apply for " + context.getPackageName());
        WebPineHook.init();
    }
}

package com.cydator.bootstrap;

/**
 * The helper's hook sets, installed through Pine. webHook is the one for web games
 * (WebPineHook.init starts it).
 */
public final class HookBootstrap {

    public static final HookBootstrap instance = new HookBootstrap();

    public final WebHook webHook = new WebHook();

    private HookBootstrap() {
    }
}

/*
 * Base for Pine hooks: beforeHook and afterHook do nothing until a subclass overrides them.
 */
package com.cydator.hook;

import top.canyie.pine.Pine;

public abstract class HookCallback {

    public void beforeHook(Pine.CallFrame callFrame) throws IllegalAccessException, NoSuchFieldException {
        return;
    }

    public void afterHook(Pine.CallFrame callFrame) {
        return;
    }

    /**
     * An inner, non-static class, so creating a RecordHolder needs an enclosing HookCallback
     * instance.
     */
    public class RecordHolder {
        public final Pine.HookRecord record;

        public RecordHolder(Pine.HookRecord record) {
            this.record = record;
        }
    }

}

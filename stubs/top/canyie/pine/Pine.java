// Stand-in for the Pine hooking library (top.canyie.pine), which is not served: it records the
// hooks the helper installs. It cannot patch methods on a JVM; a hook's callbacks run when a
// caller hands them a call frame.
package top.canyie.pine;

import com.cydator.hook.HookCallback;

import java.lang.reflect.Member;
import java.util.ArrayList;
import java.util.List;

public final class Pine {
    /** Every hook installed so far, in order. */
    public static final List<HookRecord> hooks = new ArrayList<>();

    private Pine() {
    }

    /** Hooks a method or constructor: records it with its callback. */
    public static synchronized HookRecord hook(Member method, HookCallback callback) {
        HookRecord record = new HookRecord(method, callback);
        hooks.add(record);
        return record;
    }

    public static final class HookRecord {
        public final Member target;
        public final HookCallback callback;

        HookRecord(Member target, HookCallback callback) {
            this.target = target;
            this.callback = callback;
        }
    }

    /** A call frame: the hooked method, the receiver, the arguments and the result. */
    public static class CallFrame {
        public Member method;
        public Object thisObject;
        public Object[] args;
        public Object result;

        public CallFrame(Member method, Object thisObject, Object... args) {
            this.method = method;
            this.thisObject = thisObject;
            this.args = args;
        }

        /** Sets the result the hooked call returns. */
        public void setResult(Object result) {
            // Only stores the value; in Pine, setResult also clears any throwable and marks the
            // call to return early, so the hooked method's body is skipped.
            this.result = result;
        }
    }
}

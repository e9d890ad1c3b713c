/*
 * Default-argument bridges for CameraGraph.Session calls that finish through a Kotlin
 * Continuation. Each method takes the explicit arguments, a bit mask and a marker object, which
 * must be null. For each set bit it swaps in that parameter's default: null, true or false, a
 * limit of 60, or 3000000000 ns (3 seconds). It then forwards every value and the continuation
 * unchanged, so mask bits follow parameter order starting at bit value 1.
 */
package androidx.camera.camera2.pipe;

import java.util.List;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function1;

public abstract class acuf_2 {
    /**
     * Fifteen mask bits cover the fifteen optional parameters, from aeMode (1) to secondTimeoutNs
     * (16384). For example, mask 24576 (4096+8192+16384) keeps the first twelve arguments as
     * given, passes 60 as the limit and 3000000000 for both timeouts.
     */
    public static Object a(CameraGraph.Session session, AeMode aeMode, AfMode afMode, AwbMode awbMode, List list, List list2, List list3, Lock3ABehavior lock3ABehavior, Lock3ABehavior lock3ABehavior2, Lock3ABehavior lock3ABehavior3, AeMode aeMode2, Function1 function, Function1 secondFunction, int limit, long timeoutNs, long secondTimeoutNs, Continuation continuation, int mask, Object marker) {
        // A non-null marker makes the method throw before any argument reaches the session.
        if (marker != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: lock3A--tS25XM");
        }
        return session.lock3A__tS25XM((mask & 1) != 0 ? null : aeMode, (mask & 2) != 0 ? null : afMode, (mask & 4) != 0 ? null : awbMode, (mask & 8) != 0 ? null : list, (mask & 16) != 0 ? null : list2, (mask & 32) != 0 ? null : list3, (mask & 64) != 0 ? null : lock3ABehavior, (mask & 128) != 0 ? null : lock3ABehavior2, (mask & 256) != 0 ? null : lock3ABehavior3, (mask & 512) != 0 ? null : aeMode2, (mask & 1024) != 0 ? null : function, (mask & 2048) != 0 ? null : secondFunction, (mask & 4096) != 0 ? 60 : limit, (mask & 8192) != 0 ? 3000000000L : timeoutNs, (mask & 16384) != 0 ? 3000000000L : secondTimeoutNs, continuation);
    }

    public static Object aalz(CameraGraph.Session session, Function1 function, int limit, long timeoutNs, Continuation continuation, int mask, Object marker) {
        if (marker != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: lock3AForCapture");
        }
        // Same name as the overload below; the two are told apart by parameter types (a function
        // here, two booleans there).
        return session.lock3AForCapture((mask & 1) != 0 ? null : function, (mask & 2) != 0 ? 60 : limit, (mask & 4) != 0 ? 3000000000L : timeoutNs, continuation);
    }

    public static Object aaod(CameraGraph.Session session, boolean firstFlag, boolean secondFlag, int limit, long timeoutNs, Continuation continuation, int mask, Object marker) {
        if (marker != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: lock3AForCapture");
        }
        // The two flags default to different values: the first to true, the second to false.
        return session.lock3AForCapture((mask & 1) != 0 ? true : firstFlag, (mask & 2) != 0 ? false : secondFlag, (mask & 4) != 0 ? 60 : limit, (mask & 8) != 0 ? 3000000000L : timeoutNs, continuation);
    }

    public static Object aay(CameraGraph.Session session, Boolean bool, Boolean bool2, Boolean bool3, Function1 function, int limit, long timeoutNs, Continuation continuation, int mask, Object marker) {
        if (marker != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: unlock3A");
        }
        // The three Boolean flags are boxed, so the default null can be told apart from an
        // explicit false.
        return session.unlock3A((mask & 1) != 0 ? null : bool, (mask & 2) != 0 ? null : bool2, (mask & 4) != 0 ? null : bool3, (mask & 8) != 0 ? null : function, (mask & 16) != 0 ? 60 : limit, (mask & 32) != 0 ? 3000000000L : timeoutNs, continuation);
    }

    public static Object ab(CameraGraph.Session session, boolean flag, Continuation continuation, int mask, Object marker) {
        if (marker != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: unlock3APostCapture");
        }
        // With bit 1 set, the flag is forwarded as true whatever value was passed.
        return session.unlock3APostCapture((mask & 1) != 0 ? true : flag, continuation);
    }
}

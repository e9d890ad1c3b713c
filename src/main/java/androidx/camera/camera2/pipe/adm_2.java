/*
 * Default-argument bridges for CameraGraphBase lock and unlock calls that return a bny_2 value
 * directly, with no Continuation argument. Each bit set in the mask replaces the matching
 * parameter, in declaration order, with its default: null for modes, lists, behaviors and
 * functions, 60 for the limit, 3000000000 ns for timeouts. A non-null marker throws before
 * anything is forwarded.
 */
package androidx.camera.camera2.pipe;

import java.util.List;

import kotlin.jvm.functions.Function1;

import kotlinx.coroutines.bny_2;

public abstract class adm_2 {
    /**
     * For example, mask 3 (bits 1 and 2) sends null for aeMode and afMode and passes every other
     * argument through; mask 0 forwards all fifteen arguments as given.
     */
    public static bny_2 a(CameraGraphBase cameraGraphBase, AeMode aeMode, AfMode afMode, AwbMode awbMode, List list, List list2, List list3, Lock3ABehavior lock3ABehavior, Lock3ABehavior lock3ABehavior2, Lock3ABehavior lock3ABehavior3, AeMode aeMode2, Function1 function, Function1 secondFunction, int limit, long timeoutNs, long secondTimeoutNs, int mask, Object marker) {
        if (marker != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: lock3A-vIrNa9k");
        }
        return cameraGraphBase.lock3A_vIrNa9k((mask & 1) != 0 ? null : aeMode, (mask & 2) != 0 ? null : afMode, (mask & 4) != 0 ? null : awbMode, (mask & 8) != 0 ? null : list, (mask & 16) != 0 ? null : list2, (mask & 32) != 0 ? null : list3, (mask & 64) != 0 ? null : lock3ABehavior, (mask & 128) != 0 ? null : lock3ABehavior2, (mask & 256) != 0 ? null : lock3ABehavior3, (mask & 512) != 0 ? null : aeMode2, (mask & 1024) != 0 ? null : function, (mask & 2048) != 0 ? null : secondFunction, (mask & 4096) != 0 ? 60 : limit, (mask & 8192) != 0 ? 3000000000L : timeoutNs, (mask & 16384) != 0 ? 3000000000L : secondTimeoutNs);
    }

    /**
     * Bits 1 to 32 map to the three flags, the function, the limit (60) and the timeout
     * (3000000000 ns), in that order.
     */
    public static bny_2 aalz(CameraGraphBase cameraGraphBase, Boolean bool, Boolean bool2, Boolean bool3, Function1 function, int limit, long timeoutNs, int mask, Object marker) {
        if (marker != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: unlock3A");
        }
        return cameraGraphBase.unlock3A((mask & 1) != 0 ? null : bool, (mask & 2) != 0 ? null : bool2, (mask & 4) != 0 ? null : bool3, (mask & 8) != 0 ? null : function, (mask & 16) != 0 ? 60 : limit, (mask & 32) != 0 ? 3000000000L : timeoutNs);
    }
}

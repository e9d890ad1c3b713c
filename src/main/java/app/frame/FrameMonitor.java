/*
 * Tracks frame timing by placing a callback directly in the Choreographer's first callback queue
 * through reflection, with the shared instance holding all state. onAppBackground captures the
 * Choreographer and posts FrameMonitorInitTask, which fills lock, callbackQueues, frameInfo and
 * addCallbackMethod. scheduleFrameCallback registers frameCallback only after addObserver has set
 * initialized. When the frame runs, recordFrame stores lastFrameTime, sets recorded and clears
 * callbackPending so the next schedule call can register again. The scene classes read the
 * copy-on-write observer list and these timestamps.
 */
package app.frame;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.Choreographer;

import app.core3.ActivityCallbacks;
import app.counter.Settings;
import apm.event.AsyncEventManager;
import app.holder.AppHolder;
import app.observer.FrameObserver;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.concurrent.CopyOnWriteArrayList;

public class FrameMonitor implements ActivityCallbacks {
    public boolean ready;
    public volatile boolean initialized;
    public final long frameIntervalNanos = 16666666L;
    public Choreographer choreographer;
    public Object lock;
    public Object[] callbackQueues;
    public long[] frameInfo;
    /**
     * Scene timestamps in ms: index 0 is enter uptime, 1 exit uptime, 2 enter thread CPU time and
     * 3 exit thread CPU time, all written by SceneObserverImpl.
     */
    public final long[] timestamps = new long[4];
    /**
     * True while a callback sits in the queue; it blocks a second registration until recordFrame
     * clears it.
     */
    public boolean callbackPending = false;
    /**
     * Start of the last frame in milliseconds; -1 until the first recordFrame.
     */
    public long lastFrameTime = -1L;
    public Method addCallbackMethod;
    public FrameCallbackTask frameCallback;
    public final CopyOnWriteArrayList observers = new CopyOnWriteArrayList();
    public boolean enabled = false;
    public boolean recorded = false;

    public FrameMonitor() {

    }

    public static final FrameMonitor instance = new FrameMonitor();


    /**
     * Registers an observer. On the first call after the app is ready, it marks the monitor
     * initialized and, if enabled, schedules the first frame callback.
     */
    public final void addObserver(FrameObserver observer) {
        // Double-checked: the volatile read skips the lock once initialized, and the flag is
        // checked again inside the lock.
        if (!this.initialized) {
            synchronized (this) {

                if (AppHolder.isAppReady()) {
                    if (!this.ready) {
                        // Thrown when the app is ready but ready is false; the observer is then
                        // not added.
                        throw new RuntimeException("never init!");
                    }
                    if (!this.initialized) {
                        this.initialized = true;
                    }
                    if (this.enabled) {
                        this.scheduleFrameCallback(this.frameCallback);
                    }
                }

            }
        }
        // Duplicates are skipped, so each observer is notified once per event.
        if (!this.observers.contains(observer)) {
            this.observers.add(observer);
        }
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {

    }

    @Override
    public final void onActivityStarted(Activity activity) {

    }

    @Override
    public final void onActivityResumed(Activity activity) {

    }

    @Override
    public final void onActivityPaused(Activity activity) {

    }

    @Override
    public final void onAppBackground() {
        // A non-null choreographer blocks later setup, and nothing happens while the monitor is
        // disabled.
        if (choreographer == null && enabled) {
            HashSet<String> setting = Settings.keys;
            // Choreographer.getInstance returns the calling thread's instance, so the thread
            // calling this decides which frame loop is watched.
            choreographer = Choreographer.getInstance();

            FrameMonitorInitTask initTask = new FrameMonitorInitTask(this);
            // Field lookup runs on the async event thread; scheduling still waits for initialized.
            AsyncEventManager.INSTANCE.post(initTask);
        }
    }

    /**
     * Queues the task in callbackQueues[0] through addCallbackLocked, with due time -1 and a null
     * token. It holds both this monitor and the Choreographer's own lock during the call.
     */
    public final synchronized void scheduleFrameCallback(FrameCallbackTask frameCallbackTask) {

        if (!this.initialized) return;

        if (!this.callbackPending) {
            try {
                synchronized (this.lock) {
                    Method addCallbackLocked = this.addCallbackMethod;
                    // Returns quietly if the method lookup failed during init.
                    if (addCallbackLocked == null) return;
                    addCallbackLocked.invoke(this.callbackQueues[0], -1L, frameCallbackTask, null);
                    // Set only after a successful invoke; if invoke throws, the flag stays false
                    // and the next call retries.
                    this.callbackPending = true;
                }
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Runs inside the frame callback. It takes the frame start from frameInfo and converts
     * nanoseconds to ms, so 33,000,000 ns gives 33 ms. Without frameInfo it falls back to
     * uptimeMillis at callback time.
     */
    public static void recordFrame(FrameMonitor monitor) {
        long frameNanos = System.nanoTime();
        try {
            int sdk = Build.VERSION.SDK_INT;

            // frame start time in milliseconds
            long[] frameInfo = monitor.frameInfo;
            if (frameInfo == null) {
                monitor.lastFrameTime = SystemClock.uptimeMillis();
            } else {
                // SDK 31 and later read index 2; earlier versions read index 1.
                if (sdk >= 31) {
                    monitor.lastFrameTime = frameInfo[2] / 1000000L;
                } else {
                    monitor.lastFrameTime = frameInfo[1] / 1000000L;
                }
            }
            monitor.recorded = true;
        } finally {
            // Cleared in finally so that a failed read still lets the next scheduleFrameCallback
            // register again.
            monitor.callbackPending = false;
            AppHolder.markFrameDone();
        }
    }

    /**
     * Looks up the field by invoking Class.getDeclaredField through reflection instead of calling
     * it directly. It is the fallback when readField returns null. On any failure, including a
     * null object, it prints the trace and returns null.
     */
    public static Object readFieldReflectively(FrameMonitor frameMonitor, Object object, String fieldName) {
        Object value = null;
        try {
            Method getDeclaredField = Class.class.getDeclaredMethod("getDeclaredField", String.class);
            Object declaredField = getDeclaredField.invoke(object.getClass(), fieldName);
            Field field = (Field) declaredField;
            field.setAccessible(true);
            value = field.get(object);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * Reads only a field declared on the object's runtime class, not an inherited one; any failure
     * yields null.
     */
    public static Object readField(FrameMonitor frameMonitor, Object object, String fieldName) {
        Object value = null;
        try {
            Field field = object.getClass().getDeclaredField(fieldName);
            field.setAccessible(true);
            value = field.get(object);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }
}

/*
 * Keeps shared heap-dump state in a lazily created singleton and decides whether a dump may start.
 * shouldSkipDump weighs analysis readiness, pending or forced dumps, free storage and the last
 * dump time, and isMemoryExceeded compares available memory with a threshold. Callers run both
 * checks and then mark a dump as requested; the volatile flags are read across threads.
 */
package app.heapdump;

import storage.StorageChecker;
import storage.StorageChecker.DumpListener;

import util.DumpLogger;
import util.MemoryUtil;

import core.AppState;

import memory.MemoryThreshold;

import prefs.WrapConfig;

import java.util.concurrent.ScheduledFuture;

/**
 * 堆转储控制器
 */
public class HeapDumpController {
    /**
     * Set when the scheduled check was cancelled because analysis became possible.
     */
    public volatile boolean analysisCancelled = false;

    public DumpListener listener;

    public volatile boolean forceDump = false;
    public volatile boolean dumpRequested = false;

    public volatile static HeapDumpController instance;

    public ScheduledFuture checkFuture;

    /**
     * Returns the value it stored, so the call can sit inside an expression.
     */
    public static boolean setDumpRequested(final HeapDumpController controller, final boolean dumpRequested) {
        controller.dumpRequested = dumpRequested;
        return dumpRequested;
    }

    /**
     * Double-checked locking: the volatile field lets other threads see a fully built instance.
     */
    public static HeapDumpController getInstance() {
        if (instance == null) {
            synchronized (HeapDumpController.class) {
                if (instance == null) {
                    instance = new HeapDumpController();
                }
            }
        }
        return instance;
    }

    /**
     * 是否跳过dump
     * - 可以分析时取消检测任务并跳过
     * - 已请求dump或强制dump时跳过
     * - 存储空间不低且距上次dump不足8小时时跳过
     */
    public static boolean shouldSkipDump(final HeapDumpController controller) {
        boolean canDump = AppState.getInstance().canAnalyse();

        // Side effect on every call: a live check future is cancelled without interrupting it.
        if (canDump) {
            if (controller.checkFuture != null && !controller.checkFuture.isCancelled()) {
                DumpLogger.buildCheckLog("canAnalyse, so cancel check");
                controller.checkFuture.cancel(false);
                controller.analysisCancelled = true;
            }
        }

        // A dump is considered only when analysis is impossible and none is requested or forced;
        // low storage then never skips.
        if (!canDump && !controller.dumpRequested && !controller.forceDump) {
            boolean storageLow = StorageChecker.getInstance().isStorageLow();
            if (!storageLow) {
                long lastDumpTime = WrapConfig.getInstance().getPrefs().getLong("lastDumpTime", 0);

                // Eight hours is 28,800,000 ms; a dump 2 hours ago gives 7,200,000, so skip, while
                // a missing lastDumpTime of 0 gives a huge gap and no skip.
                if (System.currentTimeMillis() - lastDumpTime < 8 * 60 * 60 * 1000) {
                    return true;
                }
            }

        } else {
            // Reached when analysis is possible, or a dump is already requested or forced.
            return true;
        }
        return false;
    }

    /**
     * 检测当前是否达到某个内存阈值
     */
    public static boolean isMemoryExceeded(final HeapDumpController controller, final MemoryThreshold memoryThreshold) {
        long usableSpace = MemoryUtil.getAvailableMemory();
        // Limit 120 and 100 available gives true; equal values also count as exceeded.
        return usableSpace <= memoryThreshold.limit;
    }
}

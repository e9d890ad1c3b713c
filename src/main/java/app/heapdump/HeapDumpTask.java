/*
 * Runnable that starts a heap dump when available memory is at or below a threshold and the
 * controller does not say to skip.
 */
package app.heapdump;

import util.DumpLogger;

import core.HeapDumper;

import memory.MemoryThreshold;

/**
 * 堆转储任务
 */
public class HeapDumpTask implements Runnable {

    public final HeapDumpController controller;
    public final MemoryThreshold threshold;

    public HeapDumpTask(final HeapDumpController controller, final MemoryThreshold memoryThreshold) {
        this.controller = controller;
        this.threshold = memoryThreshold;
    }

    @Override
    public final void run() {

        // 检测当前是否达到内存阈值，并且根据一定条件决定可否进行dump操作
        if (!HeapDumpController.shouldSkipDump(controller) && HeapDumpController.isMemoryExceeded(controller, threshold)) {
            // Set before starting so later runs skip while this dump is pending.
            HeapDumpController.setDumpRequested(controller, true);
            HeapDumper.getInstance().startDump(System.currentTimeMillis());
            DumpLogger.buildCheckLog("begin dumpHeap");
        }
    }
}

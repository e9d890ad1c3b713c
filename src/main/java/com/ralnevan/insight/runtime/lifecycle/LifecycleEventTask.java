/*
 * Runnable that stores one activity lifecycle event in the tracker's bounded pool and then, if the
 * event level is above zero, reports it under the activityLifeCycle category through
 * EventReporter.
 */
package com.ralnevan.insight.runtime.lifecycle;

import com.ralnevan.insight.InsightCore;
import com.ralnevan.insight.runtime.EventReporter;

public final class LifecycleEventTask implements Runnable {

    public final LifecycleTracker tracker;
    public final String eventName;
    public final String activityName;
    public final long timestamp;

    public LifecycleEventTask(LifecycleTracker tracker, String eventName, String activityName, long timestamp) {
        this.tracker = tracker;
        this.eventName = eventName;
        this.activityName = activityName;
        this.timestamp = timestamp;
    }

    @Override
    public final void run() {
        // 获取原始时间戳的局部引用
        long timeStamp = this.timestamp;
        // 获取活动名称的局部引用
        String activity = this.activityName;
        // 获取事件名称的局部引用
        String event = this.eventName;

        try {
            // 调用内部跟踪方法
            LifecycleEvent lifeCycleEvent = LifecycleTracker.obtainEvent(tracker, eventName, activityName, timestamp);
            // When the pool is full, obtainEvent returns a recycled event with its old values, so
            // the fields are overwritten here. Any failure while pooling is swallowed, and
            // reporting still runs.
            lifeCycleEvent.activityName = activity;
            lifeCycleEvent.eventName = event;
            lifeCycleEvent.timestamp = timeStamp;
        } catch (Throwable ignore) {
            // 忽略异常
        }

        // 检查事件级别并决定是否执行上报
        if (InsightCore.getEventLevel() > 0) {
            EventReporter.report("activityLifeCycle", event, activity, timeStamp);
        }
    }
}

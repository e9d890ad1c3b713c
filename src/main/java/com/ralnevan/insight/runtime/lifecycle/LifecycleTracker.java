/*
 * Keeps the activity lifecycle state of the app. A lazily created instance registers lifecycle
 * callbacks on the Application. Its fields are read and written through static accessors that take
 * the tracker and return the value just set. Mode, launched, enabled, started, visible and session
 * start are static and shared by every instance, while times, names, counts, activity lists and
 * the event pool belong to each instance. Events enter through postLifecycleEvent, which submits a
 * LifecycleEventTask to the TaskExecutor; that task fills the pool via obtainEvent and may report
 * the event.
 */
package com.ralnevan.insight.runtime.lifecycle;

import android.app.Application;

import com.ralnevan.insight.InsightCore;
import com.ralnevan.insight.runtime.TaskExecutor;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class LifecycleTracker {


    /**
     * Volatile so that the double-checked locking in getInstance hands other threads a fully
     * constructed tracker.
     */
    private static volatile LifecycleTracker instance;

    /**
     * Static flags shared by all instances. When mode is 1, resolveMode turns it into 2 once
     * markLaunched has run.
     */
    private static boolean launched = false;
    private static int mode = 1;
    private static boolean enabled = true;

    /**
     * Holds -1 until setSessionStart stores a value.
     */
    private static long sessionStart = -1L;

    public String activityName;

    private static boolean visible = false;
    private static boolean started = false;

    /**
     * Changed by incrementActivityCount and decrementActivityCount, which return the count before
     * the change.
     */
    public int activityCount = 0;

    public long createTime;
    public long pauseTime;
    public long resumeTime;
    public long stopTime;

    public long lastActiveTime;

    public String sceneName;
    public String pageName;
    public String referrer;
    public String lastActivity;

    //lifecycle event pool
    public final int maxPoolSize;
    /**
     * Holds LifecycleEvent objects. It grows to maxPoolSize entries and then recycles from the
     * head; see obtainEvent.
     */
    public final LinkedList eventPool = new LinkedList();

    public boolean foreground = false;
    /**
     * Holds -1 until setLastEventTime stores a time.
     */
    public long lastEventTime = -1L;

    /**
     * The getters return these same list objects, not copies, so changes made by callers show up
     * here.
     */
    public final ArrayList startedActivities = new ArrayList();
    public final ArrayList resumedActivities = new ArrayList();
    public final ArrayList stoppedActivities = new ArrayList();
    public final ArrayList destroyedActivities = new ArrayList();

    // 构造函数
    public LifecycleTracker(Application app) {
        // The pool limit is 50 for every tracker.
        maxPoolSize = 50;
        // A null Application skips registration, leaving a tracker that only holds state.
        // Registration errors are swallowed, so construction still completes.
        if (app != null) {
            try {
                // 注册生命周期回调
                app.registerActivityLifecycleCallbacks(new AsrTouchHandler(this));
            } catch (Throwable throwable) {
                // 捕获异常时忽略
            }
        }
    }

    public static int setMode(int m){
        mode = m;
        return m;
    }

    public static long getSessionStart(){
        return sessionStart;
    }

    public static long setSessionStart(long start){
        sessionStart = start;
        return start;
    }

    public static boolean setStarted(boolean start){
        started = start;
        return start;
    }

    public static int incrementActivityCount(LifecycleTracker tracker){
        // Post-increment: with a count of 2 this returns 2 and leaves the count at 3.
        return tracker.activityCount++; //get then do this++;
    }

    public static int decrementActivityCount(LifecycleTracker tracker){
        // Post-decrement: with a count of 1 this returns 1 and leaves 0. Nothing here stops the
        // count going below zero.
        return tracker.activityCount--; //get then do this--;
    }

    public static long setLastEventTime(LifecycleTracker tracker, long last_event_time ){
        tracker.lastEventTime = last_event_time;
        return last_event_time;
    };

    public static int setActivityCount(LifecycleTracker tracker, int i){
        tracker.activityCount = i;
        return i;
    }

    public static int getActivityCount(LifecycleTracker tracker){
        return tracker.activityCount;
    }

    public static long setCreateTime(LifecycleTracker tracker, long create_time){
        tracker.createTime = create_time;
        return create_time;
    }

    public static long getCreateTime(LifecycleTracker tracker){
        return tracker.createTime;
    }

    public static long setStopTime(LifecycleTracker tracker, long stop_time){
        tracker.stopTime = stop_time;
        return stop_time;
    }

    public static long getStopTime(LifecycleTracker tracker){
        return tracker.stopTime;
    }
    public static boolean setVisible(boolean visibility){
        visible = visibility;
        return visibility;
    }

    public static String setReferrer( LifecycleTracker tracker, String ref){
        tracker.referrer = ref;
        return ref;
    }

    public static String getReferrer(LifecycleTracker tracker){
        return tracker.referrer;
    }

    public static String setLastActivity( LifecycleTracker tracker, String activity){
        tracker.lastActivity = activity;
        return activity;
    }

    public static String getLastActivity( LifecycleTracker tracker){
        return tracker.lastActivity;
    }

    public static long getLastActiveTime(LifecycleTracker tracker){
        return tracker.lastActiveTime;
    }

    public static long setLastActiveTime(LifecycleTracker tracker, long time){
        tracker.lastActiveTime = time;
        return time;
    }

    public static long setPauseTime(LifecycleTracker tracker, long pause_time ){
        tracker.pauseTime = pause_time;
        return pause_time;
    };

    public static long getPauseTime(LifecycleTracker tracker){
        return tracker.pauseTime;
    }
    public static long setResumeTime(LifecycleTracker tracker, long time){
        tracker.resumeTime=time;
        return time;
    }

    public static long getResumeTime(LifecycleTracker tracker){
        return tracker.resumeTime;
    }

    public static String setActivityName(LifecycleTracker tracker, String name){
        tracker.activityName = name;
        return name;
    }

    public static String getActivityName(LifecycleTracker tracker){
        return tracker.activityName;
    }

    // once the pool is full, the oldest event is moved to the end and reused
    public static LifecycleEvent obtainEvent(LifecycleTracker LifecycleTracker, String eventName, String activityName, long timestamp) {
        // Below the limit, a new event is built from the arguments and appended. At 50 or more,
        // the oldest event is polled from the head and appended again, so the size stays put and
        // that event moves to the tail. It is returned with its previous fields, and the caller
        // must overwrite them. A null poll falls through to creating a new event.
        LinkedList pool = LifecycleTracker.eventPool;
        LifecycleEvent event = null;
        if (pool.size() >= LifecycleTracker.maxPoolSize) {
            event = (LifecycleEvent) pool.poll();
            if (event != null) {
                pool.add(event);
            }
        }

        if (event == null) {
            event = new LifecycleEvent();
            event.activityName = activityName;
            event.timestamp = timestamp;
            event.eventName = eventName;
            pool.add(event);
        }

        return event;
    }


    public static boolean setEnabled(boolean enable){
        enabled = enable;
        return enable;
    }

    public static String setPageName(LifecycleTracker tracker, String pageName){
        tracker.pageName = pageName;
        return pageName;
    }

    public static String getPageName(LifecycleTracker tracker){
        return tracker.pageName;
    }

    public static String setSceneName(LifecycleTracker tracker, String name){
        tracker.sceneName = name;
        return name;
    }

    public static String getSceneName(LifecycleTracker tracker){
        return tracker.sceneName;
    }

    public static List getStartedActivities(LifecycleTracker tracker){
        return tracker.startedActivities;
    }

    public static List getResumedActivities(LifecycleTracker tracker){
        return tracker.resumedActivities;
    }

    public static List getStoppedActivities(LifecycleTracker tracker){
        return tracker.stoppedActivities;
    }

    public static List getDestroyedActivities(LifecycleTracker tracker){
        return tracker.destroyedActivities;
    }

    public static boolean isStarted(){
        return started;
    }

    public static boolean isVisible(){
        return visible;
    }

    public static boolean isEnabled(){
        return enabled;
    }

    public static boolean setForeground(LifecycleTracker tracker, boolean fg){
        tracker.foreground = fg;
        return fg;
    }

    public static boolean isForeground(LifecycleTracker tracker){
        return tracker.foreground;
    }

    public static void postLifecycleEvent(LifecycleTracker tracker, String eventName, long time, String activityName){
        // The argument order differs from the task constructor: time comes before activityName
        // here but after it in the task. The work is submitted to TaskExecutor rather than run
        // inline.
        TaskExecutor.getInstance().submit(new LifecycleEventTask(tracker, eventName, activityName, time) );
    }


    public static LifecycleTracker getInstance(){

        if (instance == null) {
            synchronized(LifecycleTracker.class) {
                if (instance == null) {
                    // If getApplication returns null on the first call, the cached instance has no
                    // callbacks registered, and later calls keep returning it.
                    instance = new LifecycleTracker(InsightCore.getApplication());
                }
            }
        }

        return instance;
    }

    public static void markLaunched() {
        launched = true;
    }

    /**
     * A stored mode of 1 gives 2 after markLaunched and 1 before it. Any other mode, for example
     * 3, is returned unchanged.
     */
    public static int resolveMode() {
        int m = mode;
        if (m == 1) {
            if (launched) {
                return 2;
            }
            return 1;
        }
        return m;
    }

    /**
     * Returns an empty object when InsightCore.isEventEnabled() is false. A JSONException is
     * swallowed, so the object may hold only the entries added before it.
     */
    public static JSONObject buildEventJson(long time, String name) {
        JSONObject json = new JSONObject();
        if (InsightCore.isEventEnabled()) {
            try {
                json.put("name", name);
                json.put("time", time);
            } catch (JSONException e) {
            }
        }
        return json;
    }
}

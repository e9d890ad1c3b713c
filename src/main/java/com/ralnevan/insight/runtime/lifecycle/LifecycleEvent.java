/*
 * Holds one recorded lifecycle event: activity name, event name and an epoch-millisecond
 * timestamp, rendered as formatted time, event name and activity name using the shared
 * TimeFormatter formatter.
 */
package com.ralnevan.insight.runtime.lifecycle;

import com.ralnevan.insight.util.TimeFormatter;

import java.text.SimpleDateFormat;
import java.util.Date;

public final class LifecycleEvent {

    public String activityName;
    public String eventName;
    public long timestamp;

    @Override
    public final String toString(){

        SimpleDateFormat timeFormatter = TimeFormatter.getFormatter();

        return timeFormatter
                .format(new Date(timestamp))
                 + " : " + eventName + " " + activityName;
    }
}

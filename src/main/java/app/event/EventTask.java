/*
 * Wraps an event name, value and parameter object so an executor can run it later. When it runs,
 * it hands them as one EventMessage to the dispatcher returned by Services.get, passing null as
 * the fourth argument.
 */
package app.event;

import czk.EventDispatcher;

import czsj.Services;

import d.EventMessage;

import org.json.JSONObject;

public class EventTask implements Runnable {
    public final String eventName;
    public final String eventValue;
    public final JSONObject eventParams;

    public EventTask(String eventName, String eventValue, JSONObject eventParams) {
        this.eventName = eventName;
        this.eventValue = eventValue;
        this.eventParams = eventParams;
    }

    @Override
    public final void run() {
        EventDispatcher dispatcher = Services.get();
        dispatcher.dispatch(new EventMessage(eventName, eventValue, eventParams, null));
    }
}

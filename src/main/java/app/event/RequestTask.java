/*
 * Sends a JSON request built from the stored path, body, headers and options. The request is
 * stamped with the current session id, dispatched through the Services dispatcher, then sent, and
 * any non-null response is logged as a string.
 */
package app.event;

import czk.EventDispatcher;

import czsj.Services;

import d.JsonRequest;

import dyq.Logger2;

import edjj.SessionProvider;

import org.json.JSONObject;

public class RequestTask implements Runnable {
    public final String path;
    public final JSONObject body;
    public final JSONObject headers;
    public final JSONObject options;

    public RequestTask(String path, JSONObject body, JSONObject headers, JSONObject options) {
        this.path = path;
        this.body = body;
        this.headers = headers;
        this.options = options;
    }

    @Override
    public final void run() {
        JsonRequest request = new JsonRequest(this.path, "", this.body, this.headers, options);
        // The session id is set before dispatch so that the dispatcher already sees it on the
        // request.
        request.sessionId = SessionProvider.get().getSessionId();
        EventDispatcher dispatcher = Services.get();
        dispatcher.dispatch(request);
        // Failures from sending or logging are caught and discarded, and a null response is simply
        // not logged.
        try {
            JSONObject response = request.send();
            if (response != null) {
                Logger2.instance.log(response.toString());
            }
        } catch (Throwable ignored) {
        }
    }
}

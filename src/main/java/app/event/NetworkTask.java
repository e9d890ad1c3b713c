/*
 * Builds a request tagged "network" from the captured start and end times, address, method,
 * timeout and payload. It submits the request to the shared NetworkBus and then sends it. If a
 * response comes back, it is combined with the request's extras through CollectionUtils.merge and
 * logged as a string.
 */
package app.event;

import cx.CollectionUtils;

import czsj.Config;
import czsj.NetworkBus;

import d.NetworkRequest;

import dyq.Logger2;

import org.json.JSONObject;

public class NetworkTask implements Runnable {
    public final long startTime;
    public final long endTime;
    public final String url;
    public final String method;
    public final String host;
    public final int timeout;
    public final JSONObject payload;

    public NetworkTask(long startTime, long endTime, String url, String method, String host, int timeout, JSONObject payload) {
        this.startTime = startTime;
        this.endTime = endTime;
        this.url = url;
        this.method = method;
        this.host = host;
        this.timeout = timeout;
        this.payload = payload;
    }

    @Override
    public final void run() {
        NetworkRequest request = new NetworkRequest("network", startTime, endTime, url, method, host, timeout, payload);
        int flags = Config.flags;
        NetworkBus.instance.submit(request);
        try {
            JSONObject response = request.send();
            // A null response skips merging and logging. Any Throwable from sending, merging or
            // logging is swallowed, so run always returns normally to the executing thread.
            if (response != null) {
                CollectionUtils.merge(response, request.extras);
                Logger2.instance.log(response.toString());
            }
        } catch (Throwable ignored) {
        }
    }
}

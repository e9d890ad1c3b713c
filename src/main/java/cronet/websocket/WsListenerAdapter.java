/*
 * Forwards WebSocket channel callbacks to a WsClient's listener. Connection states and errors
 * become onConnection calls with a JSON payload, and log text goes to onFeedBackLog. Received
 * frames are copied into a byte array for onMessage, and per-frame traffic counts go to the shared
 * WsStatsObservable singleton. Each callback reads client.mListener at call time and skips
 * delivery when it is null. Exceptions from building payloads or from the listener are swallowed
 * in every callback except the log one.
 */
package cronet.websocket;

import com.ttnet.org.chromium.net.ap;

import java.nio.ByteBuffer;

import org.chromium.wschannel.WsClient;
import org.json.JSONObject;

/**
 * WebSocket反馈适配器
 */
public final class WsListenerAdapter extends ap.aalz_2 {

    public final WsClient client;

    /**
     * @param client 接收回调的 WsClient
     */
    public WsListenerAdapter(WsClient client) {
        this.client = client;
    }

    @Override
    public final void a(final int state, final String url) {
        final WsClient client = this.client;
        final int fState = state;
        final String fUrl = url;
        try {
            JSONObject connectionState = new JSONObject();
            // The JSON gets the state converted by cronetToWsStateAdapter, while onConnection
            // receives the raw state as its first argument.
            connectionState.put("state", client.cronetToWsStateAdapter(fState));
            connectionState.put("url", fUrl);
            if (client.mListener != null) {
                client.mListener.onConnection(fState, fUrl, connectionState);
            }
        } catch (Throwable ignored) {

        }
    }

    @Override
    public final void aalz(int code, String url, String error) {
        final WsClient client = this.client;
        final int fCode = code;
        final String fUrl = url;
        final String fError = error;
        try {
            JSONObject params = new JSONObject();
            params.put("url", fUrl);
            params.put("error", fError);
            if (client.mListener != null) {
                // Errors also go through onConnection, with the error code in the state position
                // and a JSON carrying url and error but no state key.
                client.mListener.onConnection(fCode, fUrl, params);
            }
        } catch (Throwable ignored) {

        }
    }

    @Override
    public final void aaod(String log) {
        final WsClient client = this.client;
        final String txt = log;
        if (client.mListener != null) {
            client.mListener.onFeedBackLog(txt);
        }
    }

    @Override
    public final void aay(String url, long sent, long received, boolean heartbeat) {
        try {
            // Statistics go to the process-wide observable rather than to the client's listener.
            WsStatsObservable.getInstance().reportFrame(url, sent, received, heartbeat);
        } catch (Throwable ignored) {

        }
    }

    @Override
    public final void ab(ByteBuffer buffer, int opcode) {
        final WsClient client = this.client;
        final ByteBuffer fBuffer = buffer;
        // The copy reads capacity bytes from the current position, so the buffer must sit at
        // position 0 with limit equal to capacity; otherwise get throws and the catch drops the
        // message.
        byte[] bytes = new byte[fBuffer.capacity()];
        // Only opcodes 1 and 2 pass through; any other value, for example 8, reaches the listener
        // as 0.
        final int fOpcode = (opcode == 1 || opcode == 2) ? opcode : 0;
        try {
            fBuffer.get(bytes);
            if (client.mListener != null) {
                client.mListener.onMessage(bytes, fOpcode);
            }
        } catch (Throwable ignored) {

        }
    }
}

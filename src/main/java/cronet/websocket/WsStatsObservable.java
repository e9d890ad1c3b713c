/*
 * Process-wide Observable for WebSocket traffic. Each reportFrame call builds a fresh map of url,
 * sent and received byte counts and the heartbeat flag, then notifies registered observers
 * synchronously on the caller's thread.
 */
package cronet.websocket;

import java.util.HashMap;
import java.util.Map;
import java.util.Observable;

/**
 * 流量统计单例
 */
public class WsStatsObservable extends Observable {
    private volatile static WsStatsObservable instance = null;

    public static WsStatsObservable getInstance() {
        // Double-checked locking on a volatile field creates a single instance lazily, even when
        // several threads race.
        if (instance == null) {
            synchronized (WsStatsObservable.class) {
                if (instance == null) {
                    instance = new WsStatsObservable();
                }
            }
        }
        return instance;
    }

    public final void reportFrame(String url, long sent, long received, boolean heartbeat) {
        Map<String, Object> map = new HashMap<>();
        map.put("url", url);
        map.put("sent_bytes", sent);
        map.put("received_bytes", received);
        map.put("is_heartbeat_frame", heartbeat);
        // notifyObservers does nothing unless the changed flag is set first.
        setChanged();
        notifyObservers(map);
    }
}

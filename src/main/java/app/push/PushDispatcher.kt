/*
 * Fans each push message out to every registered listener, one callback per dispatch method, and
 * logs listener failures instead of letting them escape.
 */
package app.push

import com.callelor.moment.common.bean.push.PushMessage
import lacp.AppLogger
import java.util.concurrent.CopyOnWriteArrayList

object PushDispatcher {
    /**
     * Copy-on-write lets listeners add or remove themselves mid-dispatch, and each loop iterates a
     * snapshot.
     */
    private val listeners: CopyOnWriteArrayList<PushMessageListener> =
        CopyOnWriteArrayList<PushMessageListener>()

    fun dispatchArrived(message: PushMessage) {
        for (listener in listeners) {
            // Catching here keeps one throwing listener from stopping delivery to the rest.
            try {
                listener.onMessageClicked(message)
            } catch (e: Exception) {
                AppLogger.getLogWTF(e)
            }
        }
    }

    fun dispatchClicked(message: PushMessage) {
        for (listener in listeners) {
            try {
                listener.onMessageReceived(message)
            } catch (e: Exception) {
                AppLogger.getLogWTF(e)
            }
        }
    }

    fun addListener(listener: PushMessageListener) {
        // Skips a listener that is already present.
        if (!listeners.contains(listener)) {
            listeners.add(listener)
        }
    }

    fun removeListener(listener: PushMessageListener) {
        listeners.remove(listener)
    }
}

package testing

import com.bytedance.applog.AppLog
import java.util.concurrent.CopyOnWriteArrayList
import org.json.JSONObject
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/**
 * AppLog's collector, the server of the app's analytics events: a test that lists it among its shadows (with
 * com.bytedance.applog instrumented) reads each event that reaches AppLog.onEventV3 from [events].
 */
@Implements(AppLog::class)
class SentEvents {
    companion object {
        val events = CopyOnWriteArrayList<Pair<String, JSONObject>>()

        @JvmStatic
        @Implementation
        fun onEventV3(event: String, params: JSONObject) {
            events += event to params
        }
    }
}

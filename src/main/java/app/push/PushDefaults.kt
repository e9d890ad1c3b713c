/*
 * Offers a companion handleMessage whose empty body ignores both arguments.
 */
package app.push

import com.callelor.moment.common.bean.push.PushMessage

abstract class PushDefaults {
    companion object {
        fun handleMessage(
            receiver: PushMessageListener,
            message: PushMessage
        ) {}
    }
}

/*
 * Both callbacks clear every background generation from the manager; the user id and flag are
 * ignored.
 */
package zendario.generation

import app.account.ResultListener

class QuateVikRefreshListener : ResultListener {

    override fun onResult(userId: String, flag: Boolean) {
        BackgroundQuateVikGenManager.clearAll()
    }

    override fun onDismiss() {
        BackgroundQuateVikGenManager.clearAll()
    }
}

/*
 * Handles a profile banner jump. An expired banner shows a toast and calls expireCallback. A live
 * banner calls onShown and then runs its jump on the application-wide coroutine scope, using one
 * lazily created jumper shared by all calls.
 */
package home.banner

import app.raltaren.ImageCreationJumper
import app.toast.ToastUtils2
import app.util2.StringResources
import com.callelor.moment.common.BaseApplication
import com.callelor.moment.common.bean.user.ProfileBannerData
import com.callelor.moment.home.R
import kotlinx.coroutines.launch

object BannerJumpHelper {

    private val operateJumpUseCase: ImageCreationJumper by lazy {
        ImageCreationJumper()
    }

    fun processBannerJump(
        source: String,
        data: ProfileBannerData,
        expireCallback: () -> Unit,
        onShown: (() -> Unit)? = null
    ) {
        if (data.isExpired()) {
            // A null or empty expiredMsg falls back to the generic expired-event string.
            val expiredMsg = data.expiredMsg.takeIf { !it.isNullOrEmpty() }
                ?: StringResources.getString(R.string.home_event_expired)
            ToastUtils2.shortToast(expiredMsg)
            expireCallback()
            return
        }

        onShown?.invoke()

        BaseApplication.appScope.launch {
            // A null jumpInfo makes the coroutine do nothing, even though onShown has already run.
            data.jumpInfo?.let { operateJumpUseCase.handleOperationJump(source, it) }
        }
    }
}

package app.dubbing2

import com.callelor.moment.home.R
import lacp.LogUtils
import app.toast.ToastUtils
import app.util2.StringResources
import app.draft2.MainViewModelProvider

internal class MultiStepLambda(
    private val caseIndex: Int,
    private val enabled: Boolean
) : suspend (Any?) -> Any? {
    override suspend fun invoke(arg: Any?): Any? {
        // Cases 0-13 take their flag from the argument, the others use the one given at construction.
        val enabled = if (caseIndex <= 13) arg as Boolean else this.enabled
        // A null or non-Boolean argument to cases 0-13 throws at the cast above.
        when (caseIndex) {
            0 -> { return enabled }
            // Cases 1-3 return the inverted flag; the rest of 0-13 return it unchanged.
            1 -> { return !enabled }
            2 -> { return !enabled }
            3 -> { return !enabled }
            4 -> { return enabled }
            5 -> { return enabled }
            6 -> { return enabled }
            7 -> { return enabled }
            8 -> { return enabled }
            9 -> { return enabled }
            10 -> { return enabled }
            11 -> { return enabled }
            12 -> { return enabled }
            13 -> { return enabled }
            14 -> {
                if (enabled) {
                    ToastUtils.shortToast(StringResources.getString(R.string.home_share_saved_to_album))
                } else {
                    ToastUtils.shortToast(StringResources.getString(R.string.home_style_save_failed))
                }
                return Unit
            }
            15 -> {
                LogUtils.debug("SplashScreen", "showSkipButton changed to: $enabled")
                return Unit
            }
        }
        // Every index above 15 ends here. The flag is stored in dialogShown before
        // refreshBarVisibility so the refresh sees the new value.
        val blockerManager = MainViewModelProvider.getHomeMainViewModel().bottomBarBlocker
        blockerManager.dialogShown.value = enabled
        blockerManager.refreshBarVisibility()
        return Unit
    }
}

/*
 * Turns a State holder into a toast or a debug log, with kind choosing which screen state is read.
 */
package com.callelor.moment.home.page.onboarding.interest

import androidx.compose.runtime.State
import com.callelor.moment.home.R
import home.homeScreenState
import lacp.LogUtils
import pip.baseImagePiPCurrentAnchor
import app.util2.StringResources
import storyboard.storyboardEditScreenState
import storyboard.storyboardSaveFailureToastMessage
import app.toast.ToastUtils2

private class ToastEffect(
    private val kind: Int,
    private val stateHolder: State<*>,
) {
    suspend fun run() {
        when (kind) {
            // Kinds 0 and 1 toast the interest submit error or the storyboard save-failure
            // message, skipping the toast when that text is null.
            0 -> interestSelectionScreenState(stateHolder).submitError?.let {
                ToastUtils2.shortToast(
                    it
                )
            }
            1 -> storyboardSaveFailureToastMessage(storyboardEditScreenState(stateHolder).saveFailure)?.let {
                ToastUtils2.shortToast(
                    it
                )
            }
            2 -> {
                // Kind 2 toasts only when hasMore is false; any other kind just logs the current
                // PiP anchor.
                if (!homeScreenState(stateHolder).hasMore) {
                    ToastUtils2.shortToast(
                        StringResources.getString(
                            R.string.home_no_more_content,
                        ),
                    )
                }
            }
            else -> LogUtils.debug("BaseImagePiP", "[Anchor] currentAnchor changed to ${baseImagePiPCurrentAnchor(stateHolder)}")
        }
    }
}

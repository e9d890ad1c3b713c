package com.callelor.moment.home.page.album

import android.os.Bundle
import androidx.activity.OnBackPressedCallback
import androidx.activity.compose.setContent
import fn.ActivityNavigator
import fn.NavigationFactory
import ff.BaseActivity
import wi.AlbumPickerScreen
import xk.AlbumPickerState

class AlbumPickerActivity : BaseActivity() {

    private lateinit var backPressedCallback: OnBackPressedCallback

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Enabled from creation, so the system back key always goes through handleBackPressed
        // instead of the default finish.
        backPressedCallback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                handleBackPressed()
            }
        }
        onBackPressedDispatcher.addCallback(this, backPressedCallback)

        setContent {
            val albumState = AlbumPickerState(
                title = "",
                onBackClick = ::finishWithAnimation,
                showBackIcon = true,
                showTitle = true,
            )
            AlbumPickerScreen(
                state = albumState,
                onClickAlbum = { _ -> finishWithAnimation() },
            )
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // onDestroy can run without the callback assigned; the guard avoids an
        // UninitializedPropertyAccessException.
        if (::backPressedCallback.isInitialized) {
            backPressedCallback.remove()
        }
    }

    /**
     * Only the back path records RESULT_CANCELED; finishWithAnimation navigates without setting
     * any result.
     */
    private fun handleBackPressed() {
        setResult(RESULT_CANCELED)
        val target = NavigationFactory.createTarget()
        ActivityNavigator.navigate(this, target)
    }

    private fun finishWithAnimation() {
        val target = NavigationFactory.createTarget()
        ActivityNavigator.navigate(this, target)
    }

    companion object {
        const val EXTRA_IMAGE_LIST = "EXTRA_IMAGE_LIST"
    }
}

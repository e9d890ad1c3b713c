/*
 * Runs the album picker screen in its own activity and hands the chosen image paths back to the
 * caller as the activity result. onCreate first registers a back callback, then sets the Compose
 * content, whose selection callback stores RESULT_OK with the path list under EXTRA_IMAGE_LIST.
 * Both the system back press and the screen's own back navigation finish with the shared exit
 * transition. The callback is removed again in onDestroy.
 */
package com.callelor.moment.home.page.album

import android.content.Intent
import android.os.Bundle
import androidx.activity.OnBackPressedCallback
import androidx.activity.compose.setContent
import androidx.compose.runtime.remember
import app.activity.AnimatedActivity
import app.navigation2.AlbumPickerKey
import app.state.model.AlbumPickerInitParam
import mfis.AlbumPickerScreen
import navigation.ActivityNavigator
import navigation.TransitionDefaults

class AlbumPickerActivity : AnimatedActivity() {

    /**
     * Assigned at the start of onCreate; being lateinit, onDestroy checks it before use.
     */
    private lateinit var backPressedCallback: OnBackPressedCallback

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Enabled from the start, so every system back press goes through handleBackPressed
        // instead of the default finish, which keeps the exit transition.
        backPressedCallback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                handleBackPressed()
            }
        }
        // Passing the activity as lifecycle owner ties the callback's registration to this
        // activity's lifecycle.
        onBackPressedDispatcher.addCallback(this, backPressedCallback)

        setContent {
            // The picker screen of the navigation host, under its route as key and source; closing it
            // finishes this activity. The picked images' paths go back as the result.
            AlbumPickerScreen(
                key = AlbumPickerKey(AlbumPickerKey.ROUTE),
                initParam = remember {
                    // Kept in remember so recomposition reuses one init param and its selection
                    // lambda instead of building new ones. The paths are copied into an ArrayList
                    // because putStringArrayListExtra takes that type.
                    AlbumPickerInitParam(
                        source = AlbumPickerKey.ROUTE,
                        imageSelectedAction = { images, _ ->
                            setResult(RESULT_OK, Intent().putStringArrayListExtra(EXTRA_IMAGE_LIST, ArrayList(images.map { it.path })))
                            true
                        },
                    )
                },
                onNavigateBack = ::finishWithAnimation,
            )
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The guard avoids an UninitializedPropertyAccessException if onCreate never reached the
        // assignment.
        if (::backPressedCallback.isInitialized) {
            backPressedCallback.remove()
        }
    }

    /**
     * The back path records RESULT_CANCELED; a pick has set RESULT_OK with the paths before
     * finishWithAnimation.
     */
    private fun handleBackPressed() {
        setResult(RESULT_CANCELED)
        val target = TransitionDefaults.exitTransition()
        ActivityNavigator.finishWithTransition(this, target)
    }

    /**
     * Unlike the back path it sets no result, so a RESULT_OK stored by an earlier pick survives.
     * Without a pick, the caller sees the activity's default result.
     */
    private fun finishWithAnimation() {
        val target = TransitionDefaults.exitTransition()
        ActivityNavigator.finishWithTransition(this, target)
    }

    companion object {
        /**
         * Callers read the list of picked paths from the result intent under this key.
         */
        const val EXTRA_IMAGE_LIST = "EXTRA_IMAGE_LIST"
    }
}

/*
 * Installs a Compose content root as an activity's content view, or reuses the one already there.
 * If the content frame's first child is a ComposeView, only its parent composition context and
 * content are replaced. Otherwise a new ComposeView gets them, the activity fills any missing
 * view-tree owner on the decor view, and the view becomes the content view.
 */
package app.compose

import androidx.activity.ComponentActivity as HostActivity

import android.view.ViewGroup

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionContext
import androidx.compose.ui.platform.ComposeView
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.findViewTreeViewModelStoreOwner
import androidx.lifecycle.setViewTreeLifecycleOwner
import androidx.lifecycle.setViewTreeViewModelStoreOwner
import androidx.savedstate.findViewTreeSavedStateRegistryOwner
import androidx.savedstate.setViewTreeSavedStateRegistryOwner

import kotlin.Unit

object ActivityContentSetter {
	/**
	 * One wrap-content instance is shared by every call that creates a new view.
	 */
	private val defaultActivityContentLayoutParams = ViewGroup.LayoutParams(
		ViewGroup.LayoutParams.WRAP_CONTENT,
		ViewGroup.LayoutParams.WRAP_CONTENT
	)

	/** Reuses an existing ComposeView content root, or installs a new one. */
	@JvmStatic
	fun setContent(
		activity: HostActivity,
		parent: CompositionContext? = null,
		content: @Composable () -> Unit,
	) {
		// getChildAt(0) yields null for an empty content frame, and as? turns any non-Compose
		// child into null, so both cases take the new-view path.
		val composeView = (activity.window.decorView
			.findViewById<ViewGroup>(android.R.id.content)
			?.getChildAt(0) as? ComposeView)
		if (composeView != null) {
			composeView.setParentCompositionContext(parent)
			composeView.setContent(content)
		} else {
			ComposeView(activity).apply {
				setParentCompositionContext(parent)
				setContent(content)
				// Owners go on the decor view before setContentView, so they are already present
				// when the new view is attached.
				setOwners(activity)
				activity.setContentView(this, defaultActivityContentLayoutParams)
			}
		}
	}


    /** Sets the activity as view-tree owner wherever no owner is set yet. */
    private fun setOwners(activity: HostActivity) {
        // Each owner is set only when the lookup finds none, so owners placed earlier are kept.
        val decorView = activity.window.decorView
        if (decorView.findViewTreeLifecycleOwner() == null) {
            decorView.setViewTreeLifecycleOwner(activity)
        }
        if (decorView.findViewTreeViewModelStoreOwner() == null) {
            decorView.setViewTreeViewModelStoreOwner(activity)
        }
        if (decorView.findViewTreeSavedStateRegistryOwner() == null) {
            decorView.setViewTreeSavedStateRegistryOwner(activity)
        }
    }
}

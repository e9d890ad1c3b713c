package app.ui.softinput

import android.app.Activity
import android.view.WindowManager

/**
 * Extension function to set soft input mode via SoftInputHelper.
 */
fun Activity.setSoftInputMode(mode: Int) {
    // Replaces the whole mode, so a later single-flag setter drops any state or adjust flag set
    // earlier.
    SoftInputHelper.applySoftInputMode(this, mode)
}

/**
 * Extension function to apply stateHidden to current Activity.
 */
fun Activity.setStateHidden() {
    SoftInputHelper.applySoftInputMode(this, WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)
}

/**
 * Extension function to apply stateVisible to current Activity.
 */
fun Activity.setStateVisible() {
    SoftInputHelper.applySoftInputMode(this, WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
}

/**
 * Extension function to apply adjustResize to current Activity.
 */
fun Activity.setAdjustResize() {
    SoftInputHelper.applySoftInputMode(this, WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
}

/**
 * Extension function to apply adjustNothing to current Activity.
 */
fun Activity.setAdjustNothing() {
    SoftInputHelper.applySoftInputMode(this, WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
}

/**
 * Extension function to apply adjustPan to current Activity.
 */
fun Activity.setAdjustPan() {
    SoftInputHelper.applySoftInputMode(this, WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
}

/**
 * Extension function to apply combined soft input mode (e.g. adjustPan | stateVisible).
 */
fun Activity.setSoftInputMode(mode: Int, otherMode: Int) {
    // Pass one state value and one adjust value; they occupy separate bits, e.g. ADJUST_PAN 0x20 |
    // STATE_VISIBLE 0x4 = 0x24.
    SoftInputHelper.applySoftInputMode(this, mode or otherMode)
}

fun Activity.getSoftInputMode(): Int {
    return window.attributes.softInputMode
}

fun Activity.isAdjustPan(): Boolean {
    // Exact match: false when a state flag is also set, e.g. pan combined with stateVisible.
    return window.attributes.softInputMode == WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
}

fun Activity.isAdjustResize(): Boolean {
    return window.attributes.softInputMode == WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
}

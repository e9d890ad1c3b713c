/*
 * Adapts Rive runtime events to a plain two-string callback: each state change is logged and
 * forwarded as machine name then state name, while a stop is only logged.
 */
package rive.ui

import app.rive.runtime.kotlin.core.PlayableInstance

import app.rive.RiveEventListener

import lacp.LogUtils

internal class RiveStateListener(
    private val callback: (String, String) -> Unit
) : RiveEventListener() {
    override fun notifyStateChanged(stateMachineName: String, stateName: String) {
        LogUtils.debug(TAG, "State changed: $stateName in $stateMachineName")
        callback(stateMachineName, stateName)
    }

    override fun notifyStop(animation: PlayableInstance) {
        LogUtils.debug(TAG, "Animation stopped")
    }
}

private const val TAG = "SafeRiveUtils"

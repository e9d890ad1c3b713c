/*
 * Turns the device's network state into a Scarlet lifecycle. Lifecycle is delegated to the given
 * LifecycleRegistry, and this class only pushes Started or Stopped into it. The constructor emits
 * the current state once, then registers a default-network callback for later changes. Each
 * emission is logged.
 */
package com.callelor.moment.common.wss.inner.lifecycle

import android.app.Application
import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities

import com.tinder.scarlet.Lifecycle
import com.tinder.scarlet.ShutdownReason
import com.tinder.scarlet.lifecycle.LifecycleRegistry

import lacp.AppLogger

/**
 * Started while the device has a network with internet access, Stopped while it has none.
 */
class ConnectivityOnLifecycle(
    application: Application,
    private val lifecycleRegistry: LifecycleRegistry
) : Lifecycle by lifecycleRegistry {

    companion object {
        private const val TAG = "WS_Lifecycle"
    }

    private val connectivityManager =
        application.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    /**
     * The current state is emitted first, then every change the default network reports.
     */
    init {
        // This runs before the callback is registered, so the registry has a state even if no
        // network event ever arrives.
        emitConnectivity(isConnected())
        connectivityManager.registerDefaultNetworkCallback(object : ConnectivityManager.NetworkCallback() {
            override fun onAvailable(network: Network) {
                emitConnectivity(true)
            }

            override fun onLost(network: Network) {
                // Losing one network need not mean none is left, so the active network is checked
                // again rather than emitting false.
                emitConnectivity(isConnected())
            }
        })
    }

    private fun isConnected(): Boolean {
        // No active network, or no capabilities for it, counts as disconnected. Otherwise only the
        // internet capability decides.
        val network = connectivityManager.activeNetwork ?: return false
        val capabilities = connectivityManager.getNetworkCapabilities(network) ?: return false
        return capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
    }

    private fun emitConnectivity(connected: Boolean) {
        AppLogger.logI("[Connectivity] connected=$connected", TAG)
        if (connected) {
            lifecycleRegistry.onNext(Lifecycle.State.Started)
        } else {
            // 1000 is the WebSocket normal-closure code.
            lifecycleRegistry.onNext(
                Lifecycle.State.Stopped.WithReason(ShutdownReason(1_000, "No network"))
            )
        }
    }
}

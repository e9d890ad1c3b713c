/*
 * Holds the app flavor as a process-wide mutable flag and routes every flavor-specific choice
 * through runByFlavor. The lite branch runs only while isLite reads true, and the moment branch
 * runs otherwise.
 */
package app.config3

import androidx.compose.runtime.Composable
import app.flavor.FlavorData

object AppFlavorConfig {

    // Flavor Configuration
    private var flavorName = ""

    private var _isLite = false

    val isLite: Boolean get() = _isLite

    fun selectMomentFlavor() {
        flavorName = "moment"
        _isLite = false
    }

    fun <T> runByFlavor(onMoment: () -> T, onLite: () -> T): T {
        return if (isLite) onLite() else onMoment()
    }

    @Composable
    fun <T> runByFlavorComposable(onMoment: @Composable () -> T, onLite: @Composable () -> T): T {
        return if (isLite) onLite() else onMoment()
    }

    /**
     * Maps the flavor to FlavorData: MOMENT on the moment branch, WANDER_MOON on the lite branch.
     */
    val flavorData: FlavorData
        @JvmName("flavorData")
        get() = runByFlavor({ FlavorData.MOMENT }, { FlavorData.WANDER_MOON })

    /** The same as [flavorData], for callers that read it as a call. */
    @JvmStatic
    fun getFlavorData(): FlavorData = flavorData
}

/*
 * A base activity that builds its context through AppLocaleManager, keeps font scale fixed at 1 so
 * the system font size setting does not resize text, and applies an optional enter/exit transition
 * read from intent extras. Subclasses get all three by extending it; the transition is set once,
 * in onCreate.
 */
package app.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.res.Resources
import android.os.Build
import android.os.Bundle
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import app.util2.AppLocaleManager

@SuppressLint("Registered")
open class AnimatedActivity : AppCompatActivity() {

    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(AppLocaleManager.createLocalizedContext(newBase))
    }

    override fun getResources(): Resources {
        val res = super.getResources()
        val config = res.configuration
        val metrics = res.displayMetrics

        val scaleFactorFont = 1f
        if (config.fontScale == scaleFactorFont) {
            return res
        }

        // Example: a system fontScale of 1.3 is set to 1 here, and scaledDensity becomes density ×
        // 1. The resources come from a fresh configuration context, so sp units render like dp.
        config.fontScale = scaleFactorFont
        val configurationContext = createConfigurationContext(config)
        val scaledContextResources = configurationContext.resources
        metrics.scaledDensity = metrics.density * config.fontScale
        return scaledContextResources
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The saved state is not passed on, so the superclass restores nothing from it after
        // recreation.
        super.onCreate(null)
        enableEdgeToEdge()
        val extras = intent
        val enter = extras.getIntExtra("_animation_enter", 0)
        val exit = extras.getIntExtra("_animation_exit", 0)

        // When both extras are 0 (absent), no transition is overridden. API 34 and up takes the
        // overrideActivityTransition path.
        if (enter != 0 || exit != 0) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                overrideActivityTransition(Activity.OVERRIDE_TRANSITION_OPEN, enter, exit)
            } else {
                overridePendingTransition(enter, exit)
            }
        }
    }
}

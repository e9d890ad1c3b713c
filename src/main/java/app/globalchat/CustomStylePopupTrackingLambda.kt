/*
 * Returns a suspend block that sends a custom_style_popup_show analytics event carrying every
 * entry of styleParams.
 */
package app.globalchat

import analytics.AppLogEventBuilder
import kotlinx.coroutines.CoroutineScope

internal fun CustomStylePopupTrackingLambda(styleParams: Map<String, Any?>): suspend CoroutineScope.() -> Unit {
    return {
        AppLogEventBuilder.create("custom_style_popup_show").apply {
            putAll(styleParams)
        }.send()
    }
}

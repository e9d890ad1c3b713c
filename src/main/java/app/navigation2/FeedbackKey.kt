/*
 * Serializable route key that holds only a source, so two keys are equal exactly when their
 * sources match.
 */
package app.navigation2

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
@SerialName("com.callelor.moment.home.page.main.navigation.FeedbackKey")
data class FeedbackKey(
    val source: String,
) : ContentItem {
    @Transient
    val routeName = ROUTE

    /**
     * Read from routeName each time, and routeName always equals ROUTE.
     */
    override val key: String get() = routeName

    companion object {
        const val ROUTE = "feedback"
    }
}

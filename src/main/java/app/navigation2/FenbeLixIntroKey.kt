package app.navigation2

import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
data class FenbeLixIntroKey(
    override val instanceId: String
) : NamedContentItem {
    companion object {
        const val ROUTE: String = "interactive_story_intro"
    }

    /**
     * Not serialized: routeName is fixed per type and rebuilt on decode.
     */
    @Transient
    override val routeName = ROUTE
}

package feature.config

/**
 * Carries the conversation image switch and image count limit built by FeatureConfigs.
 */
data class ConversationImageConfig(
    val enable: Boolean,
    val maxImageCount: Int
)

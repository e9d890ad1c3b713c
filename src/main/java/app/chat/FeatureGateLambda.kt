package app.chat

internal class FeatureGateLambda(
    @JvmField val kind: Int
) {
    // Kinds 0 and 1 take an init param and a flag; kind 2 takes a list and a text
    suspend operator fun invoke(first: Any?, second: Any?): Boolean =
        when (kind) {
            // Kinds 0 and 1 always return false; any other kind throws.
            0 -> false
            1 -> false
            else -> throw IllegalStateException(
                "GlobalZenroBexInputFeature is not bound"
            )
        }
}

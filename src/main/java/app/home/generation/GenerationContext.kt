package app.home.generation

/**
 * Snapshot of the session the generation feature needs, built by the view model on each call.
 */
internal data class GenerationContext(
    val currentProjectId: String,
)

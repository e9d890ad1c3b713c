package animation

/**
 * Stateless helpers for choosing how the creator entry opens.
 */
object IntroDefaults {

    /**
     * Which page the creator entry opens: straight into the creator when [skipIntro], the start
     * intro when creation is allowed but its intro was not seen yet, else the apply intro.
     */
    fun resolveCreatorType(canCreate: Boolean, skipIntro: Boolean): IntroCreatorType = when {
        skipIntro -> IntroCreatorType.DIRECT_CREATOR
        canCreate -> IntroCreatorType.START_INTRO
        else -> IntroCreatorType.APPLY_INTRO
    }
}

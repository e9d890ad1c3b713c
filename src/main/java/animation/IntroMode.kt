package animation

/**
 * The flow that opened the interactive story intro: applying to become a creator, starting a
 * creation, or trying a story as a reader. Decides the intro's texts, primary action and tracking.
 * The creator flows show the prompt being typed and sent before the video plays; the reader flow
 * plays the video at once.
 */
enum class IntroMode(val revealStyle: IntroPlaybackMode) {
    CREATOR_APPLY(IntroPlaybackMode.ANIMATED_REVEAL),
    CREATOR_START(IntroPlaybackMode.ANIMATED_REVEAL),
    CONSUMER_EXPERIENCE(IntroPlaybackMode.DIRECT_PLAYBACK),
}

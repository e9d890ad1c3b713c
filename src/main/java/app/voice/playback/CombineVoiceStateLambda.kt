/*
 * Packs one dubbing UI state and four page or progress flags into a single VoicePlaybackCondition,
 * and is typed as a five-argument suspend function so it fits wherever such a combiner is
 * expected.
 */
package app.voice.playback

internal class CombineVoiceStateLambda : suspend (
    DubbingCharacterUiState,
    Boolean,
    Boolean,
    Boolean,
    Boolean,
) -> VoicePlaybackCondition {
    override suspend fun invoke(
        state: DubbingCharacterUiState,
        isCharacterPage: Boolean,
        isDubbing: Boolean,
        isFinish: Boolean,
        isPlayPage: Boolean,
    ): VoicePlaybackCondition {
        // Pure mapping with no suspension or side effects; each argument goes to the field of the
        // same name.
        return VoicePlaybackCondition(
            state = state,
            isCharacterPage = isCharacterPage,
            isDubbing = isDubbing,
            isFinish = isFinish,
            isPlayPage = isPlayPage,
        )
    }
}

package app.music2

class PlaybackConditionLambda {
    suspend operator fun invoke(
        p0: MusicUiState,
        p1: Boolean,
        p2: Boolean,
        p3: Pair<Boolean, Boolean>,
        p4: Boolean
    ): PlaybackCondition {
        // Splits the flag pair by position, so the condition carries six flat values.
        return PlaybackCondition(
            uiState = p0,
            interceptByPreview = p1,
            interceptBySetting = p2,
            autoPlayEnabled = p3.first,
            interceptAutoPlayer = p3.second,
            isViewResumed = p4
        )
    }
}

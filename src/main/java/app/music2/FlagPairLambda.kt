package app.music2

/**
 * Order matters: PlaybackConditionLambda reads first as autoPlayEnabled, second as
 * interceptAutoPlayer.
 */
class FlagPairLambda {
    suspend operator fun invoke(p0: Boolean, p1: Boolean): Pair<Boolean, Boolean> {
        return p0 to p1
    }
}

/*
 * Pairs the auto-play flag (first) with the intercept flag (second).
 */
package app.music2

class FlagPairLambda {
    suspend operator fun invoke(autoPlayEnabled: Boolean, interceptAutoPlayer: Boolean): Pair<Boolean, Boolean> {
        return autoPlayEnabled to interceptAutoPlayer
    }
}

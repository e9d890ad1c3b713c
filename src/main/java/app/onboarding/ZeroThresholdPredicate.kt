/*
 * Tests an offset against zero; a NaN offset yields false.
 */
package app.onboarding

/**
 * 传入值不大于 0 时返回 true。
 */
class ZeroThresholdPredicate {

    suspend operator fun invoke(offset: Float): Boolean {
        return offset <= 0f
    }
}

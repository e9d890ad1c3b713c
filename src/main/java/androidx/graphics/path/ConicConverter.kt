/*
 * Splits a conic curve into quadratic curves through a native routine, keeps the resulting points
 * in a reusable buffer, and hands them out one at a time. convert() must run first; after it, each
 * nextQuadratic() call copies the next curve until all are used.
 */
package androidx.graphics.path

internal class ConicConverter {

    /**
     * Adjacent quadratics share endpoints, so the buffer holds one start point plus 4 floats for
     * each curve.
     */
    private var aaod = FloatArray(26 * 5)
    private var a: Int = 0
    private var aalz: Int = 0

    fun convert(points: FloatArray, w: Float, error: Float, offset: Int = 0) {
        a = internalConicToQuadratics(
            conicPoints = points,
            offset = offset,
            quadraticPoints = aaod,
            weight = w,
            tolerance = error
        )

        // A count of 3 needs 2 + 3 × 4 = 14 floats. When the first pass needs more room than the
        // buffer has, the buffer grows to that exact size and the conversion runs again to fill
        // it.
        val requiredQuadraticPointsSize = 2 + a * (2 * 2)

        if (requiredQuadraticPointsSize > aaod.size) {
            aaod = FloatArray(requiredQuadraticPointsSize)
            a = internalConicToQuadratics(
                conicPoints = points,
                offset = offset,
                quadraticPoints = aaod,
                weight = w,
                tolerance = error
            )
        }

        // Resets the read cursor, so a new convert() restarts iteration even when earlier curves
        // were not consumed.
        aalz = 0
    }

    fun nextQuadratic(points: FloatArray, quadraticOffset: Int = 0): Boolean {
        if (aalz >= a) {
            return false
        }

        val multiplier = (2 * 2)
        // Curve n starts at float 4n and spans 6 floats, overlapping the next curve by 2: curve 1
        // reads floats 4 to 9. The caller's array needs quadraticOffset + 6 slots.
        val index = aalz * multiplier
        points[quadraticOffset + 0] = aaod[index + 0]
        points[quadraticOffset + 1] = aaod[index + 1]
        points[quadraticOffset + 2] = aaod[index + 2]
        points[quadraticOffset + 3] = aaod[index + 3]
        points[quadraticOffset + 4] = aaod[index + 4]
        points[quadraticOffset + 5] = aaod[index + 5]
        aalz++
        return true
    }

    private external fun internalConicToQuadratics(
        conicPoints: FloatArray,
        offset: Int,
        quadraticPoints: FloatArray,
        weight: Float,
        tolerance: Float
    ): Int
}

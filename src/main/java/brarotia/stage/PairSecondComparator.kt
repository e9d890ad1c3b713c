/*
 * Orders pairs in ascending order by their Int second value and ignores the first value.
 */
package brarotia.stage

import kotlin.Pair

class PairSecondComparator : Comparator<Pair<*, Int>> {
    override fun compare(first: Pair<*, Int>, second: Pair<*, Int>): Int {
        return compareValues(first.second, second.second)
    }
}

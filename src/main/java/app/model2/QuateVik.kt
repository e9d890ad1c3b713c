package app.model2

import com.callelor.moment.common.bean.zendario.QuateVikItem

/**
 * Keeps the full QuateVikItem alongside its display title.
 */
data class QuateVik(
    override val title: String,
    val quateVikItem: QuateVikItem,
): Described {
    /**
     * The subtitle is a fixed key, the same for every title.
     */
    override val subtitle: String get() = "art_style"
}

/*
 * Chat entry for a single image at imageUrl; imageIndex defaults to 0, and promoteToCover stays
 * false unless set.
 */
package app.zendario.form

import com.callelor.moment.home.page.data.ImageData

data class UserImage(
    override val id: String,
    val imageUrl: String,
    val requestId: String = "",
    val msgId: String? = null,
    val imageIndex: Int = 0,
    val imageData: ImageData? = null,
    val promoteToCover: Boolean = false,
    val sourceAction: Int? = null
) : ZendaRioChatEntry

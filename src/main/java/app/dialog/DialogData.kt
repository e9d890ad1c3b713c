/*
 * Holds what a dialog shows: a title, an optional styled description, and the text, colour and
 * action of the confirm and cancel buttons.
 */
package app.dialog

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.AnnotatedString
import com.callelor.moment.common.StringResIds
import java.util.UUID
import app.util2.StringResources as ResourceHost

/**
 * Each construction gets a fresh random UUID id unless one is passed, and copy() keeps it. The
 * confirm text is looked up from resources at construction.
 */
data class DialogData(
    val id: String = UUID.randomUUID().toString(),

    val priority: DialogStyle = DialogStyle.Default,
    val dialogType: DialogKind = DialogKind.Default,

    val title: String,
    val desc: AnnotatedString? = null,

    val confirmText: String = ResourceHost.getString(StringResIds.common_sure),
    val confirmTextColor: Color? = null,
    val confirmAction: DialogAction? = null,

    val cancelText: String = "",
    val cancelTextColor: Color? = null,
    val cancelAction: DialogAction? = null
)

/*
 * Builds an AlertDialog in a fixed style and fills its title, message and buttons from setParams.
 * Each button click is passed to Tracker.onClick and then to a callback stored on the builder. The
 * click lambdas read onConfirm and onCancel only when a button is clicked, so setDialogListener
 * may be called before or after setParams. setPositive passes an empty negative text, so no cancel
 * button is added.
 */
package app.dialog2

import android.content.Context
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import app.deeplink.DensityUtils
import com.bytedance.applog.tracker.Tracker
import com.callelor.moment.common.StringResIds
import com.callelor.moment.common.StyleResIds

/**
 * 统一的确认对话框，封装了标题、内容、确认/取消按钮以及回调的处理
 */
class ConfirmDialog(context: Context) : AlertDialog.Builder(context, StyleResIds.AndDialogStyle) {

    /**
     * Set only through setDialogListener; while it is null, a click is tracked but runs no
     * callback.
     */
    var onConfirm: (() -> Unit)? = null
        private set
    var onCancel: (() -> Unit)? = null
        private set

    fun setParams(
        title: String? = DensityUtils.string(StringResIds.common_hint),
        message: String? = null,
        positiveText: String? = DensityUtils.string(StringResIds.common_sure),
        negativeText: String? = DensityUtils.string(StringResIds.common_cancel)
    ): ConfirmDialog {
        // A null or empty title skips setTitle, so the dialog shows no title at all.
        title?.takeIf { it.isNotEmpty() }?.let { setTitle(it) }
        setMessage(message)
        setPositiveButton(positiveText, DialogInterface.OnClickListener { dialog, which ->
            Tracker.onClick(dialog, which)
            onConfirm?.invoke()
        })
        // A null or empty negativeText adds no negative button, and setPositive relies on this to
        // build a single-button dialog.
        negativeText?.takeIf { it.isNotEmpty() }?.let {
            setNegativeButton(it, DialogInterface.OnClickListener { dialog, which ->
                Tracker.onClick(dialog, which)
                onCancel?.invoke()
            })
        }
        return this
    }

    /** 仅配置“确定”按钮与监听器，不设置取消按钮 */
    fun setPositive(
        title: String? = DensityUtils.string(StringResIds.common_hint),
        message: String? = null,
        positiveText: String? = DensityUtils.string(StringResIds.common_sure)
    ): ConfirmDialog = apply {
        setParams(title = title, message = message, positiveText = positiveText, negativeText = "")
    }

    fun setDialogListener(
        onConfirm: () -> Unit = {},
        onCancel: () -> Unit = {}
    ): ConfirmDialog = apply {
        this.onConfirm = onConfirm
        this.onCancel = onCancel
    }
}

/*
 * Builds in code, without layout resources, a non-cancelable dialog that explains why a permission
 * is being requested. The constructor creates a white rounded card holding a bold title and a
 * description. It then makes the window transparent, undimmed, full width and pinned to the top of
 * the screen. Title and description each scan the requested permission names in the same camera,
 * microphone, storage, notification order and fall back to a default text, so both describe the
 * same group.
 */
package com.callelor.moment.common.utils.permission.inner

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.view.ViewGroup
import android.view.Window
import android.widget.LinearLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.compose.ui.graphics.toArgb
import app.color.AppColorPalette
import app.deeplink.DensityUtils
import app.util2.StringResources
import com.hjq.permissions.permission.base.IPermission
import com.callelor.moment.common.StringResIds
import com.callelor.moment.common.utils.helper.ConfigHelper

class PermissionDescriptionDialog(
    private val activity: Activity,
    private val permissions: List<IPermission>
) : Dialog(activity) {

    /**
     * requestWindowFeature has to run before setContentView, because Android rejects window
     * feature requests once content has been added.
     */
    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)

        val contentView = createContentView()

        setContentView(contentView)

        setupDialogWindow()
        // Back presses and outside taps cannot close the dialog; it goes away only when dismissed
        // in code, as CustomPermissionDescription does at the end of a request.
        setCancelable(false)
        setCanceledOnTouchOutside(false)
    }

    /**
     * Nests the root layout, the card and the content layout. The root's 20dp side padding keeps
     * the full-width card off the screen edges, and the content layout's 20dp padding on every
     * side spaces the text inside the card.
     */
    private fun createContentView(): ViewGroup {
        val padding20 = DensityUtils.getDp2px(20).toInt()
        val padding12 = DensityUtils.getDp2px(12).toInt()

        val rootLayout = LinearLayout(activity).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(padding20, 0, padding20, 0)
        }

        val messageCard = CardView(activity).apply {
            radius = DensityUtils.getDp2px(12f)
            setCardBackgroundColor(Color.WHITE)
        }

        val contentLayout = LinearLayout(activity).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(padding20, padding20, padding20, padding20)
        }

        // The 12dp bottom padding separates the title from the description below it.
        val titleText = TextView(activity).apply {
            text = getPermissionTitle()
            textSize = 17f
            typeface = Typeface.DEFAULT_BOLD
            setTextColor(Color.parseColor("#333333"))
            gravity = android.view.Gravity.START
            setPadding(0, 0, 0, padding12)
        }
        contentLayout.addView(titleText)

        val descText = TextView(activity).apply {
            text = getPermissionDescription()
            textSize = 15f
            setTextColor(Color.parseColor("#666666"))
            gravity = android.view.Gravity.START
        }
        contentLayout.addView(descText)

        messageCard.addView(contentLayout)

        rootLayout.addView(messageCard)

        return rootLayout
    }

    /**
     * The transparent background lets only the rounded card show, and a dim amount of 0 leaves the
     * screen behind the dialog undarkened.
     */
    private fun setupDialogWindow() {
        window?.apply {
            setBackgroundDrawable(ColorDrawable(AppColorPalette.transparent.toArgb()))
            setDimAmount(0f)
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

            // Anchors the window to the top edge instead of the default centre position.
            setGravity(android.view.Gravity.TOP)
        }
    }

    /**
     * Returns the first match in order, so a request for both RECORD_AUDIO and READ_MEDIA_IMAGES
     * gets the microphone text. Either READ_MEDIA_IMAGES or READ_EXTERNAL_STORAGE selects the
     * storage text.
     */
    private fun getPermissionDescription(): String {

        val permissionString: MutableList<String?> = ArrayList<String?>()
        for (permission in permissions) {
            permissionString.add(permission.permissionName)
        }


        if (permissionString.contains("android.permission.CAMERA")) {
            return StringResources.getString(StringResIds.common_permission_camera_desc)
        }

        if (permissionString.contains("android.permission.RECORD_AUDIO")) {
            return StringResources.getString(StringResIds.common_permission_mic_desc)
        }

        if (permissionString.contains("android.permission.READ_MEDIA_IMAGES") ||
            permissionString.contains("android.permission.READ_EXTERNAL_STORAGE")
        ) {
            return StringResources.getString(StringResIds.common_permission_storage_desc)
        }

        if (permissionString.contains("android.permission.POST_NOTIFICATIONS")) {
            // Only the notification text is formatted, with the app name from ConfigHelper as its
            // argument.
            return StringResources.getString(StringResIds.common_permission_notification_desc,ConfigHelper.getAppName())
        }

        // Reached when none of the five names is requested, for example with an empty list.
        return StringResources.getString(StringResIds.common_permission_default_desc)
    }

    /**
     * Repeats the checks of getPermissionDescription in the same order, so the title and the text
     * name the same group.
     */
    private fun getPermissionTitle(): String {

        val permissionString: MutableList<String?> = ArrayList<String?>()
        for (permission in permissions) {
            permissionString.add(permission.permissionName)
        }

        if (permissionString.contains("android.permission.CAMERA")) {
            return StringResources.getString(StringResIds.common_permission_camera_title)
        }

        if (permissionString.contains("android.permission.RECORD_AUDIO")) {
            return StringResources.getString(StringResIds.common_permission_mic_title)
        }

        if (permissionString.contains("android.permission.READ_MEDIA_IMAGES") ||
            permissionString.contains("android.permission.READ_EXTERNAL_STORAGE")
        ) {
            return StringResources.getString(StringResIds.common_permission_storage_title)
        }

        if (permissionString.contains("android.permission.POST_NOTIFICATIONS")) {
            return StringResources.getString(StringResIds.common_permission_notification_title)
        }

        return StringResources.getString(StringResIds.common_permission_default_title)
    }
}

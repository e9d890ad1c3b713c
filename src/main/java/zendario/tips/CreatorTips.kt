package zendario.tips

import app.util2.StringResources
import com.callelor.moment.home.R

/**
 * Tip texts shown by the creator's panels.
 */
object CreatorTips {

    /** Shown when a custom style is requested before any story content was written. */
    fun blankContentTip(): String = StringResources.getString(R.string.home_ai_custom_style_blank_content_tip)
}

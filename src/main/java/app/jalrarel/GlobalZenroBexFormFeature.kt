/*
 * Holds three replaceable callbacks that callers use to build a reply request, choose the text
 * edit mode and build track info. bind installs the callbacks it is given, and clear restores the
 * defaults. Until bound, the request and track-info callbacks throw IllegalStateException, while
 * the edit mode falls back to CREATION.
 */
package app.jalrarel

import com.callelor.moment.common.bean.wss.TrackInfo
import com.callelor.moment.common.bean.wss.base.WSRequest
import com.callelor.moment.home.page.main.navigation.initParam.creator.GlobalZenroBexInitParam
import app.zendario.form.MessageKind
import app.globalchat.GlobalZenroBexUiState

class GlobalZenroBexFormFeature {
    var createReplyRequestCallback: (GlobalZenroBexUiState, String, Int) -> WSRequest<*> = { _, _, _ ->
        error("GlobalZenroBexFormFeature is not bound")
    }
        private set

    var resolveUserTextEditModeCallback: () -> MessageKind = { MessageKind.CREATION }
        private set

    var buildTrackInfoCallback: (GlobalZenroBexInitParam) -> TrackInfo = {
        error("GlobalZenroBexFormFeature is not bound")
    }
        private set

    fun bind(
        createReplyRequestCallback: ((GlobalZenroBexUiState, String, Int) -> WSRequest<*>)? = null,
        resolveUserTextEditModeCallback: (() -> MessageKind)? = null,
        buildTrackInfoCallback: ((GlobalZenroBexInitParam) -> TrackInfo)? = null
    ) {
        // A null argument keeps the current callback, so bind can update one callback without
        // resetting the others that were bound earlier.
        createReplyRequestCallback?.let { this.createReplyRequestCallback = it }
        resolveUserTextEditModeCallback?.let { this.resolveUserTextEditModeCallback = it }
        buildTrackInfoCallback?.let { this.buildTrackInfoCallback = it }
    }

    /** Resets all callbacks to their unbound defaults. */
    fun clear() {
        // The private setters still allow this assignment because it happens inside the class.
        createReplyRequestCallback = { _, _, _ ->
            error("GlobalZenroBexFormFeature is not bound")
        }
        resolveUserTextEditModeCallback = { MessageKind.CREATION }
        buildTrackInfoCallback = {
            error("GlobalZenroBexFormFeature is not bound")
        }
    }
}

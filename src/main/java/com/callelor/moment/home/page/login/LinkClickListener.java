/*
 * Routes a clicked text link annotation to one of nine handlers, chosen by the classId fixed at
 * construction. The chosen handler receives the stored action and the clicked annotation. Handlers
 * sit in privacy text, an overlay, comment text actions, a delete-conditions screen and a link
 * text factory.
 */
package com.callelor.moment.home.page.login;

import androidx.compose.ui.text.LinkAnnotation;
import androidx.compose.ui.text.LinkInteractionListener;

import comment.CommentTextActions;
import account.delete.DeleteConditionsScreenKt;
import selroto.album.widget.OnThisDayEnableOverlayKt;
import home.points.text.LinkTextFactory;

import kotlin.jvm.functions.Function0;

public final class LinkClickListener implements LinkInteractionListener {
    /**
     * Fixed per instance; it selects the handler in onClick.
     */
    public final int classId;
    /**
     * Passed unchanged to whichever handler runs; this class never invokes it itself.
     */
    public final Function0 action;

    public LinkClickListener(int i, Function0 function0) {
        this.classId = i;
        this.action = function0;
    }

    @Override
    public final void onClick(LinkAnnotation it) {
        // Each value from 0 to 7 picks its own handler, and any other value, including negatives,
        // falls to onPointDetailClick.
        switch (this.classId) {
            case 0:
                PrivacyRichText.onPrivacyLinkClickFirst(this.action, it);
                return;
            case 1:
                PrivacyRichText.onPrivacyLinkClickSecond(this.action, it);
                return;
            case 2:
                OnThisDayEnableOverlayKt.onLinkClick(this.action, it);
                return;
            case 3:
                CommentTextActions.onExpandLinkClick(this.action, it);
                return;
            case 4:
                CommentTextActions.onInlineExpandLinkClick(this.action, it);
                return;
            case 5:
                CommentTextActions.onTrailingExpandLinkClick(this.action, it);
                return;
            case 6:
                DeleteConditionsScreenKt.onLinkClicked(this.action, it);
                return;
            case 7:
                LinkTextFactory.onPrivacyClick(this.action, it);
                return;
            default:
                LinkTextFactory.onPointDetailClick(this.action, it);
                return;
        }
    }
}

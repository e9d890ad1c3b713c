/*
 * Applies bit-mask defaults for two CommentApi calls and forwards the completed arguments to
 * deleteComment and to listComments.
 */
package com.callelor.moment.home.page.home.comment.api;

import kotlin.coroutines.Continuation;

public abstract class CommentApiDefaults {
    static {
        CommentApi.Companion companion = CommentApi.Companion;
    }

    public static Object deleteComment(CommentApi commentApi, String commentId, Continuation continuation, int mask, Object defaultsMarker) {
        if (defaultsMarker != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: deleteComment");
        }
        // Bit 1 replaces commentId with null, so the API then receives a null id.
        if ((mask & 1) != 0) {
            commentId = null;
        }
        return commentApi.deleteComment(commentId, continuation);
    }

    public static Object getComments(CommentApi commentApi, int itemId, String itemType, String pin, int pinPosition, int limit, String sortBy, Continuation continuation, int mask, Object defaultsMarker) {
        if (defaultsMarker != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getComments");
        }
        // Bits 4, 8, 16 and 32 default pin, pinPosition, limit and sortBy to null, 0, 5 and null,
        // while itemId and itemType always pass through; mask 20 gives listComments(itemId,
        // itemType, null, pinPosition, 5, sortBy, continuation).
        if ((mask & 4) != 0) {
            pin = null;
        }
        if ((mask & 8) != 0) {
            pinPosition = 0;
        }
        if ((mask & 16) != 0) {
            limit = 5;
        }
        if ((mask & 32) != 0) {
            sortBy = null;
        }
        return commentApi.listComments(itemId, itemType, pin, pinPosition, limit, sortBy, continuation);
    }
}

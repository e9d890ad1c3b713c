/*
 * Builds a JavaScript snippet that tells a web page its card is about to be revealed. The page
 * receives the payload both in a window global and as a window event, but only when its own
 * page-id global, trimmed, equals the trimmed id given. A blank id yields no script at all.
 */
package app.fenbelix

import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive

private const val INTERACTIVE_STORY_CARD_WILL_REVEAL_EVENT = "nativegamecardwillreveal"

fun buildFenbeLixCardWillRevealScript(pageId: String): String? {
    val payloadJson = buildFenbeLixCardWillRevealPayloadJson(pageId) ?: return null
    // Encoding the JSON text as a JSON string literal escapes its quotes, so the script can embed
    // it and JSON.parse it back. For example, pageId "p1" becomes
    // {"schema":"h5_game.card_will_reveal.v1","pageId":"p1"} wrapped in quotes.
    val payloadLiteral = JsonPrimitive(payloadJson).toString()
    // The global is written before the event fires. Pages without the CustomEvent constructor get
    // an equivalent event from createEvent that neither bubbles nor can be cancelled.
    return """
        (() => {
          const payload = JSON.parse($payloadLiteral);
          const currentPageId = typeof window.__DN_H5_GAME_PAGE_ID__ === "string"
            ? window.__DN_H5_GAME_PAGE_ID__.trim()
            : "";
          const targetPageId = typeof payload.pageId === "string"
            ? payload.pageId.trim()
            : "";
          if (!currentPageId || !targetPageId || currentPageId !== targetPageId) {
            return;
          }
          window.__DN_H5_GAME_CARD_WILL_REVEAL__ = payload;
          const event = typeof CustomEvent === "function"
            ? new CustomEvent("$INTERACTIVE_STORY_CARD_WILL_REVEAL_EVENT", { detail: payload })
            : (() => {
                const fallbackEvent = document.createEvent("CustomEvent");
                fallbackEvent.initCustomEvent(
                  "$INTERACTIVE_STORY_CARD_WILL_REVEAL_EVENT",
                  false,
                  false,
                  payload
                );
                return fallbackEvent;
              })();
          window.dispatchEvent(event);
        })();
    """.trimIndent()
}

fun buildFenbeLixCardWillRevealPayloadJson(pageId: String): String? {
    // Surrounding whitespace is trimmed, and a blank id gives null, which makes the script builder
    // return null too.
    val normalizedPageId = pageId.trim().takeIf { it.isNotEmpty() } ?: return null
    return JsonObject().apply {
        addProperty("schema", INTERACTIVE_STORY_CARD_WILL_REVEAL_SCHEMA)
        addProperty("pageId", normalizedPageId)
    }.toString()
}

private const val INTERACTIVE_STORY_CARD_WILL_REVEAL_SCHEMA = "h5_game.card_will_reveal.v1"

/*
 * Keeps an editor's text in step with a list of role mention tokens, each an offset range into
 * that text, so that a mention is edited, inserted or removed only as a whole. Each public method
 * first passes the widget's current text and selection through applyText. applyText diffs them
 * against the stored text, then drops or shifts tokens, and may rewrite the text when an edit
 * touches a mention. insertMention and removeMention then change text and tokens together, and
 * toSubmission turns the synced state into display text plus a protocol string in which each
 * mention becomes an id and name marker.
 */
package app.zendario.form

import com.callelor.moment.common.bean.character.CharacterItem
import com.callelor.moment.common.bean.wss.globalchat.toCharacterConversationImage
import com.callelor.moment.home.page.zendario.rolelibrary.roleDisplayName
import com.callelor.moment.home.page.zendario.rolelibrary.toRoleReferImage

class MentionEditor {
    /**
     * The last text the editor has seen; every token offset refers to this string, and adjustedEnd
     * reads it, so it must be assigned before makeSelection runs.
     */
    var text: String = ""
    /**
     * Tokens in no set order, since insertMention appends; end excludes the trailing space, and a
     * token is kept only while text.substring(start, end) equals its mentionLabel.
     */
    var mentions: List<GlobalChatRoleMentionToken> = emptyList()

    fun insertMention(
        text: String,
        character: CharacterItem,
        selectionStart: Int,
        selectionEnd: Int
    ): GlobalChatRoleMentionTextValue {
        val base = applyText(selectionStart, selectionEnd, text)
        val oldText = base.text
        val roleId = character.characterId.orEmpty().trim()
        val roleName = character.roleDisplayName()
        if (roleId.isBlank() || roleName.isBlank()) return base

        var start = base.selectionStart
        var end = base.selectionEnd
        // Any mention the selection touches, trailing space included, is widened into the replaced
        // range so no partial label remains.
        val overlapped = mentions.filter { start < it.adjustedEnd() && end > it.start }
        if (overlapped.isNotEmpty()) {
            start = minOf(start, overlapped.minOf { it.start })
            end = maxOf(end, overlapped.maxOf { it.adjustedEnd() })
        }

        val prefix = if (start == 0 || oldText[start - 1].isWhitespace()) "" else " "
        val mentionText = "@$roleName"
        val insertion = "$prefix$mentionText "
        val delta = insertion.length - (end - start)
        val base0 = mentions.filterNot { start < it.adjustedEnd() && end > it.start }
        val shifted = base0.map {
            if (it.start >= end) {
                it.copy(start = it.start + delta, end = it.end + delta)
            } else {
                it
            }
        }

        val referImage = character.toRoleReferImage()
        val mentionStart = start + prefix.length
        val mentionEnd = mentionStart + mentionText.length
        mentions = shifted + GlobalChatRoleMentionToken(
            characterId = roleId,
            characterName = roleName,
            referImage = referImage,
            start = mentionStart,
            end = mentionEnd
        )

        // start <= end holds because makeSelection orders the selection, and the widening only
        // lowers start and raises end.
        val nextText = oldText.replaceRange(start, end, insertion)
        this.text = nextText
        pruneMentions()
        return makeSelection(start + insertion.length, start + insertion.length, nextText)
    }

    /**
     * Deletes every mention of the character together with its trailing space, and moves the
     * selection to match.
     */
    fun removeMention(
        selectionStart: Int,
        selectionEnd: Int,
        text: String,
        characterId: String
    ): GlobalChatRoleMentionTextValue {
        val base = applyText(selectionStart, selectionEnd, text)
        val roleId = characterId.trim()
        if (roleId.isEmpty()) return base

        // Handled from the highest start down, so removing a later mention never shifts the stored
        // offsets of earlier targets, and those targets still equal their unchanged entries in
        // mentions.
        val targetMentions = mentions
            .filter { it.characterId == roleId }
            .sortedByDescending { it.start }
        if (targetMentions.isEmpty()) return base

        var nextText = base.text
        var baseStart = base.selectionStart
        var baseEnd = base.selectionEnd
        var nextBaseSelection: GlobalChatRoleMentionTextValue? = null

        targetMentions.forEach { mention ->
            if (mention.start < 0 || mention.end > nextText.length || nextText.substring(mention.start, mention.end) != mention.mentionLabel) {
                // A target whose span no longer holds its label is only dropped from the list; its
                // text stays.
                mentions = mentions.filter { it != mention }
                return@forEach
            }

            val adjustedEnd = mention.adjustedEnd()
            val previousChar = nextText.getOrNull(mention.start - 1)
            val followingChar = nextText.getOrNull(adjustedEnd)
            // One space goes in only when both neighbours are non-whitespace, so two words do not
            // merge: "x@Ann," with a token at 1..5 and no trailing space gives "x ,", while "hi
            // @Ann there" gives "hi there".
            val replacement =
                if (previousChar != null && !previousChar.isWhitespace() && followingChar != null && !followingChar.isWhitespace()) {
                    " "
                } else {
                    ""
                }
            val replacementDelta = replacement.length - (adjustedEnd - mention.start)
            val replacementEnd = mention.start + replacement.length

            // A selection at or after the removed span moves left by the removed length, one
            // ending at or before its start stays, and one overlapping it collapses to just after
            // the replacement.
            var nextSelectionStart = baseStart
            var nextSelectionEnd = baseEnd
            if (baseStart >= adjustedEnd) {
                nextSelectionStart += replacementDelta
                nextSelectionEnd += replacementDelta
            } else if (baseEnd <= mention.start) {
                // Keep the current selection before the removed mention.
            } else {
                nextSelectionStart = replacementEnd
                nextSelectionEnd = replacementEnd
            }
            nextBaseSelection = GlobalChatRoleMentionTextValue(
                text = "",
                selectionStart = nextSelectionStart,
                selectionEnd = nextSelectionEnd
            )

            nextText = nextText.replaceRange(mention.start, adjustedEnd, replacement)
            // Other tokens overlapping the removed span or its trailing space are discarded; those
            // after it shift by the same delta as the text.
            mentions = mentions.mapNotNull {
                when {
                    it == mention -> null
                    it.end <= mention.start -> it
                    it.start >= adjustedEnd -> it.copy(
                        start = it.start + replacementDelta,
                        end = it.end + replacementDelta
                    )
                    else -> null
                }
            }
            baseStart = nextBaseSelection!!.selectionStart
            baseEnd = nextBaseSelection!!.selectionEnd
        }

        this.text = nextText
        pruneMentions()
        return makeSelection(baseStart, baseEnd, nextText)
    }

    /**
     * Works on the whitespace-trimmed text and returns null when no valid mention remains. Tokens
     * must lie inside the trimmed part; they are then moved left by the leading whitespace count
     * and checked against their labels again.
     */
    fun toSubmission(
        displayText: String,
        conversationImageUsage: String = "chat"
    ): GlobalChatRoleMentionSubmission? {
        val normalizedText = displayText.trim()
        // Syncs tokens to displayText with the caret at its end; the returned selection is not
        // used.
        applyText(displayText.length, displayText.length, displayText)
        // Example: for "  @Ann hi " outerLeading is 2 and outerTrailing is 9, the end of the
        // trimmed content in untrimmed offsets, so a token at 2..6 becomes 0..4.
        val outerLeading = displayText.length - displayText.trimStart().length
        val outerTrailing = displayText.trimEnd().length
        val safeMentions = mentions
            .filter { it.start >= outerLeading && it.end <= outerTrailing }
            .map { mention ->
                mention.copy(
                    start = mention.start - outerLeading,
                    end = mention.end - outerLeading
                )
            }
            .filter { mention ->
                mention.characterId.isNotBlank() &&
                    mention.characterName.isNotBlank() &&
                    mention.start >= 0 &&
                    mention.end <= normalizedText.length &&
                    normalizedText.substring(mention.start, mention.end) == mention.mentionLabel
            }
            .sortedBy { it.start }
        if (safeMentions.isEmpty()) return null

        val content = buildString(normalizedText.length) {
            append(normalizedText)
            // Replacing from the last mention backwards keeps earlier offsets valid even though
            // markers and labels differ in length.
            safeMentions.asReversed().forEach {
                replace(
                    it.start,
                    it.end,
                    "\$(character_id:${it.characterId}, character_name:${it.characterName})"
                )
            }
        }
        // One refer image per distinct character, in order of first mention; conversation images
        // are only those that convert for the given usage.
        val referImages = safeMentions
            .distinctBy { it.characterId }
            .map { it.referImage }
        val conversationImages = referImages.mapNotNull { image ->
            image.toCharacterConversationImage(conversationImageUsage)
        }
        return GlobalChatRoleMentionSubmission(
            displayText = normalizedText,
            protocolText = content,
            conversationImages = conversationImages,
            referImages = referImages,
            roleIds = safeMentions.map { it.characterId }.distinct()
        )
    }

    private fun makeSelection(
        selectionStart: Int,
        selectionEnd: Int,
        nextText: String
    ): GlobalChatRoleMentionTextValue {
        val start = selectionStart.coerceIn(0, nextText.length)
        val end = selectionEnd.coerceIn(0, nextText.length)
        val startFixed = if (start == end) {
            val inside = mentions.firstOrNull { start > it.start && start < it.adjustedEnd() }
            if (inside == null) start else inside.adjustedEnd().coerceAtMost(nextText.length)
        } else {
            start
        }
        val endFixed = if (start == end) {
            val inside = mentions.firstOrNull { start > it.start && start < it.adjustedEnd() }
            if (inside == null) end else inside.adjustedEnd().coerceAtMost(nextText.length)
        } else {
            end
        }
        val normalizedStart = minOf(startFixed, endFixed)
        val normalizedEnd = maxOf(startFixed, endFixed)
        val collapsedIfSame = if (normalizedStart == normalizedEnd) {
            normalizedStart
        } else {
            normalizedEnd
        }
        return GlobalChatRoleMentionTextValue(
            text = nextText,
            selectionStart = normalizedStart,
            selectionEnd = collapsedIfSame
        )
    }

    // A mention also owns the single space that directly follows it.
    private fun GlobalChatRoleMentionToken.adjustedEnd(): Int {
        // Reads the text field rather than a passed string, so the result depends on which text is
        // assigned at call time.
        return if (text.getOrNull(end) == ' ') end + 1 else end
    }

    /**
     * Finds one replaced range from the common prefix and suffix, then updates tokens. An edit
     * touching a mention deletes that whole mention and its trailing space, so the stored text can
     * differ from nextText and callers must use the returned text.
     */
    fun applyText(
        selectionStart: Int,
        selectionEnd: Int,
        nextText: String
    ): GlobalChatRoleMentionTextValue {
        if (text == nextText) return makeSelection(selectionStart, selectionEnd, nextText)

        val oldText = text
        val prefix = oldText.zip(nextText).takeWhile { (old, next) -> old == next }
            .count()
        // Caps the suffix so it cannot overlap the prefix: for "aa" to "aaa" the prefix is 2, and
        // the cap cuts the suffix from 2 to 0, giving an insertion at 2..3.
        val maxSuffix = minOf(oldText.length, nextText.length) - prefix
        val suffix = oldText.reversed()
            .zip(nextText.reversed())
            .takeWhile { (old, next) -> old == next }
            .take(maxSuffix)
            .count()
        // Example: "hello" to "help" gives prefix 3 and suffix 0, so old 3..5 is replaced by new
        // 3..4.
        var replacementStart = prefix
        var replacementRemovedEnd = oldText.length - suffix
        var replacementInsertedEnd = nextText.length - suffix

        // Typing '@' right before an existing mention is diffed as an insertion after its '@';
        // treat it as an insertion in front of the mention instead.
        val trigger = mentions.firstOrNull {
            prefix == it.start + 1 &&
                replacementRemovedEnd == prefix &&
                replacementInsertedEnd == prefix + 1 &&
                selectionStart == it.start + 1 &&
                selectionEnd == selectionStart &&
                nextText.getOrNull(it.start) == '@' &&
                oldText.regionMatches(it.start, nextText, it.start + 1, it.mentionLabel.length)
        }
        // Moving the insertion to the mention's start keeps it from counting as an edit strictly
        // inside the label, so the token shifts by one instead of being deleted.
        if (trigger != null) {
            replacementStart = trigger.start
            replacementRemovedEnd = trigger.start
            replacementInsertedEnd = trigger.start + 1
        }

        val lengthDelta = replacementInsertedEnd - replacementRemovedEnd
        // A removal overlaps a mention if it reaches its span or trailing space; a pure insertion
        // overlaps only when strictly inside the label, so typing at either edge keeps the
        // mention.
        val overlap = if (replacementStart < replacementRemovedEnd) {
            mentions.filter { replacementStart < it.adjustedEnd() && replacementRemovedEnd > it.start }
        } else {
            mentions.filter { replacementStart > it.start && replacementStart < it.end }
        }

        if (overlap.isNotEmpty()) {
            // Example: in "hi @Ann there" with a token at 3..7, deleting the second 'n' is a
            // change at 6..7. The range widens to 3..8, giving "hi there" with the caret at 3.
            val safeStart = minOf(replacementStart, overlap.minOf { it.start })
            val safeEnd = maxOf(replacementRemovedEnd, overlap.maxOf { it.adjustedEnd() })
            val replacement = nextText.substring(replacementStart, replacementInsertedEnd)
            val safeText = oldText.replaceRange(safeStart, safeEnd, replacement)
            val safeDelta = replacement.length - (safeEnd - safeStart)
            mentions = mentions.filterNot { it in overlap }.map {
                if (it.start >= safeEnd) {
                    it.copy(start = it.start + safeDelta, end = it.end + safeDelta)
                } else {
                    it
                }
            }
            text = safeText
            pruneMentions()
            val cursor = safeStart + replacement.length
            return makeSelection(cursor, cursor, safeText)
        }

        // Tokens wholly before the change stay, those after shift by lengthDelta, and any crossing
        // it are dropped; each survivor is then checked against its label in nextText.
        mentions = mentions.mapNotNull {
            when {
                it.end <= replacementStart -> it
                it.start >= replacementRemovedEnd -> it.copy(
                    start = it.start + lengthDelta,
                    end = it.end + lengthDelta
                )
                else -> null
            }
        }.filter {
            it.start >= 0 &&
                it.end <= nextText.length &&
                nextText.substring(it.start, it.end) == it.mentionLabel
        }
        text = nextText
        return makeSelection(selectionStart, selectionEnd, nextText)
    }

    /**
     * Drops tokens whose range falls outside text or no longer spells their label.
     */
    private fun pruneMentions() {
        mentions = mentions.filter {
            it.start >= 0 &&
                it.end <= text.length &&
                text.substring(it.start, it.end) == it.mentionLabel
        }
    }
}

/*
 * Draws one row of a voice list and keeps the local state for managing a cloned voice. During
 * layout the row writes its vertical bounds in the root into pointTop and pointBottom, and
 * CustomVoiceMenuOverlay is placed from those values. The menu opens from a long press or from the
 * "more" button through the shared showMenu lambda. Its callbacks close the menu and raise the
 * rename or delete overlay flag. Taps and most menu actions go through only when
 * AccountHelper.isLoggedIn(ownerUserId) is true, and each manage step is reported through
 * trackVoiceManageClick.
 */
package app.dubbing.widget

import androidx.compose.foundation.background
import androidx.compose.foundation.Image
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInRoot
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import com.callelor.moment.common.bean.dubbing.VoiceItem
import com.callelor.moment.home.R
import musicwidget.MusicRiveIcon
import jies.PlayerState
import jies.MusicParam
import app.util2.StringResources
import app.toast.ToastUtils2
import app.account.AccountHelper
import androidx.compose.ui.graphics.ColorFilter.Companion.tint
import app.compose2.debounceClick
import app.compose2.debounceCombinedClickable
import app.compose2.debugTestTag
import laro.DateFormatCache
import jwra.rememberOverlayIndication
import app.dorderel.CustomVoiceMenuOverlay
import app.dorderel.DeleteVoiceOverlay
import app.dorderel.ModifyVoiceNameOverlay
import analytics.AppLogEventBuilder
import kert.AppTheme
import java.util.Calendar

/**
 * Voice list row: a selection icon (plus a "more" button for cloned voices), the voice name
 * with a playback indicator, and below it either the public/private state with the creation
 * date (cloned voices) or the sharer and the voice's labels.
 *
 * Cloned voices open a manage menu (rename / delete) on long press or via the "more" button.
 */
@Composable
fun VoiceItemView(
    testTag: String,
    creatorBaseParam: Map<String, String>,
    voiceItem: VoiceItem,
    playState: PlayerState,
    isPlaying: Boolean,
    isInUse: Boolean = false,
    musicParam: MusicParam?,
    userName: String = "",
    ownerUserId: String,
    isPublic: Boolean = false,
    isEditable: Boolean = false,
    onConfirm: () -> Unit = {},
    onClick: () -> Unit,
) {
    // These three flags are local to this row and survive recomposition through remember.
    // showCustomMenu also switches the row to the selected background and stops showMenu from
    // opening the menu a second time.
    var showCustomMenu by remember { mutableStateOf(false) }
    var showDeleteOverlay by remember { mutableStateOf(false) }
    var showRenameOverlay by remember { mutableStateOf(false) }

    // Vertical bounds of this row in the root, used to place the manage menu.
    var pointTop by remember { mutableIntStateOf(0) }
    // Both values are pixels and are refreshed on each onGloballyPositioned pass. For example, a
    // row whose top is at y=300 and whose height measures 192px stores 300 and 492.
    var pointBottom by remember { mutableIntStateOf(0) }

    // Being selected (isPlaying) is not enough here. musicParam must be non-null, must equal the
    // player's current param, and the state must be Playing. A selected voice whose player is idle
    // or paused therefore shows the static wave image, not the animated icon.
    val isThisVoicePlaying =
        musicParam != null && playState.param == musicParam && playState is PlayerState.Playing

    // The long press and the "more" button share this lambda. It does nothing if the menu is
    // already open, if ownerUserId is blank, or if that owner is not logged in. Otherwise it opens
    // the menu and reports "voice_menu" once for each opening.
    val showMenu = {
        if (!showCustomMenu && ownerUserId.isNotBlank() && AccountHelper.isLoggedIn(ownerUserId)) {
            showCustomMenu = true
            trackVoiceManageClick(creatorBaseParam, "voice_menu", voiceItem.voiceId)
        }
    }

    // Row height is 64dp for cloned voices and 67dp otherwise. It is paired with the 13dp/14dp top
    // offset of the name row further down.
    ConstraintLayout(
        modifier =
            Modifier
                .fillMaxWidth()
                .height(if (voiceItem.isCloned == true) 64.dp else 67.dp)
                .debugTestTag(testTag)
                .onGloballyPositioned { coordinates ->
                    val top = coordinates.positionInRoot().y.toInt()
                    // positionInRoot returns a float in pixels, and toInt truncates it toward
                    // zero.
                    pointTop = top
                    pointBottom = top + coordinates.size.height
                }.background(
                    if (!isPlaying && !showCustomMenu) AppTheme.colors.background else AppTheme.colors.backgroundSelected,
                ).debounceCombinedClickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = rememberOverlayIndication(),
                    onLongClick = if (voiceItem.isCloned == true) showMenu else { {} },
                    onClick = {
                        if (AccountHelper.isLoggedIn(ownerUserId)) {
                            // If the owner is not logged in, a tap is dropped without any
                            // feedback.
                            onClick()
                        }
                    },
                ),
    ) {
        // descRef is attached to either a Text (cloned) or a Row (not cloned), depending on the
        // branch below.
        val (nameRef, descRef, iconRef, lineRef) = createRefs()

        // Selection icon and, for cloned voices, the "more" button
        Row(
            modifier =
                Modifier.constrainAs(iconRef) {
                    // Linking both top and bottom to the parent centers the icon group vertically
                    // in the row.
                    start.linkTo(parent.start, 16.dp)
                    top.linkTo(parent.top)
                    bottom.linkTo(parent.bottom)
                },
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The 24dp box is always laid out, even when empty, so the name column starts at the
            // same x whether or not the voice is selected.
            Box(
                modifier =
                    Modifier
                        .padding(end = 24.dp)
                        .size(24.dp),
            ) {
                // isPlaying acts as the selection flag here, so the check mark shows for a
                // selected voice even when nothing is playing.
                if (isPlaying) {
                    // Selected state
                    Image(
                        painter = painterResource(R.drawable.home_icon_music_selected),
                        contentDescription = null,
                        modifier = Modifier.fillMaxSize(),
                        colorFilter = tint(AppTheme.colors.textPrimary),
                    )
                }
            }

            if (voiceItem.isCloned == true) {
                // The "more" button uses the same showMenu guards as the long press, so both paths
                // open the menu under the same conditions.
                Box(
                    modifier =
                        Modifier
                            .debugTestTag("publish_voice_more_button")
                            .debounceClick(onClick = showMenu)
                            .fillMaxHeight()
                            .wrapContentWidth(),
                    contentAlignment = Alignment.CenterStart,
                ) {
                    Image(
                        painter = painterResource(R.drawable.icon_story_more),
                        contentDescription = null,
                        modifier =
                            Modifier
                                .padding(end = 16.dp)
                                .size(24.dp)
                                .fillMaxSize(),
                        colorFilter = tint(AppTheme.colors.textSecondary),
                    )
                }
            }
        }

        // Voice name + playback indicator
        Row(
            modifier =
                Modifier.constrainAs(nameRef) {
                    start.linkTo(iconRef.end)
                    end.linkTo(parent.end, 16.dp)
                    top.linkTo(parent.top, if (voiceItem.isCloned == true) 13.dp else 14.dp)
                    // fillToConstraints bounds the name row between the icon group and 16dp from
                    // the end. Combined with weight(1f, fill = false) on the name, a long name
                    // ellipsizes while the indicator after it stays visible.
                    width = Dimension.fillToConstraints
                },
            horizontalArrangement = Arrangement.spacedBy(4.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // A null name shows as empty text, not as the string "null".
            val voiceName = voiceItem.name ?: ""
            Text(
                text = voiceName,
                color = AppTheme.colors.textPrimary,
                fontSize = 15.sp,
                fontWeight = FontWeight.W500,
                lineHeight = 21.sp,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
                modifier =
                    Modifier
                        .debugTestTag("publish_voice_name_label")
                        .weight(1f, fill = false),
            )

            if (isPlaying) {
                if (isThisVoicePlaying) {
                    // The animated icon is shown only when this row's param is the one actually
                    // playing.
                    MusicRiveIcon()
                } else {
                    Image(
                        painter = painterResource(R.drawable.home_icon_voice_wave),
                        contentDescription = null,
                        modifier = Modifier.size(16.dp),
                        colorFilter = tint(AppTheme.colors.textPrimary),
                    )
                }
            }
        }

        // Description: cloned -> "public/private with date"; otherwise sharer + labels
        if (voiceItem.isCloned == true) {
            // The result is cached until createdAt or isPublic changes. The current year is read
            // only when the text is computed, so the choice of pattern is not re-evaluated
            // otherwise.
            val dateText =
                remember(voiceItem.createdAt, isPublic) {
                    voiceItem.createdAt
                        ?.let { createdAt ->
                            val millis = createdAt.toLong() * 1000L

                            // Same year: "MM-dd"; another year: "yyyy-MM-dd".
                            val currentYear = Calendar.getInstance().get(Calendar.YEAR)
                            // createdAt is read as seconds and multiplied by 1000 to get
                            // milliseconds for Calendar and the formatter.
                            val targetCal = Calendar.getInstance().apply { timeInMillis = millis }
                            val pattern =
                                if (currentYear == targetCal.get(Calendar.YEAR)) "MM-dd" else "yyyy-MM-dd"
                            // DateFormatCache supplies the formatter for the chosen pattern, which
                            // then formats the millisecond value.
                            val formattedDate = DateFormatCache.getDateFormat(pattern).format(millis)

                            val resId =
                                if (isPublic) {
                                    R.string.home_voice_public_with_date
                                } else {
                                    R.string.home_voice_private_with_date
                                }
                            // If the formatted string with the date comes back null, the plain
                            // public/private string is used instead. The outer elvis gives the
                            // same plain string when createdAt is null.
                            StringResources.getString(resId, formattedDate)
                                ?: StringResources.getString(
                                    if (isPublic) {
                                        R.string.home_voice_public
                                    } else {
                                        R.string.home_voice_private
                                    },
                                )
                        } ?: StringResources.getString(
                        if (isPublic) R.string.home_voice_public else R.string.home_voice_private,
                    )
                }
            // This text is linked only at its start and top and has no end constraint. It takes
            // its natural width, bounded by maxLines = 1 with ellipsis.
            Text(
                text = dateText,
                color = AppTheme.colors.textSecondary,
                fontSize = 13.sp,
                fontWeight = FontWeight.W400,
                lineHeight = 16.sp,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
                modifier =
                    Modifier.constrainAs(descRef) {
                        start.linkTo(nameRef.start)
                        top.linkTo(nameRef.bottom)
                    },
            )
        } else {
            // For voices that are not cloned, the row is fixed at 18dp high and fills the width
            // from the name's start to 16dp before the end.
            Row(
                modifier =
                    Modifier
                        .constrainAs(descRef) {
                            start.linkTo(nameRef.start)
                            top.linkTo(nameRef.bottom)
                            end.linkTo(parent.end, 16.dp)
                            width = Dimension.fillToConstraints
                        }.height(18.dp),
                horizontalArrangement = Arrangement.spacedBy(6.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Public labels: gender, age group and the show tags.
                val publicLabels =
                    remember(voiceItem.gender, voiceItem.ageGroup, voiceItem.showTags) {
                        // Labels keep the order gender, age group, tags. A blank gender or age
                        // group is skipped, but tags are added as they are, which can include
                        // blank entries. Example: gender "m", ageGroup "", showTags ["a", ""]
                        // gives ["m", "a", ""].
                        buildList {
                            voiceItem.gender?.takeIf { it.isNotBlank() }?.let { add(it) }
                            voiceItem.ageGroup?.takeIf { it.isNotBlank() }?.let { add(it) }
                            voiceItem.showTags?.takeIf { it.isNotEmpty() }?.let { addAll(it) }
                        }
                    }

                // Sharer, falling back to the official source
                val sharerName =
                    voiceItem.visibleSharerName
                        ?: stringResource(R.string.home_voice_official_source)
                // The sharer text is capped at 192dp so the labels after it still get room in the
                // same line.
                Text(
                    text = stringResource(R.string.home_voice_sharer, sharerName),
                    color = AppTheme.colors.textSecondary,
                    fontSize = 12.sp,
                    lineHeight = 18.sp,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                    modifier =
                        Modifier
                            .widthIn(max = 192.dp)
                            .debugTestTag("publish_voice_sharer_label"),
                )

                // The thin divider appears only if at least one label is non-blank. The labels
                // Text after it is still composed, with empty text when there are none.
                if (publicLabels.any { it.isNotBlank() }) {
                    Box(
                        modifier =
                            Modifier
                                .width(0.5.dp)
                                .height(10.5.dp)
                                .background(AppTheme.colors.separator, RoundedCornerShape(0.25.dp))
                                .debugTestTag("publish_voice_attribution_divider"),
                    )
                }

                // labels: "gender · age_group · tag1 · tag2 ..."
                Text(
                    text = publicLabels.filter { it.isNotBlank() }.joinToString(" · "),
                    color = AppTheme.colors.textSecondary,
                    fontSize = 12.sp,
                    lineHeight = 18.sp,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                    modifier = Modifier.weight(1f),
                )
            }
        }

        // Bottom line
        Box(
            modifier =
                Modifier
                    .constrainAs(lineRef) {
                        // For cloned voices the bottom line is inset 16dp from the start.
                        // Otherwise it spans the full width.
                        start.linkTo(parent.start, if (voiceItem.isCloned == true) 16.dp else 0.dp)
                        end.linkTo(parent.end)
                        bottom.linkTo(parent.bottom)
                        width = Dimension.fillToConstraints
                    }.height(0.5.dp)
                    .background(AppTheme.colors.divider),
        )
    }

    // The arguments are positional: the row's bounds, a dismiss callback, the rename callback, the
    // delete callback, isPublic, isEditable, and the confirm callback.
    if (showCustomMenu) {
        CustomVoiceMenuOverlay(
            pointTop,
            pointBottom,
            { showCustomMenu = false },
            {
                // Rename closes the menu before raising the rename overlay, and does so only for a
                // logged-in owner.
                if (AccountHelper.isLoggedIn(ownerUserId)) {
                    showCustomMenu = false
                    showRenameOverlay = true
                    trackVoiceManageClick(creatorBaseParam, "edit_voice_name", voiceItem.voiceId)
                }
            },
            {
                if (AccountHelper.isLoggedIn(ownerUserId)) {
                    // The delete click is reported before the checks run, so it is logged even
                    // when a toast blocks the delete.
                    trackVoiceManageClick(creatorBaseParam, "delete_voice", voiceItem.voiceId)
                    // A selected voice is checked first, then a voice in use. Only when neither
                    // applies does the menu close and the delete overlay open.
                    if (isPlaying) {
                        ToastUtils2.shortToast(StringResources.getString(R.string.home_voice_deselect_first))
                    } else if (isInUse) {
                        ToastUtils2.shortToast(StringResources.getString(R.string.home_voice_in_use_deselect))
                    } else {
                        showCustomMenu = false
                        showDeleteOverlay = true
                    }
                }
            },
            isPublic,
            isEditable,
            {
                if (AccountHelper.isLoggedIn(ownerUserId)) {
                    onConfirm()
                }
                // The menu closes on confirm even when the owner is not logged in and onConfirm is
                // skipped.
                showCustomMenu = false
            },
        )
    }

    // Null voiceId, id and name are passed as empty strings. The overlay clears its own flag
    // through the last callback.
    if (showDeleteOverlay) {
        DeleteVoiceOverlay(
            ownerUserId,
            creatorBaseParam,
            voiceItem.voiceId ?: "",
            voiceItem.id ?: "",
            userName,
            voiceItem.name ?: "",
            { showDeleteOverlay = false },
        )
    }

    // This uses the same null-to-empty mapping as the delete overlay, but without userName.
    if (showRenameOverlay) {
        ModifyVoiceNameOverlay(
            ownerUserId,
            creatorBaseParam,
            voiceItem.voiceId ?: "",
            voiceItem.id ?: "",
            voiceItem.name ?: "",
            { showRenameOverlay = false },
        )
    }
}

/**
 * The preview sets isPlaying = true with musicParam = null, so it shows the check mark and the
 * static wave image. With isCloned = false it shows the sharer and labels line.
 */
@Preview(showBackground = true)
@Composable
private fun VoiceItemViewPreview() {
    VoiceItemView(
        testTag = "publish_voice_cell_recommend_1",
        creatorBaseParam = emptyMap(),
        voiceItem =
            VoiceItem(
                id = "1",
                name = "元气少年音",
                gender = "男性",
                ageGroup = "少年",
                showTags = listOf("阳光率真"),
                isCloned = false,
            ),
        playState = PlayerState.Idle(MusicParam.empty),
        isPlaying = true,
        musicParam = null,
        ownerUserId = "preview",
        onClick = {},
    )
}

/** Reports a voice management click in the "my" tab of the voice selection panel. */
private fun trackVoiceManageClick(
    baseParam: Map<String, String>,
    clickName: String,
    voiceId: String?,
) {
    // The event is named "voice_selection_panel_click". tab_name is always "my", and a null
    // voiceId is sent as an empty string.
    AppLogEventBuilder.create("voice_selection_panel_click").apply {
        putString("click_name", clickName)
        putAll(baseParam)
        putString("tab_name", "my")
        putString("voice_id", voiceId.orEmpty())
        // report() is called only after every field has been put into the builder.
        report()
    }
}

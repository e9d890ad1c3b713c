/*
 * Shows a bottom-sheet overlay for editing a character name, with a header holding a title and
 * close button, a single-line field with a placeholder and an "n/20" counter, and a save button.
 * Edits live only in a remembered TextFieldValue seeded from characterName. The caller receives
 * the text through onCharacterNameChanged only when save is clicked with a non-blank value. While
 * saving is true, the overlay is passed as not visible and not dismissible, the field is
 * read-only, and the close click and button are disabled. Focus and the keyboard are requested on
 * entry and released by ClearFocusEffect on exit.
 */
package app.character

import app.compose2.removeSpaces
import androidx.compose.foundation.background
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.swipe.anim.TransitionType
import com.callelor.moment.home.HomeStrings
import app.compose2.debounceClick
import drawable.CommonIcons
import drawable.Dimens
import androidx.compose.ui.graphics.ColorFilter.Companion.tint
import icons.closePainter
import navigation.overlay.BaseOverlayEx
import app.shadow.commonTopShadow
import kert.AppTheme
import app.toast.ToastUtils2
import app.util2.StringResources
import compose.widget.BottomButton
import compose.widget.SafeBasicTextField

/**
 * Upper bound on the name length, enforced in onValueChange, shown as the counter's denominator
 * and passed into the over-length toast text.
 */
private const val MAX_CHARACTER_NAME_LENGTH = 20

@Composable
fun CharacterNameModifyOverlay(
    characterName: String,
    onCharacterNameChanged: (String) -> Unit,
    onDismiss: () -> Unit,
    saving: Boolean = false
) {
    // Both visibility and dismissibility follow !saving, so saving = true hands BaseOverlayEx
    // false for both at once.
    val visible = !saving
    BaseOverlayEx(
        visible = visible,
        dismissible = visible,
        transition = TransitionType.SLIDE_BOTTOM_IN_FADE_OUT,
        alignment = Alignment.BottomCenter,
        onDismissAction = onDismiss,
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .commonTopShadow(radius = 32.dp)
                .background(
                    AppTheme.colors.backgroundPrimary, shape = RoundedCornerShape(topStart = 32.dp, topEnd = 32.dp, bottomEnd = 0.dp, bottomStart = 0.dp) // 底部无圆角
                ),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Box(
                modifier = Modifier
                    .padding(bottom = 8.dp)
                    .fillMaxWidth()
                    .height(60.dp),
                contentAlignment = Alignment.TopStart
            ) {
                Text(
                    text = StringResources.getString(HomeStrings.home_character_name),
                    modifier = Modifier
                        .align(Alignment.Center)
                        .padding(horizontal = 70.dp),
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    color = AppTheme.colors.textPrimary,
                    fontWeight = FontWeight.W500,
                    fontSize = 17.sp
                )

                // Close button sizing: a 60dp touch target, minus 16dp padding on each side,
                // leaves a 28dp filled circle, and a further 8dp padding leaves a 12dp area for
                // the icon.
                Image(
                    modifier = Modifier
                        .let {
                            it.align(Alignment.CenterEnd)
                                .size(60.dp)
                                .debounceClick(enabled = !saving) {
                                    onDismiss()
                                }
                                .padding(16.dp)
                                .background(AppTheme.colors.fillPrimary, shape = CircleShape)
                                .padding(8.dp)
                        },
                    painter = CommonIcons.closePainter(), contentDescription = null,
                    colorFilter = tint(AppTheme.colors.textSecondary),
                    contentScale = ContentScale.Fit
                )
            }

            // remember has no key, so characterName is read only on first composition and later
            // changes to it do not reset what the user typed; the cursor starts at the end, e.g.
            // "Mia" gives a collapsed selection at 3.
            val textFieldValue = remember {
                androidx.compose.runtime.mutableStateOf(
                    TextFieldValue(
                        text = characterName,
                        selection = TextRange(characterName.length)
                    )
                )
            }

            val focusRequester = remember {
                FocusRequester()
            }
            val focusManager = LocalFocusManager.current
            val keyboardController = LocalSoftwareKeyboardController.current

            // The Unit key runs this once on entering composition: focus is requested first so the
            // keyboard opens for this field; keyboardController may be null, in which case only
            // focus is requested.
            LaunchedEffect(Unit) {
                focusRequester.requestFocus()
                keyboardController?.show()
            }

            // ClearFocusEffect is returned as the DisposableEffectResult, so its dispose clears
            // focus and hides the keyboard when this content leaves composition.
            DisposableEffect(Unit) {
                ClearFocusEffect(focusManager, keyboardController)
            }

            // Every edit first goes through removeSpaces, and the length check and stored value
            // use that result, not the raw input.
            SafeBasicTextField(
                value = textFieldValue.value,
                onValueChange = { newValue ->
                    // 限制字符串长度为20个字符
                    val filteredValue = newValue.removeSpaces()
                    if (filteredValue.text.length <= MAX_CHARACTER_NAME_LENGTH) {
                        // Within the limit, the filtered value is stored unchanged, keeping its
                        // own selection and composition.
                        textFieldValue.value = filteredValue
                    } else {
                        // 超过20个字符，截取前20个字符
                        val truncatedText = filteredValue.text.take(MAX_CHARACTER_NAME_LENGTH)
                        // The selection is collapsed to its end and clamped, e.g. pasting that
                        // yields 25 characters with the cursor at 25 gives the first 20 characters
                        // and the cursor at 20; any ranged selection is dropped.
                        val newSelection = filteredValue.selection.end.coerceIn(0, MAX_CHARACTER_NAME_LENGTH) // 确保光标位置不超过20
                        textFieldValue.value = TextFieldValue(
                            text = truncatedText,
                            selection = TextRange(newSelection)
                        )
                        // The toast fires on every edit that had to be truncated, so repeated
                        // typing at the limit shows it each time.
                        ToastUtils2.shortToast(StringResources.getString(HomeStrings.home_character_name_max_length, MAX_CHARACTER_NAME_LENGTH))
                    }

                },
                modifier = Modifier
                    .padding(horizontal = 24.dp, vertical = 10.dp)
                    .fillMaxWidth()
                    .height(56.dp)
                    .focusRequester(focusRequester),
                readOnly = saving,
                textStyle = TextStyle(
                    color = AppTheme.colors.textPrimary,
                    fontSize = 15.sp,
                    fontWeight = FontWeight.W400
                ),
                keyboardOptions = KeyboardOptions(
                    keyboardType = KeyboardType.Text,
                    imeAction = ImeAction.Done
                ),
                singleLine = true,
                decorationBox = { innerTextField ->
                    Row(
                        modifier = Modifier
                            .fillMaxSize()
                            .background(
                                AppTheme.colors.fillPrimary, shape = CircleShape
                            )
                            .padding(horizontal = 16.dp, vertical = 12.dp),
                        horizontalArrangement = Arrangement.spacedBy(12.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // weight(1f) gives the text all width left after the counter, and the
                        // placeholder is drawn over the same Box only while the stored text is
                        // empty.
                        Box(modifier = Modifier.weight(1f)) {
                            innerTextField()

                            // Checks the stored, already filtered text, so the placeholder
                            // reappears as soon as the field is cleared.
                            if (textFieldValue.value.text.isEmpty()) {
                                Text(
                                    text = StringResources.getString(HomeStrings.home_ai_who_is_this),
                                    color = AppTheme.colors.textSecondary,
                                    fontSize = 15.sp,
                                    modifier = Modifier.align(Alignment.CenterStart)
                                )
                            }
                        }

                        // Reads the stored value, which onValueChange caps, so the counter never
                        // shows more than 20/20.
                        val currentLength = textFieldValue.value.text.length
                        Text(
                            text = "$currentLength/$MAX_CHARACTER_NAME_LENGTH",
                            color = AppTheme.colors.textTertiary,
                            fontSize = 15.sp,
                            modifier = Modifier
                        )
                    }

                }
            )

            // Blank or whitespace-only text is rejected with a toast instead of being sent; this
            // lambda never calls onDismiss, so closing after a save is up to the caller. The
            // trailing Unit makes the lambda's type () -> Unit for onClick.
            val onSaveClick = {
                if (textFieldValue.value.text.isNotBlank()) {
                    onCharacterNameChanged(textFieldValue.value.text)
                } else {
                    ToastUtils2.shortToast(StringResources.getString(HomeStrings.home_character_name_empty))
                }
                Unit
            }

            // imePadding keeps the button above the open keyboard and navigationBarsPadding above
            // the system navigation bar.
            BottomButton(
                modifier = Modifier
                    .navigationBarsPadding()
                    .imePadding()
                    .padding(horizontal = 24.dp, vertical = 12.dp)
                    .fillMaxWidth()
                    .height(Dimens.commonBottomButtonHeight),
                forceEnabled = !saving,
                buttonText = if (saving) {
                    // Label shown while saving is true, in place of the normal save text.
                    StringResources.getString(HomeStrings.home_loading_saving)
                } else {
                    StringResources.getString(HomeStrings.home_character_save)
                },
                fontSize = 17.sp,
                onClick = onSaveClick
            )
        }
    }
}

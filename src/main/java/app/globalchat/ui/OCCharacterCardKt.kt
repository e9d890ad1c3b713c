/*
 * Renders a chat card for a generated character: a name, a 9:16 image area whose content depends
 * on the generation status, an optional description, a visibility row and edit/save buttons. Each
 * card gets a GartaFenViewModel keyed by its target id, which holds the unlock state. While the
 * image is blurred, taps on the image cover and on both buttons call requestUnlock instead of the
 * caller's callbacks. The view model's flags then choose which overlays are drawn after the card:
 * cost confirmation, point recharge, points detail or loading. Remembered local state drives the
 * image preview and the usage scope overlay, which is placed at coordinates captured from the
 * visibility row.
 */
package app.globalchat.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.boundsInRoot
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.compose.runtime.collectAsState

import coil3.compose.AsyncImage

import com.callelor.moment.common.bean.wss.globalchat.CharacterFullInfo
import com.callelor.moment.common.upload.OssUrlUtils.toDownloadUrl
import com.callelor.moment.home.R
import com.callelor.moment.home.page.data.ImageData
import com.callelor.moment.home.page.data.ImageType

import app.gartafen.GartaFenViewModel
import app.zendario.form.OCCharacterCard
import navigation.overlay.LoadingOverlay
import app.compose2.debounceClick
import app.compose2.debugTestTag
import app.points.detail.PointsDetailOverlay
import app.album.preview.ImagePreviewOverlay
import app.draft2.MainViewModelProvider
import points.recharge.PointRechargeOverLay
import recharge.PointRechargeInitParam
import oduf.HaloRiveAnimFilled
import app.util2.StringResources.getString
import kert.AppTheme
import app.shadow.TextShadowStyle
import app.character.recharge.CharacterRechargeHeader
import app.character.recharge.GartaFenOverlay


/**
 * Pill button that fills the space it is given. The debugTestTags flag does two things: it adds
 * the test tag and it enables the click. When the flag is false the button only displays its
 * label. Callers pass `editable` as this flag.
 */
@Composable
private fun OCActionButton(
	modifier: Modifier = Modifier,
	testTag: String,
	label: String,
	debugTestTags: Boolean,
	background: Color,
	content: Color,
	onClick: () -> Unit,
) {
	Box(
		modifier = modifier
			.then(if (debugTestTags) Modifier.debugTestTag(testTag) else Modifier)
			.fillMaxSize()
			.clip(CircleShape)
			.background(background)
			.debounceClick(enabled = debugTestTags, onClick = onClick),
		contentAlignment = Alignment.Center,
	) {
		Text(
			text = label,
			color = content,
			fontSize = 15.sp,
			fontWeight = FontWeight.W500,
		)
	}
}

/**
 * showBlockedSource suppresses both button actions and switches the save label while the card
 * stays editable. onSave receives characterId, which is an empty string when the character has no
 * id.
 */
@Composable
fun OCCharacterGenerateCard(
	message: OCCharacterCard,
	debugTestTags: Boolean,
	showBlockedSource: Boolean,
	onSave: (String) -> Unit,
	onVisibilityChanged: (Boolean) -> Unit,
	onEdit: () -> Unit,
	onGartaFenUpdate: (CharacterFullInfo) -> Unit,
) {
	val data = message.character
	val incomplete = message.visibility
	val characterId = data.characterId ?: ""
	// Falls back to the message id so the view model key stays per card. For example, if
	// characterId is null and the message id is m1, the key becomes "oc_character_unlock_m1".
	val targetId = characterId.takeIf { it.isNotBlank() } ?: message.id
	// Is false when there is no image, so a card without an image never routes clicks to
	// unlocking.
	val isUnlocked = data.image?.isBlur == true
	// Only the statuses completed and failed allow editing. A "saved" character therefore shows
	// greyed, inert buttons.
	val editable = debugTestTags && data.status in listOf("completed", "failed") && !data.disabled
	val saveEnabled = editable && !showBlockedSource
	// Cards that share a targetId within the same ViewModelStoreOwner get the same view model and
	// therefore the same unlock state.
	val viewModel: GartaFenViewModel = viewModel(key = "oc_character_unlock_$targetId")
	val unlockState by viewModel.readOnlyUiState.collectAsState()
	// Read during composition because the onGloballyPositioned lambda below runs outside
	// composition and cannot read LocalDensity itself.
	val captureDensity = LocalDensity.current

	// Keyed on Unit, so the callback is registered once while the card stays in composition. A new
	// onGartaFenUpdate passed on recomposition is not re-registered.
	LaunchedEffect(Unit) {
		viewModel.onUnlocked = onGartaFenUpdate
	}

	var previewImage by remember { mutableStateOf<ImageData?>(null) }
	// Keyed on saveEnabled, so an open usage scope overlay is reset to hidden whenever saveEnabled
	// flips.
	var showUsageScope by remember(saveEnabled) { mutableStateOf(false) }
	// x and y hold the visibility row's left and bottom edges in root coordinates, in dp. They
	// anchor the usage scope overlay just below that row.
	var x by remember { mutableStateOf(0.dp) }
	var y by remember { mutableStateOf(0.dp) }

	Column(
		modifier = Modifier
			.fillMaxWidth()
			.background(AppTheme.colors.backgroundSecondary, RoundedCornerShape(24.dp))
			.padding(16.dp),
		verticalArrangement = Arrangement.spacedBy(12.dp),
		horizontalAlignment = Alignment.Start,
	) {
		// Used when the name is null or blank.
		val characterName = data.characterName?.takeIf { it.isNotBlank() } ?: "角色形象"
		Text(
			text = characterName,
			color = AppTheme.colors.textPrimary,
			fontSize = 17.sp,
			fontWeight = FontWeight.W500,
			overflow = TextOverflow.Ellipsis,
			maxLines = 1,
		)

		// A height of 260dp with a width/height ratio of 0.5625 gives a width of 146.25dp, which
		// is a 9:16 frame.
		Box(
			modifier = Modifier
				.height(260.dp)
				.aspectRatio(0.5625f)
				.clip(RoundedCornerShape(24.dp))
				.border(0.5.dp, AppTheme.colors.outline, RoundedCornerShape(24.dp))
				.background(AppTheme.colors.backgroundSecondary),
			contentAlignment = Alignment.Center,
		) {
			// There is no else branch, so any other status leaves only the box background visible.
			when {
				data.status in listOf("generating", "pending") -> {
					// The animation is sized to exactly the box dimensions, 146.25dp by 260dp.
					HaloRiveAnimFilled(scalexFilled = 260.dp * 0.5625f, scaleyFilled = 260.dp)
					Text(
						text = "生成中...",
						modifier = Modifier.align(Alignment.Center),
						color = AppTheme.colors.textOnImage,
						fontSize = 17.sp,
						fontWeight = FontWeight.W500,
						textAlign = TextAlign.Center,
					)
				}

				data.status in listOf("completed", "saved") -> {
					val imageUri = data.image?.url
					// A blank or missing URL gives a null model, so no image request is made.
					val imageData = imageUri?.takeIf { it.isNotBlank() }?.let { toDownloadUrl(it) }
					AsyncImage(
						model = imageData,
						contentDescription = null,
						contentScale = ContentScale.Crop,
						modifier = Modifier
							.then(if (debugTestTags) Modifier.debugTestTag("story_character_preview_button") else Modifier)
							.fillMaxSize()
							.debounceClick {
								data.image?.url?.let { url ->
									previewImage = ImageData(
										type = ImageType.TYPE_NETWORK,
										path = toDownloadUrl(url) ?: url,
										cdnPath = url,
									)
								}
							},
					)

					// This box is drawn after the image and fills the same space, so it covers the
					// image while the image is blurred.
					if (isUnlocked) {
						Box(
							modifier = Modifier
								.then(if (debugTestTags) Modifier.debugTestTag("story_character_unlock_button") else Modifier)
								.fillMaxSize()
								.debounceClick { viewModel.requestUnlock(message.responseMsgId, data) }
								.background(AppTheme.colors.outline),
							contentAlignment = Alignment.Center,
						) {
							Text(
								text = stringResource(R.string.home_ai_unlock_character),
								modifier = Modifier
									.align(Alignment.BottomCenter)
									.padding(8.dp)
									.heightIn(min = 36.dp),
								color = AppTheme.colors.white,
								fontSize = 13.sp,
								fontWeight = FontWeight.W600,
								textAlign = TextAlign.Center,
								style = TextShadowStyle(),
							)
						}
					}
				}

				data.status == "failed" -> {
					Image(
						painter = painterResource(R.drawable.home_icon_entry_camera_bg),
						contentDescription = null,
						modifier = Modifier.fillMaxSize(),
						contentScale = ContentScale.FillBounds,
					)
					Column(
						modifier = Modifier
							.fillMaxWidth()
							.wrapContentHeight()
							.align(Alignment.Center)
							.padding(horizontal = 12.dp),
						verticalArrangement = Arrangement.spacedBy(8.dp),
						horizontalAlignment = Alignment.CenterHorizontally,
					) {
						Image(
							painter = painterResource(R.drawable.home_icon_global_chat_character_warning),
							contentDescription = null,
							modifier = Modifier.size(24.dp),
							contentScale = ContentScale.Fit,
							colorFilter = ColorFilter.tint(AppTheme.colors.textOnImage),
						)
						// The review status image_blocked selects the content-violation text; any
						// other failure shows the generic failure text.
						Text(
							text = if (data.imageReviewStatus == "image_blocked") "内容违规" else "生成失败",
							color = AppTheme.colors.textOnImage,
							fontSize = 17.sp,
							fontWeight = FontWeight.W500,
							textAlign = TextAlign.Center,
						)
						Text(
							text = "请编辑角色重试",
							color = AppTheme.colors.textSecondary,
							fontSize = 15.sp,
							fontWeight = FontWeight(400),
							textAlign = TextAlign.Center,
						)
					}
				}
			}
		}

		// A blank description is treated like a missing one, and no text is shown.
		val description = data.description?.takeIf { it.isNotBlank() }
		if (description != null) {
			Text(
				text = description,
				modifier = Modifier.padding(top = 8.dp),
				color = AppTheme.colors.textPrimary,
				fontSize = 17.sp,
				fontWeight = FontWeight.W400,
				lineHeight = 20.sp,
			)
		}

		Box(
			modifier = Modifier
				.fillMaxWidth()
				.height(0.5.dp)
				.background(AppTheme.colors.backgroundSecondary),
		)

		// This row is both the visibility display and the trigger for the usage scope overlay. Its
		// colours follow saveEnabled.
		Row(
			modifier = Modifier
				.fillMaxWidth()
				.height(50.dp)
				.background(
					if (saveEnabled) AppTheme.colors.buttonPrimary else AppTheme.colors.backgroundSecondary,
					CircleShape,
				)
				.onGloballyPositioned {
					// boundsInRoot is in pixels; converting it with the captured density yields dp
					// values for the overlay offsets.
					x = with(captureDensity) { it.boundsInRoot().left.toDp() }
					y = with(captureDensity) { it.boundsInRoot().bottom.toDp() }
				}
				.debounceClick(enabled = saveEnabled) { showUsageScope = true }
				.padding(start = 16.dp, top = 12.dp, bottom = 12.dp),
			verticalAlignment = Alignment.CenterVertically,
		) {
			// incomplete holds message.visibility. When it is true, the row shows the earth icon
			// and the public text; otherwise it shows the lock icon and the private text.
			Image(
				painter = painterResource(if (incomplete) R.drawable.home_icon_character_earth else R.drawable.home_icon_character_lock),
				contentDescription = null,
				modifier = Modifier.size(20.dp),
				contentScale = ContentScale.None,
				colorFilter = ColorFilter.tint(if (saveEnabled) AppTheme.colors.textPrimary else AppTheme.colors.outline),
			)
			Text(
				text = stringResource(if (incomplete) R.string.home_character_public_use else R.string.home_character_private_use_only),
				modifier = Modifier
					.padding(horizontal = 4.dp)
					.weight(1f),
				color = if (saveEnabled) AppTheme.colors.textPrimary else AppTheme.colors.outline,
				fontSize = 15.sp,
				fontWeight = FontWeight(500),
				textAlign = TextAlign.Start,
				lineHeight = 26.sp,
			)
			Image(
				painter = painterResource(R.drawable.home_icon_character_arrow_right),
				contentDescription = null,
				modifier = Modifier
					.padding(end = 8.dp)
					.size(14.dp),
				contentScale = ContentScale.None,
				colorFilter = ColorFilter.tint(if (saveEnabled) AppTheme.colors.iconSecondary else AppTheme.colors.outline),
			)
		}

		Row(
			modifier = Modifier
				.height(48.dp)
				.fillMaxWidth(),
			horizontalArrangement = Arrangement.spacedBy(12.dp),
			verticalAlignment = Alignment.Top,
		) {
			// A blurred image has to be unlocked before the character can be edited or saved
			OCActionButton(
				modifier = Modifier.weight(1f),
				testTag = "story_character_edit_button",
				label = "编辑角色",
				debugTestTags = editable,
				background = if (editable) AppTheme.colors.buttonPrimary else AppTheme.colors.backgroundSecondary,
				content = if (editable) AppTheme.colors.textPrimary else AppTheme.colors.outline,
				onClick = {
					if (!showBlockedSource) {
						// A blurred image sends the tap to the unlock flow with the response
						// message id. onEdit only runs once the image is no longer blurred.
						if (isUnlocked) {
							viewModel.requestUnlock(message.responseMsgId, data)
						} else {
							onEdit()
						}
					}
				},
			)

			// The save button is left out for failed characters, so the edit button alone fills
			// the row.
			if (data.status != "failed") {
				OCActionButton(
					modifier = Modifier.weight(1f),
					testTag = "story_character_save_button",
					label = if (showBlockedSource && editable) "保存中" else "保存角色",
					debugTestTags = editable,
					background = if (editable) AppTheme.colors.textPrimary else AppTheme.colors.backgroundSecondary,
					content = if (editable) AppTheme.colors.buttonPrimary else AppTheme.colors.outline,
					onClick = {
						if (!showBlockedSource) {
							// This follows the same routing as the edit button. A blurred image
							// triggers unlocking, and onSave only runs otherwise.
							if (isUnlocked) {
								viewModel.requestUnlock(message.responseMsgId, data)
							} else {
								onSave(characterId)
							}
						}
					},
				)
			}
		}
	}

	// The cost is clamped to zero or more, and a missing cost becomes 0. For example, a cost of -5
	// is shown as 0.
	if (unlockState.showGartaFenOverlay) {
		val cost = unlockState.characterFullInfo?.image?.cost?.coerceAtLeast(0) ?: 0
		GartaFenOverlay(
			unlockCost = cost,
			onClose = { viewModel.hideOverlays() },
			onUnlock = { viewModel.startUnlockCharacter() },
		)
	}

	if (unlockState.showPointRechargeOverlay) {
		// When recharging finishes, it goes straight back into startUnlockCharacter, so the unlock
		// resumes without another confirmation.
		PointRechargeOverLay(
			pointsViewModel = MainViewModelProvider.getPointsViewModel(),
			initParam = PointRechargeInitParam("global_chat_creator"),
			overrideHeaderContent = {
				CharacterRechargeHeader(
					characterCost = unlockState.characterFullInfo?.image?.cost?.coerceAtLeast(0) ?: 0,
					onPointsDetailClick = { viewModel.setShowPointsDetailOverlay(true) },
				)
			},
			onCloseOverLay = { viewModel.hideOverlays() },
			onPointsDetailClick = { viewModel.setShowPointsDetailOverlay(true) },
			onRechargeFinish = { viewModel.startUnlockCharacter() },
		)
	}

	// This overlay is drawn after the recharge overlay. Closing it clears only its own flag, so
	// the recharge overlay beneath stays open.
	if (unlockState.showPointsDetailOverlay) {
		PointsDetailOverlay(
			globalViewModel = MainViewModelProvider.getPointsViewModel(),
			initParam = PointRechargeInitParam("global_chat_creator"),
			onClose = { viewModel.setShowPointsDetailOverlay(false) },
		)
	}

	if (unlockState.showLoadingDialog) {
		// No close button and dismiss does nothing, so the overlay stays until unlocking ends.
		LoadingOverlay(
			title = getString(R.string.home_ai_unlocking),
			showClose = false,
			onDismiss = {},
		)
	}

	// Setting previewImage to null on dismiss removes the overlay at the next recomposition.
	previewImage?.let { preview ->
		ImagePreviewOverlay(
			imageData = preview,
			onDismissCallback = { previewImage = null },
		)
	}

	// The overlay reports the chosen visibility straight to the caller. The card's visibility
	// display only changes when the caller supplies a message with a new visibility value.
	if (showUsageScope) {
		OCCharacterUsageScopeOverlay(
			offsetX = x,
			offsetY = y,
			publicSelected = incomplete,
			onVisibilitySelected = onVisibilityChanged,
			onDismiss = { showUsageScope = false },
		)
	}
}

package kert

import androidx.compose.ui.graphics.Color

/**
 * The theme's colour set: one instance for the light theme (app.color.LightAppColors) and one for
 * the dark theme (app.color.DarkAppColors), provided through LocalAppColors and read as
 * AppTheme.colors. Every slot is passed by position, so both sets list them in this order.
 */
class AppColors(
    val background: Color,
    val surface: Color,
    val surfaceVariant: Color,
    val backgroundDark: Color,
    val textPrimary: Color,
    val textSecondary: Color,
    val textTertiary: Color,
    val textDisabled: Color,
    val divider: Color,
    val border: Color,
    val outline: Color,
    val fillSecondary: Color,
    val textInverse: Color,
    val textInverseSecondary: Color,
    val textInverseTertiary: Color,
    val textInverseDisabled: Color,
    val dividerInverse: Color,
    val fillOverlay: Color,
    val cardBackground: Color,
    val panelBackground: Color,
    val textLink: Color,
    val white: Color,
    val white70: Color,
    val white60: Color,
    val white22: Color,
    val white13: Color,
    val white8: Color,
    val white4: Color,
    val black: Color,
    val black70: Color,
    val black45: Color,
    val black22: Color,
    val black13: Color,
    val black15: Color,
    val gray30: Color,
    val black6: Color,
    val primary: Color,
    val onPrimary: Color,
    val primary13: Color,
    val accent: Color,
    val accentSecondary: Color,
    val accentTertiary: Color,
    val gradientStart: Color,
    val gradient2: Color,
    val gradient3: Color,
    val gradient4: Color,
    val gradient5: Color,
    val gradientEnd: Color,
    val red: Color,
    val red13: Color,
    val orange: Color,
    val orange13: Color,
    val yellow: Color,
    val yellow13: Color,
    val green: Color,
    val green13: Color,
    val blue: Color,
    val blue13: Color,
    val purple: Color,
    val purple13: Color,
    val transparent: Color,
    val isLight: Boolean,
) {
    val isDark: Boolean get() = !isLight
    val isEnabled: Boolean get() = isLight

    // Other names the screens read for the slots above.
    val backgroundColor: Color get() = background
    val backgroundDefault: Color get() = background
    val backgroundPrimary: Color get() = background
    val barBackground: Color get() = background
    val bg: Color get() = background
    val bg0: Color get() = background
    val bgPrimary: Color get() = background
    val bottomBarBackground: Color get() = background
    val containerBackground: Color get() = background
    val footerBackground: Color get() = background
    val headerBackground: Color get() = background
    val normalBg: Color get() = background
    val openMenu: Color get() = background
    val pageBackground: Color get() = background
    val pageBg: Color get() = background
    val tabBarBackground: Color get() = background
    val titleBackground: Color get() = background
    val titleBarBackground: Color get() = background
    val bubble: Color get() = surface
    val bubbleBackground: Color get() = surface
    // The text on bubbleBackground: black on the light theme's white surface, white on the dark one's gray.
    val bubbleTextColor: Color get() = textPrimary
    val cardSurface: Color get() = surface
    val containerColor: Color get() = surface
    val contrast: Color get() = surface
    val dialogBackground: Color get() = surface
    val dragLayerBackground: Color get() = surface
    val lightContentBackground: Color get() = surface
    val loadingBubble: Color get() = surface
    val popupBackground: Color get() = surface
    val previewBackground: Color get() = surface
    // The round "white liquid" fill (whiteLiquidStyle) under textPrimary icons and text.
    val QuateVikViewModel: Color get() = surface
    val renderOwnerContent: Color get() = surface
    val sheetBackground: Color get() = surface
    val sideCardBackground: Color get() = surface
    val surfaceBackground: Color get() = surface
    val surfaceBg: Color get() = surface
    val tabRowBackground: Color get() = surface
    val backgroundHighlight: Color get() = surfaceVariant
    val backgroundSecondary: Color get() = surfaceVariant
    val bgSecondary: Color get() = surfaceVariant
    val darkBackground: Color get() = backgroundDark
    val actionText: Color get() = textPrimary
    val activeContent: Color get() = textPrimary
    val barContent: Color get() = textPrimary
    val bodyColor: Color get() = textPrimary
    val bodyText: Color get() = textPrimary
    val bodyTextColor: Color get() = textPrimary
    val closeIconTint: Color get() = textPrimary
    val content: Color get() = textPrimary
    val contentColor: Color get() = textPrimary
    val contentPrimary: Color get() = textPrimary
    val contentText: Color get() = textPrimary
    val handleColor: Color get() = textPrimary
    val icon: Color get() = textPrimary
    val iconColor: Color get() = textPrimary
    val iconPrimary: Color get() = textPrimary
    val iconTint: Color get() = textPrimary
    val imageTint: Color get() = textPrimary
    val label: Color get() = textPrimary
    val loginPhoneContent: Color get() = textPrimary
    val neutralColor: Color get() = textPrimary
    val notifyRoleChanged: Color get() = textPrimary
    val onBackground: Color get() = textPrimary
    val onSurface: Color get() = textPrimary
    val optionText: Color get() = textPrimary
    val primaryText: Color get() = textPrimary
    val primaryTextColor: Color get() = textPrimary
    val sectionTitle: Color get() = textPrimary
    val selectedText: Color get() = textPrimary
    val selectedTextColor: Color get() = textPrimary
    val submitRoleName: Color get() = textPrimary
    val text: Color get() = textPrimary
    val textBody: Color get() = textPrimary
    val textColor: Color get() = textPrimary
    val textLabel: Color get() = textPrimary
    val title: Color get() = textPrimary
    val titleColor: Color get() = textPrimary
    val titleText: Color get() = textPrimary
    val traverseTitle: Color get() = textPrimary
    val ac2: Color get() = textSecondary
    val cancelText: Color get() = textSecondary
    val cont1: Color get() = textSecondary
    val emitCurrentRole: Color get() = textSecondary
    val followedText: Color get() = textSecondary
    val iconSecondary: Color get() = textSecondary
    val inactiveContent: Color get() = textSecondary
    val memberRemoved: Color get() = textSecondary
    val messageColor: Color get() = textSecondary
    val mutedText: Color get() = textSecondary
    val onSurfaceVariant: Color get() = textSecondary
    val renderVisitorRolePanel: Color get() = textSecondary
    val secondaryIcon: Color get() = textSecondary
    val secondaryText: Color get() = textSecondary
    val secondaryTextColor: Color get() = textSecondary
    val skipText: Color get() = textSecondary
    val statusText: Color get() = textSecondary
    val statusTextColor: Color get() = textSecondary
    val subText: Color get() = textSecondary
    val subtitle: Color get() = textSecondary
    val subtitleText: Color get() = textSecondary
    val unselectedColor: Color get() = textSecondary
    val unselectedTextColor: Color get() = textSecondary
    val visitorPanelContent: Color get() = textSecondary
    val addItemIcon: Color get() = textTertiary
    val deleteHintColor: Color get() = textTertiary
    val hint: Color get() = textTertiary
    val hintText: Color get() = textTertiary
    val loadingTint: Color get() = textTertiary
    val uncheckedTint: Color get() = textTertiary
    val placeholderIcon: Color get() = textTertiary
    val placeholderText: Color get() = textTertiary
    val tertiary: Color get() = textTertiary
    val tertiaryText: Color get() = textTertiary
    val textHint: Color get() = textTertiary
    val buttonDisabledText: Color get() = textDisabled
    val disabledContent: Color get() = textDisabled
    val disabledText: Color get() = textDisabled
    val dragHandle: Color get() = textDisabled
    val handle: Color get() = textDisabled
    val onDisabled: Color get() = textDisabled
    val textOnDisabled: Color get() = textDisabled
    val badgeEmptyBackground: Color get() = divider
    val borderColor: Color get() = divider
    val buttonDisabled: Color get() = divider
    val buttonDisabledBackground: Color get() = divider
    val chipBorder: Color get() = divider
    val disabled: Color get() = divider
    val disabledColor: Color get() = divider
    val disabledContainer: Color get() = divider
    val dividerColor: Color get() = divider
    val fillDisabled: Color get() = divider
    val groupDivider: Color get() = divider
    val iconBorder: Color get() = divider
    val indicatorTrack: Color get() = divider
    val onDeleteImageRequested: Color get() = divider
    val primaryDisabled: Color get() = divider
    val primaryFillDisabled: Color get() = divider
    val renderOwnerRolePanel: Color get() = divider
    val secondaryFillDisabled: Color get() = divider
    val separator: Color get() = divider
    val switchUncheckedTrack: Color get() = divider
    val actionBorder: Color get() = border
    val borderUnselected: Color get() = border
    val cardFrame: Color get() = border
    val sideCardBorder: Color get() = border
    val switchUncheckedBorder: Color get() = border
    val avatarBackground: Color get() = fillSecondary
    val avatarPlaceholder: Color get() = fillSecondary
    val backgroundGhost: Color get() = fillSecondary
    val buttonBackground: Color get() = fillSecondary
    val buttonSecondaryBackground: Color get() = fillSecondary
    val cardPlaceholder: Color get() = fillSecondary
    val cellBackground: Color get() = fillSecondary
    val chipBackground: Color get() = fillSecondary
    val controlBackground: Color get() = fillSecondary
    val fillPrimary: Color get() = fillSecondary
    val imagePlaceholder: Color get() = fillSecondary
    val inputBackground: Color get() = fillSecondary
    val inputBarBackground: Color get() = fillSecondary
    val inputFieldColor: Color get() = fillSecondary
    val neutral: Color get() = fillSecondary
    val neutralFill: Color get() = fillSecondary
    val optionBackground: Color get() = fillSecondary
    val placeholder: Color get() = fillSecondary
    val placeholderBackground: Color get() = fillSecondary
    val emptyBackground: Color get() = fillSecondary
    val placeholderBg: Color get() = fillSecondary
    val defaultThemeColor: Color get() = fillSecondary
    val renderAddImageItem: Color get() = fillSecondary
    val retryBg: Color get() = fillSecondary
    val secondaryFill: Color get() = fillSecondary
    val secondaryFillPressed: Color get() = fillSecondary
    val shimmerEdge: Color get() = fillSecondary
    val shimmerHighlight: Color get() = fillSecondary
    val skeleton: Color get() = fillSecondary
    val skeletonLight: Color get() = fillSecondary
    val statusBackground: Color get() = fillSecondary
    val surfaceFade: Color get() = fillSecondary
    val surfaceMuted: Color get() = fillSecondary
    val surfacePressed: Color get() = fillSecondary
    val tagBackground: Color get() = fillSecondary
    val thumbnailBackground: Color get() = fillSecondary
    val contentInverse: Color get() = textInverse
    val iconInverse: Color get() = textInverse
    val actionBackground: Color get() = cardBackground
    val addItemBackground: Color get() = cardBackground
    val aPlatinum: Color get() = cardBackground
    val buttonNormal: Color get() = cardBackground
    val cardBg: Color get() = cardBackground
    val circleBackground: Color get() = cardBackground
    val circleButtonColor: Color get() = cardBackground
    val closeBackground: Color get() = cardBackground
    val closeButtonBackground: Color get() = cardBackground
    val iconBackground: Color get() = cardBackground
    val iconButtonBackground: Color get() = cardBackground
    val iconCircleBackground: Color get() = cardBackground
    val lightCardBackground: Color get() = cardBackground
    val lightIconBg: Color get() = cardBackground
    val tabUnselectedBackground: Color get() = cardBackground
    val cardColor: Color get() = cardBackground
    val traverseArrowBackground: Color get() = cardBackground
    val linkColor: Color get() = textLink
    val badgeContent: Color get() = white
    val captionColor: Color get() = white
    val badgeText: Color get() = white
    val contentOnDark: Color get() = white
    val iconOnMask: Color get() = white
    val iconOnOverlay: Color get() = white
    val loginWechatContent: Color get() = white
    val maskContentColor: Color get() = white
    val maskText: Color get() = white
    val maskTint: Color get() = white
    val onImageText: Color get() = white
    val onOverlay: Color get() = white
    val onScrim: Color get() = white
    val overlayContent: Color get() = white
    val overlayText: Color get() = white
    val renderOwnerOverlayContent: Color get() = white
    val textOnCover: Color get() = white
    val textOnImage: Color get() = white
    val subtleColor: Color get() = white
    val toastText: Color get() = white
    val maskBorder: Color get() = white22
    val maskOutline: Color get() = white22
    val pillBackground: Color get() = white22
    val darkCardBackground: Color get() = black70
    val darkIconBg: Color get() = black70
    val maskBottom: Color get() = black70
    val maskColorBottom: Color get() = black70
    val maskEnd: Color get() = black70
    val maskOpaque: Color get() = black70
    val overlayBackground: Color get() = black70
    val overlayEnd: Color get() = black70
    val overlayGradientEnd: Color get() = black70
    val scrimEnd: Color get() = black70
    val scrimStrong: Color get() = black70
    val toastBackground: Color get() = black70
    val coverMask: Color get() = black45
    val dismissPanel: Color get() = black45
    val mask: Color get() = black45
    val maskBackground: Color get() = black45
    val maskColor: Color get() = black45
    val overlay: Color get() = black45
    val scrim: Color get() = black45
    val scrimLight: Color get() = black22
    val unselectedCircleBackground: Color get() = black22
    val shadowGradient: Color get() = black22
    val cardShade: Color get() = black13
    val cardShadow: Color get() = black13
    val shadow: Color get() = black13
    val shadowBase: Color get() = black13
    val shadowColor: Color get() = black13
    val textShadow: Color get() = black13
    val overlayColor: Color get() = black6
    val pressedColor: Color get() = black6
    val pressedMask: Color get() = black6
    val pressedOverlay: Color get() = black6
    val ripple: Color get() = black6
    val selectedMask: Color get() = black6
    val accentColor: Color get() = primary
    val accentPressed: Color get() = primary
    val accentText: Color get() = primary
    val aiLabel: Color get() = primary
    val AlbumUiState2: Color get() = primary
    val borderSelected: Color get() = primary
    val button: Color get() = primary
    val buttonColor: Color get() = primary
    val buttonPressed: Color get() = primary
    val buttonPressedBackground: Color get() = primary
    val buttonPrimary: Color get() = primary
    val cursor: Color get() = primary
    val cursorColor: Color get() = primary
    val enabledColor: Color get() = primary
    val followActionText: Color get() = primary
    val gradientColor: Color get() = primary
    val highlight: Color get() = primary
    val highlightColor: Color get() = primary
    val highlightText: Color get() = primary
    val indicator: Color get() = primary
    val indicatorColor: Color get() = primary
    val inputActiveColor: Color get() = primary
    val likedColor: Color get() = primary
    val loadingColor: Color get() = primary
    val loadingIndicator: Color get() = primary
    val loginPhoneButton: Color get() = primary
    // Text and fills on the theme's surfaces (the chat confirm card's texts on its white card, the back
    // menu's save option) and the crop button's label on iconColor. In the light theme the pale brand
    // colour does not read on white, so there it is the brand colour at 45% of its brightness, which reads
    // on white and on black; the dark theme keeps the brand colour.
    val primaryColor: Color get() = if (isLight) Color(primary.red * 0.45f, primary.green * 0.45f, primary.blue * 0.45f) else primary
    val primaryFillPressed: Color get() = primary
    val progress: Color get() = primary
    val progressColor: Color get() = primary
    val progressGradientStart: Color get() = primary
    val secondary: Color get() = primary
    val secondaryColor: Color get() = primary
    val selectedBorder: Color get() = primary
    val selectedColor: Color get() = primary
    val selectedCircleBackground: Color get() = primary
    val selectImage: Color get() = primary
    val StorySource: Color get() = primary
    val switchCheckedTrack: Color get() = primary
    val checkedTint: Color get() = primary
    val tabSelectedBackground: Color get() = primary
    val textAccent: Color get() = primary
    val traverseSourceHighlight: Color get() = primary
    val accentContent: Color get() = onPrimary
    val buttonContent: Color get() = onPrimary
    val buttonPressedText: Color get() = onPrimary
    val buttonPrimaryText: Color get() = onPrimary
    val buttonText: Color get() = onPrimary
    val buttonTextColor: Color get() = onPrimary
    val onAccent: Color get() = onPrimary
    val onAccentPressed: Color get() = onPrimary
    // The text on a primaryColor fill (the confirm card's button): white on the light theme's deep brand colour.
    val onPrimaryColor: Color get() = if (isLight) white else onPrimary
    val textOnBrand: Color get() = onPrimary
    val textOnPrimary: Color get() = onPrimary
    val backgroundSelected: Color get() = primary13
    val brandBg: Color get() = primary13
    val highlightBackground: Color get() = primary13
    val selectedBackground: Color get() = primary13
    val selectedBackgroundColor: Color get() = primary13
    val selectedBg: Color get() = primary13
    val gradientBase: Color get() = gradientStart
    val gradientStartColor: Color get() = gradientStart
    val gradientTextColor: Color get() = gradientStart
    val gradientTop: Color get() = gradientStart
    val gradientMid: Color get() = gradient3
    val backgroundGradientEnd: Color get() = gradientEnd
    val gradientBottom: Color get() = gradientEnd
    val gradientEndColor: Color get() = gradientEnd
    val aRaspberry: Color get() = red
    val badge: Color get() = red
    val badgeBackground: Color get() = red
    val danger: Color get() = red
    val dangerContent: Color get() = red
    val deleteColor: Color get() = red
    val deleteTextColor: Color get() = red
    val destructive: Color get() = red
    val destructiveColor: Color get() = red
    val error: Color get() = red
    val errorColor: Color get() = red
    val renderRolePanelError: Color get() = red
    val textDanger: Color get() = red
    val textError: Color get() = red
    val themeRed: Color get() = red
    val warning: Color get() = orange
    val loginWechatButton: Color get() = green
    val maskClear: Color get() = transparent
    val maskColorTop: Color get() = transparent
    val maskStart: Color get() = transparent
    val maskTop: Color get() = transparent
    val overlayGradientStart: Color get() = transparent
    val overlayStart: Color get() = transparent
    val scrimStart: Color get() = transparent
    val fallbackColor: Color get() = transparent
}

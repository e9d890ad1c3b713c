package compose.widget;

import androidx.compose.foundation.ImageKt;
import androidx.compose.foundation.layout.SizeKt;
import androidx.compose.runtime.Composable;
import androidx.compose.runtime.ComposableTarget;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.ScopeUpdateScope;
import androidx.compose.runtime.internal.FunctionKeyMeta;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.Color;
import androidx.compose.ui.graphics.ColorFilter;
import androidx.compose.ui.graphics.painter.Painter;
import androidx.compose.ui.layout.ContentScale;
import androidx.compose.ui.res.PainterResources_androidKt;

import app.color.CommonColorsKt;

import drawable.CommonIcons;

import kotlin.Unit;

import kert.AppTheme;

/**
 * Shows one of two icons depending on checked, tinted with the matching colour.
 */
public abstract class RatioIconKt {
  @Composable
  @ComposableTarget(applier = "androidx.compose.ui.UiComposable")
  @FunctionKeyMeta(endOffset = 1383, key = 905923944, startOffset = 735)
  public static final void RatioIcon_TN_CM5M(Modifier modifier, boolean checked, float size, Color[] tintColors, Integer[] iconResIds, Composer composer, int $changed, int $default) {
    Composer $composer = composer.startRestartGroup(905923944);
    int $dirty = $changed;
    // Each parameter owns a three-bit slot in $dirty. Modifier uses mask 6, where 4 means changed
    // and 2 means same.
    if (($default & 1) != 0) $dirty |= 6;
    else if (($changed & 6) == 0) $dirty |= $composer.changed(modifier) ? 4 : 2;
    if (($changed & 48) == 0) $dirty |= $composer.changed(checked) ? 32 : 16;
    if (($changed & 384) == 0) $dirty |= $composer.changed(size) ? 256 : 128;
    // The arrays are compared by instance, so a new array with equal contents still counts as
    // changed.
    if (($changed & 3072) == 0) $dirty |= ($default & 8) == 0 && $composer.changedInstance(tintColors) ? 2048 : 1024;
    if (($changed & 24576) == 0) $dirty |= ($default & 16) == 0 && $composer.changedInstance(iconResIds) ? 16384 : 8192;
    // 9362 = 2 + 16 + 128 + 1024 + 8192, meaning all five parameters are reported same. The body
    // is skipped only then and only while bit 1 is clear.
    if ($composer.shouldExecute(($dirty & 9363) != 9362, $dirty & 1)) {
      $composer.startDefaults();
      // Bit 1 is set when this group restarts. The earlier defaults are then kept instead of being
      // recomputed.
      if (($changed & 1) != 0 && !$composer.getDefaultsInvalid()) {
        $composer.skipToGroupEnd();
        if (($default & 8) != 0) {
          // -7169 is ~(1024 + 2048 + 4096) and clears the tintColors slot, so a defaulted array is
          // not reported as caller-supplied.
          $dirty &= -7169;
        }
        if (($default & 16) != 0) {
          // -57345 is ~(8192 + 16384 + 32768) and clears the iconResIds slot.
          $dirty &= -57345;
        }
      } else {
        if (($default & 1) != 0) modifier = Modifier.Companion;
        if (($default & 8) != 0) {
          tintColors = defaultCheckBoxTintColors($composer, 0);
          $dirty &= -7169;
        }
        if (($default & 16) != 0) {
          iconResIds = CommonIcons.getCommonCheckBoxIcons();
          $dirty &= -57345;
        }
      }
      $composer.endDefaults();
      if (ComposerKt.isTraceInProgress()) ComposerKt.traceEventStart(905923944, $dirty, -1, "com.callelor.moment.common.compose.widget.RatioIcon (RatioIcon.kt:29)");
      // Index 0 is used for the checked state, index 1 for the unchecked state
      Painter painter = PainterResources_androidKt.painterResource(checked ? (iconResIds[0]).intValue() : (iconResIds[1]).intValue(), $composer, 0);
      // The tint follows the same index rule as the icon. Either array with fewer than two entries
      // throws ArrayIndexOutOfBoundsException here or above.
      ColorFilter tint_8_81llA = CommonColorsKt.tint_8_81llA(checked ? tintColors[0].unbox_impl() : tintColors[1].unbox_impl());
      ContentScale fit = ContentScale.Companion.getFit();
      // The content description is null. Fit keeps the icon's aspect ratio inside the square set
      // by size.
      ImageKt.Image(painter, null, SizeKt.size_3ABfNKs(modifier, size), null, fit, 0.0F, tint_8_81llA, $composer, Painter.$stable | 24624, 40);
      if (ComposerKt.isTraceInProgress()) ComposerKt.traceEventEnd();
    } else {
      $composer.skipToGroupEnd();
    }
    // endRestartGroup returns null when nothing read here can invalidate the group. In that case
    // no restart lambda is registered.
    ScopeUpdateScope $this$endRestartGroup$iv = $composer.endRestartGroup();
    if ($this$endRestartGroup$iv != null) {
      // These copies capture the values after defaults are resolved, so a restart reuses them.
      Modifier modifier2 = modifier;
      Color[] tintColors2 = tintColors;
      Integer[] iconResIds2 = iconResIds;
      $this$endRestartGroup$iv.updateScope((nextComposer, ignoredChanged) -> {
        // OR-ing in 1 marks the call as a restart, which keeps the earlier defaults.
        RatioIcon_TN_CM5M(modifier2, checked, size, tintColors2, iconResIds2, nextComposer, RecomposeScopeImplKt.updateChangedFlags($changed | 1), $default);
        return Unit.INSTANCE;
      });
    }
  }
  
  @Composable
  @FunctionKeyMeta(endOffset = 721, key = 578207903, startOffset = 578)
  public static final Color[] defaultCheckBoxTintColors(Composer $composer, int $changed) {
    if (ComposerKt.isTraceInProgress()) ComposerKt.traceEventStart(578207903, $changed, -1, "com.callelor.moment.common.compose.widget.defaultCheckBoxTintColors (RatioIcon.kt:15)");
    Color[] colorArray = new Color[2];
    long l = (AppTheme.getColors($composer, 6)).checkedTint;
    colorArray[0] = Color.box_impl(l);
    l = (AppTheme.getColors($composer, 6)).uncheckedTint;
    colorArray[1] = Color.box_impl(l);
    if (ComposerKt.isTraceInProgress()) ComposerKt.traceEventEnd();
    return colorArray;
  }
}

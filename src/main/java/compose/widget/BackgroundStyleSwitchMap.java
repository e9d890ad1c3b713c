package compose.widget;

public abstract class BackgroundStyleSwitchMap {
  public static final int[] $EnumSwitchMapping$0;

  static {
    // Maps each LiquidGlassStyle ordinal to a switch label starting at 1. Unmapped slots stay 0 and
    // reach the default branch.
    int[] mapping = new int[LiquidGlassStyle.values().length];
    // If a constant is absent at run time, its NoSuchFieldError is caught. Its slot then stays 0
    // instead of failing class initialisation.
    try {
      mapping[LiquidGlassStyle.None.ordinal()] = 1;
    } catch (NoSuchFieldError noSuchFieldError) {}
    try {
      mapping[LiquidGlassStyle.LiquidGlass.ordinal()] = 2;
    } catch (NoSuchFieldError noSuchFieldError) {}
    try {
      mapping[LiquidGlassStyle.WhiteLiquid.ordinal()] = 3;
    } catch (NoSuchFieldError noSuchFieldError) {}
    $EnumSwitchMapping$0 = mapping;
  }
}

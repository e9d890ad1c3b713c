/*
 * Builds a lookup table from IntroCreatorType ordinals to switch case numbers, so a switch over
 * that enum can branch on fixed integers.
 */
package app.zendario;

import animation.IntroCreatorType;

// ==================== 创作模式映射层 ====================

public abstract class CreatorModeMapping {
	public static final int[] $EnumSwitchMapping$0;

	static {
		int[] mapping = new int[IntroCreatorType.values().length];
		try {
			// If DIRECT_CREATOR is absent at run time, the NoSuchFieldError is caught and every
			// slot stays 0.
			mapping[IntroCreatorType.DIRECT_CREATOR.ordinal()] = 1;
		} catch (NoSuchFieldError e) {}
		$EnumSwitchMapping$0 = mapping;
	}
}

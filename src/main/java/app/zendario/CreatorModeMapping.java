package app.zendario;

import creator.CreatorMode;

// ==================== 创作模式映射层 ====================

public abstract class CreatorModeMapping {
	/**
	 * Indexed by ordinal: DIRECT_CREATOR is 1, every other constant 0.
	 */
	public static final int[] $EnumSwitchMapping$0;

	static {
		int[] is = new int[CreatorMode.values().length];
		try {
			is[CreatorMode.DIRECT_CREATOR.ordinal()] = 1;
		} catch (NoSuchFieldError e) {}
		$EnumSwitchMapping$0 = is;
	}
}

/*
 * Maps ImageType ordinals to switch case numbers: TYPE_ALBUM to 1, TYPE_CACHE to 2, TYPE_BITMAP to
 * 3, and 0 for any other constant.
 */
package app.zendario;

import com.callelor.moment.home.page.data.ImageType;

// ==================== 图片类型映射层 ====================

public abstract class ImageTypeMapping {
	public static final int[] $EnumSwitchMapping$0;

	static {
		int[] mapping = new int[ImageType.values().length];
		try {
			// Each assignment has its own try, so a constant missing at run time leaves only its
			// own slot at 0 while the others still fill.
			mapping[ImageType.TYPE_ALBUM.ordinal()] = 1;
		} catch (NoSuchFieldError e) {}
		try {
			mapping[ImageType.TYPE_CACHE.ordinal()] = 2;
		} catch (NoSuchFieldError e) {}
		try {
			mapping[ImageType.TYPE_BITMAP.ordinal()] = 3;
		} catch (NoSuchFieldError e) {}
		$EnumSwitchMapping$0 = mapping;
	}
}

/*
 * Holds another AudioKind ordinal-to-case table with the same contents, DUBBING as 1 and MUSIC as
 * 2, for a separate switch.
 */
package zendario.audio;

public abstract class AudioKindRouteMap {
	public static final int[] $EnumSwitchMapping$0;

	static {
		int[] mapping = new int[AudioKind.values().length];
		try {
			mapping[AudioKind.DUBBING.ordinal()] = 1;
		} catch (NoSuchFieldError e) {}
		try {
			mapping[AudioKind.MUSIC.ordinal()] = 2;
		} catch (NoSuchFieldError e) {}
		$EnumSwitchMapping$0 = mapping;
	}
}

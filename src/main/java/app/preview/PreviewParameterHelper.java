/*
 * Reads values from a Compose preview parameter provider: one pair of methods counts the
 * provider's values, the other pair returns a value's text.
 */
package app.preview;

import androidx.compose.ui.tooling.preview.PreviewParameterProvider;

import java.io.IOException;

import kotlin.sequences.Sequence;
import kotlin.sequences.SequencesKt;

public abstract class PreviewParameterHelper {

	/**
	 * Delegates to countValues, so it has the same cost and blocking behaviour.
	 */
	public static int valueCount(final PreviewParameterProvider self) throws IOException {
		return countValues(self);
	}

	public static String valueTextAt(final PreviewParameterProvider self, final int idx) {
		return getValueText(self, idx);
	}

	/**
	 * Walks the whole sequence, so an endless sequence never returns.
	 */
	public static int countValues(final PreviewParameterProvider self) throws IOException {
		final Sequence<? extends Object> seq = self.getValues();
		return SequencesKt.count(seq);
	}

	public static String getValueText(final PreviewParameterProvider self, final int idx) {
		// Returns null for every provider and index, including out-of-range ones.
		return null;
	}
}

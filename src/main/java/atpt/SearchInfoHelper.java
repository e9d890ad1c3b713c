/*
 * Declares index and remove hooks for animation search info; both bodies are empty, so neither
 * call has any effect.
 */
package atpt;

import androidx.compose.ui.tooling.animation.search.SearchInfo;

public abstract class SearchInfoHelper {

	public static void indexSearchInfo(final SearchInfo info) {
	}

	public static void removeSearchInfo(final SearchInfo info) {
	}

}

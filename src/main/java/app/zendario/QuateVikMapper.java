/*
 * Turns a possibly null QuateVikListInfo into page result objects, replacing a null info or null
 * lists with empty lists and a missing flag with false. toFirstPageResult also carries the drafts
 * list, while toPageResult carries only the items, the cursor and the flag.
 */
package app.zendario;

import com.callelor.moment.common.bean.zendario.QuateVikListInfo;

import java.util.List;

import kotlin.collections.CollectionsKt;

public abstract class QuateVikMapper {
	static final QuateVikFirstPageResult toFirstPageResult (QuateVikListInfo info) {
		List rawQuateVikList = info != null ? info.getQuateVikList() : null;
		List quateVikList = ( rawQuateVikList == null ) ? CollectionsKt.emptyList() : rawQuateVikList;
		List rawDrafts = info != null ? info.getDrafts() : null;
		List drafts = ( rawDrafts == null ) ? CollectionsKt.emptyList() : rawDrafts;
		// The cursor is not defaulted, so it may be null even when info is present.
		String nextCursor = info != null ? info.getNextCursor() : null;
		// A null info therefore yields an empty final page: no items, no drafts, a null cursor and
		// hasNext false.
		boolean hasNext = info != null ? info.getHasNext() : false;
		return new QuateVikFirstPageResult(
			quateVikList, drafts, nextCursor, hasNext
		);
	}

	static final QuateVikPageResult toPageResult (QuateVikListInfo info) {
		List rawQuateVikList = info != null ? info.getQuateVikList() : null;
		List quateVikList = ( rawQuateVikList == null ) ? CollectionsKt.emptyList() : rawQuateVikList;
		return new QuateVikPageResult (
			quateVikList, info != null ? info.getNextCursor() : null, info != null ? info.getHasNext() : false
		);
	}
}

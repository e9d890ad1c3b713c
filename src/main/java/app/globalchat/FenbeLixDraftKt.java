package app.globalchat;

import com.callelor.moment.common.bean.feed.InteractiveComicItem;
import com.callelor.moment.common.bean.user.DraftItem;
import com.callelor.moment.common.bean.user.InitialData;
import com.callelor.moment.common.bean.user.ProjectType;

public abstract class FenbeLixDraftKt {
    /**
     * A null draft is never interactive. A matching project type is enough; otherwise a comic on
     * the draft or on its initial data also counts.
     */
    public static final boolean isFenbeLixDraft(DraftItem draft) {
        if (draft == null) {
            return false;
        }
        InitialData initialData = draft.getInitialData();
        if (initialData == null || initialData.getProjectType() != ProjectType.INTERACTIVE_COMIC.getValue()) {
            return draft.getInteractiveComic() != null || (draft.getInitialData() != null ? draft.getInitialData().getInteractiveComic() : null) != null;
        }
        return true;
    }

    /**
     * Prefers the draft's own comic and falls back to the one in initial data. Returns null when
     * neither exists or the draft is null.
     */
    public static final com.callelor.moment.common.bean.feed.InteractiveComicItem resolveFenbeLixComic(DraftItem draft) {
        if (draft == null) {
            return null;
        }
        InteractiveComicItem interactiveComic = draft.getInteractiveComic();
        return interactiveComic == null ? draft.getInitialData() != null ? draft.getInitialData().getInteractiveComic() : null : interactiveComic;
    }
}

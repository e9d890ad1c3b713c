/*
 * Chooses the PageType for a WeChat share of a story by checking the story's traits in a fixed
 * order. It then reads the matching numeric setting from the UI config map. Each setting lookup
 * converts a Number through EnumValueLookup. It falls back to H5 when the map or key is missing or
 * the value is not a number.
 */
package pluc;

import com.callelor.moment.common.bean.user.BaseStory;
import com.callelor.moment.common.bean.user.CopyData;

import java.util.Map;

import app.config.EnumValueLookup;
import app.config.PageType;
import app.config.UiConfigReader;

import kotlin.text.StringsKt;

public abstract class WxShareTypes {
    // 获取微信分享类型
    public static final PageType getWXShareType(BaseStory story) {
        if (story == null) {
            return wechatShareType();
        }
        // 判断：问答类型 or meme图
        CopyData copyData = story.getCopyData();
        // Q&A copy data wins over the meme flag, which in turn wins over a template id. For
        // example, a meme story whose copy data is Q&A uses wechat_qa_share_type.
        if (copyData != null && copyData.isQaType()) {
            return wechatQaShareType();
        }
        if (story.isMeme()) {
            return wechatMemeShareType();
        }
        CopyData storyCopyData = story.getCopyData();
        String templateId = storyCopyData != null ? storyCopyData.getTemplateId() : null;
        // A blank template id such as "  " counts as absent, so the story falls through to the
        // general wechat_share_type setting.
        if (templateId != null && !StringsKt.isBlank(templateId)) {
            return wechatStoryShareType();
        }
        return wechatShareType();
    }

    // 分享类型，默认 h5
    private static final PageType wechatShareType() {
        Map config = UiConfigReader.INSTANCE.getUiConfig();
        Object value = config != null ? config.get("wechat_share_type") : null;
        // Non-integer numbers are truncated by intValue, so 2.7 is looked up as 2.
        if (value instanceof Number) {
            return EnumValueLookup.INSTANCE.fromValue(((Number) value).intValue());
        }
        return PageType.H5;
    }

    // 问答分享类型，默认 h5
    private static final PageType wechatQaShareType() {
        Map config = UiConfigReader.INSTANCE.getUiConfig();
        Object value = config != null ? config.get("wechat_qa_share_type") : null;
        if (value instanceof Number) {
            return EnumValueLookup.INSTANCE.fromValue(((Number) value).intValue());
        }
        return PageType.H5;
    }

    private static final PageType wechatStoryShareType() {
        Map config = UiConfigReader.INSTANCE.getUiConfig();
        Object value = config != null ? config.get("wechat_story_share_type") : null;
        if (value instanceof Number) {
            return EnumValueLookup.INSTANCE.fromValue(((Number) value).intValue());
        }
        return PageType.H5;
    }

    // meme 分享类型，默认 h5
    private static final PageType wechatMemeShareType() {
        Map config = UiConfigReader.INSTANCE.getUiConfig();
        Object value = config != null ? config.get("wechat_meme_share_type") : null;
        if (value instanceof Number) {
            return EnumValueLookup.INSTANCE.fromValue(((Number) value).intValue());
        }
        return PageType.H5;
    }
}

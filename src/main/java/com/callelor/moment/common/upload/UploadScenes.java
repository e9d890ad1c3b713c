/*
 * Defines numeric upload scene codes and turns one code into a text/plain request body that
 * carries it as decimal text.
 */
package com.callelor.moment.common.upload;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public final class UploadScenes {
  public static final int $stable = 0;

  /**
   * 基础接口
   */
  public static final int BASE_SCENE = 1;

  /**
   * refer参考图
   */
  public static final int REFER_SCENE = 2;

  /**
   * 生成avatar
   */
  public static final int AVATAR_SCENE = 3;

  /**
   * 反馈图片
   */
  public static final int FEEDBACK = 4;

  /**
   * 聊天对话输入图片
   */
  public static final int CONVERSATION_IMAGE = 28;

  /**
   * 自定义 Style 的请求
   */
  public static final int CUSTOM_STYLE = 9;

  /**
   * 问卷题目上传
   */
  public static final int CHAT_QUESTION_UPLOAD = 15;

  /**
   * 个性化方案
   */
  public static final int ONBOARD_UPLOAD = 14;

  /**
   * 互动小说推荐页背景图片上传
   */
  public static final int INTERACTIVE_STORY_BASE_IMAGE = 24;

  /**
   * 互动小说角色参考图上传
   */
  public static final int INTERACTIVE_STORY_ROLE_REFER_IMAGE = 25;

  /**
   * 互动小说聊天内容图片上传
   */
  public static final int INTERACTIVE_STORY_CHAT_INPUT_IMAGE = 36;

  /**
   * 回顾点快照
   */
  public static final int ON_THIS_DAY_SNAPSHOT = 37;

  /**
   * Single shared instance; the constants and createTextRequestBody are static, so they need no
   * instance.
   */
  public static final UploadScenes INSTANCE = new UploadScenes();

  /**
   * The code is not checked against the constants, so any int is sent as is; e.g.
   * CONVERSATION_IMAGE produces the body "28".
   */
  public static RequestBody createTextRequestBody(final int scene) {
    // Codes are neither contiguous nor ordered (CUSTOM_STYLE 9 comes after CONVERSATION_IMAGE 28),
    // so new scenes cannot be derived arithmetically.
    return RequestBody.create(String.valueOf(scene), MediaType.get("text/plain"));
  }
}

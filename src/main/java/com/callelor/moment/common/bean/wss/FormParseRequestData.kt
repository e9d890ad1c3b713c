package com.callelor.moment.common.bean.wss

import com.google.gson.annotations.SerializedName
import com.callelor.moment.common.bean.zendario.QuateVikItem

/**
 * 表单解析请求数据
 *
 * @property text 用户上传原文，必填
 * @property baseImages 角色参考图
 * @property referImages 用户上传参考图
 * @property quateVik 美术风格类型
 * @property trackInfo 埋点信息
 * @property skipReception 是否跳过采集页
 * @property projectType 项目类型
 * @property localProjectId 本地项目ID
 * @property copyType 二创类型
 * @property sourceProjectId 复用项目ID
 * @property topicIds 专题ID列表
 */
data class FormParseRequestData(
    @SerializedName("text") val text: String,
    @SerializedName("base_images") val baseImages: List<ReferImage>? = null,
    @SerializedName("refer_images") val referImages: List<ReferImage>? = null,
    @SerializedName("art_style") val quateVik: QuateVikItem? = null,
    @SerializedName("track_info") val trackInfo: TrackInfo? = null,
    @SerializedName("skip_reception") val skipReception: Boolean = true,
    @SerializedName("project_type") val projectType: Int = 0,
    @SerializedName("local_project_id") val localProjectId: String? = null,
    @SerializedName("template_id") val templateId: String? = null,
    @SerializedName("question_sheet_id") val questionSheetId: String? = null,
    @SerializedName("copy_type") val copyType: Int? = null,
    @SerializedName("source_project_id") val sourceProjectId: String? = null,
    @SerializedName("creation_source") val creationSource: String? = "app",
    @SerializedName("topic_ids") val topicIds: List<String>? = null
)

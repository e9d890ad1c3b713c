package zendario.data

import com.google.gson.annotations.SerializedName

/**
 * 人物保存请求
 */
data class CharacterSaveRequest(
    @SerializedName("project_id")
    val projectId: String? = null,
    @SerializedName("character_desc")
    val characterDesc: String,
    @SerializedName("character_id")
    val characterId: String? = null,
    @SerializedName("image_url_list")
    val imageUrlList: List<String>? = null,
    @SerializedName("select_image_url")
    val selectImageUrl: String? = null,
    @SerializedName("image_disable")
    val imageDisable: Boolean? = null,
    @SerializedName("gender")
    val gender: Int? = null,
    @SerializedName("gender_popup_shown")
    val genderPopupShown: Boolean? = null,
    @SerializedName("disable_image_url")
    val disableImageUrl: String? = null,
    @SerializedName("visibility")
    val visibility: Boolean? = null
)

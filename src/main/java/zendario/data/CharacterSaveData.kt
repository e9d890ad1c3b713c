package zendario.data

import com.google.gson.annotations.SerializedName
import com.callelor.moment.common.bean.character.CharacterItem

/**
 * 人物保存数据类
 */
data class CharacterSaveData(
    @SerializedName("merge_result")
    val mergeResult: String? = null,
    @SerializedName("character")
    val character: CharacterItem? = null
)

/*
 * Successful role image load with deduplicated images and the resolved character id.
 */
package app.globalchat

import com.callelor.moment.common.bean.character.CharacterImage

data class SuccessResult(val images: List<CharacterImage>, val characterId: String?) : RoleImageLoadResult

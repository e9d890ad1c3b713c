/*
 * Chat item source holding mapped roles together with their refer-image response.
 */
package app.globalchat

import com.callelor.moment.common.bean.wss.ReferImageResponse
import com.callelor.moment.home.page.zendario.data.RoleItem

data class RoleImagesResult(val roles: List<RoleItem>, val response: ReferImageResponse) : ChatItemSource

/*
 * Gson-mapped navigation config whose scene, new-user flag and route are null when missing from
 * the JSON.
 */
package app.navigation

import com.google.gson.annotations.SerializedName

data class NavigationConfigData(
    @SerializedName("scene")
    val scene: String? = null,

    @SerializedName("is_new_user")
    val isNewUser: Boolean? = null,

    @SerializedName("route")
    val route: String? = null,
)

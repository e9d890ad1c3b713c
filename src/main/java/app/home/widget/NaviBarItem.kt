package app.home.widget

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter.Companion.tint
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import app.navigation4.NavItem

/** A bottom-bar tab drawn as its icon, the selected resource while selected, tinted. */
@Composable
fun NaviBarItem(navItem: NavItem, selected: Boolean, tintColor: Color) {
    Image(
        painter = painterResource(id = if (selected) navItem.selectIconRes else navItem.iconNormalRes),
        contentDescription = navItem.title,
        modifier = Modifier.size(26.dp),
        contentScale = ContentScale.Crop,
        colorFilter = tint(tintColor),
    )
}

/** The friends tab; drawn like the other plain tabs. */
@Composable
fun FriendsBarItem(navItem: NavItem, selected: Boolean, tintColor: Color) {
    NaviBarItem(navItem, selected, tintColor)
}

package fenvibex

import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.ParcelFileDescriptor
import android.os.SystemClock
import android.provider.MediaStore
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import app.content.type.CustomEntranceInfo
import app.draft2.MainViewModelProvider
import app.navigation2.NavigationEvent
import com.callelor.moment.common.bean.UserInfo
import java.awt.image.BufferedImage
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import javax.imageio.ImageIO
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import testing.answerPermissionPrompt
import testing.awaitOrFail
import testing.click
import testing.navigate
import testing.nodes
import testing.openApp
import testing.stackAfter
import testing.texts

/**
 * The album page of the creator entry, as a signed-in user meets it: without photo access it shows the card
 * that asks for it; once allowed, the device's photos fill the grid page by page and the On This Day
 * card shows the photos found for the day, a folder of the
 * folder list shows its own photos, a photo deleted outside the app leaves the grid, and a tapped
 * photo opens the creation chat.
 */
@RunWith(RobolectricTestRunner::class)
class FenviBexAlbumTest {

    /** The device's media store: 40 photos, newest first, the 5 newest in the folder "Screens". */
    class Photos : ContentProvider() {
        override fun onCreate() = true
        override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sort: String?): Cursor {
            val columns = projection ?: arrayOf("_id", "_data")
            val sel = selection.orEmpty()
            val bucket = if ("bucket_id = ?" in sel) args!!.first { it.startsWith("b") } else null
            val only = if (sel.startsWith("_id = ?")) args!![0].toLong() else null
            // A next page starts after the (date_added, _id) of the last photo shown.
            val after = if ("(date_added < ?) OR" in sel) args!!.takeLast(3).let { it[0].toLong() to it[2].toLong() } else null
            return MatrixCursor(columns).apply {
                for (id in 40L downTo 1L) {
                    val date = 1_700_000_000L + id
                    val b = if (id > 35) "b2" else "b1"
                    if (bucket != null && bucket != b || only != null && only != id || id in deleted) continue
                    if (after != null && !(date < after.first || date == after.first && id < after.second)) continue
                    val row = mapOf("_id" to id, "_data" to photoPath, "width" to 40, "height" to 30, "date_added" to date,
                        "datetaken" to date * 1000, "date_modified" to date, "bucket_id" to b,
                        "bucket_display_name" to if (b == "b2") "Screens" else "Camera", "mime_type" to "image/png", "is_favorite" to 0)
                    addRow(columns.map { row[it] })
                }
            }
        }
        override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor =
            ParcelFileDescriptor.open(File(photoPath), ParcelFileDescriptor.MODE_READ_ONLY)
        override fun getType(uri: Uri) = "image/png"
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
    }

    companion object {
        var photoPath = ""
        val deleted = mutableSetOf<Long>()
    }

    @Test
    fun allowedPhotosLoadPageByPageSwitchFolderAndOpenTheCreationChat() {
        val app = RuntimeEnvironment.getApplication()
        val photo = File(app.filesDir, "IMG_3.png")
        ImageIO.write(BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", photo)
        photoPath = photo.path
        Robolectric.setupContentProvider(Photos::class.java, "media")
        val activity = openApp(user = UserInfo(userId = "me", accessToken = "token"))
        navigate(NavigationEvent.NavigateToSelroTo("feed", CustomEntranceInfo()))
        val album = MainViewModelProvider.getSelroToViewModel().fenviBexViewModel
        val openAlbum = app.getString(com.callelor.moment.home.R.string.home_album_open_album)

        // A tap is taken once the clock is past the first 300 ms (debounceClick).
        awaitOrFail { openAlbum in texts(activity) && SystemClock.uptimeMillis() > 1300 }
        click(activity, openAlbum)
        awaitOrFail { answerPermissionPrompt(activity, true) }

        // The first page is 30 photos; the grid asks for the rest as it nears its end.
        awaitOrFail { album.state.value.images.size == 40 && openAlbum !in texts(activity) }
        // The store above answers any date range, so On This Day finds photos: its card shows the newest one's day.
        val newestDay = SimpleDateFormat("yyyy 年 M 月 d 日").format(Date(1_700_000_040_000L))
        awaitOrFail { newestDay in texts(activity) }

        click(activity, app.getString(com.callelor.moment.home.R.string.home_creator_album_recent))
        awaitOrFail { "Screens" in texts(activity) }
        click(activity, "Screens")
        awaitOrFail { album.state.value.images.map { it.id } == (40L downTo 36L).toList() && "Screens" in texts(activity) }

        deleted += 37L
        app.contentResolver.notifyChange(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 37L), null)
        awaitOrFail { album.state.value.images.map { it.id } == listOf(40L, 39L, 38L, 36L) }

        // Signed in, the On This Day card leads the grid: the camera cell above the newest photo at its left.
        val cell = nodes(activity).filter {
            it.config.getOrNull(SemanticsActions.OnClick) != null && it.config.getOrNull(SemanticsProperties.Text) == null &&
                it.boundsInRoot.left == 0f && it.boundsInRoot.width in 50f..200f
        }.maxBy { it.boundsInRoot.top }
        cell.config[SemanticsActions.OnClick].action!!.invoke()
        assertEquals("global_chat_creator", stackAfter { it.lastOrNull() == "global_chat_creator" }.last())
    }
}

package mfis

import android.Manifest
import android.content.ContentProvider
import android.content.ContentValues
import android.content.pm.PackageManager
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.ParcelFileDescriptor
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import app.navigation2.NavigationEvent
import app.state.model.AlbumPickerInitParam
import com.callelor.moment.home.page.data.ImageData
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import testing.awaitOrFail
import testing.click
import testing.navigate
import testing.nodes
import testing.openApp
import testing.texts

/**
 * A photo of the device's album, picked in the album picker and confirmed, reaches the caller with the
 * render info read from the file (the decode that needs java.io opened to the host's JVM).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AlbumPickerScreenTest {

    /** The device's media store, holding one photo at [photoPath]. */
    class Album : ContentProvider() {
        override fun onCreate() = true
        override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sort: String?): Cursor {
            val columns = projection ?: arrayOf("_id", "_data")
            val row = mapOf("_id" to 7L, "_data" to photoPath, "width" to 40, "height" to 30, "date_added" to 1_700_000_000L,
                "bucket_id" to "b1", "bucket_display_name" to "Camera", "mime_type" to "image/png", "is_favorite" to 0)
            // A page asked after the last photo is empty; without photo access the store shows none, as a device's does.
            val allowed = context!!.checkSelfPermission(Manifest.permission.READ_MEDIA_IMAGES) == PackageManager.PERMISSION_GRANTED
            return MatrixCursor(columns).apply { if (allowed && selection?.contains("<") != true) addRow(columns.map { row[it] }) }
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
    }

    @Test
    fun pickedAlbumPhotoReachesTheCaller() {
        val app = RuntimeEnvironment.getApplication()
        val photo = File(app.filesDir, "IMG_1.png")
        ImageIO.write(BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", photo)
        photoPath = photo.path
        Robolectric.setupContentProvider(Album::class.java, "media")
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_EXTERNAL_STORAGE)
        val activity = openApp()
        var picked: List<ImageData>? = null

        navigate(NavigationEvent.NavigateToAlbumPicker(AlbumPickerInitParam("test", imageSelectedAction = { images, _ -> picked = images; true })))
        // The photo's cell is the last tappable node, after the folder chips, once the grid shows it.
        val cell = { nodes(activity).filter { it.config.getOrNull(SemanticsActions.OnClick) != null }.drop(1).lastOrNull() }
        awaitOrFail { "Camera (1)" in texts(activity) && cell()?.config?.getOrNull(SemanticsProperties.Text) == null }
        cell()!!.config[SemanticsActions.OnClick].action!!.invoke()
        click(activity, activity.getString(com.callelor.moment.common.R.string.common_confirm))

        awaitOrFail { picked != null }
        assertEquals(photo.path, picked!!.single().path)
        assertEquals(40f / 30f, picked!!.single().renderInfo!!.aspectRatio!!, 0.01f)
    }
}

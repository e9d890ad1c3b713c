package com.callelor.moment.home.page.album

import android.app.Activity
import androidx.lifecycle.ViewModelProvider
import app.navigation2.AlbumPickerKey
import com.callelor.moment.home.page.data.ImageData
import mfis.AlbumPickerViewModel
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testing.awaitUntil

/** The stand-alone album picker finishes with the picked photos' paths as its result. */
@RunWith(RobolectricTestRunner::class)
class AlbumPickerActivityTest {

    @Test
    fun pickedPathsComeBackAsTheResult() {
        val activity = Robolectric.buildActivity(AlbumPickerActivity::class.java).setup().get()
        awaitUntil(tries = 20) { false }
        // The picker screen's view model, kept by the activity under the picker's key.
        val picker = ViewModelProvider(activity)[AlbumPickerKey.ROUTE, AlbumPickerViewModel::class.java]
        picker.toggleImageSelection(ImageData(path = "/photos/a.jpg"))
        picker.confirmSelection()

        awaitUntil { activity.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals(listOf("/photos/a.jpg"), shadowOf(activity).resultIntent.getStringArrayListExtra(AlbumPickerActivity.EXTRA_IMAGE_LIST))
    }
}

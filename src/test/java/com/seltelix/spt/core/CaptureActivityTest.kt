/*
 * Drives the capture screen under Robolectric, opened through the main screen's capture button.
 * With no camera it must show a toast and close, and with a back camera added it must open that
 * camera and take its languages from AppSettings. A third test saves a bitmap through
 * CaptureRepository and decodes the file back, which native graphics mode makes real.
 */
package com.seltelix.spt.core

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.util.Size
import android.view.View
import androidx.camera.core.CameraState
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProvider
import com.seltelix.spt.core.ui.activity.CaptureActivity
import com.seltelix.spt.core.ui.activity.MainActivity
import com.seltelix.spt.core.ui.activity.viewmodel.CaptureViewModel
import com.seltelix.translatorfr.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowCameraCharacteristics
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.StreamConfigurationMapBuilder
import prefs.AppSettings
import repository.CaptureRepository
import java.io.File

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h731dp-xhdpi")
class CaptureActivityTest {
    private val app = RuntimeEnvironment.getApplication()

    /**
     * The CameraX provider outlives each test, so it is shut down afterwards. The next test's
     * getInstance then builds a new provider that sees that test's own cameras.
     */
    @After
    fun shutDownCameraX() {
        ProcessCameraProvider.getInstance(app).get().shutdownAsync().get()
    }

    private fun openCapture(): CaptureActivity {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        waitFor { main.viewModel.languageCode.isNotEmpty() }
        main.findViewById<View>(R.id.captureButton).performClick()
        return Robolectric.buildActivity(CaptureActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
    }

    @Test
    fun withoutCameraSaysSoAndCloses() {
        val capture = openCapture()
        // Robolectric starts with no cameras, so the screen closes by itself, and the toast text
        // is checked once it is finishing.
        waitFor { capture.isFinishing }
        assertEquals(capture.getString(R.string.msg_no_camera), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun bindsAndOpensAnAddedBackCamera() {
        val characteristics = ShadowCameraCharacteristics.newCameraCharacteristics()
        // Describes one back-facing, full-level camera with sensor orientation 90 and one 640×480
        // output size for each of the three listed formats.
        shadowOf(characteristics).apply {
            set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_BACK)
            set(CameraCharacteristics.SENSOR_ORIENTATION, 90)
            set(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL, CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_FULL)
            val map = StreamConfigurationMapBuilder.newBuilder()
            for (format in listOf(0x21, 0x22, 0x23)) map.addOutputSize(format, Size(640, 480))
            set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP, map.build())
        }
        // The camera is registered as "0" before the capture screen opens, so it is already
        // present when CameraX looks for a back camera.
        shadowOf(app.getSystemService(CameraManager::class.java)).addCamera("0", characteristics)

        val capture = openCapture()
        val viewModel = ViewModelProvider(capture)[CaptureViewModel::class.java]
        waitFor { viewModel.camera?.cameraInfo?.cameraState?.value?.type == CameraState.Type.OPEN }
        assertTrue(viewModel.isCameraBound())
        assertEquals(AppSettings.languageCode, viewModel.sourceLanguage)
        // Expects "kor", the three-letter code Locale gives for "ko", as
        // Language.captureLanguageMap maps it.
        assertEquals("kor", viewModel.captureLanguage)
    }

    @Test
    fun saveBitmapWritesAReadableJpeg() {
        val result = MutableLiveData<String>()
        CaptureRepository(app).saveBitmap(Bitmap.createBitmap(16, 8, Bitmap.Config.ARGB_8888), result)
        // postValue delivers later on the main looper, so the value is awaited instead of being
        // read at once.
        waitFor { result.value != null }
        val file = File(result.value!!)
        // The "and 0xFF" turns the signed bytes into 0 to 255, so they compare with the two
        // expected header values.
        assertEquals(listOf(0xFF, 0xD8), file.readBytes().take(2).map { it.toInt() and 0xFF })
        val decoded = file.readBytes().let { BitmapFactory.decodeByteArray(it, 0, it.size) }
        assertEquals(listOf(16, 8), listOf(decoded.width, decoded.height))
    }
}

/*
 * Answers questions about a CameraX provider and stores captured frames as JPEG files in the app's
 * private files directory. Both camera checks return false for a null provider, so callers can ask
 * before the provider is ready. A saved file's path reaches observers only through the LiveData
 * passed in.
 */
package repository

import android.content.Context
import android.graphics.Bitmap
import androidx.camera.core.CameraSelector
import androidx.camera.core.CameraState
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.lifecycle.MutableLiveData
import dagger.hilt.android.qualifiers.ApplicationContext
import log.Logger
import java.io.File
import java.io.IOException
import javax.inject.Inject

class CaptureRepository @Inject constructor(@ApplicationContext private val context: Context) {

    /** Whether the provider has a back camera, the lens the capture screen uses. */
    fun hasCamera(provider: ProcessCameraProvider?): Boolean =
        provider?.hasCamera(CameraSelector.DEFAULT_BACK_CAMERA) ?: false

    /** Whether any camera of the provider is open or opening, which bound use cases keep it. */
    fun isCameraBound(provider: ProcessCameraProvider?): Boolean =
        provider?.availableCameraInfos?.any { (it.cameraState.value?.type ?: CameraState.Type.CLOSED) != CameraState.Type.CLOSED } ?: false

    /** Writes the bitmap as a JPEG in the app's files and posts the file's path. */
    fun saveBitmap(bitmap: Bitmap, resultLiveData: MutableLiveData<String>) {
        val file = File(context.filesDir, "capture_${System.currentTimeMillis()}.jpg")
        try {
            // use closes the stream even if compression throws; 90 is the quality on the 0 to 100
            // scale.
            file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
            // postValue can be called from any thread, and observers receive the path later on the
            // main thread.
            resultLiveData.postValue(file.absolutePath)
        } catch (e: IOException) {
            // On an I/O failure nothing is posted, so anyone waiting on the LiveData gets no
            // value, and the error is logged only in debug mode.
            Logger.e(TAG, e.stackTraceToString())
        }
    }

    companion object {
        private const val TAG = "CaptureRepository"
    }
}

/*
 * Keeps camera and language state for a capture screen so it survives configuration changes.
 * Callers assign the public camera fields themselves. Camera checks and bitmap saving are handed
 * to the repository, which reports its string result through resultLiveData.
 */
package com.seltelix.spt.core.ui.activity.viewmodel

import android.graphics.Bitmap
import android.net.Uri
import androidx.camera.core.Camera
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageCapture
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.google.common.util.concurrent.ListenableFuture
import dagger.hilt.android.lifecycle.HiltViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import model.Language
import repository.CaptureRepository
import java.util.concurrent.ExecutorService
import javax.inject.Inject

@HiltViewModel
class CaptureViewModel @Inject constructor(
    private val repo: CaptureRepository
) : ViewModel() {
    var imageCapture: ImageCapture? = null
    var preview: Preview? = null
    var imageAnalysis: ImageAnalysis? = null
    var camera: Camera? = null

    var cameraProvider: ProcessCameraProvider? = null
    /**
     * Must be assigned before first read, or Kotlin throws UninitializedPropertyAccessException.
     */
    lateinit var cameraExecutor: ExecutorService
    var cameraProviderFuture: ListenableFuture<ProcessCameraProvider>? = null

    var lensFacing = CameraSelector.LENS_FACING_BACK
    var sourceLanguage = ""
    var captureLanguage = ""
    var imageUri: Uri? = null
    var placeholder = ""

    val resultLiveData = MutableLiveData<String>()

    /**
     * Passes whatever cameraProvider holds at call time, which stays null until a caller assigns
     * it.
     */
    fun hasCamera(): Boolean = repo.hasCamera(cameraProvider)

    fun isCameraBound(): Boolean = repo.isCameraBound(cameraProvider)

    fun saveBitmap(bitmap: Bitmap) {
        // The repository gets resultLiveData itself, so observers of that LiveData receive the
        // save result.
        repo.saveBitmap(bitmap, resultLiveData)
    }

    suspend fun setCaptureLanguageMap() {
        withContext(Dispatchers.IO) {
            // Call this after setting sourceLanguage. A key missing from the map leaves
            // captureLanguage empty instead of null.
            captureLanguage = Language.captureLanguageMap()[sourceLanguage] ?: ""
        }
    }
}

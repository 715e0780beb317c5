package com.seltelix.spt.core.ui.activity.viewmodel

import android.graphics.Bitmap
import android.net.Uri
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.google.common.util.concurrent.ListenableFuture
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import language.Languages
import repository.CaptureRepository
import y.a2_2
import y.e1_2
import y.k_2
import y.l0_2
import java.util.concurrent.ExecutorService

class CaptureViewModel(
    private val repo: CaptureRepository
) : ViewModel() {
    var imageCapture: a2_2? = null
    var preview: e1_2? = null
    var imageAnalysis: l0_2? = null
    var camera: k_2? = null

    var cameraProvider: ProcessCameraProvider? = null
    /**
     * Must be assigned before first use; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var cameraExecutor: ExecutorService
    var cameraProviderFuture: ListenableFuture<ProcessCameraProvider>? = null

    // 1 selects the back-facing lens
    var lensFacing = 1
    var sourceLanguage = ""
    var captureLanguage = ""
    var imageUri: Uri? = null
    var placeholder = ""

    val resultLiveData = MutableLiveData<String>()

    /**
     * A null cameraProvider is passed through unchanged to the repository.
     */
    fun hasCamera(): Boolean = repo.hasCamera(cameraProvider)

    fun isCameraBound(): Boolean = repo.isCameraBound(cameraProvider)

    fun saveBitmap(bitmap: Bitmap) {
        repo.saveBitmap(bitmap, resultLiveData)
    }

    suspend fun setCaptureLanguageMap() {
        withContext(Dispatchers.IO) {
            // The map lookup runs on the IO dispatcher. A sourceLanguage with no entry, including
            // the initial blank value, leaves captureLanguage empty.
            captureLanguage = Languages.captureLanguageMap()[sourceLanguage] ?: ""
        }
    }
}

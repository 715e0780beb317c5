/*
 * Runs a CameraX session tied to this activity's lifecycle and turns each shutter tap into a
 * bitmap that CaptureViewModel saves, with results shown as toasts. The view model holds the
 * executor, the provider future, the provider, the use cases and the camera. startCamera must
 * therefore run before takePicture has an ImageCapture to use. The camera starts only after the
 * provider future completes, on the main thread. Captures arrive on a single background executor,
 * which onDestroy shuts down.
 */
package com.seltelix.spt.core.ui.activity

import android.os.Bundle
import android.widget.Button
import androidx.activity.viewModels
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageProxy
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.seltelix.spt.core.ui.activity.viewmodel.CaptureViewModel
import com.seltelix.translatorfr.R
import kotlinx.coroutines.launch
import prefs.AppSettings
import java.util.concurrent.Executors

/**
 * Camera preview with a shutter button; each picture is saved and its path shown.
 */
class CaptureActivity : CaptureBaseActivity() {

    private val viewModel: CaptureViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_capture)

        viewModel.sourceLanguage = AppSettings.languageCode
        lifecycleScope.launch { viewModel.setCaptureLanguageMap() }
        viewModel.resultLiveData.observe(this) { showToast(it) }
        findViewById<Button>(R.id.shutterButton).setOnClickListener { takePicture() }

        viewModel.cameraExecutor = Executors.newSingleThreadExecutor()
        // The listener runs on the main executor once the provider is ready, so startCamera can
        // touch views, and its get() returns at once instead of blocking.
        viewModel.cameraProviderFuture = ProcessCameraProvider.getInstance(this).also {
            it.addListener({ startCamera() }, ContextCompat.getMainExecutor(this))
        }
    }

    private fun startCamera() {
        viewModel.cameraProvider = viewModel.cameraProviderFuture?.get()
        // When hasCamera reports false, the screen closes before anything is bound, so the
        // provider is dereferenced only after this check.
        if (!viewModel.hasCamera()) {
            showToast(getString(R.string.msg_no_camera))
            finish()
            return
        }
        val provider = viewModel.cameraProvider!!
        // Clears any earlier binding first, so starting again never binds a second set of use
        // cases to the same lifecycle.
        if (viewModel.isCameraBound()) provider.unbindAll()

        val preview = Preview.Builder().build()
        preview.setSurfaceProvider(findViewById<PreviewView>(R.id.previewView).surfaceProvider)
        viewModel.preview = preview
        viewModel.imageCapture = ImageCapture.Builder().build()
        viewModel.imageAnalysis = ImageAnalysis.Builder().build()
        val selector = CameraSelector.Builder().requireLensFacing(viewModel.lensFacing).build()
        // The three use cases share one camera and follow this activity's lifecycle, so the camera
        // stops and resumes with it without explicit calls.
        viewModel.camera = provider.bindToLifecycle(
            this, selector, viewModel.preview, viewModel.imageCapture, viewModel.imageAnalysis
        )
    }

    private fun takePicture() {
        // Does nothing while imageCapture is null, that is, before startCamera; the callback runs
        // on cameraExecutor, so saveBitmap is called off the main thread.
        viewModel.imageCapture?.takePicture(viewModel.cameraExecutor, object : ImageCapture.OnImageCapturedCallback() {
            override fun onCaptureSuccess(image: ImageProxy) {
                val bitmap = image.toBitmap()
                // The frame is copied and then closed at once, because an ImageProxy that stays
                // open holds its buffer and stalls later captures.
                image.close()
                viewModel.saveBitmap(bitmap)
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        viewModel.cameraExecutor.shutdown()
    }
}

/*
 * Hilt's application root, which also gives CameraX its default camera2 configuration when
 * CaptureActivity first requests the camera provider.
 */
package com.seltelix.spt.core

import android.app.Application
import androidx.camera.camera2.Camera2Config
import androidx.camera.core.CameraXConfig
import dagger.hilt.android.HiltAndroidApp

@HiltAndroidApp(Application::class)
class TranslatorApplication : Hilt_TranslatorApplication(), CameraXConfig.Provider {
    override fun getCameraXConfig(): CameraXConfig = Camera2Config.defaultConfig()
}

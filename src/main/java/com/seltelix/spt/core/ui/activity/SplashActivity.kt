/*
 * Opens MainActivity and then finishes itself, so Back from the main screen does not return here.
 */
package com.seltelix.spt.core.ui.activity

import android.content.Intent
import android.os.Bundle

/**
 * The launcher: opens the main screen and closes.
 */
class SplashActivity : SplashBaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        startActivity(Intent(this, MainActivity::class.java))
        finish()
    }
}

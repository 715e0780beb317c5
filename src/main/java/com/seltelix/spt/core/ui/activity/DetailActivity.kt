/*
 * Shows one saved translation from intent extras alone, with no database access; the views are
 * filled once in onCreate, and back simply finishes.
 */
package com.seltelix.spt.core.ui.activity

import android.os.Bundle
import android.widget.Button
import android.widget.TextView
import com.seltelix.translatorfr.R

/**
 * One saved translation, from the extras the favourites and history lists send.
 */
class DetailActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_detail)

        findViewById<TextView>(R.id.titleText).text = intent.getStringExtra("DETAIL_TITLE")
        findViewById<Button>(R.id.backButton).setOnClickListener { finish() }
        // A missing source or target extra prints as the text null: with only DETAIL_TARGET set to
        // fr, this shows "null → fr". A missing text extra just leaves its view empty.
        findViewById<TextView>(R.id.languagesText).text =
            "${intent.getStringExtra("DETAIL_SOURCE")} → ${intent.getStringExtra("DETAIL_TARGET")}"
        findViewById<TextView>(R.id.requestText).text = intent.getStringExtra("DETAIL_REQUEST_TEXT")
        findViewById<TextView>(R.id.responseText).text = intent.getStringExtra("DETAIL_RESPONSE_TEXT")
    }
}

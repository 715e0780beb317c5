package com.seltelix.spt.core.ui.activity

/**
 * The class GalleryBaseActivity injects; no screen of the app opens it.
 */
class GalleryActivity : GalleryBaseActivity()

/*
 * Hook that GalleryBaseActivity.inject calls on its component to inject GalleryActivity.
 */
package com.seltelix.spt.core.ui.activity;

public interface GalleryEntryPoint {
  void injectGalleryActivity(GalleryActivity activity);
}

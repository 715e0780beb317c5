/*
 * Hook that CaptureBaseActivity.inject calls on its component to inject CaptureActivity.
 */
package com.seltelix.spt.core.ui.activity;

public interface CaptureEntryPoint {
  void injectCaptureActivity(CaptureActivity activity);
}

/*
 * Hook that SplashBaseActivity.inject calls on its component to inject SplashActivity.
 */
package com.seltelix.spt.core.ui.activity;

public interface SplashEntryPoint {
  void injectSplashActivity(SplashActivity activity);
}

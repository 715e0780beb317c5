/*
 * Hook that MainBaseActivity.inject calls on its component to inject MainActivity.
 */
package com.seltelix.spt.core.ui.activity;

public interface MainEntryPoint {
  void injectMainActivity(MainActivity activity);
}

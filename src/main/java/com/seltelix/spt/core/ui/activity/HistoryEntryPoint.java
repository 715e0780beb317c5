/*
 * Hook that HistoryBaseActivity.inject calls on its component to inject HistoryActivity.
 */
package com.seltelix.spt.core.ui.activity;

public interface HistoryEntryPoint {
  void injectHistoryActivity(HistoryActivity activity);
}

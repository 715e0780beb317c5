/*
 * Hook that FavoriteBaseActivity.inject calls on its component to inject FavoriteActivity.
 */
package com.seltelix.spt.core.ui.activity;

public interface FavoriteEntryPoint {
  void injectFavoriteActivity(FavoriteActivity activity);
}

/*
 * Wires Hilt injection into FavoriteActivity. A listener added in the constructor injects the
 * activity as soon as its context exists, using a component manager that is created lazily.
 * generatedComponent reads the component from that manager, inject casts the component to
 * FavoriteEntryPoint, and the view model factory is wrapped so view models are built from the same
 * activity component.
 */
package com.seltelix.spt.core.ui.activity;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

public abstract class FavoriteBaseActivity extends BaseActivity implements GeneratedComponentManager<Object> {
  /**
   * Volatile and guarded by componentLock, so concurrent calls to getComponentManager create only
   * one manager and all callers see it.
   */
  private volatile ActivityComponentManager componentManager;

  private final Object componentLock = new Object();

  /**
   * Set before the injection call, so the listener injects only on the first call.
   */
  private boolean injected = false;

  FavoriteBaseActivity() {
    // Registering the listener here makes injection run during super.onCreate, ahead of subclass
    // code in onCreate that follows it.
    addInjectionListener();
  }

  /** Adds the injection listener. */
  private void addInjectionListener() {
    addOnContextAvailableListener(new OnContextAvailableListener() {
      @Override
      public void onContextAvailable(Context context) {
        inject();
      }
    });
  }

  public final ActivityComponentManager getComponentManager() {
    if (componentManager == null) {
      synchronized (componentLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  /**
   * This is the default implementation of {@link #getComponentManager}. Subclasses can override
   * this to return their own {@link ActivityComponentManager} implementation.
   */
  protected ActivityComponentManager createComponentManager() {
    return new ActivityComponentManager(this);
  }

  protected void inject() {
    if (!injected) {
      injected = true;
      ((FavoriteEntryPoint) generatedComponent()).injectFavoriteActivity(
          (FavoriteActivity) UnsafeCasts.unsafeCast(this));
    }
  }

  @Override
  public final Object generatedComponent() {
    return getComponentManager().generatedComponent();
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    // The default factory is wrapped so that view models resolve through this activity's
    // component.
    return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
  }
}

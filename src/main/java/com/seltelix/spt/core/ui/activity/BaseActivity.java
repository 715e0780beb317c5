/*
 * Common base for the app's activities. Every onCreate records whether the app is debuggable,
 * loads the preferences helper, pins the screen to portrait and makes the keyboard pan the window.
 * Subclasses also get helpers for toasts, ad views and clear-top navigation.
 */
package com.seltelix.spt.core.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdView;

import config.AppConfig;
import pref.PrefKey;
import kotlin.jvm.internal.Intrinsics;
import util.PrefUtil;

@SuppressLint("Registered")
public class BaseActivity extends AppCompatActivity {
  private PrefUtil prefUtil;

  public BaseActivity() {
  }

  /**
   * Records whether the app is debuggable, loads the preferences and applies the window settings.
   */
  private final void initialize() {
    // Debug mode is on exactly when the FLAG_DEBUGGABLE bit is set in the application flags.
    AppConfig.INSTANCE.setDebugMode((this.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
    this.prefUtil = PrefUtil.Companion.getInstance(this, PrefKey.KEY_PREF_NAME.getKey());
    this.lockPortraitOrientation();
  }

  @SuppressLint({"SourceLockedOrientationActivity"})
  private final void lockPortraitOrientation() {
    this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
  }

  protected final AdView createAdView() {
    return new AdView(this);
  }

  protected final PrefUtil getPrefUtil() {
    // prefUtil is assigned only in initialize. Calling this before onCreate therefore throws an
    // uninitialized-property exception instead of returning null.
    PrefUtil prefUtil = this.prefUtil;
    if (prefUtil != null) {
      return prefUtil;
    }
    Intrinsics.throwUninitializedPropertyAccessException("prefUtil");
    throw null;
  }

  protected final void startActivityClearTop(Class<?> clazz) {
    Intrinsics.checkNotNullParameter(clazz, "clazz");
    Intent intent = new Intent(this, clazz);
    // If the target activity is already running in this task, the activities above it are closed
    // instead of a new copy being stacked on top.
    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    this.startActivity(intent);
  }

  public final void showToast(String msg) {
    Intrinsics.checkNotNullParameter(msg, "msg");
    Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
  }

  @Override
  protected void onCreate(Bundle bundle) {
    super.onCreate(bundle);
    // Runs after super.onCreate, so the window and application info are ready when initialize uses
    // them.
    this.initialize();
  }
}

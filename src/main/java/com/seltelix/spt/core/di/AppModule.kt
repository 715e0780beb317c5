/*
 * App-wide Hilt bindings: one Room database and one Retrofit API for the whole process, plus an
 * activity-level entry point that combines the screens' injector interfaces.
 */
package com.seltelix.spt.core.di

import android.content.Context
import androidx.room.Room
import com.seltelix.spt.core.database.TranslatorDB
import com.seltelix.spt.core.ui.activity.CaptureEntryPoint
import com.seltelix.spt.core.ui.activity.FavoriteEntryPoint
import com.seltelix.spt.core.ui.activity.GalleryEntryPoint
import com.seltelix.spt.core.ui.activity.HistoryEntryPoint
import com.seltelix.spt.core.ui.activity.MainEntryPoint
import com.seltelix.spt.core.ui.activity.SplashEntryPoint
import config.AppConfig
import dagger.Module
import dagger.Provides
import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.android.components.ActivityComponent
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import network.TranslatorApi
import retrofit2.Retrofit
import javax.inject.Singleton

@Module
@InstallIn(SingletonComponent::class)
object AppModule {
    /**
     * A singleton, so every DAO shares one Room instance over the file translator.db; main-thread
     * queries are not enabled, so Room rejects DAO calls made on the main thread.
     */
    @Provides
    @Singleton
    fun provideDatabase(@ApplicationContext context: Context): TranslatorDB =
        Room.databaseBuilder(context, TranslatorDB::class.java, "translator.db").build()

    /**
     * No converter factory is added, so the API exchanges only raw OkHttp bodies, as jsonBody and
     * the response readers do; AppConfig.baseUrl is read once, when this is first built.
     */
    @Provides
    @Singleton
    fun provideTranslatorApi(): TranslatorApi =
        Retrofit.Builder().baseUrl(AppConfig.baseUrl).build().create(TranslatorApi::class.java)
}

/** Makes the activity component implement the injector interfaces the *BaseActivity classes cast it to. */
@EntryPoint
@InstallIn(ActivityComponent::class)
interface ActivityInjectors : MainEntryPoint, SplashEntryPoint, FavoriteEntryPoint, HistoryEntryPoint,
    CaptureEntryPoint, GalleryEntryPoint

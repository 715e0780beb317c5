package com.seltelix.spt.core.ui.activity.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.seltelix.spt.core.database.TranslatorDB
import entity.FavoriteEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn

class FavoriteViewModel(private val database: TranslatorDB) : ViewModel() {

    val favoriteLiveData = MutableLiveData<List<FavoriteEntity>>()

    suspend fun getFavoriteData() {
        flow {
            emit(database.getHistoryDao().getAll())
        }.flowOn(Dispatchers.IO).collect {
            // Only the read runs on IO. This collect stays in the caller's context, and setting
            // value requires the main thread.
            favoriteLiveData.value = it
        }
    }

    /**
     * The flow is cold, so nothing is deleted until the caller collects it. True is emitted only
     * after deleteById returns.
     */
    suspend fun deleteFavoriteData(id: Long): Flow<Boolean> = flow {
        database.getHistoryDao().deleteById(id)
        emit(true)
    }.flowOn(Dispatchers.IO)

    suspend fun deleteAllFavoriteData(): Flow<Boolean> = flow {
        database.getHistoryDao().deleteAll()
        emit(true)
    }.flowOn(Dispatchers.IO)

}

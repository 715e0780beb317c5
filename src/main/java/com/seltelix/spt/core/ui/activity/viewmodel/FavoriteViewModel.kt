/*
 * Reads and deletes saved favorites through the favorite DAO, with each query running on the IO
 * dispatcher. Loading pushes the list into favoriteList, while the delete methods return cold
 * flows that do nothing until collected.
 */
package com.seltelix.spt.core.ui.activity.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.seltelix.spt.core.database.TranslatorDB
import dagger.hilt.android.lifecycle.HiltViewModel
import entity.FavoriteEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import javax.inject.Inject

@HiltViewModel
class FavoriteViewModel @Inject constructor(private val database: TranslatorDB) : ViewModel() {

    val favoriteList = MutableLiveData<List<FavoriteEntity>>()

    suspend fun loadFavoriteData() {
        flow {
            emit(database.getFavoriteDao().getAll())
        }.flowOn(Dispatchers.IO).collect {
            favoriteList.value = it
        }
    }

    /**
     * Emits true once after the DAO call returns. A DAO exception reaches the collector instead.
     */
    suspend fun deleteFavoriteData(id: Long): Flow<Boolean> = flow {
        database.getFavoriteDao().deleteById(id)
        emit(true)
    }.flowOn(Dispatchers.IO)

    suspend fun deleteAllFavoriteData(): Flow<Boolean> = flow {
        database.getFavoriteDao().deleteAll()
        emit(true)
    }.flowOn(Dispatchers.IO)

}

/*
 * Loads and deletes history rows through the history DAO, with the queries on the IO dispatcher.
 * getHistoryData publishes the list to historyLiveData, and each delete runs only when its
 * returned flow is collected.
 */
package com.seltelix.spt.core.ui.activity.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.seltelix.spt.core.database.TranslatorDB
import dagger.hilt.android.lifecycle.HiltViewModel
import entity.HistoryEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import javax.inject.Inject

@HiltViewModel
class HistoryViewModel @Inject constructor(
    private val database: TranslatorDB
) : ViewModel() {

    val historyLiveData = MutableLiveData<List<HistoryEntity>>()

    suspend fun getHistoryData() {
        flow {
            emit(database.getHistoryDao().getAll())
        }.flowOn(Dispatchers.IO).collect {
            historyLiveData.value = it
        }
    }

    suspend fun deleteHistoryData(id: Long): Flow<Boolean> = flow {
        database.getHistoryDao().deleteById(id)
        emit(true)
    }.flowOn(Dispatchers.IO)

    /**
     * The flow is cold, so calling this alone deletes nothing. Collecting it clears the table,
     * then emits true.
     */
    suspend fun deleteAllHistoryData(): Flow<Boolean> = flow {
        database.getHistoryDao().deleteAll()
        emit(true)
    }.flowOn(Dispatchers.IO)
}

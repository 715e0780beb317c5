/*
 * Reads, adds and deletes rows of translation history, one at a time or all at once.
 */
package dao

import entity.HistoryEntity

interface HistoryDao {
    /** Newest first. */
    fun getAll(): List<HistoryEntity>

    fun insert(entity: HistoryEntity)

    fun deleteById(id: Long)

    fun deleteAll()
}

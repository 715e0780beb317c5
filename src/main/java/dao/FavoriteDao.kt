/*
 * Blocking favourites queries implemented by FavoriteDao_Impl; every call does database I/O, so
 * callers must run it off the main thread.
 */
package dao

import entity.FavoriteEntity

interface FavoriteDao {
    /** Newest first. */
    fun getAll(): List<FavoriteEntity>

    fun insert(entity: FavoriteEntity)

    fun deleteById(id: Long)

    fun deleteAll()

    /** How many favourites have this response text, source and target. */
    fun count(responseText: String, source: String, target: String): Int
}

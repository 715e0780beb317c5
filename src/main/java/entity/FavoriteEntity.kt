package entity

/**
 * One row of tbl_favorite; id 0 lets the database pick the key.
 */
data class FavoriteEntity(
    val id: Long = 0,
    val requestText: String,
    val responseText: String,
    val source: String,
    val target: String,
    val date: String,
)

package com.seltelix.spt.core.database;

import androidx.room.RoomDatabase;

import dao.FavoriteDao;
import dao.HistoryDao;

/**
 * Room database exposing the history and favourite DAOs; a subclass supplies both getters.
 */
public abstract class TranslatorDB extends RoomDatabase
{
    /**
     * This property provides a DAO instance to manage the database related to history
     *
     * @return This function returns the HistoryDao property
     */
    public abstract HistoryDao getHistoryDao();

    /**
     * This property provides a DAO instance to manage the database related to favourites
     *
     * @return This function returns the FavoriteDao property
     */
    public abstract FavoriteDao getFavoriteDao();
}

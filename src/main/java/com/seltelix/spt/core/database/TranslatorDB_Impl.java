/*
 * Implements TranslatorDB on top of Room for two tables, tbl_history and tbl_favorite, which share
 * the same six-column layout. createOpenHelper wraps a RoomOpenHelper delegate in the configured
 * SQLite helper factory. When the database opens, that delegate creates the tables on a fresh
 * file, checks an existing file's schema against the expected column layout, and then stores the
 * database and starts the invalidation tracker. Each DAO getter builds its DAO on first use and
 * reuses that one instance afterwards. clearAllTables empties both tables in one transaction and
 * then compacts the file.
 */
package com.seltelix.spt.core.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import dao.FavoriteDao;
import dao.FavoriteDao_Impl;
import dao.HistoryDao;
import dao.HistoryDao_Impl;

public final class TranslatorDB_Impl extends TranslatorDB {
  /**
   * Volatile, so the double-checked creation in getHistoryDao hands other threads a fully built
   * DAO rather than a partly constructed one.
   */
  private volatile HistoryDao _historyDao;

  private volatile FavoriteDao _favoriteDao;

  @Override
  public HistoryDao getHistoryDao() {
    if (_historyDao != null) {
      return _historyDao;
    } else {
      // Two threads can both pass the unlocked null check. The second check under the lock makes
      // sure only one HistoryDao_Impl is ever created.
      synchronized(this) {
        if(_historyDao == null) {
          _historyDao = new HistoryDao_Impl(this);
        }
        return _historyDao;
      }
    }
  }

  @Override
  public FavoriteDao getFavoriteDao() {
    if (_favoriteDao != null) {
      return _favoriteDao;
    } else {
      // Uses the same double-checked pattern as getHistoryDao, so every caller gets the one shared
      // FavoriteDao_Impl.
      synchronized(this) {
        if(_favoriteDao == null) {
          _favoriteDao = new FavoriteDao_Impl(this);
        }
        return _favoriteDao;
      }
    }
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // There are no shadow tables and no views, so both maps stay empty. Only the two tables named
    // below are watched, so a new table must be added to that list or its observers will not be
    // notified.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "tbl_history","tbl_favorite");
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread, because the deletes and VACUUM block.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // Both deletes run in one transaction, so if either throws, neither table is emptied.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `tbl_history`");
      _db.execSQL("DELETE FROM `tbl_favorite`");
      super.setTransactionSuccessful();
    } finally {
      // Runs even when a delete fails. Without the success mark, endTransaction rolls the deletes
      // back.
      super.endTransaction();
      // Forces a full write-ahead-log checkpoint so the deleted rows reach the main file before
      // VACUUM. The cursor is closed at once because only the side effect is wanted.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction, so it is skipped while an outer transaction is
      // still open on this connection.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
    // The 3 is the schema version. The first string passed after this delegate must equal the
    // identity_hash written in createAllTables; otherwise the stored schema is treated as changed.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(3) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Only id may be null, and AUTOINCREMENT assigns it on insert. The date is kept as TEXT.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `tbl_history` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `request_text` TEXT NOT NULL, `response_text` TEXT NOT NULL, `source_lang` TEXT NOT NULL, `target_lang` TEXT NOT NULL, `date` TEXT NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `tbl_favorite` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `request_text` TEXT NOT NULL, `response_text` TEXT NOT NULL, `source_lang` TEXT NOT NULL, `target_lang` TEXT NOT NULL, `date` TEXT NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The single row with id 42 records the schema identity. INSERT OR REPLACE overwrites it
        // each time the tables are created, rather than adding a duplicate.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '2922de73aec4109f871a8caa84805314')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `tbl_history`");
        _db.execSQL("DROP TABLE IF EXISTS `tbl_favorite`");
        // mCallbacks is null when no callbacks were registered. Otherwise each one is told about
        // the destructive migration after both tables are dropped.
        if (mCallbacks != null) {
          final int _size = mCallbacks.size();
          for (int _i = 0; _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          final int _size = mCallbacks.size();
          for (int _i = 0; _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The database is stored before the tracker is initialised and the callbacks run, so both
        // can already reach it.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          final int _size = mCallbacks.size();
          for (int _i = 0; _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Removes any FTS sync triggers before migrations run.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsTblHistory = new HashMap<String, TableInfo.Column>(6);
        // The arguments are name, type, notNull, primary key position (1 means the first key
        // column), default value (null here) and a final flag of 1. id is the only nullable
        // column, which matches the CREATE TABLE above.
        _columnsTblHistory.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, 1));
        _columnsTblHistory.put("request_text", new TableInfo.Column("request_text", "TEXT", true, 0, null, 1));
        _columnsTblHistory.put("response_text", new TableInfo.Column("response_text", "TEXT", true, 0, null, 1));
        _columnsTblHistory.put("source_lang", new TableInfo.Column("source_lang", "TEXT", true, 0, null, 1));
        _columnsTblHistory.put("target_lang", new TableInfo.Column("target_lang", "TEXT", true, 0, null, 1));
        _columnsTblHistory.put("date", new TableInfo.Column("date", "TEXT", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTblHistory = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTblHistory = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTblHistory = new TableInfo("tbl_history", _columnsTblHistory, _foreignKeysTblHistory, _indicesTblHistory);
        // Reads the table's actual layout from the open file. Any difference, such as a missing
        // column or a changed NOT NULL, makes the two objects unequal.
        final TableInfo _existingTblHistory = TableInfo.read(_db, "tbl_history");
        if (! _infoTblHistory.equals(_existingTblHistory)) {
          // Returning false makes the open fail, with a message that lists the expected layout
          // next to the one found.
          return new RoomOpenHelper.ValidationResult(false, "tbl_history(com.seltelix.spt.core.database.entity.HistoryEntity).\n"
                  + " Expected:\n" + _infoTblHistory + "\n"
                  + " Found:\n" + _existingTblHistory);
        }
        // tbl_favorite is checked against exactly the same six-column layout as tbl_history.
        final HashMap<String, TableInfo.Column> _columnsTblFavorite = new HashMap<String, TableInfo.Column>(6);
        _columnsTblFavorite.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, 1));
        _columnsTblFavorite.put("request_text", new TableInfo.Column("request_text", "TEXT", true, 0, null, 1));
        _columnsTblFavorite.put("response_text", new TableInfo.Column("response_text", "TEXT", true, 0, null, 1));
        _columnsTblFavorite.put("source_lang", new TableInfo.Column("source_lang", "TEXT", true, 0, null, 1));
        _columnsTblFavorite.put("target_lang", new TableInfo.Column("target_lang", "TEXT", true, 0, null, 1));
        _columnsTblFavorite.put("date", new TableInfo.Column("date", "TEXT", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTblFavorite = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTblFavorite = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTblFavorite = new TableInfo("tbl_favorite", _columnsTblFavorite, _foreignKeysTblFavorite, _indicesTblFavorite);
        final TableInfo _existingTblFavorite = TableInfo.read(_db, "tbl_favorite");
        if (! _infoTblFavorite.equals(_existingTblFavorite)) {
          return new RoomOpenHelper.ValidationResult(false, "tbl_favorite(com.seltelix.spt.core.database.entity.FavoriteEntity).\n"
                  + " Expected:\n" + _infoTblFavorite + "\n"
                  + " Found:\n" + _existingTblFavorite);
        }
        // The schema counts as valid only when both tables matched.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "2922de73aec4109f871a8caa84805314", "8eebd65f3bcfbc4489864f56a48fcdbd");
    // The configuration carries the app context, the database file name and the callback above.
    // The configured factory then builds the actual helper.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    // Maps each DAO interface to the type converters its implementation asks for, so Room can
    // check that they were supplied.
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(FavoriteDao.class, FavoriteDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(HistoryDao.class, HistoryDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }
}

/*
 * Runs every FavoriteDao call as blocking SQL on the Room database it is given, mapping
 * tbl_favorite rows to FavoriteEntity by column name. Writes use one insertion adapter and two
 * shared prepared statements, created in the constructor and reused across calls. Each write runs
 * in its own transaction after asserting that the caller is not inside a suspending transaction.
 * Reads acquire a pooled query, and cursors and statements are always handed back in finally
 * blocks, even when a query throws.
 */
package dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import entity.FavoriteEntity;

/**
 * Room implementation of FavoriteDao on tbl_favorite.
 */
public final class FavoriteDao_Impl implements FavoriteDao {
  private final RoomDatabase __db;

  /**
   * Binds an entity to the compiled INSERT on each call.
   */
  private final EntityInsertionAdapter<FavoriteEntity> __insertionAdapterOfFavoriteEntity;

  /**
   * Shared statements are acquired and released around each use, so two callers never bind into
   * the same statement object at once.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteById;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public FavoriteDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfFavoriteEntity = new EntityInsertionAdapter<FavoriteEntity>(__db) {
      @Override
      protected String createQuery() {
        // nullif turns an id of 0 into NULL so that SQLite assigns the id: a new entity with id 0
        // gets a fresh id, while id 5 is inserted as 5. Any constraint violation aborts the
        // statement and throws.
        return "INSERT OR ABORT INTO `tbl_favorite` (`id`,`request_text`,`response_text`,`source_lang`,`target_lang`,`date`) VALUES (nullif(?, 0),?,?,?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, FavoriteEntity value) {
        // bindString rejects null, so every text field must be non-null.
        stmt.bindLong(1, value.getId());
        stmt.bindString(2, value.getRequestText());
        stmt.bindString(3, value.getResponseText());
        stmt.bindString(4, value.getSource());
        stmt.bindString(5, value.getTarget());
        stmt.bindString(6, value.getDate());
      }
    };
    this.__preparedStmtOfDeleteById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM tbl_favorite WHERE id = ?";
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM tbl_favorite";
      }
    };
  }

  @Override
  public void insert(final FavoriteEntity entity) {
    __db.assertNotSuspendingTransaction();
    // The insert commits only after setTransactionSuccessful; if the insert throws, endTransaction
    // rolls it back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfFavoriteEntity.insert(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteById(final long id) {
    __db.assertNotSuspendingTransaction();
    // Bound right after acquire and released in the outer finally, so the statement goes back even
    // when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteById.acquire();
    _stmt.bindLong(1, id);
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfDeleteById.release(_stmt);
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    try {
      __db.beginTransaction();
      try {
        // Removes every row in one statement; an already empty table is not an error.
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public List<FavoriteEntity> getAll() {
    // Generated ids grow with each insert, so ordering by id descending lists the newest first.
    final String _sql = "SELECT * FROM tbl_favorite ORDER BY id DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // No cancellation signal and no cursor copy; the cursor is read fully and closed here.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up once by name, so a missing column throws before any row is
      // read.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfRequestText = CursorUtil.getColumnIndexOrThrow(_cursor, "request_text");
      final int _cursorIndexOfResponseText = CursorUtil.getColumnIndexOrThrow(_cursor, "response_text");
      final int _cursorIndexOfSource = CursorUtil.getColumnIndexOrThrow(_cursor, "source_lang");
      final int _cursorIndexOfTarget = CursorUtil.getColumnIndexOrThrow(_cursor, "target_lang");
      final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
      // Sized to the row count; a table with no rows gives an empty list, not null.
      final List<FavoriteEntity> _result = new ArrayList<FavoriteEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        _result.add(new FavoriteEntity(_cursor.getLong(_cursorIndexOfId),
            _cursor.getString(_cursorIndexOfRequestText), _cursor.getString(_cursorIndexOfResponseText),
            _cursor.getString(_cursorIndexOfSource), _cursor.getString(_cursorIndexOfTarget),
            _cursor.getString(_cursorIndexOfDate)));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int count(final String responseText, final String source, final String target) {
    final String _sql = "SELECT COUNT(*) FROM tbl_favorite WHERE response_text = ? AND source_lang = ? AND target_lang = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    _statement.bindString(1, responseText);
    _statement.bindString(2, source);
    _statement.bindString(3, target);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // COUNT(*) always returns one row, so the 0 branch only covers a cursor that has none.
      return _cursor.moveToFirst() ? _cursor.getInt(0) : 0;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns an empty list: every column maps directly to a long or a string, so no type converters
   * are needed.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}

/*
 * Runs HistoryDao's four operations against tbl_history through the given RoomDatabase. The
 * constructor builds the insert adapter and the two delete statements once, and every call reuses
 * them. Each write borrows its statement, runs it inside its own transaction and hands it back.
 * getAll runs a fresh query each time and maps every cursor row to a HistoryEntity by column name.
 * Every method blocks until SQLite is done, and each first asserts that it is not inside a
 * suspending Room transaction.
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

import entity.HistoryEntity;

/**
 * Room implementation of HistoryDao on tbl_history.
 */
public final class HistoryDao_Impl implements HistoryDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<HistoryEntity> __insertionAdapterOfHistoryEntity;

  private final SharedSQLiteStatement __preparedStmtOfDeleteById;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public HistoryDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfHistoryEntity = new EntityInsertionAdapter<HistoryEntity>(__db) {
      @Override
      protected String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL, so SQLite picks a new key; any other id is
        // stored as given. For example, id 0 gets a fresh key, but inserting an entity whose id 7
        // already exists makes INSERT OR ABORT throw a constraint error.
        return "INSERT OR ABORT INTO `tbl_history` (`id`,`request_text`,`response_text`,`source_lang`,`target_lang`,`date`) VALUES (nullif(?, 0),?,?,?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, HistoryEntity value) {
        // Values are bound by position, so this order must match the column list in the INSERT
        // above.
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
        return "DELETE FROM tbl_history WHERE id = ?";
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM tbl_history";
      }
    };
  }

  @Override
  public void insert(final HistoryEntity entity) {
    __db.assertNotSuspendingTransaction();
    // If the insert throws, setTransactionSuccessful is never reached, so endTransaction rolls
    // back and the exception reaches the caller.
    __db.beginTransaction();
    try {
      __insertionAdapterOfHistoryEntity.insert(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteById(final long id) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteById.acquire();
    // An id that matches no row deletes nothing and raises no error.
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
  public List<HistoryEntity> getAll() {
    // Newest first holds only while keys grow with each insert; a row inserted with an explicit id
    // sorts by that id instead.
    final String _sql = "SELECT * FROM tbl_history ORDER BY id DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfRequestText = CursorUtil.getColumnIndexOrThrow(_cursor, "request_text");
      final int _cursorIndexOfResponseText = CursorUtil.getColumnIndexOrThrow(_cursor, "response_text");
      final int _cursorIndexOfSource = CursorUtil.getColumnIndexOrThrow(_cursor, "source_lang");
      final int _cursorIndexOfTarget = CursorUtil.getColumnIndexOrThrow(_cursor, "target_lang");
      final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
      final List<HistoryEntity> _result = new ArrayList<HistoryEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        // Each text column goes straight into the entity's non-null String parameters, so a stored
        // NULL would make this constructor throw.
        _result.add(new HistoryEntity(_cursor.getLong(_cursorIndexOfId),
            _cursor.getString(_cursorIndexOfRequestText), _cursor.getString(_cursorIndexOfResponseText),
            _cursor.getString(_cursorIndexOfSource), _cursor.getString(_cursorIndexOfTarget),
            _cursor.getString(_cursorIndexOfDate)));
      }
      return _result;
    } finally {
      // The cursor is closed and the query object returned to Room whether the mapping succeeds or
      // throws.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * No type converters are needed, because every column maps to a Long or a String.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}

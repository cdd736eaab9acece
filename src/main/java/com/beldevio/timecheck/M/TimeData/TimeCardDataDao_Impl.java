/*
 * Implements TimeCardDataDao on a RoomDatabase. The constructor builds four statement adapters
 * once, each holding the SQL and the binding for one write: an aborting insert, a replacing
 * insert, a delete by uid and an update by uid. Every write method wraps its adapter call in a
 * transaction that commits only when the call returns normally. The three queries map result rows
 * to new TimeCardData objects by column name. Each bind method must keep the same column order as
 * the SQL text it serves.
 */
package com.beldevio.timecheck.M.TimeData;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class TimeCardDataDao_Impl implements TimeCardDataDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfTimeCardData;

  private final EntityInsertionAdapter __insertionAdapterOfTimeCardData_1;

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfTimeCardData;

  private final EntityDeletionOrUpdateAdapter __updateAdapterOfTimeCardData;

  public TimeCardDataDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Used by insertAll: INSERT OR ABORT makes a duplicate uid fail with a constraint exception
    // instead of overwriting the row.
    this.__insertionAdapterOfTimeCardData = new EntityInsertionAdapter<TimeCardData>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `TimeCardData`(`uid`,`timezone_id`,`title`,`description`,`full_timezone_id`,`position`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TimeCardData value) {
        // Each nullable field binds SQL NULL when null and its value otherwise. Position is the
        // only integer field and goes through bindLong.
        if (value.uid == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.uid);
        }
        if (value.TimeZoneID == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.TimeZoneID);
        }
        if (value.Title == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.Title);
        }
        if (value.Description == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.Description);
        }
        if (value.FullTimeZoneID == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.FullTimeZoneID);
        }
        if (value.Position == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, value.Position);
        }
      }
    };
    // Used by insert. It has the same columns and binding as the adapter above, but INSERT OR
    // REPLACE removes any row with the same uid before inserting, so the call works as an upsert.
    this.__insertionAdapterOfTimeCardData_1 = new EntityInsertionAdapter<TimeCardData>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `TimeCardData`(`uid`,`timezone_id`,`title`,`description`,`full_timezone_id`,`position`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TimeCardData value) {
        if (value.uid == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.uid);
        }
        if (value.TimeZoneID == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.TimeZoneID);
        }
        if (value.Title == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.Title);
        }
        if (value.Description == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.Description);
        }
        if (value.FullTimeZoneID == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.FullTimeZoneID);
        }
        if (value.Position == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, value.Position);
        }
      }
    };
    // Binds only the primary key, so a TimeCardData whose uid matches no row deletes nothing and
    // raises no error.
    this.__deletionAdapterOfTimeCardData = new EntityDeletionOrUpdateAdapter<TimeCardData>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `TimeCardData` WHERE `uid` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TimeCardData value) {
        if (value.uid == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.uid);
        }
      }
    };
    // UPDATE OR ABORT stops on a constraint conflict; a uid that matches no row updates nothing.
    this.__updateAdapterOfTimeCardData = new EntityDeletionOrUpdateAdapter<TimeCardData>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `TimeCardData` SET `uid` = ?,`timezone_id` = ?,`title` = ?,`description` = ?,`full_timezone_id` = ?,`position` = ? WHERE `uid` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TimeCardData value) {
        if (value.uid == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.uid);
        }
        if (value.TimeZoneID == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.TimeZoneID);
        }
        if (value.Title == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.Title);
        }
        if (value.Description == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.Description);
        }
        if (value.FullTimeZoneID == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.FullTimeZoneID);
        }
        if (value.Position == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, value.Position);
        }
        // Parameter 7 feeds WHERE uid = ?. It holds the same value as parameter 1, so the row
        // keeps its key and only the other five columns can change.
        if (value.uid == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.uid);
        }
      }
    };
  }

  @Override
  public void insertAll(final TimeCardData... datas) {
    // All items go through one transaction. If any one aborts on a duplicate uid, the exception
    // skips setTransactionSuccessful and none of the batch is kept; inserting uids a, b, a keeps
    // none of the three.
    __db.beginTransaction();
    try {
      __insertionAdapterOfTimeCardData.insert(datas);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public long insert(final TimeCardData d) {
    __db.beginTransaction();
    try {
      // Returns the SQLite row id of the inserted row; after a replace, this is the id of the
      // newly inserted row.
      final long _result = __insertionAdapterOfTimeCardData_1.insertAndReturnId(d);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final TimeCardData data) {
    __db.beginTransaction();
    try {
      // handle runs the DELETE for this object's uid; the interface method is void, so its row
      // count is not passed on.
      __deletionAdapterOfTimeCardData.handle(data);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final TimeCardData... data) {
    __db.beginTransaction();
    try {
      // handleMultiple runs the update once per item inside this one transaction, so a conflict on
      // any item also rolls back the earlier ones.
      __updateAdapterOfTimeCardData.handleMultiple(data);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<TimeCardData> getAll() {
    // This SQL must stay in line with the @Query text in TimeCardDataDao.
    final String _sql = "SELECT * FROM TimeCardData ORDER BY position";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Columns are located by name, so their order in SELECT * does not matter for the mapping
      // below.
      final int _cursorIndexOfUid = _cursor.getColumnIndexOrThrow("uid");
      final int _cursorIndexOfTimeZoneID = _cursor.getColumnIndexOrThrow("timezone_id");
      final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
      final int _cursorIndexOfDescription = _cursor.getColumnIndexOrThrow("description");
      final int _cursorIndexOfFullTimeZoneID = _cursor.getColumnIndexOrThrow("full_timezone_id");
      final int _cursorIndexOfPosition = _cursor.getColumnIndexOrThrow("position");
      // Presized to the row count so the list does not grow while it is filled.
      final List<TimeCardData> _result = new ArrayList<TimeCardData>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final TimeCardData _item;
        _item = new TimeCardData();
        _item.uid = _cursor.getString(_cursorIndexOfUid);
        _item.TimeZoneID = _cursor.getString(_cursorIndexOfTimeZoneID);
        _item.Title = _cursor.getString(_cursorIndexOfTitle);
        _item.Description = _cursor.getString(_cursorIndexOfDescription);
        _item.FullTimeZoneID = _cursor.getString(_cursorIndexOfFullTimeZoneID);
        // Position is the only column checked with isNull, because getInt cannot report NULL, and
        // this keeps "no position" apart from a stored number.
        if (_cursor.isNull(_cursorIndexOfPosition)) {
          _item.Position = null;
        } else {
          _item.Position = _cursor.getInt(_cursorIndexOfPosition);
        }
        _result.add(_item);
      }
      return _result;
    } finally {
      // Runs even if mapping throws, closing the cursor and returning the statement to Room's
      // pool.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<TimeCardData> get(final String id) {
    final String _sql = "SELECT * FROM TimeCardData WHERE uid=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    // A null id binds NULL, and uid = NULL is never true in SQL, so the result is then an empty
    // list.
    if (id == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, id);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfUid = _cursor.getColumnIndexOrThrow("uid");
      final int _cursorIndexOfTimeZoneID = _cursor.getColumnIndexOrThrow("timezone_id");
      final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
      final int _cursorIndexOfDescription = _cursor.getColumnIndexOrThrow("description");
      final int _cursorIndexOfFullTimeZoneID = _cursor.getColumnIndexOrThrow("full_timezone_id");
      final int _cursorIndexOfPosition = _cursor.getColumnIndexOrThrow("position");
      // uid is the primary key, so this list holds at most one item.
      final List<TimeCardData> _result = new ArrayList<TimeCardData>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final TimeCardData _item;
        _item = new TimeCardData();
        _item.uid = _cursor.getString(_cursorIndexOfUid);
        _item.TimeZoneID = _cursor.getString(_cursorIndexOfTimeZoneID);
        _item.Title = _cursor.getString(_cursorIndexOfTitle);
        _item.Description = _cursor.getString(_cursorIndexOfDescription);
        _item.FullTimeZoneID = _cursor.getString(_cursorIndexOfFullTimeZoneID);
        if (_cursor.isNull(_cursorIndexOfPosition)) {
          _item.Position = null;
        } else {
          _item.Position = _cursor.getInt(_cursorIndexOfPosition);
        }
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int getCount() {
    final String _sql = "SELECT COUNT(*) FROM  TimeCardData";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _result;
      // COUNT(*) returns exactly one row; the else branch returns 0 if the cursor still comes back
      // empty.
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}

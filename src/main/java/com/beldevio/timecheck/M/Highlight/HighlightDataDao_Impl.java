/*
 * Implements HighlightDataDao on a RoomDatabase. insert binds the entity's five fields into an
 * INSERT OR REPLACE statement inside a transaction. getAll reads each result row back into a new
 * HighlightData, looking columns up by name. Both run on the calling thread; HighlightDataHandler
 * calls them from AsyncTask background work.
 */
package com.beldevio.timecheck.M.Highlight;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class HighlightDataDao_Impl implements HighlightDataDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfHighlightData;

  public HighlightDataDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Binding positions 1 to 5 follow the column order in the INSERT text, so a change to one must
    // be matched in the other.
    this.__insertionAdapterOfHighlightData = new EntityInsertionAdapter<HighlightData>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `HighlightData`(`uid`,`from`,`to`,`color`,`show`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, HighlightData value) {
        if (value.uid == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.uid);
        }
        stmt.bindLong(2, value.from);
        stmt.bindLong(3, value.to);
        stmt.bindLong(4, value.color);
        final int _tmp;
        // show is stored as 1 for true and 0 for false; getAll turns any nonzero value back into
        // true.
        _tmp = value.show ? 1 : 0;
        stmt.bindLong(5, _tmp);
      }
    };
  }

  @Override
  public long insert(final HighlightData data) {
    // Marking success before endTransaction commits the insert. If insertAndReturnId throws,
    // endTransaction runs without that mark and the insert is rolled back.
    __db.beginTransaction();
    try {
      final long _result = __insertionAdapterOfHighlightData.insertAndReturnId(data);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<HighlightData> getAll() {
    final String _sql = "SELECT * FROM HighlightData";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      // getColumnIndexOrThrow throws IllegalArgumentException when a column is missing, so a table
      // without these columns fails here instead of reading wrong data.
      final int _cursorIndexOfUid = _cursor.getColumnIndexOrThrow("uid");
      final int _cursorIndexOfFrom = _cursor.getColumnIndexOrThrow("from");
      final int _cursorIndexOfTo = _cursor.getColumnIndexOrThrow("to");
      final int _cursorIndexOfColor = _cursor.getColumnIndexOrThrow("color");
      final int _cursorIndexOfShow = _cursor.getColumnIndexOrThrow("show");
      final List<HighlightData> _result = new ArrayList<HighlightData>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final HighlightData _item;
        _item = new HighlightData();
        _item.uid = _cursor.getString(_cursorIndexOfUid);
        _item.from = _cursor.getInt(_cursorIndexOfFrom);
        _item.to = _cursor.getInt(_cursorIndexOfTo);
        _item.color = _cursor.getInt(_cursorIndexOfColor);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfShow);
        _item.show = _tmp != 0;
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the pooled statement released even when reading throws.
      _cursor.close();
      _statement.release();
    }
  }
}

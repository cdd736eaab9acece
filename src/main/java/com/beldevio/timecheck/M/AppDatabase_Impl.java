/*
 * Backs the app's Room database with two tables, TimeCardData and HighlightData, and hands out one
 * lazily created DAO for each. createOpenHelper wraps a schema delegate, which creates, drops and
 * validates the tables, in a RoomOpenHelper, then builds the SQLite open helper from the given
 * configuration. onOpen stores the opened database and starts the invalidation tracker before any
 * registered callbacks run, so that change tracking covers both tables from the start.
 */
package com.beldevio.timecheck.M;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.beldevio.timecheck.M.Highlight.HighlightDataDao;
import com.beldevio.timecheck.M.Highlight.HighlightDataDao_Impl;
import com.beldevio.timecheck.M.TimeData.TimeCardDataDao;
import com.beldevio.timecheck.M.TimeData.TimeCardDataDao_Impl;

import java.util.HashMap;
import java.util.HashSet;

public final class AppDatabase_Impl extends AppDatabase {
  private volatile TimeCardDataDao _timeCardDataDao;

  private volatile HighlightDataDao _highlightDataDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Schema version 1. The first hash string is the same value that createAllTables writes into
    // room_master_table, so a later open can tell whether the stored schema matches this one.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Only uid is NOT NULL, as the text primary key. position and the text columns may be
        // null.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `TimeCardData` (`uid` TEXT NOT NULL, `timezone_id` TEXT, `title` TEXT, `description` TEXT, `full_timezone_id` TEXT, `position` INTEGER, PRIMARY KEY(`uid`))");
        // Every HighlightData column is NOT NULL. Backquoting every name lets the SQL keywords
        // `from` and `to` serve as column names.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `HighlightData` (`uid` TEXT NOT NULL, `from` INTEGER NOT NULL, `to` INTEGER NOT NULL, `color` INTEGER NOT NULL, `show` INTEGER NOT NULL, PRIMARY KEY(`uid`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // A single fixed row, id 42, holds the identity hash. INSERT OR REPLACE keeps it at one
        // row if this runs again.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"9d54d928d30106dd470f6e9f1736758f\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Only the two data tables are dropped. room_master_table stays.
        _db.execSQL("DROP TABLE IF EXISTS `TimeCardData`");
        _db.execSQL("DROP TABLE IF EXISTS `HighlightData`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // mCallbacks is null when no callback was registered on the builder.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The database is stored before the tracker and callbacks run, so they see it as open.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // TableInfo.Column takes a name, a type, a not-null flag and a primary-key position.
        // Position 1 marks uid as the only key column, and 0 means the column is not part of the
        // key.
        final HashMap<String, TableInfo.Column> _columnsTimeCardData = new HashMap<String, TableInfo.Column>(6);
        _columnsTimeCardData.put("uid", new TableInfo.Column("uid", "TEXT", true, 1));
        _columnsTimeCardData.put("timezone_id", new TableInfo.Column("timezone_id", "TEXT", false, 0));
        _columnsTimeCardData.put("title", new TableInfo.Column("title", "TEXT", false, 0));
        _columnsTimeCardData.put("description", new TableInfo.Column("description", "TEXT", false, 0));
        _columnsTimeCardData.put("full_timezone_id", new TableInfo.Column("full_timezone_id", "TEXT", false, 0));
        _columnsTimeCardData.put("position", new TableInfo.Column("position", "INTEGER", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTimeCardData = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTimeCardData = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTimeCardData = new TableInfo("TimeCardData", _columnsTimeCardData, _foreignKeysTimeCardData, _indicesTimeCardData);
        final TableInfo _existingTimeCardData = TableInfo.read(_db, "TimeCardData");
        // TableInfo equality compares the table name, columns, foreign keys and indices. Any
        // extra, missing or retyped column in the stored table throws, and the message shows the
        // expected and found layouts.
        if (! _infoTimeCardData.equals(_existingTimeCardData)) {
          throw new IllegalStateException("Migration didn't properly handle TimeCardData(com.beldevio.timecheck.M.TimeData.TimeCardData).\n"
                  + " Expected:\n" + _infoTimeCardData + "\n"
                  + " Found:\n" + _existingTimeCardData);
        }
        // Unlike TimeCardData, every column here is expected to be not-null, which matches the
        // CREATE statement above.
        final HashMap<String, TableInfo.Column> _columnsHighlightData = new HashMap<String, TableInfo.Column>(5);
        _columnsHighlightData.put("uid", new TableInfo.Column("uid", "TEXT", true, 1));
        _columnsHighlightData.put("from", new TableInfo.Column("from", "INTEGER", true, 0));
        _columnsHighlightData.put("to", new TableInfo.Column("to", "INTEGER", true, 0));
        _columnsHighlightData.put("color", new TableInfo.Column("color", "INTEGER", true, 0));
        _columnsHighlightData.put("show", new TableInfo.Column("show", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysHighlightData = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesHighlightData = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoHighlightData = new TableInfo("HighlightData", _columnsHighlightData, _foreignKeysHighlightData, _indicesHighlightData);
        final TableInfo _existingHighlightData = TableInfo.read(_db, "HighlightData");
        if (! _infoHighlightData.equals(_existingHighlightData)) {
          throw new IllegalStateException("Migration didn't properly handle HighlightData(com.beldevio.timecheck.M.Highlight.HighlightData).\n"
                  + " Expected:\n" + _infoHighlightData + "\n"
                  + " Found:\n" + _existingHighlightData);
        }
      }
    }, "9d54d928d30106dd470f6e9f1736758f", "fed402c83825c40ad17179d9eb942de0");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The helper comes from the configured factory, so the database file and its open behaviour
    // follow whatever the builder chose.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Both table names are registered, so observers of either table are notified when it changes.
    return new InvalidationTracker(this, "TimeCardData","HighlightData");
  }

  @Override
  public void clearAllTables() {
    // Fails when called on the main thread, because the deletes and the VACUUM block.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // Both deletes share one transaction, so either both tables are emptied or neither is.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `TimeCardData`");
      _db.execSQL("DELETE FROM `HighlightData`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Runs in finally, after the transaction ends, so a full WAL checkpoint and the VACUUM
      // happen even if a delete failed. SQLite rejects VACUUM inside a transaction, which is why
      // it is guarded by inTransaction.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public TimeCardDataDao timeCardDataDao() {
    // Double-checked locking. The fields are volatile, so other threads see a fully built DAO once
    // it is set, and each DAO is created at most once per database instance.
    if (_timeCardDataDao != null) {
      return _timeCardDataDao;
    } else {
      synchronized(this) {
        if(_timeCardDataDao == null) {
          _timeCardDataDao = new TimeCardDataDao_Impl(this);
        }
        return _timeCardDataDao;
      }
    }
  }

  @Override
  public HighlightDataDao highlightDao() {
    if (_highlightDataDao != null) {
      return _highlightDataDao;
    } else {
      synchronized(this) {
        if(_highlightDataDao == null) {
          _highlightDataDao = new HighlightDataDao_Impl(this);
        }
        return _highlightDataDao;
      }
    }
  }
}

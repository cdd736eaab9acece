/*
 * Room DAO for TimeCardData. insertAll aborts on a duplicate uid, while insert replaces the
 * existing row. delete and update match rows by uid. getAll sorts by position, with NULL positions
 * first as SQLite orders them, and get returns the zero or one rows with the given uid.
 */
package com.beldevio.timecheck.M.TimeData;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

@Dao
public interface TimeCardDataDao {
    @Insert
    void insertAll(TimeCardData... datas);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insert(TimeCardData d);

    @Delete
    void delete(TimeCardData data);

    @Update
    void update(TimeCardData... data);

    @Query("SELECT * FROM TimeCardData ORDER BY position")
    List<TimeCardData> getAll();

    @Query("SELECT * FROM TimeCardData WHERE uid=:id")
    List<TimeCardData> get(String id);

    @Query("SELECT COUNT(*) FROM  TimeCardData")
    int getCount();
}

/*
 * Room DAO for HighlightData: insert replaces any row with the same uid and returns the row id,
 * and getAll returns every row in no set order.
 */
package com.beldevio.timecheck.M.Highlight;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

@Dao
public interface HighlightDataDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insert(HighlightData data);

    @Query("SELECT * FROM HighlightData")
    List<HighlightData> getAll();
}

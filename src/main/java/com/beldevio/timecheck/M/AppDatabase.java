package com.beldevio.timecheck.M;

import androidx.room.RoomDatabase;

import com.beldevio.timecheck.M.Highlight.HighlightDataDoa;
import com.beldevio.timecheck.M.TimeData.TimeCardDataDoa;

public abstract class AppDatabase extends RoomDatabase {
    /**
     * Room supplies the implementation; each accessor returns the DAO for one of the two tables.
     */
    public abstract TimeCardDataDoa timeCardDataDao();
    public abstract HighlightDataDoa highlightDoa();
}

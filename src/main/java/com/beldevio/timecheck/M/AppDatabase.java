package com.beldevio.timecheck.M;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.beldevio.timecheck.M.Highlight.HighlightDataDao;
import com.beldevio.timecheck.M.TimeData.TimeCardDataDao;

public abstract class AppDatabase extends RoomDatabase {
    private static AppDatabase instance;

    /**
     * Builds the "userdata" database on first use and shares it with every handler after that.
     * The application context is passed so the database does not hold an activity.
     */
    public static AppDatabase getInstance(Context context) {
        if (instance == null)
            instance = Room.databaseBuilder(context.getApplicationContext(),
                    AppDatabase.class, "userdata").build();
        return instance;
    }

    /**
     * Room supplies the implementation; each accessor returns the DAO for one of the two tables.
     */
    public abstract TimeCardDataDao timeCardDataDao();
    public abstract HighlightDataDao highlightDao();
}

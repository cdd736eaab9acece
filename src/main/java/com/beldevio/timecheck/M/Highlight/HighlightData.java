/*
 * Room entity for table HighlightData. It has a string primary key uid plus from, to and color as
 * integers, and show as a flag that the DAO stores as 1 or 0.
 */
package com.beldevio.timecheck.M.Highlight;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = "HighlightData")
public class HighlightData {
    @PrimaryKey
    @NonNull
    public String uid;

    @ColumnInfo(name = "from")
    public int from;
    @ColumnInfo(name = "to")
    public int to;
    @ColumnInfo(name = "color")
    public int color;
    @ColumnInfo(name = "show")
    public boolean show;
}

/*
 * Room entity for table TimeCardData, keyed by a string uid, with two time zone ids, a title, a
 * description and a nullable integer position used for ordering. getTitle returns the stored
 * title. When that is null or empty, it returns the text of AdditionalInfo.getDateTimeZoneId
 * applied to FullTimeZoneID instead.
 */
package com.beldevio.timecheck.M.TimeData;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.beldevio.timecheck.Legacy.AdditionalInfo;

@Entity(tableName = "TimeCardData")
public class TimeCardData {
    @PrimaryKey
    @NonNull
    public String uid;

    @ColumnInfo(name = "timezone_id")
    public String TimeZoneID;

    @ColumnInfo(name = "title")
    public String Title;

    @ColumnInfo(name = "description")
    public String Description;

    @ColumnInfo(name = "full_timezone_id")
    public String FullTimeZoneID;

    @ColumnInfo(name = "position")
    public Integer Position;

    public String getTitle() {
        if (this.Title == null || this.Title.equals("")) {
            return AdditionalInfo.getDateTimeZoneId(this.FullTimeZoneID).toString();
        }
        else {
            return this.Title;
        }
    }
}

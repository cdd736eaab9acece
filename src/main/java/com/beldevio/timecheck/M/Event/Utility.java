/*
 * Reads, adds, changes, removes and opens device calendar events through the CalendarContract
 * content provider, and formats epoch milliseconds as dates. readCalendarEvent fills four static
 * lists side by side, so index i in each refers to the same event, and it returns the title list
 * itself rather than a copy. add, update and delete write straight to the provider, while
 * addIntent and viewIntent hand the work to a calendar app through an Intent. getDate turns the
 * stored start and end times into display text for readCalendarEvent.
 */
package com.beldevio.timecheck.M.Event;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class Utility {
    /**
     * Queries every event with no filter or sort order. The projection fixes the column indexes
     * used below: 1 is title, 2 description, 3 start and 4 end.
     */
    @SuppressLint("Range")
    static ArrayList<String> readCalendarEvent(Context context) {

        Cursor cursor = context.getContentResolver()
                .query(
                        CalendarContract.Events.CONTENT_URI,
                        new String[]{CalendarContract.Events.CALENDAR_ID,
                                CalendarContract.Events.TITLE, CalendarContract.Events.DESCRIPTION,
                                CalendarContract.Events.DTSTART, CalendarContract.Events.DTEND,
                                CalendarContract.Events.EVENT_LOCATION}, null,
                        null, null);
        cursor.moveToFirst();
        // event titles
        String CNames[] = new String[cursor.getCount()];
        // Clearing the shared lists first means each call replaces what an earlier call read, and
        // any caller still holding the returned list sees it change.
        nameOfEvent.clear();
        startDates.clear();
        endDates.clear();
        descriptions.clear();

        // read at most the first two events
        try {
            // With five events the loop reads rows 0 and 1, with one event only row 0, and with
            // none it does not run.
            for (int i = 0; i < CNames.length && i < 2; i++) {

                nameOfEvent.add(cursor.getString(1));
                // Times come back as text and are parsed as epoch milliseconds. parseLong throws
                // on a non-numeric value. A recurring event has a duration and no end time: its
                // end stays empty.
                startDates.add(getDate(Long.parseLong(cursor.getString(3))));
                final String end = cursor.getString(4);
                endDates.add(end == null ? "" : getDate(Long.parseLong(end)));
                descriptions.add(cursor.getString(2));
                CNames[i] = cursor.getString(1);
                cursor.moveToNext();

            }
        } finally {
            // Closing in finally releases the cursor even when parseLong throws mid-loop; the
            // lists then keep whatever was added before the throw.
            cursor.close();
        }
        return nameOfEvent;
    }

    /**
     * Titles in query order; this is the very list readCalendarEvent returns to callers.
     */
    private static ArrayList<String> nameOfEvent = new ArrayList<String>();
    /**
     * After a read that completes, startDates, endDates and descriptions have the same length as
     * nameOfEvent, because every loop pass adds one entry to each.
     */
    static ArrayList<String> startDates = new ArrayList<String>();
    static ArrayList<String> endDates = new ArrayList<String>();
    static ArrayList<String> descriptions = new ArrayList<String>();

    @SuppressLint("MissingPermission")
    static void add(Context context) {
        // Add events
        Calendar beginTime = Calendar.getInstance();
        // Calendar.set changes only year, month, day, hour and minute, so the seconds and
        // milliseconds of the current moment carry into startMillis and endMillis.
        beginTime.set(2012, 9, 14, 7, 30);
        long startMillis = beginTime.getTimeInMillis();
        Calendar endTime = Calendar.getInstance();
        endTime.set(2012, 9, 14, 8, 45);
        long endMillis = endTime.getTimeInMillis();

        ContentResolver cr = context.getContentResolver();
        ContentValues values = new ContentValues();
        // Start and end go in as epoch milliseconds, the same form readCalendarEvent parses back
        // from DTSTART and DTEND.
        values.put(CalendarContract.Events.DTSTART, startMillis);
        values.put(CalendarContract.Events.DTEND, endMillis);
        values.put(CalendarContract.Events.TITLE, "Jazzercise");
        values.put(CalendarContract.Events.DESCRIPTION, "Group workout");
        values.put(CalendarContract.Events.CALENDAR_ID, 3L);
        values.put(CalendarContract.Events.EVENT_TIMEZONE, "America/Los_Angeles");
        // Without WRITE_CALENDAR the method returns before inserting, so nothing is written and no
        // error is reported.
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.WRITE_CALENDAR) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        Uri uri = cr.insert(CalendarContract.Events.CONTENT_URI, values);

        // get the event ID that is the last element in the Uri
        long eventID = Long.parseLong(uri.getLastPathSegment());
    }

    @SuppressLint("MissingPermission")
    static void update(Context context) {
        ContentResolver cr = context.getContentResolver();
        ContentValues values = new ContentValues();
        long id = 188;
        values.put(CalendarContract.Events.TITLE, "Kickboxing");
        Uri updateUri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, id);
        // Only the TITLE column is touched; cr.update returns how many rows changed, which is 0
        // when no event has that id.
        int rows = cr.update(updateUri, values, null, null);
    }

    @SuppressLint("MissingPermission")
    static void delete(Context context) {
        long id = 201;
        ContentResolver cr = context.getContentResolver();
        Uri deleteUri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, id);
        // The target is chosen by appending the id to the events URI; rows is 0 when no event had
        // that id.
        int rows = cr.delete(deleteUri, null, null);
    }


    /**
     * Opens a calendar app's new-event screen pre-filled, so the user confirms the event there.
     * Start and end are sent as epoch milliseconds, the title argument goes in the DESCRIPTION
     * extra, and availability is set to busy.
     */
    static public void addIntent(Context context, String title, Calendar startTime, Calendar endTime) {
        Intent intent = new Intent(Intent.ACTION_INSERT)
                .setType("vnd.android.cursor.item/event")
                .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, startTime.getTimeInMillis())
                .putExtra(CalendarContract.EXTRA_EVENT_END_TIME, endTime.getTimeInMillis())
                .putExtra(CalendarContract.Events.DESCRIPTION, title)
                .putExtra(CalendarContract.Events.AVAILABILITY, CalendarContract.Events.AVAILABILITY_BUSY);
        // resolveActivity returns null when no installed app accepts this intent. Checking first
        // avoids an ActivityNotFoundException from startActivity and shows a toast instead.
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        } else {
            Toast.makeText(context, "There is no app to be able to handle meeting creation in this phone.",
                    Toast.LENGTH_LONG).show();
        }
    }

    static void viewIntent(Context context) {
        long id = 208;
        // ACTION_VIEW on the event's URI asks whichever app handles it to show that one event.
        Uri selectedUri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, id);
        Intent intent = new Intent(Intent.ACTION_VIEW)
                .setData(selectedUri);
        context.startActivity(intent);
    }

    static String getDate(long milliSeconds) {
        try {
            // The pattern uses a 12-hour clock with an AM/PM marker, in the default time zone and
            // locale. For example, 0 ms with a UTC default zone and an English locale gives
            // "01/01/1970 12:00:00 AM".
            SimpleDateFormat formatter = new SimpleDateFormat(
                    "dd/MM/yyyy hh:mm:ss a");
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(milliSeconds);
            return formatter.format(calendar.getTime());
        } catch (Exception e) {
            // Any formatting failure yields an empty string instead of an exception.
            return "";
        }
    }

}

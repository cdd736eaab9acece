/*
 * Robolectric tests for meeting creation and for the calendar event handler. Each test launches
 * the main screen through AppDriver, optionally with legacy zone strings that become cards. It
 * then clicks a button or calls the handler directly. Finally it checks the started insert intent,
 * the latest toast, the recorded permission request or the titles read back from a calendar
 * content provider. After each test, the screens it launched are left, so that their clock timers
 * cannot post into the next test.
 */
package com.beldevio.timecheck;

import static com.beldevio.timecheck.AppDriver.click;
import static com.beldevio.timecheck.AppDriver.launch;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.provider.CalendarContract;

import com.android.providers.calendar.CalendarProvider;
import com.beldevio.timecheck.M.Event.EventHandler;
import com.beldevio.timecheck.P.TimeCheck;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CalendarTest {
    /**
     * Order matters: assertArrayEquals compares the requested permissions with this array element
     * by element, and the permission-result calls pass it as the names.
     */
    private static final String[] CALENDAR = {Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_CALENDAR};

    @After
    public void leave() {
        // Pausing each resumed main screen stops its timer and lets what it saves on pause be
        // written before the next test starts.
        AppDriver.leave();
    }

    /**
     * Installs an app that takes the calendar's insert intent, as a phone's calendar app does.
     */
    static void installCalendarApp() {
        final ResolveInfo app = new ResolveInfo();
        app.activityInfo = new ActivityInfo();
        app.activityInfo.packageName = "org.example.calendar";
        app.activityInfo.name = "org.example.calendar.EditEvent";
        // Without a resolver for an insert intent of this event type, the main screen reports that
        // no app can create the meeting, as the second test shows after removing it.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_INSERT).setType("vnd.android.cursor.item/event"), app);
    }

    @Test
    public void meetingFromTheMainScreenListsEveryCardForThirtyMinutesFromNow() {
        installCalendarApp();
        final TimeCheck main = launch("Tokyo~Japan~Asia/Tokyo", "Europe/Berlin");
        // Taken after the launch has settled and just before the click, so the event's begin time
        // must fall within 2000 ms of it.
        final long now = System.currentTimeMillis();
        click(main, R.id.btnAddEvent);
        final Intent meeting = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSERT, meeting.getAction());
        final long begin = meeting.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0);
        assertEquals(now, begin, 2000);
        // 30 * 60 * 1000 = 1,800,000 ms, so the end is exactly thirty minutes after the begin.
        assertEquals(30 * 60 * 1000, meeting.getLongExtra(CalendarContract.EXTRA_EVENT_END_TIME, 0) - begin);
        // The description holds one line per card, in card order, split on the platform line
        // separator.
        final String[] lines = meeting.getStringExtra(CalendarContract.Events.DESCRIPTION).split(System.lineSeparator());
        assertEquals(2, lines.length);
        assertTrue(lines[0].startsWith("Tokyo - "));
        assertTrue(lines[1].startsWith("Berlin - "));
    }

    @Test
    public void noMeetingWithoutACardOrWithoutACalendarApp() {
        installCalendarApp();
        // No zones gives an empty ZONE preference, so the main screen has no cards and the meeting
        // button must refuse with a toast.
        final TimeCheck empty = launch();
        click(empty, R.id.btnAddEvent);
        assertEquals("Need at least one clock for create a meeting.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(empty).getNextStartedActivity());

        // Removing the calendar app mid-test checks the second refusal; the next launch resets the
        // database, so its single card comes from the new zone.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).removeResolveInfosForIntent(
                new Intent(Intent.ACTION_INSERT).setType("vnd.android.cursor.item/event"), "org.example.calendar");
        final TimeCheck main = launch("Tokyo~Japan~Asia/Tokyo");
        click(main, R.id.btnAddEvent);
        assertEquals("There is no app to be able to handle meeting creation in this phone.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void eventHandlerAsksForCalendarPermissionsOnlyWhenMissing() {
        final TimeCheck main = launch();
        final EventHandler handler = new EventHandler();
        handler.init(main);
        // Only READ_CALENDAR is granted, so WRITE_CALENDAR is still missing and a request with
        // code 123 for both permissions is expected.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CALENDAR);
        handler.requestPermission();
        final ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        assertEquals(123, request.requestCode);
        assertArrayEquals(CALENDAR, request.requestedPermissions);

        // A fresh screen has no recorded request, so assertNull shows the handler asked for
        // nothing once both permissions were granted.
        final TimeCheck granted = launch();
        handler.init(granted);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CALENDAR);
        handler.requestPermission();
        assertNull(shadowOf(granted).getLastRequestedPermission());
    }

    @Test
    public void refusedCalendarPermissionIsReportedThroughTheMainScreen() {
        final TimeCheck main = launch();
        new EventHandler().init(main);
        main.onRequestPermissionsResult(123, CALENDAR, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // When every result is granted, no toast is shown; one denial pair then produces the
        // refusal toast.
        assertEquals(0, ShadowToast.shownToastCount());
        main.onRequestPermissionsResult(123, CALENDAR, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertEquals("Unable to list calendar as permission does not granted", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void eventHandlerListsTheFirstTwoCalendarEvents() {
        // Registers a calendar provider under the com.android.calendar authority, so inserts and
        // queries on the Events URI reach it.
        Robolectric.setupContentProvider(CalendarProvider.class, "com.android.calendar");
        final TimeCheck main = launch();
        final EventHandler handler = new EventHandler();
        handler.init(main);
        handler.listEvents();
        assertEquals("[]", ShadowToast.getTextOfLatestToast());

        for (String title : new String[]{"Standup", "Review", "Retro"}) {
            final ContentValues event = new ContentValues();
            event.put(CalendarContract.Events.TITLE, title);
            event.put(CalendarContract.Events.DTSTART, 1700000000000L);
            // A recurring event, the first, has a duration and no end time.
            if (!title.equals("Standup")) event.put(CalendarContract.Events.DTEND, 1700003600000L);
            main.getContentResolver().insert(CalendarContract.Events.CONTENT_URI, event);
        }
        handler.listEvents();
        // Three events were inserted, but only the first two titles appear, in insertion order,
        // including the one with a duration and no end.
        assertEquals("[Standup, Review]", ShadowToast.getTextOfLatestToast());
    }
}

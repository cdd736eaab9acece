/*
 * Opens the Intersection screen from the main screen's highlight button and follows the started
 * activity through AppDriver. It moves the range seek bars by key presses and reads the overlap
 * table, toasts, dialogs and calendar intent extras. The cards are bare zone ids for London and
 * Berlin, one hour apart all year. Native graphics let the last test look at real pixels on the
 * main screen's offset bar, which is painted once the overlap is saved as shown.
 */
package com.beldevio.timecheck;

import static com.beldevio.timecheck.AppDriver.click;
import static com.beldevio.timecheck.AppDriver.follow;
import static com.beldevio.timecheck.AppDriver.launch;
import static com.beldevio.timecheck.AppDriver.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.provider.CalendarContract;
import android.view.KeyEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.beldevio.timecheck.P.Intersection;
import com.beldevio.timecheck.P.TimeCheck;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OverlapTest {
    private static final String LONDON = "Europe/London";
    private static final String BERLIN = "Europe/Berlin";

    @After
    public void leave() {
        AppDriver.leave();
    }

    /**
     * Clicks the highlight button and returns the Intersection activity that the click started.
     */
    private static Intersection open(TimeCheck main) {
        click(main, R.id.btnHighLight);
        return follow(main, Intersection.class);
    }

    /**
     * Moves a seek bar as a user does, one hour a key press.
     */
    private static void move(Intersection screen, int id, int hours) {
        final SeekBar bar = screen.findViewById(id);
        // The sign of hours picks the right or left key. Zero presses nothing.
        final int key = hours > 0 ? KeyEvent.KEYCODE_DPAD_RIGHT : KeyEvent.KEYCODE_DPAD_LEFT;
        for (int i = 0; i < Math.abs(hours); i++) {
            bar.onKeyDown(key, new KeyEvent(KeyEvent.ACTION_DOWN, key));
        }
    }

    /**
     * Row 0 of the table is taken as a header. Each later row is one clock in card order, with the
     * name in column 1 and the from and to labels in columns 2 and 3.
     */
    private static String cell(Intersection screen, int row, int column) {
        final TableRow cells = (TableRow) ((TableLayout) screen.findViewById(R.id.times)).getChildAt(row);
        return ((TextView) cells.getChildAt(column)).getText().toString();
    }

    @Test
    public void overlapNeedsTwoCards() {
        final TimeCheck main = launch(LONDON);
        click(main, R.id.btnHighLight);
        // With one card the screen does not open: a toast shows and no activity starts.
        assertEquals("Need at least two clocks to use the overlapping.", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void overlapScreenFindsTheCommonHoursOfTheChosenRange() {
        final Intersection screen = open(launch(LONDON, BERLIN));
        final View view = screen.getWindow().getDecorView();
        assertEquals("09:00 AM to 05:00 PM", text(view, R.id.txtFrom));
        // One header row plus one row per clock gives 3.
        assertEquals(3, ((TableLayout) screen.findViewById(R.id.times)).getChildCount());
        assertEquals("London", cell(screen, 1, 1));
        // London 9..17 is Berlin 10..18, and inside Berlin's 9..17 the common hours are 10..17,
        // which is 7 hours.
        assertEquals("Found 7 hour(s) overlap.", text(view, R.id.textIntersection));
        assertTrue(cell(screen, 2, 2).startsWith("10:00 AM"));
        assertTrue(cell(screen, 2, 3).startsWith("05:00 PM"));

        // The from bar goes from 9 to 16. London 16..17 is Berlin 17..18, outside Berlin's 16..17,
        // so there is no overlap.
        move(screen, R.id.sbFrom, 7);
        assertEquals("04:00 PM to 05:00 PM", text(view, R.id.txtFrom));
        assertEquals("Could not find any overlap, please widen the range.", text(view, R.id.textIntersection));
        assertEquals("NA", cell(screen, 2, 2));

        // The to bar goes from 17 to 8, so the range 16..8 runs past midnight. The one-hour shift
        // leaves 15 of its 16 hours in common.
        move(screen, R.id.sbTo, -9);
        assertEquals("04:00 PM to 08:00 AM next day", text(view, R.id.txtFrom));
        assertEquals("Found 15 hour(s) overlap.", text(view, R.id.textIntersection));

        // Reset asks for confirmation first, then restores 9..17 and the from bar's progress.
        click(screen, R.id.buttonReset);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.settle();
        assertEquals("09:00 AM to 05:00 PM", text(view, R.id.txtFrom));
        assertEquals(9, ((SeekBar) screen.findViewById(R.id.sbFrom)).getProgress());
        assertEquals("Found 7 hour(s) overlap.", text(view, R.id.textIntersection));
    }

    @Test
    public void overlapScreenTakesADateAndShowsTheExample() {
        final Intersection screen = open(launch(LONDON, BERLIN));
        click(screen, R.id.buttonDate);
        final DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(2031, Calendar.MAY, 6);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.settle();
        // The date shows day first, then month and year, then the weekday name.
        assertEquals("06/05/2031 Tuesday", text(screen.getWindow().getDecorView(), R.id.textDate));

        click(screen, R.id.buttonExample);
        final Dialog example = ShadowDialog.getLatestDialog();
        assertTrue(example.isShowing());
        example.findViewById(R.id.buttonClose).performClick();
        assertFalse(example.isShowing());
    }

    @Test
    public void meetingFromTheOverlapCoversItsHoursOnTheReferenceDate() {
        // A calendar app is installed so the meeting intent has an activity to resolve to.
        CalendarTest.installCalendarApp();
        final Intersection screen = open(launch(LONDON, BERLIN));
        click(screen, R.id.buttonMeeting);
        final Intent meeting = shadowOf(screen).getNextStartedActivity();
        final long begin = meeting.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0);
        // Start and end each keep the seconds of their own Calendar.getInstance call.
        assertEquals(7 * 3600 * 1000.0, meeting.getLongExtra(CalendarContract.EXTRA_EVENT_END_TIME, 0) - begin, 60 * 1000);
        // With no date picked, the meeting starts on today's date.
        assertEquals(new SimpleDateFormat("yyyyMMdd", Locale.US).format(new java.util.Date()),
                new SimpleDateFormat("yyyyMMdd", Locale.US).format(new java.util.Date(begin)));
        // The description has one line per clock, and the second line is Berlin's overlap.
        final String[] lines = meeting.getStringExtra(CalendarContract.Events.DESCRIPTION).split(System.lineSeparator());
        assertEquals(2, lines.length);
        assertTrue(lines[1].startsWith("Berlin - 10:00 AM"));
        assertTrue(lines[1].contains(" to 05:00 PM"));

        // 10 PM to 6 AM crosses midnight: the overlap ends on the next day, in the table and meeting.
        move(screen, R.id.sbFrom, 13);
        move(screen, R.id.sbTo, -11);
        // London 22..6 is Berlin 23..7, and the common part is Berlin 23..6, which is 7 hours.
        assertEquals("Found 7 hour(s) overlap.", text(screen.getWindow().getDecorView(), R.id.textIntersection));
        final Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        // London's overlap ends at 5 AM, with tomorrow's weekday name.
        assertEquals("05:00 AM " + new SimpleDateFormat("EEE", Locale.getDefault()).format(tomorrow.getTime()), cell(screen, 1, 3));
        click(screen, R.id.buttonMeeting);
        final Intent night = shadowOf(screen).getNextStartedActivity();
        assertEquals(7 * 3600 * 1000.0, night.getLongExtra(CalendarContract.EXTRA_EVENT_END_TIME, 0)
                - night.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0), 60 * 1000);

        // 4 PM to 5 PM has no overlap: no meeting.
        move(screen, R.id.sbFrom, -6);
        // 22 - 6 = 16 and 6 + 11 = 17 give 16..17 again, which has no overlap.
        move(screen, R.id.sbTo, 11);
        assertEquals("Could not find any overlap, please widen the range.", text(screen.getWindow().getDecorView(), R.id.textIntersection));
        // Intents started earlier are cleared, so a null result means this click started nothing.
        shadowOf(screen).clearNextStartedActivities();
        click(screen, R.id.buttonMeeting);
        assertEquals(null, shadowOf(screen).getNextStartedActivity());
    }

    /**
     * Draws the offset seek bar into a bitmap and scans the row at y = 1 for a visible, strongly
     * red pixel, taken as the overlap paint. The bar must already be laid out, or the bitmap has
     * no size.
     */
    private static boolean paintsOverlap(TimeCheck main) {
        final View bar = main.findViewById(R.id.seekBarOffset);
        final Bitmap bitmap = Bitmap.createBitmap(bar.getWidth(), bar.getHeight(), Bitmap.Config.ARGB_8888);
        bar.draw(new Canvas(bitmap));
        for (int x = 0; x < bitmap.getWidth(); x++) {
            final int pixel = bitmap.getPixel(x, 1);
            if (Color.red(pixel) > 200 && Color.green(pixel) < 50 && Color.alpha(pixel) > 0) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void backSavesAChangedRangeAndTheMainScreenPaintsItsOverlap() {
        final TimeCheck main = launch(LONDON, BERLIN);
        // Before any range is saved, the bar has no overlap paint.
        assertFalse(paintsOverlap(main));
        Intersection screen = open(main);
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
        // Leaving without changes cancels, and back hands that result to the main screen.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
        AppDriver.back(main, screen);

        screen = open(main);
        click(screen, R.id.switchShow);
        screen.onBackPressed();
        AppDriver.settle();
        // Turning on the show switch makes back finish with RESULT_OK, and the main screen then
        // paints the overlap.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        AppDriver.back(main, screen);
        assertTrue(paintsOverlap(main));

        screen = open(main);
        // The switch reopens checked, so it was saved. Turning it off and going back removes the
        // paint.
        assertTrue(((android.widget.Switch) screen.findViewById(R.id.switchShow)).isChecked());
        click(screen, R.id.switchShow);
        screen.onBackPressed();
        AppDriver.settle();
        AppDriver.back(main, screen);
        assertFalse(paintsOverlap(main));
    }
}

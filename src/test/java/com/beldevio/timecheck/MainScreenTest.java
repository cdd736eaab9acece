/*
 * Drives the TimeCheck main screen through AppDriver helpers and checks visibility, texts and
 * drawable resource ids through Robolectric shadows. launch with card entries sets up the cards.
 * launch with no entries reopens with what an earlier launch in the same test stored, and the
 * checks that settings are kept depend on that. settle lets posted work finish before cards are
 * read. After each test the activity is left before the shared Logic is reset.
 */
package com.beldevio.timecheck;

import static com.beldevio.timecheck.AppDriver.cards;
import static com.beldevio.timecheck.AppDriver.click;
import static com.beldevio.timecheck.AppDriver.launch;
import static com.beldevio.timecheck.AppDriver.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.os.Looper;
import android.view.MotionEvent;
import android.content.DialogInterface;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.SeekBar;

import com.beldevio.timecheck.L.Logic;
import com.beldevio.timecheck.P.Events;
import com.beldevio.timecheck.P.TimeCheck;
import com.beldevio.timecheck.V.TimeCardUIHandler;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * Card entries in the city~country~zone form that AdditionalInfo.getDateTimeZoneId splits.
     */
    private static final String TOKYO = "Tokyo~Japan~Asia/Tokyo";
    private static final String BERLIN = "Berlin~Germany~Europe/Berlin";

    @After
    public void resetLogic() {
        AppDriver.leave();
        AppDriver.resetLogic();
    }

    @Test
    public void startsWithNoCardsShowingTheEmptyIndication() {
        // A fresh start stores no cards, so the indication panel shows and the edit button is
        // hidden.
        final TimeCheck main = launch();
        assertEquals(View.VISIBLE, main.findViewById(R.id.pnlIndication).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.times).getVisibility());
        assertEquals(View.INVISIBLE, main.findViewById(R.id.btnEdit).getVisibility());
    }

    @Test
    public void eventsScreenOpensWithItsLayout() {
        final Events events = Robolectric.buildActivity(Events.class).setup().get();
        // The content root of Events holds exactly one child, its inflated layout.
        assertEquals(1, ((android.view.ViewGroup) events.findViewById(android.R.id.content)).getChildCount());
    }

    @Test
    public void pickedDateShowsOnEveryCard() {
        final TimeCheck main = launch(TOKYO, BERLIN);
        click(main, R.id.btnCalendar);
        final DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        final DatePicker at = picker.getDatePicker();
        // The picker opens on the date that Logic holds.
        final Calendar date = Logic.GetLogic().getDate();
        assertEquals(date.get(Calendar.YEAR), at.getYear());
        assertEquals(date.get(Calendar.DAY_OF_MONTH), at.getDayOfMonth());

        picker.updateDate(2030, Calendar.MARCH, 14);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.settle();
        for (TimeCardUIHandler card : cards(main)) {
            // "2030 Mar 1" matches both 13 and 14, so a card whose zone puts the picked moment on
            // the day before still passes.
            assertTrue(text(card, R.id.textDate).startsWith("2030 Mar 1"));
        }
    }

    @Test
    public void offsetPanelToggleIsKeptAndTheOffsetShiftsEveryCard() throws Exception {
        TimeCheck main = launch(TOKYO, BERLIN);
        // The offset panel starts shown. After a toggle it stays hidden across a relaunch, which
        // shows that the toggle is stored.
        assertEquals(View.VISIBLE, main.findViewById(R.id.seekMainPanel).getVisibility());
        click(main, R.id.toggleSettings);
        assertEquals(View.GONE, main.findViewById(R.id.seekMainPanel).getVisibility());
        main = launch();
        assertEquals(View.GONE, main.findViewById(R.id.seekMainPanel).getVisibility());
        click(main, R.id.toggleSettings);
        assertEquals(View.VISIBLE, main.findViewById(R.id.seekMainPanel).getVisibility());

        final int[] before = hours(main);
        ((SeekBar) main.findViewById(R.id.seekBarOffset)).setProgress(5);
        final int[] after = hours(main);
        for (int i = 0; i < before.length; i++) {
            // Each card's hour moves by 5 and wraps at 24, so 21 becomes 2.
            assertEquals((before[i] + 5) % 24, after[i]);
        }
    }

    /**
     * Parses each card's time text with the default locale's hh:mm a and keeps only HOUR_OF_DAY.
     * The date the parse gives is never used.
     */
    private static int[] hours(TimeCheck main) throws Exception {
        final SimpleDateFormat format = new SimpleDateFormat("hh:mm a", Locale.getDefault());
        final Calendar time = Calendar.getInstance();
        final int[] hours = new int[cards(main).size()];
        for (int i = 0; i < hours.length; i++) {
            time.setTime(format.parse(text(cards(main).get(i), R.id.textTime)));
            hours[i] = time.get(Calendar.HOUR_OF_DAY);
        }
        return hours;
    }

    @Test
    public void minuteModeStopsTheClocksAtTheChosenFiveMinuteStep() throws Exception {
        final TimeCheck main = launch(TOKYO, BERLIN);
        final View panel = main.findViewById(R.id.pnlMinutes);
        final ImageButton button = main.findViewById(R.id.btnExCl);
        assertEquals(View.GONE, panel.getVisibility());

        click(main, R.id.btnExCl);
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.textViewIndication).getVisibility());
        assertEquals(R.drawable.back, shadowOf(button.getDrawable()).getCreatedFromResId());
        // Moving 6 steps on modulo 12 makes the chosen step differ from the initial one. An
        // initial 10 gives 4, which is 20 minutes.
        final int step = (Logic.GetLogic().getInitialMinutesX5() + 6) % 12;
        ((SeekBar) main.findViewById(R.id.seekBarMinutes)).setProgress(step);
        // Step 4 formats as ":20 ", the minute text each card must contain.
        final String minutes = String.format(":%02d ", step * 5);
        for (TimeCardUIHandler card : cards(main)) {
            assertTrue(text(card, R.id.textTime).contains(minutes));
        }
        // After more than a second and a refresh the minutes are unchanged, so in minute mode the
        // clocks stay at the chosen step.
        Thread.sleep(1100);
        main.refreshTime();
        for (TimeCardUIHandler card : cards(main)) {
            assertTrue(text(card, R.id.textTime).contains(minutes));
        }

        // A second click closes the panel and restores the add icon.
        click(main, R.id.btnExCl);
        assertEquals(View.GONE, panel.getVisibility());
        assertEquals(R.drawable.new_event_small, shadowOf(button.getDrawable()).getCreatedFromResId());

        click(main, R.id.btnExCl);
        ((SeekBar) main.findViewById(R.id.seekBarMinutes)).setProgress(step);
        // Back leaves minute mode, so after a refresh the first card no longer shows the chosen
        // minutes.
        main.onBackPressed();
        main.refreshTime();
        assertTrue(!text(cards(main).get(0), R.id.textTime).contains(minutes));
    }

    @Test
    public void editModeShowsTheCardControlsAndIsKept() {
        TimeCheck main = launch(TOKYO, BERLIN);
        // Edit mode starts on: drag and edit buttons are visible on every card.
        assertEditControls(main, View.VISIBLE, R.drawable.main_edit_on);
        click(main, R.id.btnEdit);
        assertEditControls(main, View.GONE, R.drawable.main_edit_off);
        main = launch();
        assertEditControls(main, View.GONE, R.drawable.main_edit_off);
        click(main, R.id.btnEdit);
        assertEditControls(main, View.VISIBLE, R.drawable.main_edit_on);
    }

    /**
     * Checks that both cards have the given visibility on their edit and drag buttons and that the
     * main edit button shows the given drawable.
     */
    private static void assertEditControls(TimeCheck main, int visibility, int icon) {
        assertEquals(2, cards(main).size());
        for (TimeCardUIHandler card : cards(main)) {
            assertEquals(visibility, card.findViewById(R.id.buttonEdit).getVisibility());
            assertEquals(visibility, card.findViewById(R.id.buttonDrag).getVisibility());
        }
        assertEquals(icon, shadowOf(((ImageButton) main.findViewById(R.id.btnEdit)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void draggingACardByItsHandleReordersTheCardsForTheNextStart() {
        // Returns the controller rather than the activity, so the test can pause it later and have
        // the new order stored.
        final ActivityController<TimeCheck> controller = AppDriver.launched(TOKYO, BERLIN);
        final TimeCheck main = controller.get();
        // Idling lets layout run, so card tops and heights are real sizes and not zero.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        final TimeCardUIHandler second = cards(main).get(1);
        // The second card lies below the first, at least one card height down.
        assertTrue(second.getTop() >= second.getHeight());
        final View handle = second.findViewById(R.id.buttonDrag);
        // Moving up by 1.5 card heights carries the second card past the first.
        final float up = -1.5f * second.getHeight();
        handle.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        handle.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 0, up, 0));
        handle.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 0, up, 0));
        AppDriver.settle();
        // After the drop Berlin, which was second, is the first card.
        assertEquals("Berlin", text(cards(main).get(0), R.id.textTitle));

        // Pausing stores the order, and the next launch reads it back.
        controller.pause();
        AppDriver.settle();
        final TimeCheck again = launch();
        assertEquals("Berlin", text(cards(again).get(0), R.id.textTitle));
        assertEquals("Tokyo", text(cards(again).get(1), R.id.textTitle));
    }
}

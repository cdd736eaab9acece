/*
 * Robolectric tests of the time cards' whole life: migrating legacy ZONE strings into cards,
 * adding a card through the NewCard screen, editing it in place, deleting it after a confirmation,
 * and the clock text refreshing on its own. A typical test launches the main screen, clicks a
 * button and opens the started NewCard screen with its intent through follow. It then fills the
 * form and hands the finished screen's result back through AppDriver.back before inspecting the
 * card views. After each test, the launched screens are left and the shared Logic date, offset and
 * minute mode are put back, because those persist across tests in the process.
 */
package com.beldevio.timecheck;

import static com.beldevio.timecheck.AppDriver.cards;
import static com.beldevio.timecheck.AppDriver.click;
import static com.beldevio.timecheck.AppDriver.follow;
import static com.beldevio.timecheck.AppDriver.launch;
import static com.beldevio.timecheck.AppDriver.text;
import static com.beldevio.timecheck.AppDriver.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.beldevio.timecheck.L.Logic;
import com.beldevio.timecheck.P.NewCard;
import com.beldevio.timecheck.P.TimeCheck;
import com.beldevio.timecheck.V.TimeCardUIHandler;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CardsTest {
    /**
     * Legacy entries separate title, description and zone id with a tilde; the first test shows
     * this entry yielding title Tokyo and description Japan.
     */
    private static final String TOKYO = "Tokyo~Japan~Asia/Tokyo";

    @After
    public void resetLogic() {
        AppDriver.leave();
        AppDriver.resetLogic();
    }

    @Test
    public void legacyZonesBecomeCardsInOrderAndThePreferenceIsEmptied() {
        // The three entries keep their order as cards; the second yields title Dallas with zone
        // America/Chicago, and a bare zone id such as Europe/Berlin yields title Berlin.
        final TimeCheck main = launch(TOKYO, "America/Chicago#2~Dallas", "Europe/Berlin");
        final List<TimeCardUIHandler> cards = cards(main);
        assertEquals(3, cards.size());
        assertEquals("Tokyo", text(cards.get(0), R.id.textTitle));
        assertEquals("Japan", text(cards.get(0), R.id.textDescription));
        assertEquals("Dallas", text(cards.get(1), R.id.textTitle));
        assertEquals("America/Chicago", cards.get(1).getData().TimeZoneID);
        assertEquals("Berlin", text(cards.get(2), R.id.textTitle));
        // After migration the preference holds an empty string rather than being removed, since a
        // removed key would return the null default here.
        assertEquals("", PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getString("ZONE", null));
    }

    /**
     * Types the filter, taps the first zone listed and waits for the details panel.
     */
    private static void pickZone(NewCard screen, String filter) {
        final ListView list = screen.findViewById(R.id.listView);
        // The unfiltered count is taken first, so the wait below ends only once the filter has
        // actually shortened the list.
        final int all = list.getAdapter().getCount();
        ((EditText) screen.findViewById(R.id.editFilter)).setText(filter);
        until(() -> list.getAdapter().getCount() < all);
        // Clicks position 0, the first zone left after filtering; no row view is needed for the
        // click.
        list.performItemClick(null, 0, 0);
        until(() -> screen.findViewById(R.id.second).getVisibility() == View.VISIBLE);
    }

    @Test
    public void addingACardFromTheAddButtonsShowsItOnTheMainScreen() {
        final TimeCheck main = launch();
        click(main, R.id.btnIndAddTime);
        final NewCard screen = follow(main, NewCard.class);
        // The details panel stays hidden until a zone is picked.
        assertEquals(View.GONE, screen.findViewById(R.id.second).getVisibility());
        pickZone(screen, "okyo");
        // No title is typed, so the saved card's title shows the same text as the zone button.
        assertEquals("Tokyo, Asia/Tokyo", text(screen.getWindow().getDecorView(), R.id.btnTimezone));
        ((EditText) screen.findViewById(R.id.textDescription)).setText("Head office");
        click(screen, R.id.newcard_save);
        AppDriver.back(main, screen);

        final List<TimeCardUIHandler> cards = cards(main);
        assertEquals(1, cards.size());
        assertEquals("Tokyo, Asia/Tokyo", text(cards.get(0), R.id.textTitle));
        assertEquals("Head office", text(cards.get(0), R.id.textDescription));
        // The edit button becomes visible once at least one card exists.
        assertEquals(View.VISIBLE, main.findViewById(R.id.btnEdit).getVisibility());

        click(main, R.id.btnAdd);
        // Peeking leaves the started intent in place; only the target class is checked.
        assertEquals(NewCard.class.getName(), shadowOf(main).peekNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void savingWithoutAZoneOrCancellingSavesNothing() {
        final TimeCheck main = launch();
        click(main, R.id.btnAdd);
        final NewCard screen = follow(main, NewCard.class);
        click(screen, R.id.newcard_save);
        assertEquals("Select a time zone", ShadowToast.getTextOfLatestToast());
        // Saving without a zone shows the toast and keeps the screen open.
        assertFalse(screen.isFinishing());

        click(screen, R.id.newcard_cancel);
        // Cancel finishes the screen with RESULT_CANCELED, which AppDriver.back requires to be
        // finishing.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
        AppDriver.back(main, screen);
        assertEquals(0, cards(main).size());
    }

    private static NewCard edit(TimeCheck main) {
        click(cards(main).get(0), R.id.buttonEdit);
        return follow(main, NewCard.class);
    }

    @Test
    public void editingACardUpdatesItInPlace() {
        final TimeCheck main = launch(TOKYO, "Europe/Berlin");
        final String uid = cards(main).get(0).getData().uid;
        final NewCard screen = edit(main);
        final View view = screen.getWindow().getDecorView();
        // For an existing card, the zone button shows its title and description joined by a comma.
        assertEquals("Tokyo, Japan", text(view, R.id.btnTimezone));
        assertEquals("Tokyo", text(view, R.id.textTitle));
        assertEquals("Japan", text(view, R.id.textDescription));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.buttonDelete).getVisibility());

        click(screen, R.id.btnTimezone);
        // Tapping the zone button brings back the zone list panel, so a new zone can be picked.
        until(() -> screen.findViewById(R.id.first).getVisibility() == View.VISIBLE);
        pickZone(screen, "Lima");
        ((EditText) screen.findViewById(R.id.textTitle)).setText("Office");
        ((EditText) screen.findViewById(R.id.textDescription)).setText("");
        // performClick is used instead of click, because click would settle and let the update
        // finish before the finishing check.
        screen.findViewById(R.id.newcard_save).performClick();
        // The screen waits for the store to report the update before it closes.
        assertFalse(screen.isFinishing());
        AppDriver.settle();
        AppDriver.back(main, screen);

        final List<TimeCardUIHandler> cards = cards(main);
        assertEquals(2, cards.size());
        // The card keeps its uid and its first position, so the edit replaced it rather than
        // adding a new card.
        assertEquals(uid, cards.get(0).getData().uid);
        assertEquals("America/Lima", cards.get(0).getData().TimeZoneID);
        assertEquals("Office", text(cards.get(0), R.id.textTitle));
        assertEquals(View.GONE, cards.get(0).findViewById(R.id.textDescription).getVisibility());
    }

    private static void delete(NewCard screen, int answer) {
        click(screen, R.id.buttonDelete);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(answer).performClick();
        AppDriver.settle();
    }

    @Test
    public void deletingACardAsksFirst() {
        final TimeCheck main = launch(TOKYO);
        final NewCard screen = edit(main);
        // Answering no keeps the screen open and the card stored.
        delete(screen, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(screen.isFinishing());
        delete(screen, DialogInterface.BUTTON_POSITIVE);
        AppDriver.back(main, screen);
        assertEquals(0, cards(main).size());
        // With no cards left, the main screen shows its indication panel.
        assertEquals(View.VISIBLE, main.findViewById(R.id.pnlIndication).getVisibility());
    }

    @Test
    public void cardsShowTheirZonesTimeAndRefreshEveryHalfSecond() throws Exception {
        final TimeCheck main = launch("Europe/Berlin");
        final TimeCardUIHandler card = cards(main).get(0);
        // A July date puts Berlin in summer time, so the time text ends with " DST".
        Logic.GetLogic().setDate(2024, Calendar.JULY, 10);
        // Called directly so the card shows the new date at once instead of on the next tick.
        main.refreshTime();
        assertTrue(text(card, R.id.textDate).startsWith("2024 Jul 1"));
        assertTrue(text(card, R.id.textTime).endsWith(" DST"));

        Logic.GetLogic().setDate(2024, Calendar.JANUARY, 10);
        // The January date and a 12 offset are set without calling refreshTime, so only the
        // screen's own timer can update the text.
        Logic.GetLogic().setOffSet(12);
        final String time = text(card, R.id.textTime);
        // The sleep lets more than one half-second refresh interval pass, then settle runs what
        // the main looper has pending.
        Thread.sleep(700);
        AppDriver.settle();
        assertTrue(text(card, R.id.textDate).startsWith("2024 Jan 1"));
        assertFalse(text(card, R.id.textTime).endsWith(" DST"));
        // The 12 offset must have changed the shown time compared with the text read before the
        // wait.
        assertFalse(time.equals(text(card, R.id.textTime)));
    }
}

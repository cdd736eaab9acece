/*
 * Checks the zone rules that cards rest on. A card is stored as city~country~zone, and
 * AdditionalInfo turns legacy entries into that form and splits it again. SettingsHandler loads
 * the ZONE preference entry by entry. NewCardsAdapter and InstantAutoComplete filter and label the
 * preset list. Filtering runs off the calling thread, so results are awaited with AppDriver.until
 * rather than read at once.
 */
package com.beldevio.timecheck;

import static com.beldevio.timecheck.AppDriver.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.preference.PreferenceManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.beldevio.timecheck.L.NewCardsAdapter;
import com.beldevio.timecheck.Legacy.AdditionalInfo;
import com.beldevio.timecheck.Legacy.DateTimeZoneId;
import com.beldevio.timecheck.Legacy.OldTimeCardData;
import com.beldevio.timecheck.M.SettingsHandler;
import com.beldevio.timecheck.P.Events;
import com.beldevio.timecheck.V.InstantAutoComplete;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The zone rules that the cards rest on: legacy entries, the stored form, the zone list's
 * filter and labels.
 */
@RunWith(RobolectricTestRunner.class)
public class ZonesTest {
    @Test
    public void legacyEntriesBecomeTheStoredForm() {
        // An entry already in stored form comes back unchanged.
        assertEquals("Tokyo~Japan~Asia/Tokyo", AdditionalInfo.tryLoadLegacy("Tokyo~Japan~Asia/Tokyo"));
        // A zone shared by presets: the city picks one, without a city the first one wins.
        assertEquals("Boston~USA - Massachusetts~America/Kentucky/Louisville",
                AdditionalInfo.tryLoadLegacy("America/Kentucky/Louisville#4~boston"));
        assertEquals("Atlanta~USA - Georgia~America/Kentucky/Louisville",
                AdditionalInfo.tryLoadLegacy("America/Kentucky/Louisville#4"));
        // A bare zone id that a preset uses gets that preset's city and country.
        assertEquals("Bengaluru~India - Karnataka~Asia/Kolkata", AdditionalInfo.tryLoadLegacy("Asia/Kolkata"));
        // No preset: the names come from the zone id.
        assertEquals("Cordoba~America~America/Argentina/Cordoba", AdditionalInfo.tryLoadLegacy("America/Argentina/Cordoba"));
        assertEquals("Paris~Europe~Europe/Paris", AdditionalInfo.tryLoadLegacy("Europe/Paris"));
        assertEquals("UTC~UTC~UTC", AdditionalInfo.tryLoadLegacy("UTC"));
    }

    @Test
    public void storedFormGivesCityCountryAndZone() {
        final DateTimeZoneId zone = AdditionalInfo.getDateTimeZoneId("New_York~United_States~America/New_York");
        // Underscores turn into spaces in the city and country, while the full id keeps them.
        // toString gives "City, Country".
        assertEquals("New York", zone.getCity());
        assertEquals("United States", zone.getCountry());
        assertEquals("America/New_York", zone.getTimeZoneId());
        assertEquals("New_York~United_States~America/New_York", zone.getFullId());
        assertEquals("New York, United States", zone.toString());
        // Only two parts leave no zone part, and the split fails with an index error.
        assertThrows(ArrayIndexOutOfBoundsException.class, () -> AdditionalInfo.getDateTimeZoneId("Tokyo~Japan"));
    }

    @Test
    public void legacyLoadSkipsEmptyEntriesAndFixesDallas() {
        final Events screen = Robolectric.buildActivity(Events.class).setup().get();
        // commit writes synchronously, so the load below sees this value at once.
        PreferenceManager.getDefaultSharedPreferences(screen).edit().putString("ZONE",
                "Dallas~USA - Texas~America/Kentucky/Louisville%%Houston~USA - Texas~America/Kentucky/Louisville%Asia/Kolkata").commit();
        final List<String> zones = new ArrayList<>();
        for (android.util.Pair<Integer, OldTimeCardData> entry : new SettingsHandler(screen).loadZonesFromSettings()) {
            final int index = entry.first;
            zones.add(index + " " + entry.second.getZone().getCity() + " " + entry.second.getZone().getTimeZoneId());
        }
        // Entries are separated by "%". The "%%" gives an empty entry that is skipped but still
        // counted, so Houston is index 2 and Kolkata 3. Dallas's zone comes back as
        // America/Chicago, while Houston keeps its stored zone.
        assertEquals(List.of("0 Dallas America/Chicago", "2 Houston America/Kentucky/Louisville", "3 Bengaluru Asia/Kolkata"), zones);
    }

    @Test
    public void presetsTellTheirCitysTimeInWinterAndSummer() {
        final Map<String, String> offsets = new HashMap<>();
        for (DateTimeZoneId preset : AdditionalInfo.getTimeZones()) {
            final DateTimeZone zone = DateTimeZone.forID(preset.getTimeZoneId());
            // putIfAbsent keeps the first preset per city. Offsets are taken at noon UTC in
            // January and July and divided down to whole hours, so Canberra reads 11 then 10.
            offsets.putIfAbsent(preset.getCity(), zone.getOffset(new DateTime(2027, 1, 15, 12, 0, DateTimeZone.UTC)) / 3600000
                    + " " + zone.getOffset(new DateTime(2027, 7, 15, 12, 0, DateTimeZone.UTC)) / 3600000);
        }
        assertEquals("-5 -5", offsets.get("Kingston"));
        assertEquals("-6 -5", offsets.get("Houston"));
        assertEquals("11 10", offsets.get("Canberra"));
        assertEquals("2 3", offsets.get("Kyiv"));
        assertEquals("-6 -6", offsets.get("San Salvador"));
    }

    /**
     * Each adapter item is read as a DateTimeZoneId, and only its city is kept.
     */
    private static List<String> cities(ListAdapter adapter) {
        final List<String> cities = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            cities.add(((DateTimeZoneId) adapter.getItem(i)).getCity());
        }
        return cities;
    }

    @Test
    public void zoneListFiltersByCityOrCountryIgnoringCase() {
        final NewCardsAdapter adapter = new NewCardsAdapter(Robolectric.buildActivity(Events.class).setup().get());
        final int all = adapter.getCount();
        // "TEXAS" matches the country "USA - Texas" whatever the case, so only the two Texas
        // presets remain.
        adapter.getFilter().filter("TEXAS");
        until(() -> adapter.getCount() < all);
        assertEquals(List.of("Dallas", "Houston"), cities(adapter));
        // "ho Chi" matches inside the city name.
        adapter.getFilter().filter("ho Chi");
        until(() -> adapter.getCount() == 1);
        assertEquals(List.of("Ho Chi Minh"), cities(adapter));
        // An empty filter restores the full list.
        adapter.getFilter().filter("");
        until(() -> adapter.getCount() == all);
    }

    @Test
    public void zoneListShowsEachOffsetInHoursAndMinutes() {
        final Events screen = Robolectric.buildActivity(Events.class).setup().get();
        final NewCardsAdapter adapter = new NewCardsAdapter(screen);
        final Map<String, String> labels = new HashMap<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each row is inflated with a real parent, and its region text gives the offset as
            // GMT±h:mm.
            final TextView region = adapter.getView(i, null, new FrameLayout(screen)).findViewById(R.id.textRegion);
            labels.put(adapter.getItem(i).getTimeZoneId(), region.getText().toString());
        }
        assertEquals("GMT+5:30", labels.get("Asia/Kolkata"));
        // Marquesas shows that the minutes keep the sign of the whole offset: −9:30.
        assertEquals("GMT-9:30", labels.get("Pacific/Marquesas"));
        assertEquals("GMT+9:00", labels.get("Asia/Tokyo"));
    }

    @Test
    public void zoneFieldListsMatchingZonesAsTypedAndOnItsSearchButton() {
        final Events screen = Robolectric.buildActivity(Events.class).setup().get();
        final InstantAutoComplete field = new InstantAutoComplete(screen);
        final Button search = new Button(screen);
        // setText with false sets the text without filtering, so only the search button's click
        // lists the Texas zones.
        field.initSearchButton(search);
        field.setText("Texas", false);
        search.performClick();
        until(() -> field.getAdapter().getCount() == 2);
        assertEquals(List.of("Dallas", "Houston"), cities(field.getAdapter()));

        // Plain setText filters as the user types, with no button press.
        field.setText("Lisbon");
        until(() -> field.getAdapter().getCount() == 1);
        assertEquals(List.of("Lisbon"), cities(field.getAdapter()));
    }
}

/*
 * Stores app settings in the default SharedPreferences for the given activity. One key holds a
 * legacy list of zones as a single string, with entries separated by "%". loadZonesFromSettings
 * parses that string into pairs of an index and an OldTimeCardData, and clearOldData blanks it
 * once the list has been migrated. setupTestData writes a sample list. Two boolean toggles are
 * stored under their own keys and read as true until they are first set.
 */
package com.beldevio.timecheck.M;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Pair;

import androidx.appcompat.app.AppCompatActivity;

import com.beldevio.timecheck.Legacy.AdditionalInfo;
import com.beldevio.timecheck.Legacy.OldTimeCardData;

import java.util.ArrayList;

public class SettingsHandler {
    /**
     * String.split treats this as a regex. "%" has no regex meaning, so it splits on the literal
     * character.
     */
    private static final String ZONEDEL = "%";
    private static final String ZONE = "ZONE";

    private static final String SETTING_TOGGLE = "SETTING_TOGGLE";
    private static final String EDIT_TOGGLE = "EDIT_TOGGLE";

    /**
     * Used only as the Context for reaching the default preferences.
     */
    private AppCompatActivity activity;

    public SettingsHandler(AppCompatActivity activity) {
        this.activity = activity;
    }

    /**
     * The index in each pair is the entry's position in the stored string, so skipped empty
     * entries leave gaps. For example, "A%%B" splits into ["A", "", "B"] and yields indices 0 and
     * 2. An empty or missing value splits into [""], which is skipped, so the result is an empty
     * list. split drops trailing empty entries, so "A%" gives only index 0.
     */
    @SuppressWarnings({"SpellCheckingInspection", "unchecked"})
    public ArrayList<Pair<Integer, OldTimeCardData>> loadZonesFromSettings() {
        ArrayList<Pair<Integer, OldTimeCardData>> tmpList = new ArrayList<>();

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        String data = prefs.getString(ZONE, "");

        String[] splitData = data.split(ZONEDEL);
        // The loop counter is a long and is narrowed to int for indexing and for the pair.
        for (long i = 0; i < splitData.length; i ++) {
            String tmp = splitData[(int)i];

            // Special case for bugged IDs for USA - Texas
            if (tmp.equals("Dallas~USA - Texas~America/Kentucky/Louisville")) {
                tmp = "Dallas~USA - Texas~America/Chicago";
            }

            String dateTimeZoneID = AdditionalInfo.tryLoadLegacy(tmp);
            if (!tmp.isEmpty()) {
                // The index is boxed as an Integer, as the list's type says
                tmpList.add(new Pair<>((int) i, new OldTimeCardData(AdditionalInfo.getDateTimeZoneId(dateTimeZoneID))));
            }
        }

        return tmpList;
    }

    /**
     * Writes an empty string instead of removing the key, so a later load returns an empty list.
     * apply updates the in-memory preferences at once and writes to disk in the background.
     */
    void clearOldData() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        SharedPreferences.Editor et = prefs.edit();

        et.putString(ZONE, "");

        et.apply();
    }

    /**
     * Writes one Urumqi entry followed by many identical Vancouver entries, so the loader sees
     * duplicates and a long list. Each duplicate gets its own index.
     */
    public void setupTestData() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        SharedPreferences.Editor et = prefs.edit();

        et.putString(ZONE,
                "Urumqi~Asia~Asia/Urumqi" + ZONEDEL +
                "Vancouver~Canada - British Columbia~America/Vancouver" + ZONEDEL +
                "Vancouver~Canada - British Columbia~America/Vancouver" + ZONEDEL +
                "Vancouver~Canada - British Columbia~America/Vancouver" + ZONEDEL +
                "Vancouver~Canada - British Columbia~America/Vancouver" + ZONEDEL +
                "Vancouver~Canada - British Columbia~America/Vancouver" + ZONEDEL +
                "Vancouver~Canada - British Columbia~America/Vancouver" + ZONEDEL +
                "Vancouver~Canada - British Columbia~America/Vancouver" + ZONEDEL +
                "Vancouver~Canada - British Columbia~America/Vancouver" + ZONEDEL +
                "Vancouver~Canada - British Columbia~America/Vancouver" + ZONEDEL +
                "Vancouver~Canada - British Columbia~America/Vancouver" + ZONEDEL +
                "Vancouver~Canada - British Columbia~America/Vancouver" + ZONEDEL +
                "Vancouver~Canada - British Columbia~America/Vancouver" + ZONEDEL +
                "Vancouver~Canada - British Columbia~America/Vancouver" + ZONEDEL +
                "Vancouver~Canada - British Columbia~America/Vancouver" + ZONEDEL +
                "Vancouver~Canada - British Columbia~America/Vancouver"
        );

        et.apply();
    }

    public void setSettingToggle(boolean b) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        SharedPreferences.Editor et = prefs.edit();
        et.putBoolean(SETTING_TOGGLE, b);
        et.apply();
    }

    /**
     * Returns true when the toggle has never been stored.
     */
    public boolean getSettingToggle() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        return prefs.getBoolean(SETTING_TOGGLE, true);
    }

    public void setEditToggle(boolean b) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        SharedPreferences.Editor et = prefs.edit();
        et.putBoolean(EDIT_TOGGLE, b);
        et.apply();
    }

    /**
     * Also defaults to true until setEditToggle is called.
     */
    public boolean getEditToggle() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        return prefs.getBoolean(EDIT_TOGGLE, true);
    }
}

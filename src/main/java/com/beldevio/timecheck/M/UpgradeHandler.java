/*
 * Copies the legacy zone list from preferences into the time-card store, one entry at a time.
 * performUpdate loads the list and starts the first doAdd. Each action callback moves count
 * forward and adds the next entry, so each add starts only after the previous one reports back.
 * After the last callback, the legacy string is cleared and done is signalled. An empty list
 * signals done at once without clearing anything.
 */
package com.beldevio.timecheck.M;

import android.util.Pair;

import com.beldevio.timecheck.Legacy.OldTimeCardData;
import com.beldevio.timecheck.M.TimeData.TimeCardData;
import com.beldevio.timecheck.M.TimeData.TimeDataHandler;
import com.beldevio.timecheck.P.TimeCheck;

import java.util.ArrayList;

public class UpgradeHandler implements TimeDataHandler.IActionDone {
    private SettingsHandler settingsHandler;
    private TimeDataHandler timeDataHandler;

    private ArrayList<Pair<Integer, OldTimeCardData>> oldData;
    /**
     * The index in oldData of the entry whose add is in progress.
     */
    private int count;

    private IUpgradeDone upgradeDone;

    public void performUpdate(TimeCheck t, IUpgradeDone upgradeDone) {
        this.settingsHandler = new SettingsHandler(t);
        this.timeDataHandler = new TimeDataHandler(t);
        this.upgradeDone = upgradeDone;
        this.count = 0;

        this.oldData = settingsHandler.loadZonesFromSettings();

        if (this.oldData.size() > 0) {
            OldTimeCardData oldData = this.oldData.get(this.count).second;
            TimeCardData td = convert(oldData);
            this.timeDataHandler.doAdd(td, this);
        } else {
            this.upgradeDone.done();
        }
    }

    /**
     * Copies only the zone id, full id, city and country. Every other TimeCardData field keeps its
     * default.
     */
    private TimeCardData convert(OldTimeCardData oldData) {
        TimeCardData tcd = new TimeCardData();

        tcd.TimeZoneID     = oldData.getZone().getTimeZoneId();
        tcd.FullTimeZoneID = oldData.getZone().getFullId();
        tcd.Title          = oldData.getZone().getCity();
        tcd.Description    = oldData.getZone().getCountry();

        return tcd;
    }

    @Override
    public void action(String uid) {
        // With 3 entries, performUpdate adds index 0, and the callbacks raise count to 1 and 2,
        // adding each in turn. The third callback brings count to 3, which takes the else branch.
        count++;
        if (count < oldData.size()) {
            OldTimeCardData oldData = this.oldData.get(this.count).second;
            TimeCardData td = convert(oldData);
            this.timeDataHandler.doAdd(td, this);
        } else {
            // Clearing happens only after every entry has been passed to doAdd, so the legacy
            // string stays until the copy has run through the whole list.
            settingsHandler.clearOldData();
            this.upgradeDone.done();
        }
    }

    public interface IUpgradeDone {
        void done();
    }
}

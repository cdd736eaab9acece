/*
 * Runs the main screen's settings panel and paints highlight bands onto its offset seek bar. A
 * switch shows or hides the panel and saves that choice through SettingsHandler. The offset and
 * minutes bars write their values into the shared Logic instance and then ask TimeCheck to
 * refresh. For the bands, a HighlightDataHandler is asked for the saved highlight, render() stores
 * the converted hours, and initialise() rebuilds the bar from the overlap of the cards' time
 * zones. init() must run first, because doUpdate does nothing until mAct is set.
 */
package com.beldevio.timecheck.P;

import android.graphics.Color;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.Switch;

import androidx.core.util.Pair;

import com.beldevio.timecheck.L.Logic;
import com.beldevio.timecheck.M.Highlight.HighlightDataHandler;
import com.beldevio.timecheck.M.SettingsHandler;
import com.beldevio.timecheck.M.TimeData.TimeCardData;
import com.beldevio.timecheck.R;
import com.beldevio.timecheck.Vx.CustomSeekBar;
import com.beldevio.timecheck.Vx.ProgressItem;

import java.util.ArrayList;
import java.util.TimeZone;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

public class SeekControlHandler implements HighlightDataHandler.IResultRenderer {

    /**
     * The cards from the last load in TimeCheck; used only to collect their time zones.
     */
    private TimeCardData[] timeCardData;
    private TimeCheck mAct;
    /**
     * -1 means no highlight has been received yet, and then no bands are drawn.
     */
    private int from = -1;
    private int to = -1;
    private boolean show;

    /**
     * Called by TimeCheck after every load, so the listeners are attached again and the cards are
     * replaced each time.
     */
    void init(TimeCheck act, TimeCardData[] data) {

        mAct = act;
        timeCardData = data;

        // Starts the asynchronous-style highlight fetch whose result comes back through render().
        updateHighlight();

        final SettingsHandler settingsHandler = new SettingsHandler(mAct);
        final Switch toggle = mAct.findViewById(R.id.toggleSettings);
        boolean open = settingsHandler.getSettingToggle();

        toggle.setChecked(open);
        mAct.findViewById(R.id.seekMainPanel).setVisibility(open ? View.VISIBLE : View.GONE);

        toggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mAct.findViewById(R.id.seekMainPanel).setVisibility(isChecked ? View.VISIBLE : View.GONE);
                settingsHandler.setSettingToggle(isChecked);
            }
        });

        SeekBar seekBarOffset = mAct.findViewById(R.id.seekBarOffset);
        // Called before the listener is attached, so restoring the bar from Logic neither writes
        // back to Logic nor triggers a refresh.
        seekBarOffset.setProgress(Logic.GetLogic().getOffset());

        seekBarOffset.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Each change, including mid-drag, updates the shared offset and redraws all
                // clocks at once.
                Logic.GetLogic().setOffSet(i);
                mAct.refreshTime();
            }
        });

        SeekBar seekBarMinutes = mAct.findViewById(R.id.seekBarMinutes);

        seekBarMinutes.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                Logic.GetLogic().setMinutesX5(i);
                mAct.refreshTime();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    /**
     * Called after the highlight screen returns OK; before the first init there is no activity to
     * use, so it is skipped.
     */
    void doUpdate() {
        if (mAct != null) {
            updateHighlight();
        }
    }

    /**
     * Each call uses a fresh handler, and the result is delivered to render().
     */
    private void updateHighlight() {
        HighlightDataHandler highlightData = new HighlightDataHandler(mAct);
        highlightData.doRetrieve(this);
    }

    /**
     * One band is as long as its range; for example, from 9 to 17 gives a length of 8. Ranges
     * inside the overlap are half-transparent red (alpha 128), and the rest are fully transparent
     * spacers.
     */
    private void addProgressItem(int from, int to, ArrayList<ProgressItem> arrayList, boolean contain) {
        ProgressItem mProgressItem = new ProgressItem();
        mProgressItem.progressItemLength = to - from;
        mProgressItem.color = contain ? Color.argb(128, 255, 0, 0) : Color.argb(0, 0, 0, 0);
        arrayList.add(mProgressItem);
    }


    /**
     * Rebuilds the bands from scratch each time. With no highlight, no cards, or show false, the
     * list stays empty, and passing it to initData clears any earlier bands.
     */
    private void initialise() {
        CustomSeekBar customSeekBarOffset = mAct.findViewById(R.id.seekBarOffset);

        ArrayList<ProgressItem> progressItemList = new ArrayList<>();

        if (from != -1 && to != -1) {
            if (timeCardData != null && timeCardData.length > 0) {
                if (show) {
                    DateTime now = new DateTime();
                    TimeZone[] timezones = new TimeZone[timeCardData.length];

                    for (int i = 0; i < timeCardData.length; i++) {
                        // Joda resolves each stored zone id, and the result is converted to
                        // java.util.TimeZone for Logic.
                        timezones[i] = DateTimeZone.forID(timeCardData[i].TimeZoneID).toTimeZone();
                    }

                    Pair<Integer, Integer> ranges = Logic.getIntersectionRange(timezones, now, from, to);

                    // The overlap pair is split into flagged segments relative to the current
                    // hour, and each segment becomes one band in order.
                    ArrayList<Pair<Boolean, Pair<Integer, Integer>>> rangeGroup = Logic.generateRange(ranges.first, ranges.second, now.getHourOfDay());

                    for (int i = 0; i < rangeGroup.size(); i++) {
                        Pair<Boolean, Pair<Integer, Integer>> range = rangeGroup.get(i);
                        addProgressItem(range.second.first, range.second.second, progressItemList, range.first);
                    }
                }
            }
        }

        customSeekBarOffset.initData(progressItemList);
        customSeekBarOffset.invalidate();
    }

    @Override
    public void render(boolean show, int from, int to) {

        // Only the first element of each converted pair is kept as the hour bound.
        this.from = HighlightDataHandler.doConvert(from).first;
        this.to = HighlightDataHandler.doConvert(to).first;
        this.show = show;

        initialise();
    }
}

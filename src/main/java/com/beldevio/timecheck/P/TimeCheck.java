/*
 * Shows the list of time cards in a draggable layout and keeps their displayed times ticking.
 * Cards are loaded through TimeDataHandler, after an UpgradeHandler pass on first creation. Each
 * card becomes one TimeCardUIHandler view, and the data goes to SeekControlHandler. Add and edit
 * open NewCard, the highlight opens Intersection, and request codes let onActivityResult reload
 * the list or just the highlight. While the screen is resumed, a 500 ms Timer refreshes the times
 * on the UI thread. onPause stops the timer and saves each card's on-screen order as Position.
 */
package com.beldevio.timecheck.P;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.jmedeisis.draglinearlayout.DragLinearLayout;
import com.beldevio.timecheck.L.Logic;
import com.beldevio.timecheck.Legacy.AdditionalInfo;
import com.beldevio.timecheck.M.SettingsHandler;
import com.beldevio.timecheck.M.TimeData.TimeCardData;
import com.beldevio.timecheck.M.TimeData.TimeDataHandler;
import com.beldevio.timecheck.M.UpgradeHandler;
import com.beldevio.timecheck.R;
import com.beldevio.timecheck.V.TimeCardUIHandler;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

public class TimeCheck extends AppCompatActivity {

    Logic logic = Logic.GetLogic();
    /**
     * Every handler in this list receives every permission result; null entries are skipped.
     */
    public ArrayList<RequestPermissionHandler> requestPermissionHandlers = new ArrayList<>();
    /**
     * Null while paused; runTime replaces it and onPause cancels it.
     */
    private Timer myTimer;
    private SeekControlHandler mSeekControlHandler;
    /**
     * Null until the first load completes, which the description, highlight and meeting checks
     * treat as having no cards.
     */
    private TimeCardData[] timeCardData;
    /**
     * These request codes let onActivityResult tell which screen returned.
     */
    final int addCode = 888;
    final int editCode = 777;
    final int highlightCode = 999;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_time_check);

        mSeekControlHandler = new SeekControlHandler();

        Buttons.init(this);

        // Only the first load runs the upgrade step; reloads after add or edit skip it.
        performLoad(true);

        // onResume follows and calls runTime again, which cancels this timer and starts a new one,
        // so only one timer runs at a time.
        runTime();

        MobileAds.initialize(this, getResources().getString(R.string.app_id));

        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }

    public void showAdd() {
        Intent intent = new Intent(this, NewCard.class);
        startActivityForResult(intent, addCode);
    }

    public void showCalendar() {
        // The picker opens on the date held in Logic, and the chosen date goes back there before
        // the clocks redraw.
        Calendar cal = Logic.GetLogic().getDate();

        final TimeCheck mAct = this;

        DatePickerDialog pickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                Logic.GetLogic().setDate(year, month, dayOfMonth);
                DragList.refreshTime(mAct);
            }
        }, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));

        pickerDialog.show();
    }

    public void showEdit(TimeCardData data) {
        Intent intent = new Intent(this, NewCard.class);
        // NewCard reads this "id" extra to load the card for editing.
        intent.putExtra("id", data.uid);
        startActivityForResult(intent, editCode);
    }

    public void showHighlight() {

        // An overlap needs at least two zones, so with fewer cards only a message is shown.
        if (timeCardData != null && timeCardData.length >= 2) {
            Intent intent = new Intent(this, Intersection.class);
            startActivityForResult(intent, highlightCode);
        } else {
            Toast.makeText(this, "Need at least two clocks to use the overlapping.", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Returns false and shows a message when no cards are loaded, including before the first load.
     */
    public boolean canCreateMeeting() {
        if (timeCardData != null && timeCardData.length >= 1) {
            return true;
        } else {
            Toast.makeText(this, "Need at least one clock for create a meeting.", Toast.LENGTH_LONG).show();
        }
        return false;
    }

    /**
     * Clears the layout and shows a wait dialog; the renderer then adds one view per card in array
     * order and dismisses the dialog when done.
     */
    private void performLoad(boolean upgrade) {
        final DragLinearLayout layout = findViewById(R.id.times);
        final View indication = findViewById(R.id.pnlIndication);
        final View btnEdit = findViewById(R.id.btnEdit);

        layout.removeAllViews();
        layout.setVisibility(View.VISIBLE);
        indication.setVisibility(View.GONE);

        ProgressDialog progressDialog = ProgressDialog.show(this, "", "Loading. Please wait...", true);

        final TimeDataHandler dataHandler = new TimeDataHandler(this);
        final TimeDataHandler.IResultRenderer renderer = new TimeDataHandler.IResultRenderer() {
            @Override
            public void render(TimeCardData[] data) {
                long count = 0;
                for (TimeCardData d : data) {
                    TimeCardUIHandler view = new TimeCardUIHandler(TimeCheck.this, d);
                    layout.addView(view);
                    count++;
                }

                DragList.init(TimeCheck.this);

                // With no cards, the list is swapped for the empty-state panel and the edit button
                // is hidden.
                if (count == 0) {
                    layout.setVisibility(View.GONE);
                    indication.setVisibility(View.VISIBLE);
                    btnEdit.setVisibility(View.INVISIBLE);
                } else {
                    btnEdit.setVisibility(View.VISIBLE);
                }

                // The seek handler gets the new cards on every load, so its bands follow the
                // current zones.
                mSeekControlHandler.init(TimeCheck.this, data);
                timeCardData = data;

                // edit 컨트롤 오픈 여부.
                SettingsHandler settings = new SettingsHandler(TimeCheck.this);
                DragList.showEditControl(TimeCheck.this, settings.getEditToggle());

                progressDialog.dismiss();
            }
        };

        if (upgrade) {
            UpgradeHandler.IUpgradeDone upgradeDone = new UpgradeHandler.IUpgradeDone() {
                @Override
                public void done() {
                    dataHandler.doRetrieve(renderer);
                }
            };
            new UpgradeHandler().performUpdate(this, upgradeDone);
        } else {
            dataHandler.doRetrieve(renderer);
        }
    }

    /**
     * Builds one line per card: the title, or the zone name when the title is empty, then " - "
     * and the card's current time in its own zone.
     */
    public String getTimesDescription() {
        if (timeCardData == null) {
            return "";
        }

        StringBuilder s = new StringBuilder();
        for (TimeCardData t : timeCardData) {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy MMM dd hh:mm a", Locale.getDefault());
            DateTime now = Logic.GetLogic().getZonedTime(DateTimeZone.forID(t.TimeZoneID));

            Calendar calendar = Calendar.getInstance();
            // Joda months start at 1 and Calendar months at 0, hence the -1. Copying the zone's
            // wall-clock fields into a default-zone Calendar makes the formatter print that zone's
            // local time, so 15:07 there shows as 03:07 PM.
            calendar.set(now.getYear(), now.getMonthOfYear() - 1, now.getDayOfMonth(), now.getHourOfDay(), now.getMinuteOfHour(), now.getSecondOfMinute());

            Date date = calendar.getTime();

            s.append((t.Title != null && !t.Title.equals("") ? t.Title : AdditionalInfo.getDateTimeZoneId(t.FullTimeZoneID).toString()) + " - " + dateFormat.format(date) + System.getProperty("line.separator"));
        }

        return s.toString();
    }

    public void refreshTime() {
        DragList.refreshTime(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // Forwarded regardless of request code; each handler decides whether the result is its
        // own.
        for (RequestPermissionHandler handler : requestPermissionHandlers) {
            if (handler != null) {
                handler.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled screens change nothing; add or edit reloads all cards, and the highlight
        // screen refreshes only the bands.
        if (resultCode == RESULT_OK) {
            if (requestCode == addCode || requestCode == editCode) {
                performLoad(false);
            } else if (requestCode == highlightCode) {
                mSeekControlHandler.doUpdate();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The timer is stopped first so no tick runs while paused. Each child's index is then stored
     * as its Position and saved with one update per card; the cast holds because performLoad adds
     * only TimeCardUIHandler views.
     */
    @Override
    protected void onPause() {
        if (myTimer != null) {
            myTimer.cancel();
            myTimer = null;
        }
        super.onPause();

        DragLinearLayout layout = findViewById(R.id.times);

        // Save each card's current position.
        for (int i = 0; i < layout.getChildCount(); i++) {
            TimeCardUIHandler view = (TimeCardUIHandler)layout.getChildAt(i);

            TimeCardData d = view.getData();
            d.Position = i;

            TimeDataHandler dataHandler = new TimeDataHandler(this);
            dataHandler.doUpdate(new TimeCardData[]{d});
        }
    }

    @Override
    protected void onResume() {
        runTime();
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        View v = findViewById(R.id.pnlMinutes);

        if (v.getVisibility() == View.VISIBLE) {
            // Leaving while the minutes panel is showing clears minute mode in the shared Logic,
            // so it is not left on.
            Logic.GetLogic().setMinuteMode(false);
        }
        super.onBackPressed();
    }

    /**
     * Cancels any running timer before creating a new one; the first tick comes after 500 ms and
     * then every 500 ms.
     */
    private void runTime() {
        if (myTimer != null) {
            myTimer.cancel();
        }

        TimerTask myTask = new MyTimerTask();

        myTimer = new Timer();

        myTimer.schedule(myTask, 500, 500);
    }

    class MyTimerTask extends TimerTask {
        @Override
        public void run() {

            // Timer tasks run on a background thread, so the redraw is posted to the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    DragList.refreshTime(TimeCheck.this);
                }
            });
        }
    }
}

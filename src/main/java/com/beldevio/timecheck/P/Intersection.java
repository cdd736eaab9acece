/*
 * Finds the hours of a chosen day in which every stored time card's zone falls inside a from–to
 * hour window. onCreate loads the saved window through HighlightDataHandler, and its callback sets
 * the current and original values before InitUI requests all time cards. The cards arrive in
 * render, which builds the table and computes the overlap. Dragging a seek bar or picking a date
 * recomputes the overlap at once. Back saves a changed window and closes in action(), or just
 * finishes when nothing changed. The meeting button turns the found overlap into a calendar event.
 */
package com.beldevio.timecheck.P;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.util.Pair;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.beldevio.timecheck.L.Logic;
import com.beldevio.timecheck.M.Event.Utility;
import com.beldevio.timecheck.M.Highlight.HighlightDataHandler;
import com.beldevio.timecheck.M.TimeData.TimeCardData;
import com.beldevio.timecheck.M.TimeData.TimeDataHandler;
import com.beldevio.timecheck.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.TimeZone;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

public class Intersection extends AppCompatActivity implements CompoundButton.OnCheckedChangeListener,
        SeekBar.OnSeekBarChangeListener,
        TimeDataHandler.IResultRenderer,
        HighlightDataHandler.IActionDone {

    /**
     * Reference day for the overlap. It starts as now, and the date picker replaces it with
     * midnight of the picked date in the default zone.
     */
    DateTime ref = new DateTime();
    private TextView txtFrom;
    private SeekBar sbFrom;
    private SeekBar sbTo;
    private TimeCardData[] timeCardData;
    /**
     * Start and end hours returned by Logic.getIntersectionRange. A first value of -1 means no
     * overlap.
     */
    private Pair<Integer,Integer> range;
    private ProgressDialog progressDialog;
    private Switch switchShow;
    /**
     * Current unsaved edits. from and to hold seek-bar progress, which readTime uses as the hour
     * of day.
     */
    private boolean show;
    private int from;
    private int to;
    /**
     * Values as loaded, which onBackPressed compares with the seek bars and switch to decide
     * whether to save.
     */
    private Integer oFrom;
    private Integer oTo;
    private boolean oShow;
    private HighlightDataHandler dataHandler;
    /**
     * One line per card ("title - start to end"), rebuilt by updateIntersection and used as the
     * meeting description.
     */
    private String description = "";
    /**
     * Start and end cells of each table row, in the same order as timeCardData, so
     * updateIntersection can fill them by index.
     */
    ArrayList<Pair<TextView,TextView>> startEnd = new ArrayList<>();



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.intersection);

        dataHandler = new HighlightDataHandler(this);
        txtFrom = findViewById(R.id.txtFrom);
        sbFrom = findViewById(R.id.sbFrom);
        sbTo = findViewById(R.id.sbTo);
        // Both seek bars share this listener, and onProgressChanged tells them apart.
        sbFrom.setOnSeekBarChangeListener(this);
        sbTo.setOnSeekBarChangeListener(this);
        switchShow = findViewById(R.id.switchShow);

        // The load is asynchronous, so the buttons below are wired before any data arrives.
        retrieveData();

        final ViewGroup intersectionM = findViewById(R.id.intersectionM);

        final Button buttonExample = findViewById(R.id.buttonExample);
        buttonExample.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog settingsDialog=new Dialog(Intersection.this);
                Objects.requireNonNull(settingsDialog.getWindow()).requestFeature(Window.FEATURE_NO_TITLE);
                // Inflating against intersectionM without attaching resolves the layout params but
                // does not add the view to the screen.
                settingsDialog.setContentView(getLayoutInflater().inflate(R.layout.example,intersectionM,false));
                final Button btnClose = settingsDialog.findViewById(R.id.buttonClose);
                btnClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        settingsDialog.dismiss();
                    }
                });
                settingsDialog.show();
            }
        });

        final Button buttonMeeting = findViewById(R.id.buttonMeeting);
        buttonMeeting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // range is set only by updateIntersection. The null and length check covers taps
                // before any cards have arrived; a first hour of -1 or a zero width means no
                // overlap, and no meeting.
                if(timeCardData != null && timeCardData.length > 0
                        && range.first != -1 && !range.first.equals(range.second)){
                    final TimeCardData data = timeCardData[0];
                    final Calendar start = Calendar.getInstance(ref.getZone().toTimeZone());
                    // Joda months are 1-based and Calendar months are 0-based, hence the -1. The
                    // meeting uses the range hours on the reference day with minutes set to 0, and
                    // ends on the next day when the overlap crosses midnight.
                    start.set(ref.getYear(), ref.getMonthOfYear()-1, ref.getDayOfMonth(), range.first, 0);
                    final Calendar end = Calendar.getInstance(ref.getZone().toTimeZone());
                    end.set(ref.getYear(), ref.getMonthOfYear()-1, ref.getDayOfMonth(), range.second, 0);
                    // For example, a range of 22 to 3 first sets end to 03:00 on the reference
                    // day, which this step then moves to the next day.
                    if(range.second < range.first) end.add(Calendar.DAY_OF_MONTH, 1);
                    Utility.addIntent(Intersection.this,
                            description,
                            start,
                            end);
                }
            }
        });

        final Button buttonReset = findViewById(R.id.buttonReset);
        buttonReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which){
                            case DialogInterface.BUTTON_POSITIVE:
                                // Yes reloads the stored window and the cards, which discards
                                // unsaved slider and switch changes. No does nothing.
                                retrieveData();
                                break;

                            case DialogInterface.BUTTON_NEGATIVE:
                                //No button clicked
                                break;
                        }
                    }
                };

                final AlertDialog.Builder builder = new AlertDialog.Builder(Intersection.this);
                builder.setMessage("Reset all the changes?").setPositiveButton("Yes", dialogClickListener)
                        .setNegativeButton("No", dialogClickListener).show();
            }
        });

        final Button buttonDate = findViewById(R.id.buttonDate);
        buttonDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCalendar();
            }
        });

        MobileAds.initialize(Intersection.this, getResources().getString(R.string.app_id));

        final AdView mAdView = findViewById(R.id.adView);
        final AdRequest request = new AdRequest.Builder()
                .build();
        mAdView.loadAd(request);
    }

    private void retrieveData(){
        // This dialog stays open through both loads and is dismissed in render once the cards
        // arrive.
        progressDialog = ProgressDialog.show(this, "", "Loading. Please wait...", true);
        dataHandler.doRetrieve(new HighlightDataHandler.IResultRenderer() {
            @Override
            public void render(boolean show, int from, int to) {
                    // doConvert turns each stored value into a pair, and only its first part is
                    // kept. The same part fills both the current and the original values.
                    Intersection.this.from = HighlightDataHandler.doConvert(from).first;
                    Intersection.this.to = HighlightDataHandler.doConvert(to).first;
                    Intersection.this.show = show;

                    oFrom = HighlightDataHandler.doConvert(from).first;
                    oTo = HighlightDataHandler.doConvert(to).first;
                    oShow = show;

                    // InitUI runs only after the stored window is known, and it then requests the
                    // cards.
                    InitUI();
            }
        });
    }

    /**
     * Formats an hour and minute in 12-hour style. For example, 14 and 0 give "02:00 PM", with the
     * AM/PM marker depending on the locale. The date part of the Calendar is never shown.
     */
    private static String readTime(final int hour, final int minutes) {
        final Calendar time = Calendar.getInstance();
        time.set(Calendar.HOUR_OF_DAY, hour);
        time.set(Calendar.MINUTE, minutes);

        final SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm a", Locale.getDefault());
        return timeFormat.format(time.getTime());
    }


    private void InitUI() {

        // The switch is set before its listener is attached, so this does not trigger
        // onCheckedChanged.
        switchShow.setChecked(show);

        updateRangeLabel();

        sbFrom.setProgress(from);
        sbTo.setProgress(to);
        // setProgress above calls onProgressChanged with fromUser false, which is ignored, so the
        // overlap is not computed before the cards exist.
        switchShow.setOnCheckedChangeListener(this);

        // Loads every card, since the renderer-only doRetrieve is used. The result arrives in
        // render.
        final TimeDataHandler timeDataHandler = new TimeDataHandler(this);
        timeDataHandler.doRetrieve(this);
    }

    private void updateRangeLabel() {
        final StringBuilder builder = new StringBuilder();
        builder.append(readTime(from, 0));
        builder.append(" to ");
        builder.append(readTime(to, 0));
        // A window that wraps midnight gets the suffix: 22 to 6 reads "10:00 PM to 06:00 AM next
        // day". Equal values also get the suffix.
        if(from >= to)
            builder.append(" next day");
        txtFrom.setText(builder.toString());
    }

    private void initTable(){
        TableLayout mainTable = findViewById(R.id.times);

        startEnd.clear();

        //clear all prior
        for(int i = mainTable.getChildCount()-1; i> 0; i--){
            mainTable.removeView(mainTable.getChildAt(i));
        }

        //add all
        for (int i = 0; i< timeCardData.length; i++) {

            // One row per card holds its number, its title, and start and end cells that begin as
            // "NA".
            TableRow row = new TableRow(this);
            TableRow.LayoutParams lp = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT);
            row.setLayoutParams(lp);

            TextView count = new TextView(this);
            count.setText(String.valueOf(i+1)+".");
            row.addView(count);

            // Zero width with weight 1 makes the title take all space left after the other cells.
            lp = new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 1);
            TextView txtTitle = new TextView(this);
            txtTitle.setLayoutParams(lp);
            txtTitle.setText(timeCardData[i].getTitle());
            txtTitle.setPadding(5,0,5,0);
            row.addView(txtTitle);

            lp = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT);
            TextView txtStart = new TextView(this);
            txtStart.setLayoutParams(lp);
            txtStart.setPadding(5,0,5,0);
            txtStart.setGravity(Gravity.END);
            txtStart.setText("NA");
            row.addView(txtStart);

            TextView txtEnd = new TextView(this);
            txtEnd.setLayoutParams(lp);
            txtEnd.setPadding(5,0,5,0);
            txtEnd.setGravity(Gravity.END);
            txtEnd.setText("NA");
            row.addView(txtEnd);

            // Pairs are appended in card order, which keeps them index-aligned with timeCardData.
            startEnd.add(new Pair<>(txtStart, txtEnd));

            mainTable.addView(row);
        }

    }

    private void updateIntersection(){
        // timeCardData is null until render runs, so slider moves before the cards load do
        // nothing.
        if(timeCardData != null && from != -1){
            TextView textIntersection = findViewById(R.id.textIntersection);
            // An overlap needs at least two cards. This early return also skips the date label
            // below.
            if(timeCardData.length <= 1){
                textIntersection.setText(R.string.no_intersection);
                return;
            }
            else{
                final TimeZone[] zones = new TimeZone[timeCardData.length];
                for(int i = 0; i< timeCardData.length; i++)
                    zones[i] = DateTimeZone.forID(timeCardData[i].TimeZoneID).toTimeZone();
                range = Logic.getIntersectionRange(zones, ref, from, to);
                int diff = range.second - range.first;
                // Wraps an overlap that crosses midnight. For example, 22 to 3 gives -19, and
                // adding 24 gives 5 hours.
                if(diff < 0) diff = diff+24;
                // A zero-width range counts as no overlap, the same as a start of -1.
                if(range.first != -1 && diff != 0){
                    textIntersection.setText("Found " + diff + " hour(s) overlap.");
                    List<Pair<String,String>> entry = Logic.translateInterSection(zones, ref, range);
                    final StringBuilder builder = new StringBuilder();
                    // Cells and description lines are filled only when Logic returns one entry per
                    // table row. Otherwise description becomes an empty string.
                    if(entry.size() == startEnd.size()){
                        for(int i = 0; i< entry.size(); i++){
                            final Pair<String,String> pa = entry.get(i);
                            final Pair<TextView,TextView> txt = startEnd.get(i);
                            txt.first.setText(pa.first);
                            txt.second.setText(pa.second);
                            builder.append(timeCardData[i].getTitle()).append(" - ").append(pa.first).append(" to ").append(pa.second).append(System.getProperty("line.separator"));
                        }
                    }
                    description = builder.toString();
                }
                else{
                    textIntersection.setText("Could not find any overlap, please widen the range.");
                    for (Pair<TextView,TextView> pa : startEnd){
                        pa.first.setText("NA");
                        pa.second.setText("NA");
                    }
                }
            }

            // The date label shows the reference day as day/month/year followed by the weekday
            // name.
            final SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy EEEE", Locale.getDefault());
            TextView textDate = findViewById(R.id.textDate);
            textDate.setText(format.format(ref.toDate()));
        }
    }

    public void showCalendar() {
        // The picker opens on ref's date. Its month is 0-based, hence the -1 here and the +1 in
        // onDateSet.
        DatePickerDialog dialog = new DatePickerDialog(this,
                new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int day) {
                        // use the picked date as the reference day
                        ref = new DateTime(year, month + 1, day, 0, 0, 0);
                        updateIntersection();
                    }
                }, ref.getYear(), ref.getMonthOfYear() - 1,
                ref.getDayOfMonth());
        dialog.show();
    }

    @Override
    public void onBackPressed() {

        // The hour from each seek bar is converted with 0 minutes through doConvert, and doAdd
        // saves these converted values.
        from = HighlightDataHandler.doConvert(sbFrom.getProgress(), 0);
        to = HighlightDataHandler.doConvert(sbTo.getProgress(), 0);

        // The comparison uses the seek bars' progress, not the from and to fields just
        // overwritten, against the values loaded. Any difference in from, to or show counts as a
        // change.
        final boolean hasChanged = !(oFrom.equals(sbFrom.getProgress())
                & oTo.equals(sbTo.getProgress())
                & (oShow == this.show));

        if(hasChanged){
            progressDialog = ProgressDialog.show(this, "", "Please wait...", true);
            // The save completes in action(), which closes the screen. Without a change, the
            // screen finishes directly and sets no result.
            dataHandler.doAdd(show, from, to, this);
        }
        else
            finish();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        this.show = isChecked;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        // Only drags by the user update the window, so the setProgress calls in InitUI leave it
        // alone.
        if(fromUser){
            if(seekBar == sbFrom)
                from = seekBar.getProgress();

            if(seekBar == sbTo)
                to = seekBar.getProgress();

            updateRangeLabel();
            updateIntersection();
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void render(final TimeCardData[] timeCardData) {
        // Called on the UI thread by TimeDataHandler. The table must be rebuilt before
        // updateIntersection so that startEnd matches the new cards.
        this.timeCardData = timeCardData;
        initTable();
        updateIntersection();
        // Closes the dialog opened in retrieveData, which also covers the reload started by Reset.
        progressDialog.dismiss();
    }

    @Override
    public void action(String actionName) {
        // Tells the opening screen the range was saved before closing, and closes the wait dialog.
        progressDialog.dismiss();
        setResult(RESULT_OK);
        finish();
    }
}

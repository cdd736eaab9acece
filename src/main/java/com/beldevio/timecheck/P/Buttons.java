/*
 * Wires the main screen's toolbar buttons to one shared click listener that dispatches by
 * comparing the clicked view with each button. init looks every view up by id on the host, so it
 * must run after the host's layout is set. The buttons open the add, calendar and highlight
 * screens on the host and start a 30-minute calendar event from now. They also toggle minute mode
 * with its panel and seek bar, and toggle the edit and drag controls on each time card while
 * saving that choice in the settings.
 */
package com.beldevio.timecheck.P;

import android.view.View;
import android.widget.ImageButton;
import android.widget.SeekBar;

import com.beldevio.timecheck.L.Logic;
import com.beldevio.timecheck.M.Event.Utility;
import com.beldevio.timecheck.M.SettingsHandler;
import com.beldevio.timecheck.R;

import java.util.Calendar;
import java.util.Locale;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

public class Buttons {

    private static TimeCheck host;

    public static void init(final TimeCheck host) {
        Buttons.host = host;
        final ImageButton btnCalendar = host.findViewById(R.id.btnCalendar);
        final ImageButton btnAdd = host.findViewById(R.id.btnAdd);
        final ImageButton btnIndAddTime = host.findViewById(R.id.btnIndAddTime);
        final ImageButton btnHighLight = host.findViewById(R.id.btnHighLight);
        final ImageButton btnEdit = host.findViewById(R.id.btnEdit);
        final View btnAddEvent = host.findViewById(R.id.btnAddEvent);
        final ImageButton btnExCl = host.findViewById(R.id.btnExCl);
        final View pnlMinute = host.findViewById(R.id.pnlMinutes);
        final View txtIndication = host.findViewById(R.id.textViewIndication);
        final SeekBar seekBarMinutes = host.findViewById(R.id.seekBarMinutes);
        final SettingsHandler settingsHandler = new SettingsHandler(host);

        // The minute panel and its indication text start hidden, and only btnExCl makes them
        // visible.
        pnlMinute.setVisibility(View.GONE);
        txtIndication.setVisibility(View.GONE);

        // The icon is set from the stored toggle at startup, so it matches the saved edit mode
        // before any tap.
        btnEdit.setImageResource(settingsHandler.getEditToggle() ? R.drawable.main_edit_on : R.drawable.main_edit_off);

        View.OnClickListener listener = new View.OnClickListener() {
            public void onClick(View v) {

                // Both the add button and the indicator's add-time button open the same add
                // screen.
                if (v == btnAdd || v == btnIndAddTime) {
                    host.showAdd();
                }

                if (v == btnCalendar) {
                    host.showCalendar();
                }

                if (v == btnHighLight) {
                    host.showHighlight();
                }

                if (v == btnAddEvent) {
                    // The event starts at the current time in the device's default zone. start and
                    // end come from two separate toCalendar calls, so adding minutes to end leaves
                    // start unchanged.
                    final DateTime now = Logic.GetLogic().getZonedTime(DateTimeZone.getDefault());
                    final Calendar start = now.toCalendar(Locale.getDefault());
                    final Calendar end = now.toCalendar(Locale.getDefault());
                    // For example, a start of 14:10 gives an end of 14:40.
                    end.add(Calendar.MINUTE, 30);
                    final String desc = host.getTimesDescription();
                    // The description is read first, but the event intent is sent only when the
                    // host allows creating a meeting.
                    if (host.canCreateMeeting()) {
                        Utility.addIntent(host, desc, start, end);
                    }
                }

                if (v == btnExCl) {
                    // The panel's current visibility decides the new state: GONE means show. The
                    // indication text and the icon follow the same flag.
                    final boolean show = (pnlMinute.getVisibility() == View.GONE);
                    pnlMinute.setVisibility(show ? View.VISIBLE : View.GONE);
                    txtIndication.setVisibility(show ? View.VISIBLE : View.GONE);
                    btnExCl.setImageResource(show ? R.drawable.back : R.drawable.new_event_small);
                    Logic.GetLogic().setMinuteMode(show);
                    // Each toggle, whether opening or closing, resets the minutes to their initial
                    // value and moves the seek bar to match.
                    Logic.GetLogic().setMinutesX5(Logic.GetLogic().getInitialMinutesX5());
                    seekBarMinutes.setProgress(Logic.GetLogic().getMinutesX5());
                }

                if(v == btnEdit){
                    // The new state is the inverse of the stored setting, not of the icon. The
                    // cards are updated before the setting is saved.
                    final boolean showToggle = !settingsHandler.getEditToggle();

                    //set local config
                    DragList.showEditControl(host, showToggle);
                    settingsHandler.setEditToggle(showToggle);

                    //set icon
                    btnEdit.setImageResource(showToggle ? R.drawable.main_edit_on : R.drawable.main_edit_off);
                }
            }
        };

        // Every button gets the same listener, which tells them apart by identity.
        btnAdd.setOnClickListener(listener);
        btnHighLight.setOnClickListener(listener);
        btnCalendar.setOnClickListener(listener);
        btnAddEvent.setOnClickListener(listener);
        btnExCl.setOnClickListener(listener);
        btnIndAddTime.setOnClickListener(listener);
        btnEdit.setOnClickListener(listener);
    }
}

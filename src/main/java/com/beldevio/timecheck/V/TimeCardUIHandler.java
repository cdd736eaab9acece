/*
 * Builds one time card by inflating the timecardv2 layout into itself and filling in the title,
 * description and analog clock from a TimeCardData. It also shows that zone's current date and
 * time. The edit button sends clicks back to this view, which hands its data to the hosting
 * TimeCheck screen. refreshTime reads the stored data, so it only works after the data-taking
 * constructor has run.
 */
package com.beldevio.timecheck.V;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beldevio.timecheck.L.Logic;
import com.beldevio.timecheck.M.TimeData.TimeCardData;
import com.beldevio.timecheck.P.TimeCheck;
import com.beldevio.timecheck.R;
import com.beldevio.timecheck.Vx.CustomAnalogClock;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

public class TimeCardUIHandler extends LinearLayout implements View.OnClickListener {
    private TimeCardData data;

    public interface ICardRequestHandler
    {
        void performCheck(TimeCardData data);
        void onDeleteItem(TimeCardData data);
    }

    public TimeCardUIHandler(Context context) {
        super(context);
        initialise(context);
    }

    public TimeCardUIHandler(Context context, TimeCardData data) {
        super(context);
        initialise(context);
        initialiseData(data);
    }

    private void initialise(Context context) {
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rootView = mInflater.inflate(R.layout.timecardv2, this, false);
        addView(rootView);

        ImageButton editButton = findViewById(R.id.buttonEdit);
        editButton.setOnClickListener(this);
    }

    private void initialiseData(TimeCardData data) {
        TextView title = findViewById(R.id.textTitle);
        title.setText(data.getTitle());

        TextView description = findViewById(R.id.textDescription);
        // An empty description hides its view entirely so it takes no space; a null Description
        // would throw here.
        if (data.Description.isEmpty()) {
            description.setVisibility(GONE);
        } else {
            description.setText(data.Description);
        }

        CustomAnalogClock clock = findViewById(R.id.clock);
        clock.setDateTimeData(data);

        this.data = data;
        refreshTime();
    }

    public void refreshTime() {
        DateTime inputTime = Logic.GetLogic().getZonedTime(DateTimeZone.forID(data.TimeZoneID));
        TextView tvActualDate = findViewById(R.id.textDate);
        TextView tvActualTime = findViewById(R.id.textTime);

        // The zone's wall-clock fields are copied into a default-zone Calendar because
        // SimpleDateFormat formats in the default zone; formatting the instant itself would show
        // local time instead. Joda months run 1 to 12 while Calendar months start at 0, hence the
        // minus one.
        Calendar cal = Calendar.getInstance();
        cal.set(
                inputTime.getYear(),
                inputTime.getMonthOfYear() - 1,
                inputTime.getDayOfMonth(),
                inputTime.getHourOfDay(),
                inputTime.getMinuteOfHour(),
                inputTime.getSecondOfMinute()
        );
        Date date = cal.getTime();
        // DST is judged on the real instant from inputTime, not on the shifted Calendar date.
        boolean isDST = DateTimeZone.forID(data.TimeZoneID)
                .toTimeZone()
                .inDaylightTime(inputTime.toDate());

        SimpleDateFormat fmt = new SimpleDateFormat("yyyy MMM dd EEEE", Locale.getDefault());
        tvActualDate.setText(fmt.format(date));
        // Uses a 12-hour pattern: for example, 7:05 in the evening in a zone on daylight time
        // shows as 07:05 PM DST, with the marker text following the device locale.
        fmt = new SimpleDateFormat("hh:mm a", Locale.getDefault());
        tvActualTime.setText(fmt.format(date) + (isDST ? " DST" : ""));
    }

    public TimeCardData getData() { return data; }

    /**
     * Works only when the view was created with a TimeCheck context; any other context makes this
     * cast fail.
     */
    @Override
    public void onClick(View v) {

        ((TimeCheck)getContext()).showEdit(this.data);
    }
}

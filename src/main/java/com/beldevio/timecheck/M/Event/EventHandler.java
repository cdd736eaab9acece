/*
 * Asks for calendar read and write permission on the TimeCheck host, reports a refusal with a
 * toast, and shows the titles of calendar events. init must run first. It stores the host that
 * every other method uses. It also adds this object to host.requestPermissionHandlers, so the host
 * can pass permission results back to onRequestPermissionsResult.
 */
package com.beldevio.timecheck.M.Event;

import android.Manifest;
import android.content.pm.PackageManager;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.beldevio.timecheck.P.RequestPermissionHandler;
import com.beldevio.timecheck.P.TimeCheck;

import java.util.ArrayList;

public class EventHandler implements RequestPermissionHandler {
    private TimeCheck host;

    public void init(TimeCheck host) {
        this.host = host;
        host.requestPermissionHandlers.add(this);
    }

    /**
     * Requests both permissions together when either one is missing. The request code 123 must
     * match the case in onRequestPermissionsResult, or the result is ignored.
     */
    public void requestPermission() {
        if (ContextCompat.checkSelfPermission(this.host,
                Manifest.permission.READ_CALENDAR) != PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(this.host,
                        Manifest.permission.WRITE_CALENDAR) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(host,
                    new String[]{Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_CALENDAR}, 123);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {
        switch (requestCode) {
            case 123: {
                // If request is cancelled, the result arrays are empty.
                if (!(grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    // Only grantResults[0] is checked; with the order requested above, that is
                    // WRITE_CALENDAR.
                    Toast.makeText(this.host, "Unable to list calendar as permission does not granted",
                            Toast.LENGTH_LONG).show();
                }
            }
            break;
        }
    }

    /**
     * The returned list is Utility's shared title list, so the toast shows its toString, e.g.
     * "[Standup, Lunch]" for two events, or "[]" when the query returns no rows.
     */
    public void listEvents() {
        ArrayList<String> events = Utility.readCalendarEvent(this.host);
        Toast.makeText(this.host, "" + events, Toast.LENGTH_LONG).show();
    }
}
